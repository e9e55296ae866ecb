/*
 * Converts the fixed 28-byte packet header between fields and bytes. encode writes the fields in a
 * set order, each 1 or 4 bytes wide, then a 2-byte checksum, and keeps the result in raw. parse
 * reads the fields back in the same order and keeps a copy of the input in raw, which isMagicValid
 * later checksums. A header counts as valid when magic is 119.
 */
package unnamed;

import java.io.IOException;

/**
 * 封包头处理类
 */
public class PacketHeader {

    private int magic;
    private int version;
    private int typeBits;
    private int count;
    private int reserved1;
    private int reserved2;
    private int options;
    private int extra;
    private int extra2;
    private int kind;
    private int dataLength;
    private int checksum;

    private byte[] raw;

    /**
     * Byte layout: magic 0, version 1, typeBits 2, count 3-6, reserved1 7, reserved2 8-11, options
     * 12, extra 13-16, extra2 17-20, kind 21, dataLength 22-25, checksum 26-27.
     */
    private boolean encode() {
        boolean flag;
        try {
            ByteArrayWriter w = new ByteArrayWriter();
            w.write(ByteCodec2.toBytes(this.magic, 1, true));
            w.write(ByteCodec2.toBytes(this.version, 1, true));
            w.write(ByteCodec2.toBytes(this.typeBits, 1, true));
            w.write(ByteCodec2.toBytes(this.count, 4, true));
            w.write(ByteCodec2.toBytes(this.reserved1, 1, true));
            w.write(ByteCodec2.toBytes(this.reserved2, 4, true));
            w.write(ByteCodec2.toBytes(this.options, 1, true));
            w.write(ByteCodec2.toBytes(this.extra, 4, true));
            w.write(ByteCodec2.toBytes(this.extra2, 4, true));
            w.write(ByteCodec2.toBytes(this.kind, 1, true));
            w.write(ByteCodec2.toBytes(this.dataLength, 4, true));
            // raw must hold the first 26 bytes before computeChecksum runs, which is why
            // toByteArray is called before the checksum is written.
            this.raw = w.toByteArray();
            this.checksum = this.computeChecksum();
            w.write(ByteCodec2.toBytes(this.checksum, 2, true));
            this.raw = w.toByteArray();
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
            this.raw = null;
            flag = false;
        }

        return flag;
    }

    // sums the unsigned bytes 2..25 of the encoded header
    private int computeChecksum() {
        int result = 0;
        // Adding 256 and taking the remainder turns a signed byte into 0..255, so -1 counts as
        // 255. When raw is null or shorter than 26 bytes, the first access throws and the sum is
        // 0.
        for (int i = 25; i > 1; --i) {
            try {
                result += ((int) this.raw[i] + 256) % 256;
            } catch (Throwable t) {
                break;
            }
        }
        return result;
    }

    public void copyInto(PacketHeader hdr) {
        hdr.magic = this.magic;
        hdr.version = this.version;
        hdr.typeBits = this.typeBits;
        hdr.count = this.count;
        hdr.reserved1 = this.reserved1;
        hdr.reserved2 = this.reserved2;
        hdr.options = this.options;
        hdr.extra = this.extra;
        hdr.extra2 = this.extra2;
        hdr.kind = this.kind;
        hdr.dataLength = this.dataLength;
        hdr.checksum = this.checksum;
    }

    public void setRaw(byte[] body) {
        this.raw = body;
    }

    /**
     * The result depends only on the magic value; the checksum is read here but not compared. An
     * IOException from the reader leaves the fields partly updated and returns false.
     */
    public boolean parse(byte[] data, int startPos) {
        boolean flag = false;
        try {
            this.raw = new byte[data.length - startPos];
            System.arraycopy(data, startPos, this.raw, 0, this.raw.length);

            ByteArrayReader stream = new ByteArrayReader(data);
            stream.skip(startPos);
            this.magic = stream.read();
            this.version = stream.read();
            this.typeBits = stream.read();

            byte[] temp32 = new byte[4];
            stream.read(temp32);
            this.count = ByteCodec2.toInt(temp32);

            this.reserved1 = stream.read();

            stream.read(temp32);
            this.reserved2 = ByteCodec2.toInt(temp32);

            this.options = stream.read();

            stream.read(temp32);
            this.extra = ByteCodec2.toInt(temp32);

            stream.read(temp32);
            this.extra2 = ByteCodec2.toInt(temp32);

            this.kind = stream.read();
            stream.read(temp32);
            this.dataLength = ByteCodec2.toInt(temp32);

            byte[] temp16 = new byte[2];
            stream.read(temp16);
            this.checksum = ByteCodec2.toShort(temp16);

            flag = this.magic == 119;
        } catch (IOException e) {
        }
        return flag;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public boolean isMagicValid() {
        if (this.magic != 119) {
            return false;
        }

        return this.checksum == this.computeChecksum();
    }

    /**
     * Clears the low two bits (252 is 11111100) and adds val, so only values 0 to 3 stay within
     * those bits.
     */
    public void setLowBits(int val) {
        this.typeBits = this.typeBits & 252;
        this.typeBits += val;
    }

    public void encodeTo(byte[] buf) {
        if (this.encode()) {
            System.arraycopy(this.raw, 0, buf, 0, this.raw.length);
        }
    }

    public boolean isTerminal() {
        return this.kind == 10;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Clears bits 2 and 3 (243 is 11110011) and adds val shifted left by 2. For example, typeBits
     * 1 with val 1 becomes 5.
     */
    public void setTypeBits(int val) {
        this.typeBits = this.typeBits & 243;
        this.typeBits += val << 2;
    }

    /**
     * Returns the low four bits of options; EncryptedPacket treats any non-zero value as a
     * compressed body.
     */
    public int getOptionBits() {
        return this.options & 15;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDataLength() {
        return this.dataLength;
    }

    public void setReserved1(int val) {
        this.reserved1 = val;
    }

    public void setKind(int val) {
        this.kind = val;
    }

    public void setDataLength(int length) {
        this.dataLength = length;
    }
}
