/*
 * An immutable id whose equality and hash both come from toString(), so two ids match when begin
 * string, sender and target print the same. For example, ("FIX.4.2", "A", "B") prints
 * FIX.4.2:A->B.
 */
package unnamed;

/**
 * Names one FIX session: begin string, sender and target CompID. Equal ids name the same
 * session (used as a Hashtable key).
 */
public class SessionId
{
	private final String beginString;
	private final String senderCompID;
	private final String targetCompID;

	public SessionId(String beginString, String senderCompID, String targetCompID)
	{
		this.beginString = beginString;
		this.senderCompID = senderCompID;
		this.targetCompID = targetCompID;
	}

	public String getBeginString()
	{
		return beginString;
	}

	public String getSenderCompID()
	{
		return senderCompID;
	}

	public String getTargetCompID()
	{
		return targetCompID;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof SessionId))
			return false;
		// A null part prints as "null", so ids with null in the same place are equal.
		return toString().equals(obj.toString());
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	public String toString()
	{
		return beginString + ":" + senderCompID + "->" + targetCompID;
	}
}
