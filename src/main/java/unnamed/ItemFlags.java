/*
 * Records which groups of field codes appeared in a packet, so MessageParser.dispatchFields calls
 * only the matching listeners.
 */
package unnamed;

public class ItemFlags
{
    /**
     * primary is set by codes 3002, 3003, 3004 and 3011, secondary by 3007, tertiary by 3006, and
     * format by 3008 and 3009.
     */
    private boolean primary;
    private boolean secondary;
    private boolean tertiary;
    private boolean format;
    
    public void setPrimary( boolean isPrimary )
    {
        this.primary = isPrimary;
    }
    
    public boolean isPrimary()
    {
        return primary;
    }
    
    public void setSecondary( boolean isSecondary )
    {
        this.secondary = isSecondary;
    }
    
    public boolean isSecondary()
    {
        return secondary;
    }
    
    public void setTertiary( boolean isTertiary )
    {
        this.tertiary = isTertiary;
    }
    
    public boolean isTertiary()
    {
        return tertiary;
    }
    
    public void setFormat( boolean isFormat )
    {
        this.format = isFormat;
    }
    
    public boolean isFormat()
    {
        return format;
    }
}
