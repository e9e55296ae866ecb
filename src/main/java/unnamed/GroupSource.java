/*
 * Exposes count() positions, each holding a short and a Vector, plus a packet callback.
 */
package unnamed;

import java.util.Vector;

public interface GroupSource
{

    public abstract short shortAt(int pos);
    public abstract int count();
    public abstract Vector listAt(int pos);
    public abstract PacketListener callback();
}
