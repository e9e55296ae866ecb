/*
 * Maps drawable file names to resource ids and opens those resources, building the name table once
 * from the running activity's Resources on first lookup; it also rotates bitmaps and wraps them as
 * drawables. The table and the Resources reference are static, so all callers share them.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class DrawableLoader
{
    private static Resources resources;
    private static HashMap   drawableIds;
    
    public static String normalizeName( String name )
    {
        // Dashes become underscores and any directory prefix is dropped, so "img/my-icon.png"
        // becomes "my_icon.png"; a separator at index 0 is left in place.
        name = name.replace( '-', '_' );
        int delim = name.lastIndexOf( File.separatorChar );
        
        if ( delim > 0 )
        {
            // cut the path
            name = name.substring( delim + 1 );
        }
        
        return name;
    }
    
    private static void loadDrawableIds()
    {
        drawableIds = new HashMap();

        resources = MainActivity.getInstance().getResources();
        // scan the drawable resource id range
        int resId = 0x7f020000;
        try
        {
            // Stops at the first id whose string lacks "res/drawable", at the upper bound, or when
            // a lookup throws; entries found so far are kept.
            while ( resId < 0x7f030000 )
            {
                String path = resources.getString( resId );
                
                if ( path.indexOf( "res/drawable" ) == -1 )
                {
                    break;
                }
                
                // Skips the prefix plus one character, so "res/drawable/icon.png" is stored under
                // "icon.png".
                String fileName = path.substring( ( "res/drawable" ).length() + 1 );
                drawableIds.put( fileName, new Integer( resId ) );
                
                resId++;
            }
        }
        catch ( Resources.NotFoundException e ) { }
        catch ( NullPointerException e ) { }
    }
    
    public static int getDrawableId( String name ) throws IOException
    {
        name = name.toLowerCase();
        
        // Because the map is created before scanning, a failed scan leaves it empty and it is not
        // scanned again.
        if ( drawableIds == null )
        {
            loadDrawableIds();
        }
        
        Integer resId = ( Integer ) drawableIds.get( name );
        
        // The exact lower-cased name is tried first, then its normalized form.
        if ( resId == null )
        {
            String nameFix = normalizeName( name );
            
            resId = ( Integer ) drawableIds.get( nameFix );
            
            if ( resId == null )
            {
                throw new IOException( "resource does not exist: " + name );
            }
        }
        
        return resId.intValue();
    }
    
    /**
     * Returns null when the name is unknown or another IOException occurs; otherwise the stream
     * carries the name and id.
     */
    public static InputStream openResource( String resName )
    {
        NamedInputStream rc = null;
        
        try
        {
            int resId = getDrawableId( resName );
            
            Resources resources = MainActivity.getInstance().getResources();
            
            InputStream is = resources.openRawResource( resId );
            
            rc = is == null ? null : new NamedInputStream( resName, resId, is );
        }
        catch ( IOException e ) { }
        
        return rc;
    }

    public static Bitmap rotate( Bitmap bmp, int degrees )
    {
        Matrix matrix = new Matrix();
        matrix.postRotate( degrees );
        // Returns a new bitmap with filtering on; a 90-degree turn swaps width and height.
        return Bitmap.createBitmap( bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true );
    }
    
    public static Drawable fromBitmap( Bitmap bmp )
    {
        return new BitmapDrawable( MainActivity.getInstance().getResources(), bmp );
    }
}
