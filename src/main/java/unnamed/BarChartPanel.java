/*
 * Lays out a row of up to ten text cells side by side in an inner node whose width is the sum of
 * the given values, each cell as wide as its value and 35 px tall, and paints a gradient band
 * behind that row whenever the bounds change. setLabels must run before setValues and
 * highlightBar, since it supplies the texts and creates the highlight flags they index; initScroll
 * then reads back the cell widths that setValues laid out.
 */
package unnamed;

public class BarChartPanel extends ScrollContainer {

    private String[] labels;
    private boolean[] highlighted;
    private int totalWidth;
    /**
     * Fixed pool size: the constructor creates exactly this many cells, and setValues and
     * initScroll index into them.
     */
    private int barCount = 10;
    private ViewNode barArea;
    private TextLabel[] bars;

    public BarChartPanel(RectF2 bounds) {
        super(bounds);
        barArea = new ViewNode(bounds);
        addChild(barArea);
        bars = new TextLabel[barCount];
        for (int i = 0; i < barCount; i++) {
            bars[i] = new TextLabel();
            bars[i].setTextStyle(UiTheme.strongFont16);
            bars[i].setTextColor(UiTheme.gridColor);
            bars[i].setBackground(Color.getTransparent());
        }
    }

    /**
     * Marks a cell for right alignment on the next setValues; every setLabels call recreates the
     * flag array with all entries false.
     */
    public void highlightBar(int index) {
        highlighted[index] = true;
    }

    @Override
    public void onBoundsChanged(RectF2 bounds) {
        super.onBoundsChanged(bounds);
        ArgbColor[] colors = new ArgbColor[] { Colors.darkGray.getValue(),
                Colors.gray.getValue(), Colors.mediumGray.getValue(), Colors.lightGray.getValue() };
        // vertical gradient behind the 35px header row
        GradientShader gradient = new GradientShader(bounds.getMinX(), bounds.getMinY(),
                bounds.getMinX(), bounds.getMinY() + 35.f, colors);
        // The band spans totalWidth from the last setValues, so it follows the cells rather than
        // the panel width; the shader is disposed right after drawing because a new one is built
        // on each call.
        DrawOps.drawBoundsStyled(PainterStack.current(), new RectF2(bounds.getMinX(), bounds.getMinY(),
                totalWidth, 35.f), gradient);
        gradient.dispose();
    }

    public void setValues(float[] values) {
        totalWidth = 0;
        for (int i = 0; i < values.length; i++) {
            // values are floats but totalWidth is an int, so each += truncates: {10.6, 20.7} gives
            // (int)10.6 = 10, then (int)(10 + 20.7) = 30.
            totalWidth += values[i];
        }
        RectF2 rect = new RectF2(0, 0, totalWidth, getBounds().getHeight());
        barArea.setBounds(rect);
        // The first cell always starts at x 0 and is always left aligned; highlighting never
        // applies to it.
        bars[0].setBounds(new RectF2(0, 0, values[0], 35.f));
        bars[0].setAlignment(TextAlignment.LEFT);
        bars[0].setText(labels[0]);
        if (bars[0].getParentNode() == null) {
            barArea.addChild(bars[0]);
        }
        for (int i = 1; i < values.length; i++) {
            // Each cell starts at the previous cell's right edge: values {50, 30, 20} place cells
            // at x 0, 50 and 80.
            bars[i].setBounds(new RectF2(bars[i - 1].getBounds().getMaxX(), 0, values[i], 35.f));
            bars[i].setAlignment(highlighted[i] ? TextAlignment.RIGHT : TextAlignment.LEFT);
            bars[i].setText(labels[i]);
            // Cells are attached only the first time, so repeated setValues calls reuse the same
            // children.
            if (bars[i].getParentNode() == null) {
                barArea.addChild(bars[i]);
            }
        }
        // Unused cells keep their earlier bounds and parent; only their text is cleared.
        for (int i = values.length; i < barCount; i++) {
            bars[i].setText("");
        }
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
        highlighted = new boolean[this.labels.length];
    }

    @Override
    protected void dispose(boolean delete) {
        if (delete) {
            Disposer.dispose(bars);
            Disposer.dispose(barArea);
            barArea = null;
            bars = null;
            labels = null;
        }
        super.dispose(delete);
    }

    public float[] initScroll() {
        // Sized by the label count, so it expects no more labels than cells.
        float[] widths = new float[labels.length];
        for (int i = 0; i < labels.length; i++) {
            widths[i] = bars[i].getBounds().getWidth();
        }
        return widths;
    }
}
