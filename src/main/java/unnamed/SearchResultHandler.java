/*
 * When editing finishes, queues a search request for the field's text with the owning
 * StockListScreen as receiver, hides the keyboard and returns false.
 */
package unnamed;

class SearchResultHandler extends DefaultEditListener {
    private StockListScreen owner;

    public SearchResultHandler(StockListScreen screen) {
        this.owner = screen;
    }

    protected void dispose(boolean disposing) {
        this.owner = null;
        super.dispose(disposing);
    }

    public boolean onDone(EditTextField field) {
        this.owner.theme.add(new MenuEntry("/WBBWebService/DataGetor.aspx?type=21000001"
                + "&wc=" + field.getText(),
                0, this.owner));

        field.toggleKeyboard(false);
        return false;
    }
}
