/*
 * Reads a byte array from the front while pos moves forward. Varint groups end at the first byte
 * with bit 7 set, and the decoding itself is left to ChartReader. Nothing checks bounds while
 * scanning, so a group without a terminating byte throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Cursor over one received quote frame: unsigned and signed varints (last byte has bit 7 set),
 * GBK strings with a varint length, packed security codes and raw bytes.
 */
public class PacketReader {

	private byte[] data;
	private int pos;

	public PacketReader(byte[] data) {
		this.data = data;
		this.pos = 0;
	}

	/** The bytes up to and including the next one with bit 7 set. */
	private byte[] nextGroup() {
		int start = this.pos;
		// For bytes 0x05 0x83 the group is both bytes, and pos ends just after 0x83.
		while ((this.data[this.pos] & 0x80) == 0) {
			this.pos++;
		}
		this.pos++;
		return readRange(start);
	}

	private byte[] readRange(int start) {
		byte[] b = new byte[this.pos - start];
		System.arraycopy(this.data, start, b, 0, b.length);
		return b;
	}

	public int readInt() {
		return ChartReader.decodeVarIntTrailing(nextGroup());
	}

	public long readLong() {
		return ChartReader.decodeVarLong(nextGroup());
	}

	public int readSmallInt() {
		return ChartReader.decodeVarInt(nextGroup());
	}

	/** Time or date field: sent as a plain unsigned varint holding HHmmss or yyyyMMdd. */
	public int readDate() {
		return readInt();
	}

	public String readString() {
		// A single zero byte stands for an empty string and takes up only that byte.
		if (this.data[this.pos] == 0) {
			this.pos++;
			return "";
		}
		int length = readInt();
		byte[] b = readBytes(length);
		try {
			// If GBK is not available, the platform default charset is used.
			return new String(b, "GBK");
		} catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}

	public String readPackedString() {
		int start = this.pos;
		// The first byte is always taken into the code, even when its bit 7 is set; scanning for
		// the end starts at the second byte.
		this.pos++;
		while ((this.data[this.pos] & 0x80) == 0) {
			this.pos++;
		}
		this.pos++;
		return ChartReader.decodeString(readRange(start));
	}

	public byte[] readBytes(int n) {
		// A request past the end throws before pos moves, so the cursor stays where it was.
		if (this.pos + n > this.data.length) {
			throw new ArrayIndexOutOfBoundsException(this.pos + n);
		}
		this.pos += n;
		return readRange(this.pos - n);
	}

	public byte[] remaining() {
		return readBytes(this.data.length - this.pos);
	}

	public void release() {
		this.data = null;
	}
}
