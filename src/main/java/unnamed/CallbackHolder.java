package unnamed;

/**
 * holds the event handler that receives a component's events
 */
public class CallbackHolder implements Refreshable {
	/**
	 * Null after refresh, so events sent after that fail.
	 */
	EventHandler callback;

	public CallbackHolder(EventHandler callback) {
		this.callback = callback;
	}

	/**
	 * invoke this method to release the allocated reference
	 */
	@Override
	public void dispose() {
		// Releases the handler reference; the holder must not be used for events afterwards.
		callback = null;
	}
}
