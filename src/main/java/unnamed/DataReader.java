/*
 * Wraps a DataInputStream: readInt and readShort turn raw bytes into numbers through DataUtils,
 * readString gathers a given number of bytes into UTF-8 text, and readLengthPrefixedString chains
 * the two.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads protocol fields from a stream; integers are little-endian.
 */
public class DataReader {
    private DataInputStream input;

    public DataReader(DataInputStream input) {
        this.input = input;
    }

    public byte readByte() throws IOException {
        return input.readByte();
    }

    public String readString(int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid string length: " + length);
        }
        // Reads in chunks of at most 8192 bytes, so a large declared length does not allocate its
        // full size before any data arrives.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked, so the loop continues until remaining
            // reaches 0; a length of 20000 takes at least three reads, of up to 8192, 8192 and
            // 3616 bytes.
            int count = input.read(chunk, 0, Math.min(remaining, chunk.length));
            // The stream ending before the declared length is reached raises EOFException instead
            // of returning a short string.
            if (count < 0) {
                throw new EOFException();
            }
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        // Decodes only after all the bytes are in, so a multi-byte UTF-8 character split across
        // two reads is still decoded whole.
        return StringUtil.decode(buffer.toByteArray(), "UTF-8");
    }

    public int readInt() throws IOException {
        byte[] bytes = new byte[4];
        // A single read call fills the array, and its return count is not checked.
        input.read(bytes);
        return DataUtils.readSignedIntLE(bytes);
    }

    /**
     * Returns the 16-bit value as an int; the same single-read rule as readInt applies.
     */
    public int readShort() throws IOException {
        byte[] bytes = new byte[2];
        input.read(bytes);
        return DataUtils.readShortLE(bytes);
    }

    /**
     * The string is prefixed by a 4-byte little-endian length; a negative length raises
     * IOException.
     */
    public String readLengthPrefixedString() throws IOException {
        return readString(readInt());
    }
}
