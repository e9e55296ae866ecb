package unnamed;

/**
 * Mutable pair of float coordinates; ZERO is one shared instance at the origin.
 */
public class PointF
{
    public final static PointF ZERO = new PointF(0.0f, 0.0f);
    private float x;
    private float y;
   
    public PointF( float x, float y )
    {
        this.x = x;
        this.y = y;
    }
    
    /**
     * getX and setX are final, unlike the y accessors, so subclasses can override only y.
     */
    public final float getX() 
    {
        return x;
    }
    
    public final void setX( float x ) 
    {
        this.x = x;
    }
    
    public float getY() 
    {
        return y;
    }
    
    public void setY( float y ) 
    {
        this.y = y;
    }
}
