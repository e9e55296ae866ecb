/*
 * Subclass of TouchEvent whose add and reset just call the superclass, so it behaves like
 * TouchEvent.
 */
package unnamed;

public class ForwardingPanel extends TouchEvent {
    @Override
    protected void add(Object panel) {
        super.add(panel);
    }

    @Override
    protected void reset() {
        super.reset();
    }
}
