/*
 * Type-safe enumeration in the pre-enum style: the constructor is private, so the constants below
 * are the only instances and comparing with == is enough.
 */
package unnamed;

/**
 * The FIX value types a data dictionary assigns to tags (compared by identity).
 */
public class FieldType
{
	public static final FieldType NONE = new FieldType("NONE");
	public static final FieldType UTC_DATE = new FieldType("UTCDATE");
	public static final FieldType STRING = new FieldType("STRING");
	public static final FieldType INT = new FieldType("INT");
	public static final FieldType CHAR = new FieldType("CHAR");
	/**
	 * MULTIPLE_STRING and MULTIPLE_VALUE carry the two different dictionary spellings,
	 * MULTIPLESTRINGVALUE and MULTIPLEVALUESTRING, each as its own constant.
	 */
	public static final FieldType MULTIPLE_STRING = new FieldType("MULTIPLESTRINGVALUE");
	public static final FieldType DATA = new FieldType("DATA");
	public static final FieldType LENGTH = new FieldType("LENGTH");
	/**
	 * The constant is named TIME, but its dictionary name is UTCTIMEONLY.
	 */
	public static final FieldType TIME = new FieldType("UTCTIMEONLY");
	public static final FieldType MULTIPLE_VALUE = new FieldType("MULTIPLEVALUESTRING");
	public static final FieldType ENUM = new FieldType("ENUM");
	public static final FieldType COUNTRY = new FieldType("COUNTRY");
	public static final FieldType CURRENCY = new FieldType("CURRENCY");
	public static final FieldType EXCHANGE = new FieldType("EXCHANGE");
	public static final FieldType MULTIPLE_CHAR = new FieldType("MULTIPLECHARVALUE");
	public static final FieldType PRICE = new FieldType("PRICE");
	/**
	 * CHAR_VALUE and BOOLEAN_TYPE are separate objects from CHAR and BOOLEAN, so neither compares
	 * equal to its counterpart.
	 */
	public static final FieldType CHAR_VALUE = new FieldType("CHARVALUE");
	public static final FieldType BOOLEAN = new FieldType("BOOLEAN");
	public static final FieldType BOOLEAN_TYPE = new FieldType("BOOLEANTYPE");
	public static final FieldType QTY = new FieldType("QTY");
	public static final FieldType LOCAL_MKT_DATE = new FieldType("LOCALMKTDATE");
	public static final FieldType SEQ_NUM = new FieldType("SEQNUM");
	public static final FieldType NUM_IN_GROUP = new FieldType("NUMINGROUP");
	public static final FieldType RAW_DATA = new FieldType("RAWDATA");

	private final String name;

	private FieldType(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the dictionary spelling, for example "UTCDATE" for UTC_DATE.
	 */
	public String toString()
	{
		return name;
	}
}
