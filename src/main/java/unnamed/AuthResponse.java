/*
 * Decodes a login reply, skipping a leading int and treating a following byte of exactly 1 as
 * success.
 */
package unnamed;

public class AuthResponse extends SkyMessage
{
	private boolean success;

	@Override
	public boolean decodeBody(byte[] body, int offset, int length)
	{
		PacketStream bs = new PacketStream(body, offset, length, false);
		try {
			bs.readInt();
			// Any value other than 1, including 0, leaves success false, and a short buffer throws
			// and returns false.
			this.success = (bs.readByte() == 1);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			bs.close();
		}

		return true;
	}

	public boolean isTrade()
	{
		return this.success;
	}
}
