/*
 * Holds a menu entry's icon, title and URL, each written through its own setter.
 */
package unnamed;

public class MenuItem {
    private BitmapHolder icon;
    private String title;
    private String url;

    public void setIcon(BitmapHolder icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
