/*
 * Shared base for the chart views: it owns nine text labels with transparent backgrounds, the
 * colors and font, and the layout numbers that subclasses fill in and read while drawing. measure
 * works out the label column and plot width from the current bounds and must run before drawing,
 * because plotLeft and plotWidth stay 0 until then. onBoundsChanged redraws through the abstract
 * drawContent and uses the layouting flag to block re-entry. dispose sets that flag for good, so a
 * disposed chart no longer draws when its bounds change.
 */
package unnamed;

public abstract class ChartBase extends ViewNode {

    /**
     * These are the mode values that measure compares displayMode against; the default displayMode
     * of 1 equals MODE_NORMAL.
     */
    public static int MODE_NORMAL = 1;
    public static int MODE_COMPACT = 2;

    /**
     * Monitor that subclasses hold while they replace the data or rebuild and draw their paths.
     */
    protected Object lock = new Object();
    protected int displayMode = 1;
    protected boolean dirty = false;

    /**
     * Index of the bar under the last touch, set by subclasses.
     */
    protected int hoverIndex = 0;

    protected boolean layouting = false;

    /**
     * Number of decimals for price labels; subclasses replace it from the data model.
     */
    protected int period = 2;

    protected final int borderWidth = 3;
    protected float labelBaseY = 0;
    protected float plotLeft = 0;
    protected float viewPadding = 0;
    protected int priceAreaHeight = 0;
    protected float scaleFactor = (float) 0;
    protected float unitHeight = 0;

    protected int plotWidth = 0;
    protected int innerHeight = 0;
    /**
     * The label column and right margin start at borderWidth (3), and measure replaces labelWidth.
     */
    protected int labelWidth = borderWidth;
    protected int rightPadding = borderWidth;

    protected TextLabel axisLabelTop = null;
    protected TextLabel axisLabelMid = null;
    protected TextLabel axisLabelBottom = null;
    protected TextLabel spareLabel = null;
    protected TextLabel dateLabel = null;
    protected TextLabel openLabel = null;
    protected TextLabel highLabel = null;
    protected TextLabel lowLabel = null;
    protected TextLabel volumeAxisLabel = null;

    protected Color upColor = Colors.alertRed;
    protected Color downColor = Colors.upGreen;
    protected Color labelColor = Colors.silver;

    protected Color gridColor = Colors.white;
    protected Color axisColor = Colors.pureWhite;
    protected Color crosshairColor = Colors.navy;
    protected Color infoColor = Colors.lightText;

    protected TextStyle font = FontConstants.fontNormal;
    protected Color borderColor = Colors.silver;
    protected Color defaultColor = Colors.silver;

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    protected abstract void drawContent(CanvasPainter painter);

    @Override
    public void onBoundsChanged(RectF2 rect) {

        // The flag stops a draw started from inside drawContent from starting another one. After
        // dispose it stays true, so nothing more is drawn here.
        if (!layouting) {
            layouting = true;
            drawContent(PainterStack.current());
            layouting = false;
        }
    }

    public void setOverlays(ArgbColor[] colors) {

    }

    public ChartBase() {

        // Field initializers have already run, so the colors read below are already set.
        axisLabelTop = new TextLabel();
        axisLabelMid = new TextLabel();
        axisLabelBottom = new TextLabel();
        spareLabel = new TextLabel();
        dateLabel = new TextLabel();
        openLabel = new TextLabel();
        highLabel = new TextLabel();
        lowLabel = new TextLabel();
        volumeAxisLabel = new TextLabel();

        axisLabelTop.setTextColor(labelColor);
        axisLabelMid.setTextColor(defaultColor);
        axisLabelBottom.setTextColor(defaultColor);
        spareLabel.setTextColor(defaultColor);
        dateLabel.setTextColor(infoColor);
        openLabel.setTextColor(infoColor);
        highLabel.setTextColor(infoColor);
        lowLabel.setTextColor(infoColor);
        volumeAxisLabel.setTextColor(defaultColor);

        axisLabelTop.setBackground(Color.getTransparent());
        axisLabelMid.setBackground(Color.getTransparent());
        axisLabelBottom.setBackground(Color.getTransparent());
        spareLabel.setBackground(Color.getTransparent());
        dateLabel.setBackground(Color.getTransparent());
        openLabel.setBackground(Color.getTransparent());
        highLabel.setBackground(Color.getTransparent());
        lowLabel.setBackground(Color.getTransparent());
        volumeAxisLabel.setBackground(Color.getTransparent());
    }

    @Override
    protected void dispose(boolean stopping) {

        // The flag is set before the labels are freed, which keeps onBoundsChanged from drawing
        // with them afterwards.
        layouting = true;

        if (stopping) {

            Disposer.dispose(axisLabelTop);
            Disposer.dispose(axisLabelMid);
            Disposer.dispose(axisLabelBottom);
            Disposer.dispose(spareLabel);
            Disposer.dispose(dateLabel);
            Disposer.dispose(openLabel);
            Disposer.dispose(highLabel);
            Disposer.dispose(lowLabel);
            Disposer.dispose(volumeAxisLabel);

            axisLabelTop = null;
            axisLabelMid = null;
            axisLabelBottom = null;
            spareLabel = null;
            dateLabel = null;
            openLabel = null;
            highLabel = null;
            lowLabel = null;
            volumeAxisLabel = null;
        }

        super.dispose(stopping);
    }

    public void setAxisColor(Color axisColor) {
        this.axisColor = axisColor;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void measure() {

        // Compact mode switches to the small font and reserves the width of a single digit for
        // labels; otherwise the column fits a ten-character sample in the current font.
        if (displayMode == MODE_COMPACT) {
            font = FontConstants.fontSmall;
            labelWidth = UiUtils.measureText(font, "0");
        } else {
            labelWidth = UiUtils.measureText(font, "0000000.00");
        }

        RectF2 rect = getLocalBounds();
        // Example: a 320-wide view with a 57-wide label column leaves 320 - 57 - 3 = 260 for
        // plotting. The inner height loses the 3-pixel border at the top and at the bottom.
        plotWidth = (int) rect.getWidth() - labelWidth - rightPadding;
        innerHeight = (int) rect.getHeight() - borderWidth * 2;
        labelBaseY = rect.getMinY() + font.getFontSize();
        plotLeft = rect.getMinX() + labelWidth;
    }

    public void clearLabels() {

        axisLabelTop.setText("");
        axisLabelMid.setText("");
        axisLabelBottom.setText("");
        spareLabel.setText("");
        dateLabel.setText("");
        openLabel.setText("");
        highLabel.setText("");
        lowLabel.setText("");
        volumeAxisLabel.setText("");
    }
}
