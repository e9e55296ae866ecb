/*
 * An owner that receives a Vector of items and decides whether to accept a packet for a button
 * index.
 */
package unnamed;

import java.util.Vector;

public interface VectorSink extends Owner {

    void setItems(Vector catalog);

    boolean accept(Object packet, int buttonIndex);
}
