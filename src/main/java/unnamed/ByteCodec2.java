/*
 * Big-endian conversions between byte arrays and ints, with toBytes also able to write
 * little-endian; the two 16-bit readers return unsigned values from 0 to 65535.
 */
package unnamed;

public class ByteCodec2 {

    public ByteCodec2() {}

	public static int toInt(byte data[]) {
		// {0, 0, 1, 2} yields 258; each mask drops the sign extension of its byte.
		return 0xff000000 & data[0] << 24 | 0xff0000 & data[1] << 16 | 65280 & data[2] << 8 | 255 & data[3] << 0;
	}

	public static byte[] toBytes(long data, int count, boolean order) {
		byte result[] = new byte[count];
		if (order) {
			for (int i = 0; i < count; i++) result[i] = (byte) (int) ((data >> 8 * (count - 1 - i)) & 0xffL);
			
		} else {
			for (int i = 0; i < count; i++) result[i] = (byte) (int) ((data >> 8 * i) & 0xffL);
		}
		return result;
	}

	public static int toShort(byte val[]) {
		return 0xff & val[1] << 0 | 0xff00 & val[0] << 8;
	}

	public static int readUInt16Again(byte tmp[]) {
		return 0xff & tmp[1] << 0 | 0xff00 & tmp[0] << 8;
	}
}
