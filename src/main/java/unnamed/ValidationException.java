/*
 * Unchecked, so validators can throw it without declaring it. The message is "reject reason N"
 * plus ", tag T" when the tag is not 0: (13, 55) gives "reject reason 13, tag 55".
 */
package unnamed;

/**
 * A message breaks a rule of the validator; reason is the FIX SessionRejectReason (0 undefined
 * tag, 1 required tag missing, 2 tag not defined for the message type, 4 tag without value,
 * 11 invalid MsgType, 13 tag repeated, 14 tags out of order, 16 wrong group count).
 */
public class ValidationException extends RuntimeException
{
	public ValidationException(int reason)
	{
		this(reason, 0);
	}

	public ValidationException(int reason, int tag)
	{
		super("reject reason " + reason + (tag != 0 ? ", tag " + tag : ""));
	}
}
