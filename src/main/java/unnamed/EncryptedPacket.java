/*
 * Represents one packet as a 28-byte PacketHeader followed by a body, both held in one byte array.
 * The constructor prepares an empty request header. buildPacket and getData encode the header into
 * the array. decode parses a received array, inflates the content first when the header's option
 * bits are set, and passes the body to decodeBody. In this class decodeBody returns false and
 * checkBody returns true, so decode succeeds only where decodeBody is overridden.
 */
package unnamed;

public class EncryptedPacket {
    protected final int requestCode;
    protected final int responseCode;
    protected PacketHeader header;
    protected byte[] body;
    protected int bodyLength;

    /**
     * typeBits ends up as 5: setLowBits(1) gives 0 & 252 + 1 = 1, then setTypeBits(1) gives 1 &
     * 243 + (1 << 2) = 5. A dataLength of 28 means the body is empty.
     */
    public EncryptedPacket() {
        this.requestCode = 16;
        this.responseCode = 17;
        this.header = new PacketHeader();
        this.header.setMagic(119);
        this.header.setReserved1(16);
        this.header.setDataLength(28);
        this.header.setLowBits(1);
        this.header.setTypeBits(1);
        this.body = null;
        this.bodyLength = 0;
    }

    protected void copyTo(EncryptedPacket pkt) {
        this.header.copyInto(pkt.header);
        pkt.setBodyBytes(this.body, 0, this.bodyLength);
    }

    public void setBody(byte[] body, int length) {
        this.clear();
        this.body = body;
        this.bodyLength = length;
    }

    public boolean parseHeader(byte[] buf) {
        if (buf == null) {
            return false;
        }
        return this.header.parse(buf, 0);
    }

    public boolean checkBody(byte[] msg, int offset, int length) {
        return true;
    }

    public EncryptedPacket copy() {
        EncryptedPacket pkt = new EncryptedPacket();
        this.copyTo(pkt);
        return pkt;
    }

    /**
     * Allocates a new zeroed array only when the current length is smaller. The old contents are
     * dropped when it grows, and the array never shrinks.
     */
    protected void ensureCapacity(int size) {
        if (this.bodyLength < size) {
            this.body = new byte[size];
            this.bodyLength = size;
        }
    }

    /**
     * When option bits are set, the content is the dataLength - 28 bytes starting at offset 48.
     * For example, dataLength 128 gives 100 bytes and needs a length of at least 148. Any
     * exception, including one from inflating, yields false.
     */
    public boolean decode(byte[] data, int length) {
        try {
            this.ensureCapacity(length);
            System.arraycopy(data, 0, this.body, 0, length);
            if (data == null) {
                return false;
            }
            if (length < 28) {
                return false;
            }
            if (!this.parseHeader(data)) {
                return false;
            }
            if (this.header.getOptionBits() > 0) {
                int contentLength = this.getBodyLength();
                if (contentLength < 0 || contentLength > length - 48) {
                    return false;
                }
                byte[] content = new byte[contentLength];
                System.arraycopy(data, 48, content, 0, content.length);
                byte[] r = InflateUtil.inflateAll(content);
                if (!this.decodeBody(r, 0, r.length)) {
                    return false;
                }
            } else {
                if (!this.decodeBody(data, 28, length - 28)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean decodeBody(byte[] msg, int offset, int length) {
        return false;
    }

    /**
     * Derived from the header rather than the array: a header dataLength of 28 gives 0.
     */
    public int getBodyLength() {
        return this.header.getDataLength() - 28;
    }

    public void setHeaderCount(int count) {
        this.header.setCount(count);
    }

    public void setBodyBytes(byte[] bodyBytes, int offset, int length) {
        this.ensureCapacity(length);
        if (this.body != null && bodyBytes != null) {
            System.arraycopy(bodyBytes, offset, this.body, 0, length);
            this.header.setRaw(this.body);
        }
    }

    public void clear() {
        this.body = null;
        this.bodyLength = 0;
    }

    public boolean isReady() {
        return this.header.isTerminal();
    }

    public PacketHeader getHeader() {
        return this.header;
    }

    public int getFlags() {
        return this.header.getCount();
    }

    public byte[] getData() {
        if (this.body == null) {
            this.buildPacket();
        }
        return this.body;
    }

    public int getTotalLength() {
        return this.body != null ? this.body.length : this.getBodyLength() + 28;
    }

    /**
     * Sets dataLength to 28 plus the current body length, which leaves it unchanged, then writes
     * the encoded header into the start of the array.
     */
    public void buildPacket() {
        int bodyLen = this.getBodyLength();
        this.header.setDataLength(28 + bodyLen);
        this.ensureCapacity(this.header.getDataLength());
        this.header.encodeTo(this.body);
        if (bodyLen > 0) {
            this.checkBody(this.body, 28, bodyLen);
        }
    }

    public boolean verify() {
        if (this.body == null) {
            return false;
        }
        return this.header.parse(this.body, 0);
    }
}
