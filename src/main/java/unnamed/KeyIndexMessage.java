/*
 * Carries a key and an index for MessageRouter.send, which encodes them with encodeStringInt and
 * registers the sender as a listener for that key. getBytes and getOwner always return null, so
 * the message supplies no bytes of its own.
 */
package unnamed;

/**
 * Provides an implementation of BytesSource to assembly a key index message. 
 */
public class KeyIndexMessage implements BytesSource {
	/**
	 * Initializes the BytesSource with an owner, a key and a index.
	 * @param owner The owner of this object.
	 * @param key The key.
	 * @param index The index.
	 */
	public KeyIndexMessage(Packet owner, String key, int index) {
		super();

		this.session = owner;
		this.key = key;
		this.index = index;
	}

	/**
	 * @see unnamed.BytesSource#getBytes()
	 */
	@Override
	public byte[] getBytes() {
		return(null);  
	} 

	/**
	 * Gets the key.
	 * @return The key.
	 */
	public String getKey() {
		return(this.key);
	}

	/**
	 * Gets the index.
	 * @return The index.
	 */
	public int getIndex() {
		return(this.index);
	}

	/**
	 * @see unnamed.BytesSource#getOwner()
	 */
	@Override
	public Owner getOwner() {
		return(null);
	}

	final Packet session;
	private String key;
	private int index;
}
/* end of class KeyIndexMessage */
