/*
 * Reacts to the end of editing in the stock-code field by passing the typed text to the order
 * screen's loadData.
 */
package unnamed;

/**
 * Edit listener of the stock-code field on the order pad: when editing is done, the typed code
 * is looked up and loaded by the order screen.
 */
class InputFieldListener extends DefaultEditListener {

    private String code;

    private StockQuotePanel panel = null;

    private QuoteDetailScreen screen = null;

    public InputFieldListener(String code, StockQuotePanel panel, QuoteDetailScreen screen) {
        this.code = code;
        this.panel = panel;
        this.screen = screen;
    }

    @Override
    public boolean onDone(EditTextField view) {
        super.onDone(view);
        // Without a screen the event is reported as not handled.
        if (screen == null)
            return false;
        screen.loadData(view.getText());
        return true;
    }

    @Override
    protected void dispose(boolean shouldDispose) {
        // References are dropped only on a deep dispose.
        if (shouldDispose) {
            panel = null;
            screen = null;
            code = null;
        }
        super.dispose(shouldDispose);
    }
}
