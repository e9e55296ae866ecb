/*
 * Serializes a login request carrying a user id and a list of application names. getBodyLength
 * reports the byte count that checkBody writes into the caller's buffer through a PacketStream, so
 * the two must stay in step when the layout changes.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class AuthRequest extends SkyMessage
{
	private int userId;
	/**
	 * Used as the name list unless setAppNames replaces it.
	 */
	private String[] appNames = { "F_MobileWindTrade" };

	@Override
	public void initCommand()
	{
		super.initCommand();
		setHeaderCount(1053819502);
	}

	public void setUserId(int userId)
	{
		System.out.println("userid = " + userId);
		this.userId = userId;
	}

	public void setAppNames(String[] appNames) {
		this.appNames = appNames;
	}

	@Override
	public boolean checkBody(byte[] body, int offset, int length)
	{
		PacketStream bs = new PacketStream(body, offset, length, true);
		try {
			// Layout: int user id, short name count, then each name through writeString.
			bs.writeInt(this.userId);

			bs.writeShort((short)this.appNames.length);
			for (int i = 0; i < this.appNames.length; i++)
				bs.writeString(this.appNames[i]);

			bs.flush();
		} catch (IOException e) { return false; } finally {
			bs.close();
		}

		return true;
	}

	@Override
	public EncryptedPacket copy()
	{
		AuthRequest result = new AuthRequest();
		super.copyTo(result);
		// The copy shares this object's appNames array, not a fresh one, and setUserId prints the
		// id again.
		result.setUserId(this.userId);
		result.setAppNames(this.appNames);
		return result;
	}

	@Override
	public int getBodyLength()
	{
		// Counts 4 bytes for the user id, 2 for the count and 2 per name, then adds each non-null
		// name's UTF-8 length. For example, one 10-byte ASCII name gives 4 + 2 + 2 + 10 = 18.
		int total = 4 + this.appNames.length * 2 + 2;

		try
		{
			for (int i = 0; i < this.appNames.length; i++)
				if (this.appNames[i] != null)
					total += this.appNames[i].getBytes("UTF-8").length;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return total;
	}
}
