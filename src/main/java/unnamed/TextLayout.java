/*
 * Item list contract for laid-out text, giving its title, font name, format, vertical metrics,
 * line and page counts, visible line range, per-line scale and offset, and an invalidate call.
 */
package unnamed;

public interface TextLayout extends ItemList {
    float getBaseline();
    int getLineCount();
    String getText();
    float getDescent();
    String getTitle();
    int getStartLine();
    String getFontName();
    int getEndLine();
    int getPageCount();
    String getFormat();
    float getAscent();
    void invalidate();
    float getScale(int line);
    float getOffset(int line);
    float getLeading();
}
