/*
 * Signals that fewer bytes remained than a PacketStream read needed.
 */
package unnamed;

public class PacketStreamException extends Exception {
    public PacketStreamException(final int available) {
        super("PacketStreamException: available is less than " + available);
    }
}
