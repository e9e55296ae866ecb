/*
 * Panels live in an array sized to the items; each is built on first request at the table's width
 * and cell height, labelled with the option's name and its position, and then returned unchanged
 * on every later request.
 */
package unnamed;

/**
 * Supplies one TitledPanel per option for a TableView, indexed by position.
 */
public class ViewPool extends PlaceholderPanel {

    private CellSelectionListener listener;
    private ConfigOptions[] items = null;
    protected TitledPanel[] views;

    public ViewPool(ConfigOptions[] items) {
        this.items = items;
        this.views = new TitledPanel[this.items.length];
    }

    @Override
    public ViewNode createNode(TableView tableView, int position) {
        RectF2 bounds;
        // Cells are created lazily and reused afterwards
        if (this.views[position] == null) {
            bounds = new RectF2(0.0f, 0.0f, tableView.getBounds().getWidth(), tableView.getCellHeight());
            this.views[position] = new TitledPanel(bounds, this.items[position].name, position);
            // The listener is read at build time, so calling setListener after a panel exists does
            // not reach that panel.
            this.views[position].setSelectionListener(listener);
        }
        return this.views[position];
    }

    public void setListener(CellSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispose(boolean disposed) {
        if (disposed) {
            // Disposes every cached panel and drops the references.
            Disposer.dispose(this.views);
            this.views = null;
            this.items = null;
            this.listener = null;
        }
        super.dispose(disposed);
    }
}
