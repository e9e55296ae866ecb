/*
 * A stacked title-over-value pair of left-aligned labels that split the node's height. The title
 * uses the tab color and the value uses the selected-tab color. initView only returns the current
 * title text.
 */
package unnamed;

public class LabelPair extends ViewNode {
	private int padding ;
	private TextLabel titleLabel;
	/**
	 * Half of the height left after top and bottom padding, used to size both labels.
	 */
	private int halfHeight;
	private TextLabel valueLabel;

	@Override
	protected void dispose(boolean p1) {
		if (p1) {
			Disposer.dispose(titleLabel);
			Disposer.dispose(valueLabel);
			titleLabel = null;
			valueLabel = null;
		}
		super.dispose(p1);
	}

	/**
	 * With padding 0 and a height of 50, halfHeight is 25. The title is then 20 tall (80 percent
	 * of half), and the value starts at y 20 and is 25 tall, ending at 45.
	 */
	public LabelPair(final RectF2 rect) {
		super(rect);
		this.setFocusable(false);
		padding= 0;
		halfHeight = ((int) rect.getHeight() - this.padding * 2) / 2;
		(this.titleLabel = new TextLabel(new RectF2(0.0F, this.padding,
				rect.getWidth(), (int) (halfHeight * 0.8)))).setTextColor(UiTheme.tabColor);
		this.titleLabel.setTextStyle(UiTheme.logoFont20);
		this.titleLabel.setAlignment(TextAlignment.LEFT);
		this.titleLabel.setBackground(Color.getTransparent());
		(this.valueLabel = new TextLabel(new RectF2(0.0F, this.padding
				+ this.titleLabel.getBounds().getHeight(), rect.getWidth(),
				halfHeight))).setTextColor(UiTheme.tabSelectedColor);
		this.valueLabel.setTextStyle(UiTheme.tabFont14);
		this.valueLabel.setAlignment(TextAlignment.LEFT);
		this.valueLabel.setBackground(Color.getTransparent());
		this.addChild(this.titleLabel);
		this.addChild(this.valueLabel);
	}

	public void setValue(String text) {
        this.valueLabel.setText(text);
	}

	public void setTitle(String text) {
        this.titleLabel.setText(text);
	}

	public String initView() {
		return this.titleLabel.getText();
	}
}
