/*
 * Plain holder for a notice's id, title, content and url, all set once in the constructor.
 */
package unnamed;

public class Notice {
    public int id;
    public String title;
    public String content;
    public String url;

    public Notice(int id, String title, String content, String url) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.url = url;
    }
}
