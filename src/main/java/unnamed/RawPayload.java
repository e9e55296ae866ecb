/*
 * Component holding a byte array copied from the caller.
 */
package unnamed;

public class RawPayload extends Component
{
    private byte[] payload;

    public RawPayload() { }

    /**
     * Copies the array, so later changes to the caller's array do not reach this object; a null
     * argument throws.
     */
    private RawPayload(byte[] payload) {
        this.payload = new byte[payload.length];
        System.arraycopy(payload, 0, this.payload, 0, this.payload.length);
    }

    public static RawPayload wrap(byte[] payload) {
        return new RawPayload(payload);
    }
}
