/*
 * White table cell showing two texts, such as a code and a name, in left-aligned labels. They are
 * placed like HeaderRow's columns: after a 45-unit inset, the width is split into two equal
 * halves. The getters read the texts back so a row can be matched to its stock.
 */
package unnamed;

class StockRow extends TexturePanel {

    private TextLabel leftLabel;

    private TextLabel rightLabel;

    public StockRow(SpawnKind kind, String identifier, String left, String right, RectF2 parent, int height) {
        super(kind, identifier);
        setBackground(Color.getWhite());
        // Example: a parent width of 245 gives rs = 200, so the labels start at x 45 and 145, each
        // 100 wide and height high.
        int rs = (int) parent.getWidth() - 45;
        leftLabel = new TextLabel(new RectF2(45, 0, rs / 2, height));
        leftLabel.setTextColor(UiTheme.lineColor);
        leftLabel.setText(left);
        leftLabel.setTextStyle(UiTheme.listFont14);
        leftLabel.setAlignment(TextAlignment.LEFT);
        rightLabel = new TextLabel(new RectF2(rs / 2 + 45, 0,
                rs / 2, height));
        rightLabel.setTextColor(UiTheme.lineColor);
        rightLabel.setText(right);
        rightLabel.setTextStyle(UiTheme.listFont14);
        rightLabel.setAlignment(TextAlignment.LEFT);
        addChild(leftLabel);
        addChild(rightLabel);
    }

    @Override
    protected void dispose(boolean shouldDispose) {
        if (shouldDispose) {
            Disposer.dispose(leftLabel);
            Disposer.dispose(rightLabel);
            leftLabel = null;
            rightLabel = null;
        }
        super.dispose(shouldDispose);
    }

    /**
     * StockListAdapter passes this text as the code when a row is removed from the table.
     */
    public String getLeftText() {
        return leftLabel.getText();
    }

    public String getRightText() {
        return rightLabel.getText();
    }
}
