/*
 * Shows one instrument's quote as a fixed header, two five-row summary blocks, a twelve-row detail
 * table and a scrolling list of up to 24 tick rows, with optional buy and sell buttons that open a
 * trade or login overlay. Quote snapshots (StockData) and tick series (ChartBuffer) reach
 * onResult, which sends snapshots to applyUpdate and rebuilds the tick list from a series.
 * applyUpdate writes each field into its label or row, learns the previous close, colours values
 * against it, then calls drainPending, initView and appendRecord in that order. Rows are coloured
 * red above the previous close, green below it, and clear when equal. The previous close also
 * gates that colouring: until it is nonzero, tick rows wait in pendingRows and summary rows stay
 * uncoloured.
 */
package unnamed;

import java.util.Vector;

/**
 * Acts as the result callback for incoming quote data and as the gesture handler for its own
 * buttons, through buttonListener.
 */
public class StockDetailPanel extends AbstractDataView implements ResultCallback, Context2, EventHandler {
    /**
     * Stays null until the first ChartBuffer arrives in onResult, and appendRecord adds no rows
     * before that. Its getDecimalDigits value decides whether tick rows also show a volume and a
     * side icon, which happens only when it is 2.
     */
    private ChartBuffer tickSeries;
    private ViewNode loginMask;
    private ViewNode loginPanel;
    private MessageDialog alertDialog;
    private QuoteDetailScreen tradeScreen;
    private ViewNode tradeMask;
    /**
     * Set only by setStatus. The value 83 makes applyUpdate read the previous close from field 75
     * instead of field 4, and changes the label in the first detail row, so setStatus should run
     * before quote data arrives.
     */
    private int marketType;
    int padding = 8;
    /**
     * LatestValue, tickTime, tickVolume, SideDir and Volume hold the last formatted values from
     * applyUpdate. appendRecord builds a new tick row from them, and an empty string means that
     * value has not arrived yet.
     */
    private String LatestValue = "";
    private String tickTime = "";
    private String tickVolume = "";
    private String SideDir = "";
    private String Volume = "";
    /**
     * Set when the price, volume or tick volume changes after its first value has been seen.
     * appendRecord clears it once it adds a row, so each change adds at most one row.
     */
    private boolean hasNewTick = false;
    /**
     * Number of rows now in tickScroll and the slot of the next row, whose y is RowIndex times 25.
     * appendRecord keeps it at 24 or less by dropping the oldest row first.
     */
    private int RowIndex = 0;
    /**
     * Zero means the previous close is not known yet. Every comparison in this class treats zero
     * as unknown rather than as a real price.
     */
    private float prevClose = 0.0f;
    private float openPrice = 0.0f;
    /**
     * True until the first update in which prevClose is nonzero. Until then, summary rows get
     * their text but no colour, and applyUpdate colours all ten at once on that first update.
     */
    private boolean FirstPush = true;
    /**
     * Ten SummaryRow entries in creation order. Indexes 0 to 4 form the block above askBottom and
     * indexes 5 to 9 the block between askBottom and bidBottom. applyUpdate addresses them only by
     * these fixed indexes.
     */
    Vector summaryRows = new Vector();
    /**
     * Twelve FourCellRow entries in creation order. applyUpdate and initView write to them by
     * fixed index, so inserting a row would shift every later index.
     */
    Vector detailRows = new Vector();
    /**
     * Tick rows in top-to-bottom order inside tickScroll. Index 0 is the oldest and is removed
     * first once there are 24.
     */
    private Vector tickRows = new Vector();
    /**
     * Tick rows created while prevClose was still zero. Each of them is also in tickRows, so this
     * list only holds references until drainPending colours them.
     */
    private Vector pendingRows = new Vector();
    /**
     * Uid and cnyRate are filled just before the trade screen opens and passed to its
     * setQuoteParams. cnyRate keeps its old value if the CNY quote is missing.
     */
    private String Uid = "";
    private double cnyRate = 0.0d;
    private CallbackHolder buttonListener = new CallbackHolder(this);
    private String stockCode;
    /**
     * Decimal places used to format prices, taken from DataUtils.getCodeAlias for this code.
     */
    int precision;
    int headerHeight;
    private TextLabel priceLabel;
    private TextLabel Changed;
    private TextLabel changeLabel;
    private TextLabel nameLabel;
    private TextLabel codeLabel;
    /**
     * askBottom, bidBottom and detailBottom are the y just below each block of rows. The
     * constructor computes them, and onBoundsChanged draws separators at them and at headerHeight.
     */
    int askBottom;
    int bidBottom;
    int detailBottom;
    private ScrollContainer tickScroll;
    /**
     * Height available for tick rows below the detail table. Dividing it by the 25-pixel row
     * height gives how many rows are visible before the list must scroll.
     */
    private float tickViewHeight;
    private SlotTouchView buyButton;
    private SlotTouchView sellButton;

