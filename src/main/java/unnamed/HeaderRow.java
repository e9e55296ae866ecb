/*
 * Fixed two-column header row: a dark grey background with two white, left-aligned labels whose
 * texts come from the string table. The width left after a 45-unit inset is split evenly between
 * the labels. dispose releases both labels.
 */
package unnamed;

class HeaderRow extends ViewNode {

    private TextLabel leftLabel;

    private TextLabel rightLabel;

    public HeaderRow(RectF2 parent){
        setBackground(Color.getDarkGray());
        // Example: a 365-wide parent gives rs = 320, so the left label spans x 45..205 and the
        // right one 205..365, each 160 wide. An odd rs loses one unit to integer division.
        int rs = (int) parent.getWidth() - 45;
        leftLabel = new TextLabel(new RectF2(45, 0, rs / 2, parent.getHeight()));
        leftLabel.setText(StringTable.getInstance().getString(119));
        leftLabel.setBackground(Color.getTransparent());
        leftLabel.setTextStyle(UiTheme.listFont14);
        leftLabel.setTextColor(Color.getWhite());
        leftLabel.setAlignment(TextAlignment.LEFT);
        rightLabel = new TextLabel(new RectF2(rs / 2 + 45, 0, 
                rs / 2, parent.getHeight()));
        rightLabel.setText(StringTable.getInstance().getString(120));
        rightLabel.setBackground(Color.getTransparent());
        rightLabel.setTextStyle(UiTheme.listFont14);
        rightLabel.setTextColor(Color.getWhite());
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
}
