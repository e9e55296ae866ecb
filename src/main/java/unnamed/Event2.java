/*
 * PlainView subclass that keeps the text given to its constructor.
 */
package unnamed;

public class Event2 extends PlainView
{

    public Event2(String text)
    {
        this.text = text;
    }

    private String text;
}
