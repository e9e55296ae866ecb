/*
 * Header strip for SectorListScreen. It holds a 150-wide centred white title and two 30-wide image
 * buttons at x 160 and x 200, all as tall as the bar. Both buttons report down gestures through
 * one CallbackHolder for the owner. Each button's z-order is set to one of the owner's menu ids,
 * which lets the owner's handleEvent tell them apart.
 */
package unnamed;

class SearchBar extends ViewNode {
    private TextLabel titleLabel;
    /**
     * Public so the owner can read its bounds to anchor the trade popup.
     */
    public ButtonWidget searchField;
    private ButtonWidget editButton;

    public SearchBar(RectF2 bounds, String title, SectorListScreen owner) {
        super(bounds);
        this.titleLabel = new TextLabel();
        this.titleLabel.setBounds(new RectF2(0f, 0f, 150, bounds.getHeight()));
        this.titleLabel.setTextColor(Color.getWhite());
        this.titleLabel.setText(title);
        this.titleLabel.setTextStyle(UiTheme.boldFont18);
        this.titleLabel.setAlignment(TextAlignment.CENTER);
        this.titleLabel.setBackground(Color.getTransparent());
        CallbackHolder callback = new CallbackHolder(owner);

        this.searchField = ButtonWidget.create(ViewSpec.CUSTOM);
        this.searchField.setBounds(new RectF2(150 + 10, 0, 30, bounds.getHeight()));
        this.searchField.setImage(BitmapLoader.fromPath("options.png"), SlotKind.primary);
        this.searchField.attach(callback, GestureType.down);
        // The z-order serves as an id: tradeMenuId here and watchlistMenuId on the edit button.
        this.searchField.setZOrder(owner.tradeMenuId);

        this.editButton = ButtonWidget.create(ViewSpec.CUSTOM);
        this.editButton.setBounds(new RectF2(150+10*2+30, 0, 30, bounds.getHeight()));
        this.editButton.setImage(BitmapLoader.fromPath("edit_zxg.png"), SlotKind.primary);
        this.editButton.attach(callback, GestureType.down);
        this.editButton.setZOrder(owner.watchlistMenuId);

        this.addChild(this.titleLabel);
        this.addChild(this.editButton);
        this.addChild(this.searchField);
    }

    public void setKeyword(String word) {
        this.titleLabel.setText(word);
    }

    /**
     * The owner disables both buttons while the watchlist overlay is open and re-enables them in
     * onPairsLoaded.
     */
    public void setButtonsEnabled(boolean enabled) {
        this.searchField.setEnabled(enabled);
        this.editButton.setEnabled(enabled);
    }

    protected void dispose(boolean disposing) {
        if (disposing) {
            Disposer.dispose((Refreshable) this.titleLabel);
            Disposer.dispose((Refreshable) this.searchField);
            Disposer.dispose((Refreshable) this.editButton);
            this.titleLabel = null;
            this.searchField = null;
            this.editButton = null;
        }
        super.dispose(disposing);
    }
}
