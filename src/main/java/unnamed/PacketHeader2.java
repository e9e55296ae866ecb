/*
 * Serializes and parses the 20-byte second header that SkyMessage keeps at offset 28 of a frame.
 * Its layout is a 2-byte sequence, four 4-byte fields (command, session, timestamp, serial) and a
 * 2-byte checksum. write builds the first 18 bytes, sums them with computeChecksum, appends the
 * sum and copies the result into the target array. parseFrom reads the same layout back and
 * reports whether the stored checksum matches a fresh sum over the 18 field bytes.
 */
package unnamed;

import java.io.IOException;

public class PacketHeader2 {
    private int sequence;
    private int command;
    private int session;
    private int timestamp;
    private int serial;
    private int checksum;

    /**
     * Adds the 18 bytes from offset as unsigned values; (b + 256) % 256 maps -1 to 255. The sum is
     * therefore at most 18 * 255 = 4590 and fits the 2-byte field. An array too short for 18 bytes
     * is caught and the partial sum is returned.
     */
    private int computeChecksum(final byte[] value, final int offset) {
        int checksum = 0;
        int index = 0;
        try {
            while(index < 18) {
                checksum+=(value[offset+index]+256)%256;
                index+=1;
            }
        } catch(Throwable throwable) {
            throwable.printStackTrace();
        }
        return checksum;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(final int sequence) {
        this.sequence = sequence;
    }

    public void copyTo(final PacketHeader2 other) {
        other.sequence = this.sequence;
        other.command = this.command;
        other.session = this.session;
        other.timestamp = this.timestamp;
        other.serial = this.serial;
        other.checksum = this.checksum;
    }

    public void write(final byte[] value, final int offset) {
        try {
            final ByteArrayWriter buffer = new ByteArrayWriter();
            buffer.write(ByteCodec2.toBytes(this.sequence, 2, true));
            buffer.write(ByteCodec2.toBytes(this.command, 4, true));
            buffer.write(ByteCodec2.toBytes(this.session, 4, true));
            buffer.write(ByteCodec2.toBytes(this.timestamp, 4, true));
            buffer.write(ByteCodec2.toBytes(this.serial, 4, true));
            // The sum covers only the 18 field bytes written so far, before the checksum itself is
            // appended.
            this.checksum = computeChecksum(buffer.toByteArray(), 0);
            buffer.write(ByteCodec2.toBytes(this.checksum, 2, true));
            final byte[] bytes = buffer.toByteArray();
            System.arraycopy(bytes, 0, value, offset, bytes.length);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCommand()
    {
        return this.command;
    }

    /**
     * Returns the session field, stored at bytes 6 to 9 of this header.
     */
    public int getDestination()
    {
        return this.session;
    }

    public boolean parseFrom(final byte[] value, final int offset) {
        try
        {
            // Summed before reading, over exactly the 18 stored field bytes. The cast loses
            // nothing because the sum never exceeds 4590.
            final short checksum = (short) computeChecksum(value, offset);
            final ByteArrayReader reader = new ByteArrayReader(value);
            reader.skip(offset);
            final byte[] sequence = new byte[2];
            reader.read(sequence);
            this.sequence = ByteCodec2.toShort(sequence);
            final byte[] command = new byte[4];
            reader.read(command);
            this.command = ByteCodec2.toInt(command);
            final byte[] session = new byte[4];
            reader.read(session);
            this.session = ByteCodec2.toInt(session);
            final byte[] timestamp = new byte[4];
            reader.read(timestamp);
            this.timestamp = ByteCodec2.toInt(timestamp);
            final byte[] serial = new byte[4];
            reader.read(serial);
            this.serial = ByteCodec2.toInt(serial);
            final byte[] checksumBytes = new byte[2];
            reader.read(checksumBytes);
            this.checksum = ByteCodec2.toShort(checksumBytes);
            final boolean result = checksum == this.checksum;
            return result;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
