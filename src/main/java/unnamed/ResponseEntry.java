/*
 * One parsed response: a short code and an ordered list of string values. ResponseParser2 fills
 * it, and getValues returns the list itself.
 */
package unnamed;

import java.util.Vector;

public class ResponseEntry
{
    private short code;
    private Vector values;

    public ResponseEntry() {
        values = new Vector();
    }

    public short getCode() {
        return this.code;
    }

    public void addValue(final String value) {
        values.addElement(value);
    }

    public void setCode(final short code) {
        this.code = code;
    }

    public Vector getValues()
    {
        return values;
    }
}
