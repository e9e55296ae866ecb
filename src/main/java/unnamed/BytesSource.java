/*
 * Contract for owned objects that can turn themselves into a byte array.
 */
package unnamed;

public interface BytesSource extends Ownable {
    public byte[] getBytes();
}
