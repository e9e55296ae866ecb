/*
 * A ViewNode tied to its Screen: bounds changes are applied first and then reported to the
 * screen's handleEvent, and attaching the node calls setHidden(true) on the screen.
 */
package unnamed;

class ScreenPane extends ViewNode {

    final Screen owner;

    ScreenPane(Screen pane) {
        owner = pane;
    }

    @Override
    public final void setBounds(RectF2 bounds) {
        super.setBounds(bounds);
        owner.handleEvent(bounds);
    }

    @Override
    protected void onAttached() {
        owner.setHidden(true);
    }
}
