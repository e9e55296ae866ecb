/*
 * Display settings filled in by MessageParser.applyField and handed to SettingListener; the code
 * here only writes them.
 */
package unnamed;

public class ItemSettings
{
    /**
     * Each field code sets one boolean together with one value: italic with align, bold with size,
     * underline with fontName, visible with indent. Booleans are false and numbers 0 until set.
     */
    private boolean bold;
    private int     size;
    private boolean underline;
    private String  fontName;
    private boolean italic;
    private short   align;
    private boolean visible;
    private int     indent;
        
    public void setIndent( int indent )
    {
        this.indent = indent;
    }
    
    public void setFontName( String fontName )
    {
        this.fontName = fontName;
    }
    
    public void setAlign( short align )
    {
        this.align = align;
    }
    
    public void setVisible( boolean visible )
    {
        this.visible = visible;
    }
    
    public void setSize( int size )
    {
        this.size = size;
    }
    
    public void setBold( boolean bold )
    {
        this.bold = bold;
    }
    
    public void setUnderline( boolean underline )
    {
        this.underline = underline;
    }
    
    public void setItalic( boolean italic )
    {
        this.italic = italic;
    }
}
