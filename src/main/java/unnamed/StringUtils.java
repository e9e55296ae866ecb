package unnamed;

import java.util.Vector;

/**
 * Text helpers of the FIX engine: the session id a received message belongs to, and the
 * parse of a received message text into a FixMessage.
 */
public class StringUtils
{
	public static boolean isEmpty(String text)
	{
		return text == null || text.length() == 0;
	}

	private static String valueOf(String raw, String tag)
	{
		// The leading SOH lets the first field, 8=, match the same SOH-prefixed search as every
		// other field, and the prefix keeps tag 49 from matching inside 149.
		String text = FixMessage.SOH + raw;
		int start = text.indexOf(FixMessage.SOH + tag + "=");
		if (start < 0)
			return null;
		start += tag.length() + 2;
		int end = text.indexOf(FixMessage.SOH, start);
		return end < 0 ? text.substring(start) : text.substring(start, end);
	}

	/** The id of the receiving session: the message's target is our sender. */
	public static SessionId extractSessionId(String raw)
	{
		return new SessionId(valueOf(raw, "8"), valueOf(raw, "56"), valueOf(raw, "49"));
	}

	/**
	 * Checks BodyLength and CheckSum (GBK bytes), makes the message of the type from the
	 * factory and fills header, body and trailer in the order read.
	 */
	public static FixMessage parse(MessageFactory factory, MessageValidator validator, String raw)
			throws InvalidMessageException
	{
		int checksumAt = raw.lastIndexOf(FixMessage.SOH + "10=");
		if (!raw.startsWith("8=") || checksumAt < 0 || !raw.endsWith(FixMessage.SOH))
			throw new InvalidMessageException("not a FIX message");
		// With ^ for SOH, 8=FIX.4.4^9=5^35=0^10=123^ gives a head ending with the SOH before 10=,
		// and a sum of 123 with the final SOH dropped.
		String head = raw.substring(0, checksumAt + 1);
		String sum = raw.substring(checksumAt + 4, raw.length() - 1);
		String expected = FixMessage.checksum(head);
		if (!sum.equals(expected))
			throw new InvalidMessageException("Expected CheckSum=" + expected + ", received CheckSum=" + sum);

		Vector fields = new Vector();
		for (int start = 0; start < raw.length();) {
			int end = raw.indexOf(FixMessage.SOH, start);
			fields.addElement(raw.substring(start, end));
			start = end + 1;
		}
		String[] parts = new String[fields.size()];
		fields.copyInto(parts);
		if (parts.length < 4 || !parts[1].startsWith("9=") || !parts[2].startsWith("35="))
			throw new InvalidMessageException("BeginString, BodyLength, MsgType must come first");
		// Offset just past the SOH that ends field 9: for 8=FIX.4.4 and 9=5 it is 9+3+2=14, so the
		// counted body runs from 35= through the SOH before 10=.
		int bodyStart = parts[0].length() + parts[1].length() + 2;
		int length = FixMessage.encode(head.substring(bodyStart)).length;
		if (!parts[1].equals("9=" + length))
			throw new InvalidMessageException("Expected BodyLength=" + length + ", received " + parts[1]);

		FixMessage message = factory.create(parts[0].substring(2), parts[2].substring(3));
		// section only moves forward; a header field after the body or trailer, or a body field
		// after the trailer, is still stored but marked with setBrokenTag.
		int section = 0;	// 0 header, 1 body, 2 trailer
		for (int i = 0; i < parts.length; i++) {
			int equals = parts[i].indexOf('=');
			int tag;
			try {
				// A part with no '=' parses the empty text, which fails and rejects the message.
				tag = Integer.parseInt(parts[i].substring(0, equals < 0 ? 0 : equals));
			} catch (NumberFormatException e) {
				throw new InvalidMessageException("invalid field: " + parts[i]);
			}
			Field field = new Field(tag, parts[i].substring(equals + 1));
			if (FixMessage.isPassThrough(field, validator)) {
				if (section != 0)
					message.setBrokenTag(tag);
				message.getHeader().addField(field);
			} else if (FixMessage.isLengthField(field, validator)) {
				section = 2;
				message.getTrailer().addField(field);
			} else {
				if (section == 2)
					message.setBrokenTag(tag);
				section = 1;
				message.addField(field);
			}
		}
		if (validator != null) {
			try {
				validator.validateMessage(message);
			} catch (Exception e) {
				throw new InvalidMessageException(e.getMessage());
			}
		}
		return message;
	}
}