    /**
     * Lays out the header, the two summary blocks, the detail table and the tick list from the top
     * down, each block starting where the previous one ended. Every row and number starts with a
     * placeholder until data arrives.
     */
    public StockDetailPanel(RectF2 bounds, DataSource host, String stockCode) {
        super(bounds);
        this.stockCode = stockCode;
        this.precision = DataUtils.getCodeAlias(this.stockCode);
        this.headerHeight = 80;
        // The price sits in the right half of the header: x is half the width, y is (int)(80 ×
        // 0.07) = 5, and the height is 45.
        this.priceLabel = new TextLabel(new RectF2((int) (getLocalBounds().getWidth() * 0.5d), (int) (this.headerHeight * 0.07d), (int) (getLocalBounds().getWidth() * 0.5d), 45.0f));
        this.priceLabel.setAlignment(TextAlignment.RIGHT);
        this.priceLabel.setTextStyle(UiTheme.hugeFont24);
        this.priceLabel.setTextColor(Color.getRed());
        this.priceLabel.setSelectable(true);
        this.priceLabel.setEllipsize(EllipsizeMode.end);
        this.priceLabel.setText("--");
        this.priceLabel.setBackground(Color.getTransparent());
        // The second header line starts at (int)(80 × 0.12) + 45 − 5 = 49, so it sits just under
        // the 45-pixel price line. The code label and changeLabel use the same y.
        this.Changed = new TextLabel(new RectF2(105.0f, ((int) (this.headerHeight * 0.12d)) + this.priceLabel.getLocalBounds().getHeight() - 5.0f, 70.0f, 25.0f));
        this.Changed.setAlignment(TextAlignment.RIGHT);
        this.Changed.setTextStyle(UiTheme.headerFont18);
        this.Changed.setTextColor(Color.getRed());
        this.Changed.setText("--");
        this.Changed.setBackground(Color.getTransparent());
        // x works out to 70 + 40 + 70 = 180, just right of Changed, which spans x 105 to 175.
        // setStatus may later move it to 172.
        this.changeLabel = new TextLabel(new RectF2(this.Changed.getLocalBounds().getWidth() + 40.0f + 70.0f, ((int) (this.headerHeight * 0.12d)) + this.priceLabel.getLocalBounds().getHeight() - 5.0f, 70.0f, 25.0f));
        this.changeLabel.setTextStyle(UiTheme.headerFont18);
        this.Changed.setAlignment(TextAlignment.RIGHT);
        this.changeLabel.setTextColor(Color.getRed());
        this.changeLabel.setText("--");
        this.changeLabel.setBackground(Color.getTransparent());
        this.nameLabel = new TextLabel(new RectF2(2.0f, (int) (this.headerHeight * 0.07d), (int) (getLocalBounds().getWidth() * 0.5d), 45.0f));
        this.nameLabel.setTextStyle(UiTheme.headerFont18);
        this.nameLabel.setTextColor(Color.getWhite());
        this.nameLabel.setSelectable(true);
        this.nameLabel.setBackground(Color.getTransparent());
        this.codeLabel = new TextLabel(new RectF2(2.0f, ((int) (this.headerHeight * 0.12d)) + this.priceLabel.getLocalBounds().getHeight() - 5.0f, (int) (getLocalBounds().getWidth() * 0.5d), 25.0f));
        this.codeLabel.setTextStyle(UiTheme.headerFont18);
        this.codeLabel.setTextColor(Color.getWhite());
        this.codeLabel.setEllipsize(EllipsizeMode.end);
        this.codeLabel.setText(stockCode);
        this.codeLabel.setSelectable(true);
        this.codeLabel.setBackground(Color.getTransparent());
        // Row pitch is this height plus a 3-pixel gap. For example, a 20-pixel line height gives
        // rows 21 high spaced 24 apart.
        int ceil = (int) UiTheme.headerFont18.getLineHeight() + 1;
        // The first block starts 3 pixels below the 80-pixel header, at y 83. With a 24-pixel
        // pitch its five rows end at askBottom 83 + 5 × 24 = 203.
        this.askBottom = 3 + this.headerHeight;
        for (int i = 0; i < 5; i++) {
            // Rows are inset by padding + 1 = 9 pixels on each side, so their width is the panel
            // width minus 18.
            SummaryRow summaryRow = new SummaryRow(new RectF2(this.padding + 1, this.askBottom, getLocalBounds().getWidth() - ((this.padding + 1) * 2), ceil));
            switch (i) {
                case 0:
                    // The upper block is labelled with string ids 75 down to 71, while the lower
                    // block uses 66 up to 70.
                    summaryRow.setFirstText(StringTable.getInstance().getString(75));
                    break;
                case 1:
                    summaryRow.setFirstText(StringTable.getInstance().getString(74));
                    break;
                case 2:
                    summaryRow.setFirstText(StringTable.getInstance().getString(73));
                    break;
                case 3:
                    summaryRow.setFirstText(StringTable.getInstance().getString(72));
                    break;
                case 4:
                    summaryRow.setFirstText(StringTable.getInstance().getString(71));
                    break;
            }
            summaryRow.setSecondText("-.--");
            summaryRow.setThirdText("-.--");
            addChild(summaryRow);
            this.summaryRows.add(summaryRow);
            this.askBottom += 3 + ceil;
        }
        // The second block continues from askBottom. With a 24-pixel pitch it ends at bidBottom
        // 203 + 120 = 323.
        this.bidBottom = this.askBottom;
        for (int i2 = 0; i2 < 5; i2++) {
            SummaryRow summaryRow2 = new SummaryRow(new RectF2(this.padding + 1, this.bidBottom, getLocalBounds().getWidth() - ((this.padding + 1) * 2), ceil));
            switch (i2) {
                case 0:
                    summaryRow2.setFirstText(StringTable.getInstance().getString(66));
                    summaryRow2.setSecondText("-.--");
                    summaryRow2.setThirdText("-.--");
                    break;
                case 1:
                    summaryRow2.setFirstText(StringTable.getInstance().getString(67));
                    summaryRow2.setSecondText("-.--");
                    summaryRow2.setThirdText("-.--");
                    break;
                case 2:
                    summaryRow2.setFirstText(StringTable.getInstance().getString(68));
                    summaryRow2.setSecondText("-.--");
                    summaryRow2.setThirdText("-.--");
                    break;
                case 3:
                    summaryRow2.setFirstText(StringTable.getInstance().getString(69));
                    summaryRow2.setSecondText("-.--");
                    summaryRow2.setThirdText("-.--");
                    break;
                case 4:
                    summaryRow2.setFirstText(StringTable.getInstance().getString(70));
                    summaryRow2.setSecondText("-.--");
                    summaryRow2.setThirdText("-.--");
                    break;
            }
            addChild(summaryRow2);
            this.summaryRows.add(summaryRow2);
            this.bidBottom += 3 + ceil;
        }
        // The detail table continues from bidBottom. With a 24-pixel pitch its twelve rows end at
        // detailBottom 323 + 288 = 611.
        this.detailBottom = this.bidBottom;
        for (int i3 = 0; i3 < 12; i3++) {
            FourCellRow fourCellRow = new FourCellRow(new RectF2(this.padding + 1, this.detailBottom, getLocalBounds().getWidth() - ((this.padding + 1) * 2), ceil));
            switch (i3) {
                case 0:
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(61));
                    fourCellRow.setValue(StringTable.getInstance().getString(60));
                    fourCellRow.setLastValue("--");
                    break;
                case 1:
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(62));
                    fourCellRow.setThirdValue(StringTable.getInstance().getString(63));
                    fourCellRow.setValue("--");
                    fourCellRow.setLastValue("--");
                    break;
                case 2:
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(137));
                    fourCellRow.setThirdValue(StringTable.getInstance().getString(201));
                    fourCellRow.setValue("--");
                    fourCellRow.setLastValue("--");
                    break;
                case 3:
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(202));
                    fourCellRow.setThirdValue(StringTable.getInstance().getString(102));
                    fourCellRow.setValue("--");
                    fourCellRow.setLastValue("--");
                    break;
                case 4:
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(200));
                    fourCellRow.setThirdValue(StringTable.getInstance().getString(103));
                    fourCellRow.setValue("--");
                    fourCellRow.setLastValue("--");
                    break;
                case 5:
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(135));
                    fourCellRow.setThirdValue(StringTable.getInstance().getString(136));
                    fourCellRow.setValue("--");
                    fourCellRow.setLastValue("--");
                    break;
                case 6:
                    // Rows 6 to 11 call initView on the row and fill only the first and value
                    // cells. Rows 0 to 5 fill all four cells, with row 0 taking a label as its
                    // value and row 1 onward placing a label in the third cell.
                    fourCellRow.initView();
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(104));
                    fourCellRow.setValue("--");
                    break;
                case 7:
                    fourCellRow.initView();
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(105));
                    fourCellRow.setValue("--");
                    break;
                case 8:
                    fourCellRow.initView();
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(106));
                    fourCellRow.setValue("--");
                    break;
                case 9:
                    fourCellRow.initView();
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(107));
                    fourCellRow.setValue("--");
                    break;
                case 10:
                    fourCellRow.initView();
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(108));
                    fourCellRow.setValue("--");
                    break;
                case 11:
                    fourCellRow.initView();
                    fourCellRow.setFirstValue(StringTable.getInstance().getString(101));
                    fourCellRow.setValue("--");
                    break;
            }
            addChild(fourCellRow);
            this.detailRows.add(fourCellRow);
            this.detailBottom += 3 + ceil;
        }
        // The tick list fills everything below detailBottom, less a 1-pixel gap at the top.
        this.tickScroll = new ScrollContainer(new RectF2(0.0f, this.detailBottom + 1, getLocalBounds().getWidth(), (getLocalBounds().getHeight() - this.detailBottom) - 1.0f));
        // The content height of 600 equals the 24-row cap times the 25-pixel row height, so every
        // kept row fits inside the content.
        this.tickScroll.setContent(new Gesture(this.tickScroll.getLocalBounds().getWidth(), 600.0f));
        // Measured from the full bounds height rather than the scroll container's height, so it is
        // 1 pixel taller than tickScroll.
        this.tickViewHeight = bounds.getHeight() - this.detailBottom;
        addChild(this.priceLabel);
        addChild(this.nameLabel);
        addChild(this.codeLabel);
        addChild(this.Changed);
        addChild(this.changeLabel);
        addChild(this.tickScroll);
        // The buttons exist only if both conditions hold at construction. Otherwise buyButton and
        // sellButton stay null and no trade overlay can be opened from this panel.
        if (AppContext.initialized && DataUtils.isAShare(stockCode)) {
            // A 30-pixel button is centred in the upper block and placed in the third quarter of
            // the width. With askBottom 203, y is 80 + (123 − 30) / 2 = 126 by integer division.
            this.buyButton = new SlotTouchView(new RectF2((getBounds().getWidth() / 2.0f) + 10.0f, this.headerHeight + ((this.askBottom - this.headerHeight) - 30) / 2, (getBounds().getWidth() / 4.0f) - 5.0f, 30.0f));
            this.buyButton.setImages(BitmapLoader.fromPath("red_small_left.png"), BitmapLoader.fromPath("red_small_center.png"), BitmapLoader.fromPath("red_small_right.png"), SlotKind.primary);
            this.buyButton.setText(StringTable.getInstance().getString(148));
            // Both buttons share one listener, which routes the down gesture to handleEvent.
            // handleEvent tells buy from sell only by comparing the source with buyButton.
            this.buyButton.attach(this.buttonListener, GestureType.down);
            this.buyButton.setTextStyle(UiTheme.strongFont16);
            this.buyButton.setTextColor(UiTheme.gridColor);
            // Centred in the lower block the same way. With askBottom 203 and bidBottom 323, y is
            // 203 + (120 − 30) / 2 = 248.
            this.sellButton = new SlotTouchView(new RectF2((getBounds().getWidth() / 2.0f) + 10.0f, this.askBottom + ((this.bidBottom - this.askBottom) - 30) / 2, (getBounds().getWidth() / 4.0f) - 5.0f, 30.0f));
            this.sellButton.setImages(BitmapLoader.fromPath("green_left.png"), BitmapLoader.fromPath("green_center.png"), BitmapLoader.fromPath("green_right.png"), SlotKind.primary);
            this.sellButton.setText(StringTable.getInstance().getString(149));
            this.sellButton.attach(this.buttonListener, GestureType.down);
            this.sellButton.setTextStyle(UiTheme.strongFont16);
            this.sellButton.setTextColor(UiTheme.gridColor);
            addChild(this.buyButton);
            addChild(this.sellButton);
        }
    }

    // Colors a tick row against the previous close; until that is known the row waits in the pending list.
    private void colorTickRow(float f, OrderRowPanel orderRowPanel) {
        // This is the only place a row joins pendingRows. Once prevClose is nonzero, the row is
        // coloured at once and never queued.
        if (this.prevClose != 0.0f) {
            // A tick at 9.5 against a close of 10.0 is coloured green, at 10.0 clear, and at 10.5
            // red.
            if (this.prevClose > f) {
                orderRowPanel.setTextColor(Colors.green);
            } else if (this.prevClose == f) {
                orderRowPanel.setTextColor(Colors.clear);
            } else {
                orderRowPanel.setTextColor(Colors.red);
            }
        } else {
            this.pendingRows.add(orderRowPanel);
        }
    }

    /**
     * Reads the snapshot as two parallel arrays: colors[i] is a field id and values[i] its number.
     * The switch routes each known id to one label or row cell and skips unknown ids. Several
     * cases compare against prevClose, so a close that arrives later in the same array does not
     * colour fields that came before it.
     */
    private void applyUpdate(StockData columnInfo) {
        // The name is set only while the label is empty, so later snapshots cannot replace it.
        if (this.nameLabel != null && (this.nameLabel.getText() == null || this.nameLabel.getText().length() == 0)) {
            this.nameLabel.setText(columnInfo.name);
        }
        for (int i = 0; i < columnInfo.colors.length; i++) {
            switch (columnInfo.colors[i]) {
                case 2:
                    // Only stores the formatted time, which appendRecord uses as the title of the
                    // next tick row.
                    this.tickTime = DataUtils.formatTime((int) columnInfo.values[i]);
                    break;
                case 3:
                    // The label is always refreshed. hasNewTick is raised only when the formatted
                    // price differs from a previous non-empty one, so the first price seen adds no
                    // tick row.
                    this.priceLabel.setText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (!StringUtil.areEqual(DataUtils.formatDecimal(columnInfo.values[i], this.precision), this.LatestValue)) {
                        if (this.LatestValue.length() > 0) {
                            this.LatestValue = DataUtils.formatDecimal(columnInfo.values[i], this.precision);
                            this.hasNewTick = true;
                            break;
                        } else {
                            this.LatestValue = DataUtils.formatDecimal(columnInfo.values[i], this.precision);
                            break;
                        }
                    }
                    break;
                case 4:
                    // Field 4 sets the previous close for every market type except 83. Field 75
                    // covers 83, so exactly one of the two fields is used.
                    if (this.marketType != 83) {
                        ((FourCellRow) this.detailRows.elementAt(0)).setLastValue(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                        this.prevClose = columnInfo.values[i];
                        ((FourCellRow) this.detailRows.elementAt(0)).setLastStyle(Color.getWhite());
                        break;
                    }
                    break;
                case 5:
                    ((FourCellRow) this.detailRows.elementAt(0)).setValue(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    this.openPrice = columnInfo.values[i];
                    break;
                case 6:
                    ((FourCellRow) this.detailRows.elementAt(1)).setValue(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    // If prevClose is still zero, both equality tests fail and the value falls
                    // through to green.
                    if (this.prevClose != 0.0f && this.prevClose < columnInfo.values[i]) {
                        ((FourCellRow) this.detailRows.elementAt(1)).setValueStyle(Colors.red);
                        break;
                    } else if (this.prevClose != 0.0f && this.prevClose == columnInfo.values[i]) {
                        ((FourCellRow) this.detailRows.elementAt(1)).setValueStyle(Colors.clear);
                        break;
                    } else {
                        ((FourCellRow) this.detailRows.elementAt(1)).setValueStyle(Colors.green);
                        break;
                    }
                case 7:
                    ((FourCellRow) this.detailRows.elementAt(1)).setLastValue(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (this.prevClose != 0.0f && this.prevClose < columnInfo.values[i]) {
                        ((FourCellRow) this.detailRows.elementAt(1)).setLastStyle(Colors.red);
                        break;
                    } else if (this.prevClose != 0.0f && this.prevClose == columnInfo.values[i]) {
                        ((FourCellRow) this.detailRows.elementAt(1)).setLastStyle(Colors.clear);
                        break;
                    } else {
                        ((FourCellRow) this.detailRows.elementAt(1)).setLastStyle(Colors.green);
                        break;
                    }
                case 8:
                    // Zero is shown as "--" in clear colour rather than as a formatted zero. Cases
                    // 59, 187, 188 and 205 follow the same rule.
                    if (columnInfo.values[i] != 0.0f) {
                        ((FourCellRow) this.detailRows.elementAt(2)).setLastValue(DataUtils.formatMoney(columnInfo.values[i]));
                        ((FourCellRow) this.detailRows.elementAt(2)).setLastStyle(Colors.yellow);
                        break;
                    } else {
                        ((FourCellRow) this.detailRows.elementAt(2)).setLastValue("--");
                        ((FourCellRow) this.detailRows.elementAt(2)).setLastStyle(Colors.clear);
                        break;
                    }
                case 9:
                    // Same first-value rule as the price: the first volume is only stored, and
                    // each later change raises hasNewTick.
                    if (!StringUtil.areEqual(DataUtils.formatMoney(columnInfo.values[i]), this.Volume)) {
                        if (this.Volume.length() > 0) {
                            this.Volume = DataUtils.formatMoney(columnInfo.values[i]);
                            this.hasNewTick = true;
                            break;
                        } else {
                            this.Volume = DataUtils.formatMoney(columnInfo.values[i]);
                            break;
                        }
                    }
                    break;
                case 10:
                    // Compared with 0 decimal places, so a change below one unit does not count as
                    // a new tick.
                    if (!StringUtil.areEqual(DataUtils.formatDecimal(columnInfo.values[i], 0), this.tickVolume)) {
                        if (this.tickVolume.length() > 0) {
                            this.tickVolume = DataUtils.formatDecimal(columnInfo.values[i], 0);
                            this.hasNewTick = true;
                            break;
                        } else {
                            this.tickVolume = DataUtils.formatDecimal(columnInfo.values[i], 0);
                            break;
                        }
                    }
                    break;
                case 11:
                    ((SummaryRow) this.summaryRows.elementAt(5)).setSecondText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    // Until FirstPush clears, only the text is set here. The colour comes from
                    // colorRows at the end of this update, or from a later update.
                    if (!this.FirstPush) {
                        colorRow(this.prevClose, columnInfo.values[i], (SummaryRow) this.summaryRows.elementAt(5));
                        break;
                    }
                    break;
                case 12:
                    ((SummaryRow) this.summaryRows.elementAt(6)).setSecondText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (!this.FirstPush) {
                        colorRow(this.prevClose, columnInfo.values[i], (SummaryRow) this.summaryRows.elementAt(6));
                        break;
                    }
                    break;
                case 13:
                    ((SummaryRow) this.summaryRows.elementAt(7)).setSecondText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (!this.FirstPush) {
                        colorRow(this.prevClose, columnInfo.values[i], (SummaryRow) this.summaryRows.elementAt(7));
                        break;
                    }
                    break;
                case 14:
                    ((SummaryRow) this.summaryRows.elementAt(8)).setSecondText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (!this.FirstPush) {
                        colorRow(this.prevClose, columnInfo.values[i], (SummaryRow) this.summaryRows.elementAt(8));
                        break;
                    }
                    break;
                case 15:
                    ((SummaryRow) this.summaryRows.elementAt(9)).setSecondText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (!this.FirstPush) {
                        colorRow(this.prevClose, columnInfo.values[i], (SummaryRow) this.summaryRows.elementAt(9));
                        break;
                    }
                    break;
                // Fields 25 down to 21 fill the second text of rows 0 to 4, and fields 11 to 15
                // fill rows 5 to 9.
                case 21:
                    ((SummaryRow) this.summaryRows.elementAt(4)).setSecondText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (!this.FirstPush) {
                        colorRow(this.prevClose, columnInfo.values[i], (SummaryRow) this.summaryRows.elementAt(4));
                        break;
                    }
                    break;
                case 22:
                    ((SummaryRow) this.summaryRows.elementAt(3)).setSecondText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (!this.FirstPush) {
                        colorRow(this.prevClose, columnInfo.values[i], (SummaryRow) this.summaryRows.elementAt(3));
                        break;
                    }
                    break;
                case 23:
                    ((SummaryRow) this.summaryRows.elementAt(2)).setSecondText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (!this.FirstPush) {
                        colorRow(this.prevClose, columnInfo.values[i], (SummaryRow) this.summaryRows.elementAt(2));
                        break;
                    }
                    break;
                case 24:
                    ((SummaryRow) this.summaryRows.elementAt(1)).setSecondText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (!this.FirstPush) {
                        colorRow(this.prevClose, columnInfo.values[i], (SummaryRow) this.summaryRows.elementAt(1));
                        break;
                    }
                    break;
                case 25:
                    ((SummaryRow) this.summaryRows.elementAt(0)).setSecondText(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                    if (!this.FirstPush) {
                        colorRow(this.prevClose, columnInfo.values[i], (SummaryRow) this.summaryRows.elementAt(0));
                        break;
                    }
                    break;
                // Fields 31 to 35 fill the third text of rows 5 to 9, and fields 45 down to 41
                // fill rows 0 to 4, each with no decimals.
                case 31:
                    ((SummaryRow) this.summaryRows.elementAt(5)).setThirdText(DataUtils.formatDecimal(columnInfo.values[i], 0));
                    break;
                case 32:
                    ((SummaryRow) this.summaryRows.elementAt(6)).setThirdText(DataUtils.formatDecimal(columnInfo.values[i], 0));
                    break;
                case 33:
                    ((SummaryRow) this.summaryRows.elementAt(7)).setThirdText(DataUtils.formatDecimal(columnInfo.values[i], 0));
                    break;
                case 34:
                    ((SummaryRow) this.summaryRows.elementAt(8)).setThirdText(DataUtils.formatDecimal(columnInfo.values[i], 0));
                    break;
                case 35:
                    ((SummaryRow) this.summaryRows.elementAt(9)).setThirdText(DataUtils.formatDecimal(columnInfo.values[i], 0));
                    break;
                case 41:
                    ((SummaryRow) this.summaryRows.elementAt(4)).setThirdText(DataUtils.formatDecimal(columnInfo.values[i], 0));
                    break;
                case 42:
                    ((SummaryRow) this.summaryRows.elementAt(3)).setThirdText(DataUtils.formatDecimal(columnInfo.values[i], 0));
                    break;
                case 43:
                    ((SummaryRow) this.summaryRows.elementAt(2)).setThirdText(DataUtils.formatDecimal(columnInfo.values[i], 0));
                    break;
                case 44:
                    ((SummaryRow) this.summaryRows.elementAt(1)).setThirdText(DataUtils.formatDecimal(columnInfo.values[i], 0));
                    break;
                case 45:
                    ((SummaryRow) this.summaryRows.elementAt(0)).setThirdText(DataUtils.formatDecimal(columnInfo.values[i], 0));
                    break;
                case 56:
                    // Any nonzero value gives "B" and zero gives "S". appendRecord shows this as
                    // the side icon.
                    if (columnInfo.values[i] != 0.0f) {
                        this.SideDir = "B";
                        break;
                    } else {
                        this.SideDir = "S";
                        break;
                    }
                case 59:
                    // Tests the snapshot's own size field, not marketType. When it equals 83, the
                    // cell shows "--" in yellow whatever the value.
                    if (columnInfo.size == 83) {
                        ((FourCellRow) this.detailRows.elementAt(3)).setValue("--");
                        ((FourCellRow) this.detailRows.elementAt(3)).setValueStyle(Colors.yellow);
                        break;
                    } else if (columnInfo.values[i] != 0.0f) {
                        ((FourCellRow) this.detailRows.elementAt(3)).setValue(DataUtils.formatMoneyTruncated(columnInfo.values[i]));
                        ((FourCellRow) this.detailRows.elementAt(3)).setValueStyle(Colors.yellow);
                        break;
                    } else {
                        ((FourCellRow) this.detailRows.elementAt(3)).setValue("--");
                        ((FourCellRow) this.detailRows.elementAt(3)).setValueStyle(Colors.clear);
                        break;
                    }
                case 75:
                    // Only for market type 83 does field 75 set the previous close, the same way
                    // field 4 does for other types.
                    if (this.marketType == 83) {
                        ((FourCellRow) this.detailRows.elementAt(0)).setLastValue(DataUtils.formatDecimal(columnInfo.values[i], this.precision));
                        this.prevClose = columnInfo.values[i];
                        ((FourCellRow) this.detailRows.elementAt(0)).setLastStyle(Color.getWhite());
                        break;
                    } else {
                        break;
                    }
                case 79:
                    ((FourCellRow) this.detailRows.elementAt(3)).setLastValue(DataUtils.formatDecimal(columnInfo.values[i], 2));
                    if (this.prevClose != 0.0f && this.prevClose < columnInfo.values[i]) {
                        ((FourCellRow) this.detailRows.elementAt(3)).setLastStyle(Colors.red);
                        break;
                    } else if (this.prevClose != 0.0f && this.prevClose == columnInfo.values[i]) {
                        ((FourCellRow) this.detailRows.elementAt(3)).setLastStyle(Colors.clear);
                        break;
                    } else {
                        ((FourCellRow) this.detailRows.elementAt(3)).setLastStyle(Colors.green);
                        break;
                    }
                case 80:
                    int codeAlias = DataUtils.getCodeAlias(this.stockCode);
                    this.changeLabel.setText(DataUtils.formatDecimal(columnInfo.values[i], codeAlias));
                    // Zero counts as a rise here and is coloured red, whereas cases 6 and 7 colour
                    // an equal value clear.
                    if (columnInfo.values[i] >= 0.0f) {
                        this.changeLabel.setTextColor(Colors.red);
                        break;
                    } else {
                        this.changeLabel.setTextColor(Colors.green);
                        break;
                    }
                case 81:
                    this.Changed.setText(DataUtils.formatDecimal(columnInfo.values[i], 2) + "%");
                    ((FourCellRow) this.detailRows.elementAt(2)).setValue(DataUtils.formatDecimal(columnInfo.values[i], 2) + "%");
                    if (columnInfo.values[i] >= 0.0f) {
                        this.Changed.setTextColor(Colors.red);
                        this.priceLabel.setTextColor(Colors.red);
                        ((FourCellRow) this.detailRows.elementAt(2)).setValueStyle(Colors.red);
                        break;
                    } else {
                        this.Changed.setTextColor(Colors.green);
                        this.priceLabel.setTextColor(Colors.green);
                        ((FourCellRow) this.detailRows.elementAt(2)).setValueStyle(Colors.green);
                        break;
                    }
                case 176:
                    ((FourCellRow) this.detailRows.elementAt(9)).setValue(DataUtils.formatDecimal(columnInfo.values[i], 4));
                    break;
                case 182:
                    ((FourCellRow) this.detailRows.elementAt(8)).setValue("" + DataUtils.formatDecimal(columnInfo.values[i], 2));
                    break;
                case 187:
                    if (columnInfo.values[i] != 0.0f) {
                        ((FourCellRow) this.detailRows.elementAt(5)).setValue(DataUtils.formatDecimal(columnInfo.values[i], 2) + "%");
                        ((FourCellRow) this.detailRows.elementAt(5)).setValueStyle(Color.getWhite());
                        break;
                    } else {
                        ((FourCellRow) this.detailRows.elementAt(5)).setValue("--");
                        ((FourCellRow) this.detailRows.elementAt(5)).setValueStyle(Colors.clear);
                        break;
                    }
                case 188:
                    if (columnInfo.values[i] != 0.0f) {
                        ((FourCellRow) this.detailRows.elementAt(4)).setValue(DataUtils.formatDecimal(columnInfo.values[i], 2));
                        ((FourCellRow) this.detailRows.elementAt(4)).setValueStyle(Colors.yellow);
                        break;
                    } else {
                        ((FourCellRow) this.detailRows.elementAt(4)).setValue("--");
                        ((FourCellRow) this.detailRows.elementAt(4)).setValueStyle(Colors.clear);
                        break;
                    }
                case 189:
                    ((FourCellRow) this.detailRows.elementAt(4)).setLastValue(DataUtils.formatDecimal(columnInfo.values[i] / 100.0f, 2) + "%");
                    if (columnInfo.values[i] > 0.0f) {
                        ((FourCellRow) this.detailRows.elementAt(4)).setLastStyle(Colors.red);
                        break;
                    } else {
                        ((FourCellRow) this.detailRows.elementAt(4)).setLastStyle(Colors.green);
                        break;
                    }
                case 198:
                    ((FourCellRow) this.detailRows.elementAt(11)).setValue("" + DataUtils.formatMoneyTruncated(columnInfo.values[i]));
                    break;
                case 199:
                    ((FourCellRow) this.detailRows.elementAt(10)).setValue(DataUtils.formatMoneyTruncated(columnInfo.values[i]));
                    break;
                case 205:
                    if (columnInfo.values[i] != 0.0f) {
                        ((FourCellRow) this.detailRows.elementAt(5)).setLastValue(DataUtils.formatDecimal(columnInfo.values[i], 2));
                        ((FourCellRow) this.detailRows.elementAt(5)).setLastStyle(Colors.yellow);
                        break;
                    } else {
                        ((FourCellRow) this.detailRows.elementAt(5)).setLastValue("--");
                        ((FourCellRow) this.detailRows.elementAt(5)).setLastStyle(Colors.clear);
                        break;
                    }
                case 206:
                    ((FourCellRow) this.detailRows.elementAt(6)).setValue(DataUtils.formatDecimal(columnInfo.values[i], 2));
                    break;
                case 207:
                    ((FourCellRow) this.detailRows.elementAt(7)).setValue(DataUtils.formatDecimal(columnInfo.values[i], 2));
                    break;
            }
        }
        // Runs once, on the first update that has a previous close, and colours all ten summary
        // rows against it. Clearing FirstPush hands later colouring to colorRow in the per-field
        // cases.
        if (this.FirstPush && this.prevClose != 0.0f) {
            colorRows(this.prevClose);
            this.FirstPush = false;
        }
        // drainPending colours tick rows waiting for the close. initView colours the open price
        // once both the open and the close are known. appendRecord then adds a row if this update
        // raised hasNewTick.
        drainPending();
        initView();
        appendRecord();
    }

    /**
     * Adds one tick row from the stored price, time, and, when there are two decimal digits, the
     * volume and side. It needs a loaded tick series, a pending change, and a non-empty price and
     * time. With two decimal digits, volume and side must also be non-empty, otherwise the change
     * stays pending.
     */
    private void appendRecord() {
        if (this.tickSeries != null && this.hasNewTick && !StringUtil.areEqual(this.LatestValue, "") && !StringUtil.areEqual(this.tickTime, "")) {
            if (this.tickSeries.getDecimalDigits() != 2 || (!StringUtil.areEqual(this.tickVolume, "") && !StringUtil.areEqual(this.SideDir, ""))) {
                // At most 24 rows are kept: drop the oldest and shift the rest up one row.
                if (this.RowIndex >= 24) {
                    OrderRowPanel orderRowPanel = (OrderRowPanel) this.tickRows.elementAt(0);
                    orderRowPanel.removeFromParent();
                    // Each remaining row is given its getHeight() minus 25, one row's height,
                    // through setWidthRatio before the oldest is removed from tickRows.
                    for (int i = 1; i < this.tickRows.size(); i++) {
                        ((OrderRowPanel) this.tickRows.elementAt(i)).setWidthRatio(((OrderRowPanel) this.tickRows.elementAt(i)).getHeight() - 25.0f);
                    }
                    this.tickRows.remove(0);
                    orderRowPanel.dispose();
                    this.RowIndex--;
                }
                // The row goes in slot RowIndex, so y is RowIndex × 25. After the trim above it is
                // at most 23 × 25 = 575, which is inside the 600-pixel content.
                OrderRowPanel orderRowPanel2 = new OrderRowPanel(new RectF2(this.padding + 1, this.RowIndex * 25, getLocalBounds().getWidth() - ((this.padding + 1) * 3), 25.0f), this.tickSeries.getDecimalDigits());
                orderRowPanel2.setTitle(this.tickTime);
                orderRowPanel2.setValue(this.LatestValue);
                if (this.tickSeries.getDecimalDigits() == 2) {
                    orderRowPanel2.setPrice(this.tickVolume);
                    orderRowPanel2.setIconByType(this.SideDir);
                }
                // The row is coloured with the float returned by its own initView, not with the
                // stored price string.
                colorTickRow(orderRowPanel2.initView(), orderRowPanel2);
                this.tickScroll.addChild(orderRowPanel2);
                this.tickRows.add(orderRowPanel2);
                this.RowIndex++;
                this.hasNewTick = false;
                // Once the rows overflow the visible height, the list scrolls to the bottom. With
                // tickViewHeight 300, 12 rows fit, and the 13th row scrolls to 13 × 25 − 300 = 25.
                if (this.RowIndex >= this.tickViewHeight / 25.0f) {
                    this.tickScroll.scrollTo2(new PointF(0.0f, (this.RowIndex * 25) - this.tickViewHeight));
                }
            }
        }
    }

    /**
     * Does nothing until prevClose is known. After that, colorTickRow never queues again, so the
     * loop empties the list and ends.
     */
    private void drainPending() {
        if (this.prevClose != 0.0f) {
            while (this.pendingRows.size() > 0) {
                OrderRowPanel orderRowPanel = (OrderRowPanel) this.pendingRows.remove(0);
                colorTickRow(orderRowPanel.initView(), orderRowPanel);
            }
        }
    }

    /**
     * Colours the second text of all ten summary rows by comparing the float each row's initView
     * returns with the prevClose field. The argument is not read.
     */
    public void colorRows(float f) {
        for (int i = 0; i < this.summaryRows.size(); i++) {
            if (((SummaryRow) this.summaryRows.elementAt(i)).initView() > this.prevClose) {
                ((SummaryRow) this.summaryRows.elementAt(i)).setSecondStyle(Colors.red);
            } else if (((SummaryRow) this.summaryRows.elementAt(i)).initView() == this.prevClose) {
                ((SummaryRow) this.summaryRows.elementAt(i)).setSecondStyle(Colors.clear);
            } else {
                ((SummaryRow) this.summaryRows.elementAt(i)).setSecondStyle(Colors.green);
            }
        }
    }

    /**
     * f is the previous close and f2 the row's value: f above f2 gives green, equal gives clear,
     * and below gives red.
     */
    public void colorRow(float f, float f2, SummaryRow summaryRow) {
        if (f > f2) {
            summaryRow.setSecondStyle(Colors.green);
        } else if (f == f2) {
            summaryRow.setSecondStyle(Colors.clear);
        } else {
            summaryRow.setSecondStyle(Colors.red);
        }
    }

    /**
     * Stores the market type and relabels the first detail row to suit it. Because applyUpdate
     * picks the previous-close field by this value, it should be set before snapshots arrive.
     */
    public void setStatus(int i) {
        this.marketType = i;
        if (this.marketType == 83) {
            ((FourCellRow) this.detailRows.elementAt(0)).setThirdValue("昨结:");
        } else {
            ((FourCellRow) this.detailRows.elementAt(0)).setThirdValue(StringTable.getInstance().getString(60));
        }
        // Type 81 moves changeLabel 8 pixels left, from x 180 to 70 + 32 + 70 = 172, keeping its y
        // and size.
        if (this.marketType == 81) {
            RectF2 bounds = this.changeLabel.getBounds();
            this.changeLabel.setBounds(new RectF2(this.Changed.getLocalBounds().getWidth() + 32.0f + 70.0f, bounds.getTop(), bounds.getWidth(), bounds.getHeight()));
        }
    }

    @Override
    public void onDismiss(Refreshable source) {}

    @Override
    public void onBoundsChanged(RectF2 bounds) {
        super.onBoundsChanged(bounds);
        Color createSpecRect = UiUtils.createSpecRect(152, 133, 103, 255);
        CanvasPainter currentCanvas = PainterStack.current();
        // Anti-aliasing is turned off for crisp 1-pixel lines, and turned back on after reset so
        // later drawing gets it again.
        currentCanvas.setAntiAlias(false);
        currentCanvas.setStrokeWidth(1.0f);
        currentCanvas.setFillColorFrom(createSpecRect.getValue());
        DrawOps.fillRectF(currentCanvas, 0.0f, this.headerHeight, bounds.getWidth(), this.headerHeight);
        DrawOps.fillRectF(currentCanvas, this.padding, this.askBottom, bounds.getWidth() - this.padding, this.askBottom);
        DrawOps.fillRectF(currentCanvas, 0.0f, this.bidBottom, bounds.getWidth(), this.bidBottom);
        DrawOps.fillRectF(currentCanvas, 0.0f, this.detailBottom, bounds.getWidth(), this.detailBottom);
        currentCanvas.reset();
        currentCanvas.setAntiAlias(true);
    }

    @Override
    public void onResult(Object obj) {
        if (obj == null || !(obj instanceof ChartBuffer)) {
            if (obj != null && (obj instanceof StockData)) {
                applyUpdate((StockData) obj);
                invalidateView();
                return;
            }
            return;
        }
        this.tickSeries = (ChartBuffer) obj;
        // Without openValues, the new series is still kept for appendRecord, but the rows already
        // shown stay.
        if (this.tickSeries.openValues != null) {
            for (int i = 0; i < this.tickRows.size(); i++) {
                ((OrderRowPanel) this.tickRows.elementAt(i)).removeFromParent();
                ((OrderRowPanel) this.tickRows.elementAt(i)).dispose();
            }
            // pendingRows is cleared too, because every row it held has just been disposed with
            // tickRows.
            this.tickRows.removeAllElements();
            this.pendingRows.removeAllElements();
            this.RowIndex = 0;
            // Only the last 24 entries are used. For example, 30 entries start at index 6, and 10
            // entries start at 0.
            int length = this.tickSeries.openValues.length > 24 ? this.tickSeries.openValues.length - 24 : 0;
            for (int i2 = length; i2 < this.tickSeries.openValues.length; i2++) {
                // Entries whose openValues item is zero are skipped, so fewer than 24 rows may be
                // built and RowIndex counts only the rows made.
                if (this.tickSeries.openValues[i2] != 0.0d) {
                    OrderRowPanel orderRowPanel = new OrderRowPanel(new RectF2(this.padding + 1, this.RowIndex * 25, getLocalBounds().getWidth() - ((this.padding + 1) * 3), 25.0f), this.tickSeries.getDecimalDigits());
                    orderRowPanel.setTitle(DataUtils.formatTime(this.tickSeries.timeKeys[i2]));
                    orderRowPanel.setValue(DataUtils.formatDecimal(this.tickSeries.priceValues[i2], this.precision));
                    if (this.tickSeries.getDecimalDigits() == 2) {
                        orderRowPanel.setPrice(String.valueOf(this.tickSeries.openValues[i2]));
                        // A zero flag gives "S" and any other flag "B", matching how applyUpdate
                        // sets SideDir.
                        orderRowPanel.setIconByType(this.tickSeries.flags[i2] == 0 ? "S" : "B");
                    }
                    colorTickRow(this.tickSeries.priceValues[i2], orderRowPanel);
                    this.tickScroll.addChild(orderRowPanel);
                    this.tickRows.add(orderRowPanel);
                    this.RowIndex++;
                }
            }
            // Same scroll rule as appendRecord: scroll to the bottom once the rows exceed the
            // visible height.
            if (this.RowIndex >= this.tickViewHeight / 25.0f) {
                this.tickScroll.scrollTo2(new PointF(0.0f, (this.RowIndex * 25) - this.tickViewHeight));
            }
        }
    }

    @Override
    public void handleEvent(Object obj, GestureEvent gestureEvent) {
        if (!AppContext.initialized) {
            // Each overlay field is disposed before it is replaced, so repeated taps swap in a new
            // dialog or pane instead of leaving the old one in the field.
            Disposer.dispose((Refreshable) this.alertDialog);
            this.alertDialog = new MessageDialog(StringTable.getInstance().getString(172), "交易未登录，请返回重新登录", null, "确定", null);
            UiUtils.sendAction(this.alertDialog);
        } else if (TimerController.getInstance().isPaused() || TimerController.getInstance().isRunning()) {
            Disposer.dispose((Refreshable) this.alertDialog);
            this.alertDialog = new MessageDialog(StringTable.getInstance().getString(172), StringTable.getInstance().getString(280), null, "确定", null);
            UiUtils.sendAction(this.alertDialog);
            // The mask covers the whole top pane with black at alpha 80, and the login panel is
            // placed on the mask, not on this panel.
            ViewNode rootView = AppController.getInstance().getContainer().getTop().getPane();
            Disposer.dispose((Refreshable) this.loginMask);
            this.loginMask = new ViewNode(rootView.getLocalBounds());
            this.loginMask.setBackground(UiUtils.createSpecRect(0, 0, 0, 80));
            // A 300×200 panel is centred, then raised by 100. On an 800×600 root that puts it at
            // (250, 100).
            RectF2 panelBounds = new RectF2((rootView.getBounds().getWidth() - 300.0f) / 2.0f, ((rootView.getBounds().getHeight() - 200.0f) / 2.0f) - 100.0f, 300.0f, 200.0f);
            Disposer.dispose((Refreshable) this.loginPanel);
            this.loginPanel = new LoginPanel(null);
            this.loginPanel.setBounds(panelBounds);
            this.loginMask.addChild(this.loginPanel);
            rootView.addChild(this.loginMask);
        } else if (!TimerController.getInstance().isDirty()) {
            TimerController.getInstance().setDirty(true);
            if (this.stockCode != null) {
                this.Uid = DataUtils.stripSuffix(this.stockCode);
            }
            // The CNY quote is fetched twice. If it is missing, cnyRate keeps its previous value,
            // which starts at 0.
            if (QuoteCache.getInstance().getQuote("CNY") != null) {
                this.cnyRate = QuoteCache.getInstance().getQuote("CNY").price;
            }
            Disposer.dispose((Refreshable) this.tradeScreen);
            this.tradeScreen = new QuoteDetailScreen(this);
            // The buy button passes 1 and any other source passes 2 as the first setQuoteParams
            // argument.
            if (obj == this.buyButton) {
                this.tradeScreen.setQuoteParams(1, this.cnyRate, this.Uid);
            } else {
                this.tradeScreen.setQuoteParams(2, this.cnyRate, this.Uid);
            }
            ViewNode rootView = AppController.getInstance().getContainer().getTop().getPane();
            Disposer.dispose((Refreshable) this.tradeMask);
            this.tradeMask = new ViewNode(rootView.getLocalBounds());
            this.tradeMask.setBackground(UiUtils.createSpecRect(0, 0, 0, 80));
            // A 370×480 pane is centred on the root. On an 800×600 root it sits at (215, 60).
            RectF2 paneBounds = new RectF2((rootView.getLocalBounds().getWidth() - 370.0f) / 2.0f, (rootView.getLocalBounds().getHeight() - 480.0f) / 2.0f, 370.0f, 480.0f);
            this.tradeScreen.getPane().setBounds(paneBounds);
            this.tradeMask.addChild(this.tradeScreen.getPane());
            rootView.addChild(this.tradeMask);
        }
    }

    @Override
    public void onBlock(StockData columnInfo) {
        MessageUtil.post(this, columnInfo);
    }

    @Override
    public void onQuote(ChartBuffer valueSeries) {
        // A null series is dropped here, while onBlock posts whatever it receives.
        if (valueSeries != null) {
            MessageUtil.post(this, valueSeries);
        }
    }

    @Override
    protected void dispose(boolean release) {
        if (release) {
            Disposer.dispose(this.summaryRows);
            Disposer.dispose(this.detailRows);
            Disposer.dispose((Refreshable) this.priceLabel);
            Disposer.dispose((Refreshable) this.Changed);
            Disposer.dispose((Refreshable) this.changeLabel);
            Disposer.dispose((Refreshable) this.nameLabel);
            Disposer.dispose((Refreshable) this.codeLabel);
            Disposer.dispose((Refreshable) this.tickScroll);
            Disposer.dispose(this.tickRows);
            // Only cleared, because every pending row is also in tickRows and was disposed on the
            // line above.
            this.pendingRows.clear();
            Disposer.dispose((Refreshable) this.buyButton);
            Disposer.dispose((Refreshable) this.sellButton);
            Disposer.dispose(this.buttonListener);
            Disposer.dispose((Refreshable) this.loginMask);
            Disposer.dispose((Refreshable) this.loginPanel);
            Disposer.dispose((Refreshable) this.alertDialog);
            Disposer.dispose((Refreshable) this.tradeScreen);
            Disposer.dispose((Refreshable) this.tradeMask);
            this.summaryRows = null;
            this.detailRows = null;
            this.priceLabel = null;
            this.Changed = null;
            this.changeLabel = null;
            this.nameLabel = null;
            this.codeLabel = null;
            this.tickScroll = null;
            this.tickRows = null;
            this.pendingRows = null;
            this.tickSeries = null;
            this.buyButton = null;
            this.sellButton = null;
            this.buttonListener = null;
            this.loginMask = null;
            this.loginPanel = null;
            this.alertDialog = null;
            this.tradeScreen = null;
            this.tradeMask = null;
        }
        // The superclass dispose runs for both values of release, after this class has released
        // its own parts.
        super.dispose(release);
    }

    /**
     * Colours the open price in the first detail row against the previous close: red above, clear
     * when equal, green below. It does nothing while either value is zero.
     */
    public void initView() {
        if (this.openPrice != 0.0f && this.prevClose != 0.0f) {
            if (this.openPrice > this.prevClose) {
                ((FourCellRow) this.detailRows.elementAt(0)).setValueStyle(Colors.red);
            } else if (this.openPrice == this.prevClose) {
                ((FourCellRow) this.detailRows.elementAt(0)).setValueStyle(Colors.clear);
            } else {
                ((FourCellRow) this.detailRows.elementAt(0)).setValueStyle(Colors.green);
            }
        }
    }
}
