/*
 * Holds a response code and a name; ResultMessage fills both while decoding a body.
 */
package unnamed;

public class CommandInfo
{
    private String name;
    private short code;

    public short getCode()
    {
        return this.code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(short value)
    {
        this.code = value;
    }
}
