/*
 * Carries two string arrays and an int array for MessageRouter.send, which encodes them with
 * encodeArrayPair; getBytes and getOwner always return null. Null values with non-null names make
 * send treat the message as an unsubscribe. Otherwise the sender joins the broadcast listener
 * list.
 */
package unnamed;

/**
 * Provides an implementation of BytesSource that holds two string arrays and an int array.
 */
public class StringArrayMessage implements BytesSource {
	/**
	 * Initializes the BytesSource with an owner, two string arrays and an int array.
	 * @param owner The owner of this object.
	 * @param names The first string array.
	 * @param values The second string array.
	 * @param types The int array.
	 */
	public StringArrayMessage(Packet owner, String[] names, String[] values, int[] types) {
		super();

		this.session = owner;
		this.names = names;
		this.values = values;
		// The arrays are stored as given, so later changes made by the caller show through the
		// getters.
		this.codes = types;
	}

	/**
	 * @see unnamed.BytesSource#getBytes()
	 */
	@Override
	public byte[] getBytes() {
		return(null);  
	} 

	/**
	 * Gets the first string array.
	 * @return The string array.
	 */
	public String[] getNames() {
		return(this.names);
	}

	/**
	 * Gets the second string array.
	 * @return The string array.
	 */
	public String[] getValues() {
		return(this.values);
	}

	/**
	 * Gets the int array.
	 * @return The int array.
	 */
	public int[] getCodes() {
		return(this.codes);
	}

	/**
	 * @see unnamed.BytesSource#getOwner()
	 */
	@Override
	public Owner getOwner() {
		return(null);
	}

	final Packet session;
	private String[] names;
	private String[] values;
	private int[] codes;
}
/* end of class StringArrayMessage */
