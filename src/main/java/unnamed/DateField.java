/*
 * Field holding a Date under a field number; the protected constructor defaults it to the current
 * time.
 */
package unnamed;

import java.util.Date;

public class DateField extends BaseField
{

    protected DateField(int number)
    {
        super(number, new Date());
    }

    public DateField(int number, Date value)
    {
        super(number, value);
    }

    public Date getDate()
    {
        return (Date)getObject();
    }

    public Date getValue()
    {
        return getDate();
    }
}
