/*
 * Holds an optional size and colour, each paired with a flag telling whether MessageParser set it;
 * only setters exist here.
 */
package unnamed;

public class ExtraInfo
{
    private boolean hasSize;
    private short   size;
    private boolean hasColor;
    private String  color;
    
    public void setColor( String color )
    {
        this.color = color;
    }
    
    public void setSize( short size )
    {
        this.size = size;
    }
    
    public void setHasSize( boolean hasSize )
    {
        this.hasSize = hasSize;
    }
    
    public void setHasColor( boolean hasColor )
    {
        this.hasColor = hasColor;
    }
}
