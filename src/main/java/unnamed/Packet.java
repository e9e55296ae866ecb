/*
 * Pairs a VectorSink, which it reports as its owner, with a body chosen by the constructor called.
 * The body is an EncodedPacket, a QueryMessage with or without a dictionary, a SimplePacket, a
 * KeyIndexMessage or a StringArrayMessage. Each body receives this packet as its owner. Two
 * constructors share the same leading parameters and differ only in whether the sink or
 * featureType comes next, which decides between EncodedPacket and QueryMessage.
 */
package unnamed;

public class Packet implements Ownable {

    private BytesSource body;
    private VectorSink sink;

    public Packet(String prefix, int viewId, int shaderType, int receiver, int zoomLevel, int featureType, VectorSink sink) {
        this.sink = sink;
        // Arguments map by position onto EncodedPacket's name, type, offset, count, limit and
        // depth, so viewId becomes type and shaderType becomes offset.
        this.body = new EncodedPacket(this, prefix, viewId, shaderType, receiver, zoomLevel, featureType);
    }

    public Packet(String prefix, int viewId, int shaderType, int receiver, int zoomLevel, VectorSink sink, int featureType) {
        this.sink = sink;
        this.body = new QueryMessage(this, prefix, null, viewId, shaderType, receiver, zoomLevel, featureType);
    }

    public Packet(String text, int start, int length, VectorSink sink) {
        this.sink = sink;
        this.body = new SimplePacket(this, text, start, length);
    }

    public Packet(String text, int value, VectorSink sink) {
        this.sink = sink;
        this.body = new KeyIndexMessage(this, text, value);
    }

    public Packet(String prefix, String[] dict, int viewId, int shaderType, int receiver, int zoomLevel, VectorSink sink, int featureType) {
        this.sink = sink;
        this.body = new QueryMessage(this, prefix, dict, viewId, shaderType, receiver, zoomLevel, featureType);
    }

    public Packet(String[] fields, String[] values, int[] types, VectorSink sink) {
        this.sink = sink;
        this.body = new StringArrayMessage(this, fields, values, types);
    }

    public BytesSource getBody() {
        return body;
    }

    @Override
    public Owner getOwner() {
        return sink;
    }
}
