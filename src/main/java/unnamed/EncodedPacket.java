/*
 * Serializes one request as varint fields written in a fixed order: a message code from
 * ProtocolConstants, the constant 2, the encoded name, then type, offset and count, and two zero
 * varints. The fields go into a ByteArrayWriter, and the result comes from
 * WireEncoder.wrapWithLength, so reordering the writes changes the wire layout. The owning Packet
 * is kept in a field, but getOwner returns null.
 */
package unnamed;

import java.io.IOException;

public class EncodedPacket implements BytesSource {

    private String name;
    private int offset, count, limit, depth, type;
    final Packet owner;

    public EncodedPacket(Packet owner, String name, int type, int offset, int count, int limit, int depth) {
        this.owner = owner;
        this.name = name;
        this.offset = offset;
        this.count = count;
        this.limit = limit;
        this.depth = depth;
        this.type = type;
    }

    @Override
    public byte[] getBytes() {
        byte[] result = null;
        ByteArrayWriter stream = new ByteArrayWriter();
        try {
            stream.write(WireEncoder.encodeVarint(ProtocolConstants.typeTwentyOne));
            stream.write(WireEncoder.encodeVarint(2));
            stream.write(WireEncoder.encodeAddress(this.name));
            stream.write(WireEncoder.encodeVarint(this.type));
            stream.write(WireEncoder.encodeVarint(this.offset));
            stream.write(WireEncoder.encodeVarint(this.count));
            // Two trailing zero varints end the field list.
            stream.write(WireEncoder.encodeVarint(0));
            stream.write(WireEncoder.encodeVarint(0));
            // The collected bytes are wrapped only after every field has been written.
            result = WireEncoder.wrapWithLength(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Owner getOwner() {
        return null;
    }
}
