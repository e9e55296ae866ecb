/*
 * Holds touch points in a Vector that subclasses fill through add and clear through reset;
 * getPayload gives the first point, or null when empty, and toArray gives a new array.
 */
package unnamed;

import java.util.Vector;

/**
 * The set of touch points (CoordinateMapper) handed to the EventAdapter hooks.
 */
public class TouchEvent {

    private Vector points = new Vector();

    protected void add(Object point) {
        points.addElement(point);
    }

    protected void reset() {
        points.removeAllElements();
    }

    public Object getPayload() {
        return points.isEmpty() ? null : points.elementAt(0);
    }

    public Object[] toArray() {
        Object[] a = new Object[points.size()];
        points.copyInto(a);
        return a;
    }
}
