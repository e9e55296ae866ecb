/*
 * Field that stores a char as a Character under a field number, defaulting to a space; getValue
 * unboxes the stored object.
 */
package unnamed;

public class CharField extends BaseField
{

    public CharField(int field)
    {
        super(field, new Character(' '));
    }

    public CharField(int field, char value)
    {
        super(field, new Character(value));
    }

    public char getCharValue()
    {
        return ((Character)getObject()).charValue();
    }

    public char getValue()
    {
        return getCharValue();
    }
}
