/*
 * Row of three text labels laid side by side across the row's width, sized 30%, 30% and 40%. The
 * first is white and left-aligned, the second red and left-aligned, and the third yellow and
 * right-aligned, all in one font on a transparent background. Setting the second label's text also
 * stores that text as a number, which initView returns.
 */
package unnamed;

public class SummaryRow extends ViewNode {

    private TextLabel label1;
    private TextLabel label2;
    private TextLabel label3;
    private float value;

    public SummaryRow(RectF2 bounds) {
        super(bounds);
        this.label1 = new TextLabel(new RectF2(0.0f, 0.0f, (float) (((double) getBounds().getWidth()) * 0.3d), getBounds().getHeight()));
        this.label1.setAlignment(TextAlignment.LEFT);
        this.label1.setTextColor(Color.getWhite());
        this.label1.setTextStyle(UiTheme.bodyFont14);
        this.label1.setBackground(Color.getTransparent());
        // Each label starts where the previous ones end: a 200-wide row gives x positions 0, 60
        // and 120 with widths 60, 60 and 80.
        this.label2 = new TextLabel(new RectF2(this.label1.getBounds().getWidth(), 0.0f, (float) (((double) getBounds().getWidth()) * 0.3d), getBounds().getHeight()));
        this.label2.setAlignment(TextAlignment.LEFT);
        this.label2.setTextColor(Colors.red);
        this.label2.setTextStyle(UiTheme.bodyFont14);
        this.label2.setBackground(Color.getTransparent());
        this.label3 = new TextLabel(new RectF2(this.label1.getBounds().getWidth() + this.label2.getBounds().getWidth(), 0.0f, (float) (((double) getBounds().getWidth()) * 0.4d), getBounds().getHeight()));
        this.label3.setAlignment(TextAlignment.RIGHT);
        this.label3.setTextColor(Colors.yellow);
        this.label3.setTextStyle(UiTheme.bodyFont14);
        this.label3.setBackground(Color.getTransparent());
        addChild(this.label1);
        addChild(this.label2);
        addChild(this.label3);
    }

    public void setFirstStyle(Color color) {
        this.label1.setTextColor(color);
    }

    public void setFirstText(String text) {
        this.label1.setText(text);
    }

    /**
     * Returns the number last parsed by setSecondText, or 0 before any call.
     */
    public float initView() {
        return this.value;
    }

    public void setSecondText(String text) {
        this.label2.setText(text);
        // Text that does not parse as a float, including null, stores 0.
        try {
            this.value = Float.parseFloat(text);
        } catch (Exception e) {
            this.value = 0.0f;
        }
    }

    @Override
    protected void dispose(boolean disposed) {
        // Disposes the three labels and clears the fields before base disposal.
        if (disposed) {
            Disposer.dispose((Refreshable) this.label1);
            Disposer.dispose((Refreshable) this.label2);
            Disposer.dispose((Refreshable) this.label3);
            this.label1 = null;
            this.label2 = null;
            this.label3 = null;
        }
        super.dispose(disposed);
    }

    public void setSecondStyle(Color color) {
        this.label2.setTextColor(color);
    }

    public void setThirdText(String text) {
        this.label3.setText(text);
    }
}
