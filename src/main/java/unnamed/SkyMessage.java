/*
 * Base frame made of a 28-byte header (inherited), a 20-byte PacketHeader2 at offset 28 and a body
 * from offset 48, so the body length is the data length minus 48. buildPacket lays out an outgoing
 * frame in body and has checkBody write the subclass body. decode and verify go the other way:
 * they parse both headers and pass the body to decodeBody. Subclasses override getBodyLength and
 * checkBody to send, decodeBody to receive, and initCommand to set their header value.
 */
package unnamed;

public class SkyMessage extends EncryptedPacket
{
    protected PacketHeader2 header2 = new PacketHeader2();

    public SkyMessage() {
        header.setKind(10);
        // 48 means a frame of headers only, with a body length of 0.
        header.setDataLength(48);
    }

    public void initCommand() {
    }

    @Override
    public void copyTo(final EncryptedPacket packet) {
        super.copyTo(packet);
        // packet must be a SkyMessage; the second header is copied only when isReady holds.
        if (isReady())
            this.header2.copyTo(((SkyMessage) packet).header2);
    }

    @Override
    public boolean parseHeader(byte[] data) {
        // Both headers must parse, and the second one also fails when its checksum does not match.
        return (data != null) && header.parse(data, 0) && this.header2.parseFrom(data, 28);
    }

    @Override
    public boolean checkBody(byte[] databuf, int offset, int length) {
        return true;
    }

    @Override
    public EncryptedPacket copy()
    {
        final SkyMessage message = new SkyMessage();
        this.copyTo(message);
        return message;
    }

    @Override
    public boolean decode(byte[] data, int length) {
        try
        {
            ensureCapacity(length);
            System.arraycopy(data, 0, this.body, 0, length);
            if (data == null)
                return false;
            else if (length < 48)
                return false;
            else if (!this.parseHeader(data))
                return false;
            else {
                // With option bits set, the body bytes are inflated first and decodeBody sees the
                // inflated data from offset 0.
                if (this.header.getOptionBits() > 0) {
                    byte[] bodyData = new byte[this.getBodyLength()];
                    System.arraycopy(data, 48, bodyData, 0, bodyData.length);
                    byte[] newData = InflateUtil.inflateAll(bodyData);
                    if (!this.decodeBody(newData, 0, newData.length))
                        return false;
                } else {
                    if (!this.decodeBody(data, 48, this.getBodyLength()))
                        return false;
                }
                return true;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    @Override
    public int getBodyLength() {
        return this.header.getDataLength() - 28 - 20;
    }

    @Override
    public int getTotalLength()
    {
        if (this.body != null) {
            return this.body.length;
        }
        // Without an allocated body the length is derived from the header: a data length of 60
        // gives 12 + 28 + 20 = 60.
        return this.getBodyLength() + 28 + 20;
    }

    @Override
    public void buildPacket() {
        // Read before setDataLength, so subclasses that compute the length from their fields
        // decide the frame size; a 9-byte body gives a data length of 57.
        int bodyLength = getBodyLength();
        this.header.setDataLength(bodyLength + 48);
        this.ensureCapacity(this.header.getDataLength());
        this.header.encodeTo(this.body);
        this.header2.write(this.body, 28);
        if (bodyLength > 0) {
            // The body is written after both headers, at offset 48, and only when it is non-empty.
            checkBody(this.body, 48, bodyLength);
        }
    }

    @Override
    public boolean verify() {
        // Re-parses the headers from the stored frame bytes; the assembler calls this after
        // setBodyBytes.
        return parseHeader(this.body);
    }

    public PacketHeader2 getHeader2()
    {
        return this.header2;
    }

    /**
     * Rewrites only the second header, for example after its sequence changes, and leaves the rest
     * of body untouched.
     */
    public void writeHeader() {
        if (this.body != null)
            this.header2.write(this.body, 28);
    }
}
