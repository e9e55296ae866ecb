/*
 * Receives a PacketStream; ServerRouter.broadcastTo calls it for matching nodes.
 */
package unnamed;

public interface PacketListener
{

    public abstract void onPacket(PacketStream stream);
}
