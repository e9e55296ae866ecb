package unnamed;

/**
 * Rectangle stored as left, top, width and height, with maxima derived by addition and a size
 * object cached until the width or height changes.
 */
public class RectF2
{        
    /**
     * EMPTY is a single shared instance with all four values 0.
     */
    public static RectF2 EMPTY = new RectF2( 0f, 0f, 0f, 0f );
    private float left;
    private float top;
    private float width;
    private float height;
    private Gesture sizeCache;
    
    public RectF2( float left, float top, float width, float height )
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Built on first call and reused until setWidth or setHeight clears it; moving the rectangle
     * keeps the cache since the size is unchanged.
     */
    public Gesture getSize()
    {
        if ( sizeCache == null )
        {
            sizeCache = new Gesture( width, height );
        }
        
        return sizeCache;
    }
    
    public void setLeft( float left )
    {
        this.left = left;
    }

    public float getLeft()
    {
        return left;
    }

    public void setTop( float top )
    {
        this.top = top;
    }

    public float getTop()
    {
        return top;
    }

    public void setWidth( float width )
    {
        this.width = width;
        sizeCache = null;
    }

    public float getWidth()
    {
        return width;
    }
    
    public void setHeight( float height )
    {
        this.height = height;
        sizeCache = null;
    }

    public float getHeight()
    {
        return height;
    }
    
    public float getMinX()
    {
        return left;
    }
    
    public float getMinY()
    {
        return top;
    }
    
    public float getMaxX()
    {
        // With left 10 and width 5 this gives 15.
        return left + width;
    }
    
    public float getMaxY()
    {
        return top + height;
    }
}
