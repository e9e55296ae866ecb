/*
 * Turns each received packet into listener callbacks. onPacket parses the packet with a fresh
 * ResponseParser2; parseFields then feeds every string value of every entry through applyField,
 * which fills one FieldData and records in ItemFlags which field groups appeared. Only after all
 * entries are applied does dispatchFields call the registered listeners, once per integer value.
 * One shared instance is created lazily.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class MessageParser implements PacketListener
{
    private static MessageParser instance;
    
    private SettingListener      settingListener;
    private TextListener         textListener;
    private ExtraListener        extraListener;
    private TextDetailListener   extendedListener;
    
    private final int            limit    = 50;
    private final byte           typeCode = 3;
    private Hashtable            pendingById;
    private Hashtable            pendingByKey;
    
    private SyncLock             tempLock        = new SyncLock();
    /**
     * Held by onPacket around parseFields, so listener calls from two packets arriving on
     * different threads never interleave.
     */
    private SyncLock             dispatchLock    = new SyncLock();
    
    
    private MessageParser()
    {
        pendingById     = new Hashtable();
        pendingByKey    = new Hashtable();
    }
    
    /**
     * Synchronized so two threads calling first at the same time still get one instance.
     */
    public synchronized static MessageParser getInstance()
    {
        if ( instance == null ) {
            instance = new MessageParser();
        }

        return instance;
    }
    
    private void dispatchFields( FieldData attrs, ItemFlags flags )
    {
        Vector values = attrs.getValues();
        
        // Listeners run once per element of values, which only code 3001 fills; a packet without
        // 3001 makes no calls at all.
        for ( int i = 0; i < values.size(); i++ )
        {
            int value = ( ( Integer ) values.elementAt( i ) ).intValue();
            
            if ( ( flags.isPrimary() ) && ( settingListener != null ) )
            {
                settingListener.onSetting( value, attrs.getSettings() );
            }
            
            // code is 0 unless a 3005 field set it.
            int code = attrs.getCode();
            if ( ( flags.isSecondary() ) && ( extendedListener != null ) )
            {
                extendedListener.onTextDetail( code, value, attrs.getTag(), attrs.getText() );
            }
            
            if ( ( flags.isTertiary() ) && ( textListener != null ) )
            {
                textListener.onText( code, value, attrs.getName() );
            }
            
            if ( ( flags.isFormat() ) && ( extraListener != null ) )
            {
                extraListener.onExtra( code, attrs.getExtra() );
            }
        }
    }
    
    private void applyField( FieldData out, ItemFlags flags, short fieldCode, String fieldText )
    {
        // Unknown codes are ignored, repeated codes overwrite earlier scalar values, and 3001
        // appends. Example: entries 3001 "5", 3001 "7" and 3006 "abc" give values [5, 7] with the
        // tertiary flag, so onText is called with value 5 and then 7, both with name "abc".
        switch ( fieldCode )
        {
            case 3001:
                // Non-numeric text throws NumberFormatException, which reaches onPacket's catch
                // and drops the whole packet before any dispatch.
                out.getValues().addElement( new Integer( Integer.parseInt( fieldText ) ) );
                break;
            case 3002:
                flags.setPrimary( true );
                out.getSettings().setItalic( true );
                // The cast keeps only the low 16 bits, so 70000 becomes 4464.
                out.getSettings().setAlign( ( short ) Integer.parseInt( fieldText ) );
                break;
            case 3003:
                flags.setPrimary( true );
                out.getSettings().setBold( true );
                out.getSettings().setSize( Integer.parseInt( fieldText ) );
                break;
            case 3004:
                flags.setPrimary( true );
                out.getSettings().setUnderline( true );
                out.getSettings().setFontName( fieldText );
                break;
            case 3005:
                out.setCode( Integer.parseInt( fieldText ) );
                break;
            case 3006:
                flags.setTertiary( true );
                out.setName( fieldText );
                break;
            case 3007:
                flags.setSecondary( true );
                out.setText( fieldText );
                break;
            case 3008:
                flags.setFormat( true );
                out.getExtra().setHasSize( true );
                out.getExtra().setSize( ( short ) Integer.parseInt( fieldText ) );
                break;
            case 3009:
                flags.setFormat( true );
                out.getExtra().setHasColor( true );
                out.getExtra().setColor( fieldText );
                break;
            case 3010:
                out.setTag( fieldText );
                break;
            case 3011:
                flags.setPrimary( true );
                out.getSettings().setVisible( true );
                out.getSettings().setIndent( Integer.parseInt( fieldText ) );
                break;
        }
    }
    
    private void parseFields( ResponseParser2 parser )
    {
        FieldData out    = new FieldData();
        ItemFlags flags = new ItemFlags();

        // All entries are applied before dispatch, so entry order only matters where a later value
        // overwrites an earlier one.
        for ( int i = 0; i < parser.getEntryCount(); i++ )
        {
            short code = parser.getEntry( i ).getCode();
            
            Vector values = parser.getEntry( i ).getValues();
            for ( int j = 0; j < values.size(); j++ )
            {
                // A non-String value throws ClassCastException, also caught in onPacket.
                String value = (String) values.elementAt( j );
                applyField( out, flags, code, value );
            }
        }
        
        dispatchFields( out, flags );
    }
    
    @Override
    public void onPacket( PacketStream reader )
    {
        ResponseParser2 parser = new ResponseParser2();
        
        try
        {
            parser.setReader( reader );
            // A false result from parse means nothing is dispatched for this packet.
            if ( parser.parse() )
            {
                synchronized ( dispatchLock )
                {
                    parseFields( parser );
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    public void clearCache()
    {
        pendingById.clear();
        pendingByKey.clear();
    }
}
