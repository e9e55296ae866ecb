/*
 * Shows a value above a signed percentage inside one bar image, whose background switches between
 * a red and a green bitmap by the sign of the rate. Both labels are children of the bar, so they
 * move with it and sit on its background.
 */
package unnamed;

public class ChangeRateBar extends ViewNode {

    private TextLabel valueLabel;
    private TextLabel rateLabel;
    private ImageView2 bar;
    private BitmapHolder redBackground;
    private BitmapHolder greenBackground;
    int margin;
    int barHeight;

    public ChangeRateBar(RectF2 frame) {
        super(frame);
        this.setFocusable(false);
        this.redBackground = BitmapLoader.fromPath("bg_red.png");
        this.greenBackground = BitmapLoader.fromPath("bg_green.png");
        margin = 10;
        // Half of the height left after a margin above and below, so the two labels stack inside
        // the bar. For a 50-high frame, (50 - 20) / 2 = 15, giving a 30-high bar at y 10 with
        // labels at y 0 and 15 inside it.
        barHeight = ((int) frame.getHeight() - margin * 2) / 2;

        valueLabel = new TextLabel(new RectF2(0, 0, (int) (frame.getWidth() * 0.91), barHeight));
        valueLabel.setTextColor(Color.getWhite());
        valueLabel.setTextStyle(UiTheme.mediumFont16);
        valueLabel.setAlignment(TextAlignment.CENTER);
        valueLabel.setBackground(Color.getTransparent());

        rateLabel = new TextLabel(new RectF2(0, barHeight, (int) (frame.getWidth() * 0.91), barHeight));
        rateLabel.setTextColor(Color.getWhite());
        rateLabel.setTextStyle(UiTheme.mediumFont16);
        rateLabel.setAlignment(TextAlignment.CENTER);
        rateLabel.setBackground(Color.getTransparent());

        // Spans the full local width, while the labels take 91% of the frame width.
        bar = new ImageView2(new RectF2(0, margin, this.getLocalBounds().getWidth(), barHeight * 2));
        this.addChild(bar);
        bar.addChild(valueLabel);
        bar.addChild(rateLabel);
    }

    public void setValue(double value, int valueDigit) {
        valueLabel.setText("" + DataUtils.formatDecimal(value, valueDigit));
    }

    /**
     * The rate is always shown with two decimals. Negative rates carry their own minus sign and
     * get the green background; zero and positive rates get a "+" prefix and the red background.
     * The identity check avoids setting an image that is already shown.
     */
    public void updateRate(double rate, int rateDigit) {
        if (rate < 0) {
            rateLabel.setText(DataUtils.formatDecimal(rate, 2) + "%");
            if (bar.getImage() != this.greenBackground) {
                bar.setImage(this.greenBackground);
            }
        } else {
            rateLabel.setText("+" + DataUtils.formatDecimal(rate, 2) + "%");
            if (bar.getImage() != this.redBackground) {
                bar.setImage(this.redBackground);
            }
        }
    }

    @Override
    protected void dispose(boolean finalize) {
        // Children and both backgrounds are released only on a finalizing dispose, then nulled
        // before the base class disposes.
        if (finalize) {
            Disposer.dispose(valueLabel);
            Disposer.dispose(rateLabel);
            Disposer.dispose(redBackground);
            Disposer.dispose(greenBackground);
            Disposer.dispose(bar);
            valueLabel = null;
            rateLabel = null;
            redBackground = null;
            greenBackground = null;
            bar = null;
        }
        super.dispose(finalize);
    }
}
