/*
 * Accumulates the values of one parsed packet for MessageParser: an Integer list plus scalar
 * fields.
 */
package unnamed;

import java.util.Vector;

public class FieldData
{
    /**
     * The settings and extra objects are created up front and returned live, so callers fill them
     * in place and never get null; code starts at 0 and the strings at null until set.
     */
    private Vector       values   = new Vector();
    private ItemSettings settings = new ItemSettings();
    private int          code     = 0;
    private String       name     = null;
    private String       text     = null;
    private ExtraInfo    extra    = new ExtraInfo();
    private String       tag      = null;
    
    public Vector getValues() { return values; }
    
    public void setCode( int code ) { this.code = code; }
    
    public void setName( String name ) { this.name = name; }
    
    public ItemSettings getSettings() { return settings; }
    
    public void setText( String text ) { this.text = text; }
    
    public int getCode() { return code; }
    
    public void setTag( String tag ) { this.tag = tag; }
    
    public String getName() { return name; }
    
    public String getText() { return text; }
    
    public ExtraInfo getExtra() { return extra; }
    
    public String getTag() { return tag; }
}
