/*
 * Carries one request: a type code, the callback that owns it and an optional payload.
 */
package unnamed;

public class PendingMessage implements Ownable
{
	private int type;
	private String text;
	private ResponseCallback callback;
	private Object data;

	/**
	 * Each constructor fills either text or data, never both. The other field stays null.
	 */
	public PendingMessage(int type, ResponseCallback callback)
	{
		this.type = type;
		this.callback = callback;
	}

	public PendingMessage(int type, ResponseCallback callback, Object data)
	{
		this.type = type;
		this.callback = callback;
		this.data = data;
	}

	public PendingMessage(int type, ResponseCallback callback, String text)
	{
		this.type = type;
		this.callback = callback;
		this.text = text;
	}

	public int getType()
	{
		return this.type;
	}

	public String getText()
	{
		return this.text;
	}

	public Object getData()
	{
		return this.data;
	}

	/**
	 * The returned owner is the ResponseCallback, which MessageQueueThread casts back to report
	 * failures.
	 */
	@Override
	public Owner getOwner() {
		return this.callback;
	}
}
