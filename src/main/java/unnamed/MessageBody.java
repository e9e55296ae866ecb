/*
 * Stores fields in a Vector, where each lookup is a linear scan that returns the first field with
 * a matching tag. setString replaces such a field in place, while addField appends repeats as read
 * from the wire. The typed getters all start from getString and parse its text, so the same
 * missing-field and bad-format errors apply to every type.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The fields of one part of a FIX message (header, body or trailer), kept in the order they
 * were set or read. Values are held as wire text; the typed getters convert them. A missing
 * field or a value of the wrong form throws FixException.
 */
public class MessageBody
{
	/**
	 * Field order is kept so that output follows the order of setting or reading.
	 */
	private Vector fields = new Vector();
	private Hashtable groups = new Hashtable();

	public Iterator iterator()
	{
		return fields.iterator();
	}

	public boolean hasField(int tag)
	{
		return indexOf(tag) >= 0;
	}

	/** Repeating groups: Integer tag -> List of MessageBody. */
	public Map getGroups()
	{
		return groups;
	}

	/** Number of group instances under the tag. */
	public int getIntValue(int tag)
	{
		// The result counts group instances, not a field value; a tag with no list gives 0.
		Vector list = (Vector) groups.get(new Integer(tag));
		return list == null ? 0 : list.size();
	}

	private int indexOf(int tag)
	{
		for (int i = 0; i < fields.size(); i++) {
			if (((Field) fields.elementAt(i)).getTag() == tag)
				return i;
		}
		return -1;
	}

	/** Sets the field, in place when it is there already. */
	public void setString(int tag, String value)
	{
		// Only the first field with the tag is replaced, and it keeps its position; an unknown tag
		// is appended at the end.
		Field field = new Field(tag, value);
		int i = indexOf(tag);
		if (i >= 0)
			fields.setElementAt(field, i);
		else
			fields.addElement(field);
	}

	/** Appends a field as read from the wire, repeats included. */
	void addField(Field field)
	{
		// Duplicates are allowed here, but lookups only ever see the first one.
		fields.addElement(field);
	}

	public String getString(int tag)
	{
		int i = indexOf(tag);
		if (i < 0)
			throw new FixException("Field not found: " + tag);
		return ((Field) fields.elementAt(i)).getValue();
	}

	public int getInt(int tag)
	{
		String value = getString(tag);
		try {
			// Surrounding spaces are trimmed, so " 42" reads as 42.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new FixException("Incorrect data format for tag " + tag + ": " + value);
		}
	}

	public double getDouble(int tag)
	{
		String value = getString(tag);
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			throw new FixException("Incorrect data format for tag " + tag + ": " + value);
		}
	}

	public char getChar(int tag)
	{
		String value = getString(tag);
		// An empty value has no first char, so it is reported as a format error.
		if (value.length() == 0)
			throw new FixException("Incorrect data format for tag " + tag);
		return value.charAt(0);
	}

	/** UTC timestamp yyyyMMdd-HH:mm:ss[.SSS], or a UTC date yyyyMMdd. */
	public Date getDate(int tag)
	{
		String value = getString(tag);
		// The pattern is chosen by length: 8 characters is a plain date, 17 a timestamp to
		// seconds, and more than 17 a timestamp with milliseconds.
		String pattern = value.length() == 8 ? "yyyyMMdd"
				: value.length() > 17 ? "yyyyMMdd-HH:mm:ss.SSS" : "yyyyMMdd-HH:mm:ss";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// The value is read as UTC, not in the device time zone.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(value);
		} catch (ParseException e) {
			throw new FixException("Incorrect data format for tag " + tag + ": " + value);
		}
	}

	public Field getField(int tag)
	{
		// Each call builds a new Field from the current text.
		return new Field(tag, getString(tag));
	}

	public IntField getIntField(int tag)
	{
		return new IntField(tag, getInt(tag));
	}

	public DoubleField getDoubleField(int tag)
	{
		return new DoubleField(tag, getDouble(tag));
	}

	public CharField getCharField(int tag)
	{
		return new CharField(tag, getChar(tag));
	}

	public DateField getDateField(int tag)
	{
		return new DateField(tag, getDate(tag));
	}
}
