package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Iterator;

/**
 * A FIX message: header, body (this object) and trailer. toString() gives the wire form with
 * BodyLength (9) and CheckSum (10) counted over the GBK bytes, the charset of the trade link.
 * isComplete()/getMessageId() report a message read out of order (a header field after the
 * body, a body field after the trailer); getMessageId() is the tag where the order broke.
 */
public class FixMessage extends MessageBody
{
	static final String SOH = "\u0001";
	static final String CHARSET = "GBK";

	private static final int[] HEADER_TAGS = { 8, 9, 35, 49, 56, 115, 128, 90, 91, 34, 50, 142, 57,
			143, 116, 144, 129, 145, 43, 97, 52, 122, 212, 213, 347, 369, 627, 628, 629, 630 };

	private final MessageBody header = new MessageBody();
	private final MessageBody trailer = new MessageBody();
	private int brokenTag = 0;

	public MessageBody getHeader()
	{
		return header;
	}

	public MessageBody getTrailer()
	{
		return trailer;
	}

	public void set(MessageHeader field)
	{
		setField(field.getTag(), field.getValue());
	}

	/** A null value leaves the field out. */
	public void setField(int tag, String value)
	{
		if (value != null)
			setString(tag, value);
	}

	public void setField(int tag, char value)
	{
		setString(tag, String.valueOf(value));
	}

	public void setField(int tag, int value)
	{
		setString(tag, String.valueOf(value));
	}

	/** Plain decimal notation, as FIX wants it (no exponent). */
	public void setField(int tag, double value)
	{
		setString(tag, new BigDecimal(Double.toString(value)).toPlainString());
	}

	public boolean isComplete()
	{
		return brokenTag == 0;
	}

	public int getMessageId()
	{
		return brokenTag;
	}

	void setBrokenTag(int tag)
	{
		if (brokenTag == 0)
			brokenTag = tag;
	}

	/** True for a standard header field (or one the validator puts in the header). */
	public static boolean isPassThrough(Field field, MessageValidator validator)
	{
		int tag = field.getTag();
		for (int i = 0; i < HEADER_TAGS.length; i++) {
			if (HEADER_TAGS[i] == tag)
				return true;
		}
		return validator != null && validator.isHeaderField(tag);
	}

	/** True for a trailer field: SignatureLength, Signature, CheckSum. */
	public static boolean isLengthField(Field field, MessageValidator validator)
	{
		int tag = field.getTag();
		return tag == 93 || tag == 89 || tag == 10 || (validator != null && validator.isTrailerField(tag));
	}

	static byte[] encode(String text)
	{
		try {
			return text.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** CheckSum (10) of the text as sent: its GBK byte sum modulo 256, three digits. */
	static String checksum(String text)
	{
		byte[] bytes = encode(text);
		int sum = 0;
		for (int i = 0; i < bytes.length; i++)
			sum += bytes[i] & 0xFF;
		return String.valueOf(1000 + sum % 256).substring(1);
	}

	private static void append(StringBuffer out, MessageBody part, boolean header)
	{
		for (Iterator i = part.iterator(); i.hasNext();) {
			Field field = (Field) i.next();
			int tag = field.getTag();
			if (tag == 8 || tag == 9 || tag == 10 || (header && tag == 35))
				continue;
			out.append(tag).append('=').append(field.getValue()).append(SOH);
		}
	}

	public String toString()
	{
		StringBuffer body = new StringBuffer();
		if (header.hasField(35))
			body.append("35=").append(header.getString(35)).append(SOH);
		append(body, header, true);
		append(body, this, false);
		append(body, trailer, false);
		int length = encode(body.toString()).length;
		header.setString(9, String.valueOf(length));

		String begin = header.hasField(8) ? header.getString(8) : "";
		String text = "8=" + begin + SOH + "9=" + length + SOH + body;
		String sum = checksum(text);
		trailer.setString(10, sum);
		return text + "10=" + sum + SOH;
	}
}
