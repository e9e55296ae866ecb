/*
 * Three-tab segment bar (MACD, KDJ, RSI) whose index changes are forwarded to one registered
 * listener. The panel itself is passed as the source, not the bar. createPane builds the bar with
 * tab 0 selected, and dispose releases the bar and drops the listener.
 */
package unnamed;

public class IndicatorSelectorPanel extends Screen implements IndexChangeListener {

    private IndexChangeListener listener;
    private RectF2 bounds = new RectF2(10, 30, 200, 35);
    private SegmentBar selector = null;

    public void setListener(IndexChangeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onIndexChange(Object source, int index) {
        if (listener != null) {
            // The source is replaced with this panel, so a listener sees which panel changed
            // rather than which inner bar did.
            listener.onIndexChange(this, index);
        }
    }


    @Override
    protected void dispose(boolean destroyed) {
        if (destroyed) {
            Disposer.dispose((Refreshable) selector);
            selector = null;
            listener = null;
        }
        super.dispose(destroyed);
    }

    @Override
    public void createPane() {
        super.createPane();
        String[] items = new String[3];
        items[0] = "MACD";
        items[1] = "KDJ";
        items[2] = "RSI";
        selector = new SegmentBar(bounds, items);
        selector.selectTab(0);
        selector.setImages(
                BitmapLoader.fromPath("dim_left.png"),
                BitmapLoader.fromPath("dim_bg.png"),
                BitmapLoader.fromPath("dim_right.png"),
                SlotKind.primary);
        // A second image set, registered under SlotKind.quaternary, kept separate from the primary
        // set.
        selector.setImages(
                BitmapLoader.fromPath("dims_left.png"),
                BitmapLoader.fromPath("dims_bg.png"),
                BitmapLoader.fromPath("dims_right.png"),
                SlotKind.quaternary);
        selector.setListener(this);
        selector.setValues(new int[]{2, 1, 4});
        setPane(selector);
    }
}
