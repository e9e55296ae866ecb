/*
 * A row of four white, left-aligned, transparent text cells with set widths that receive values
 * through the setters, two of which can also be recolored. The constructor splits the width
 * 18/32/18/32 percent. initView switches the row to a two-cell layout by widening the first and
 * value cells and hiding the other two.
 */
package unnamed;

public class FourCellRow extends ViewNode {
	private TextLabel firstLabel;
	private TextLabel thirdLabel;
	private TextLabel valueLabel;
	private TextLabel lastLabel;

	@Override
	protected void dispose(boolean p1) {
		if (p1) {
			Disposer.dispose(firstLabel);
			Disposer.dispose(thirdLabel);
			Disposer.dispose(valueLabel);
			Disposer.dispose(lastLabel);
			firstLabel = null;
			thirdLabel = null;
			valueLabel = null;
			lastLabel = null;
		}
		super.dispose(p1);
	}

	/**
	 * The columns start at 0, 18, 50 and 68 percent of the width, with each offset truncated to an
	 * int. For a 400-wide row, the cells span 0–72, 72–200, 200–272 and 272–400.
	 */
	public FourCellRow(final RectF2 rect) {
		super(rect);
		firstLabel = new TextLabel(new RectF2(0, 0, (int) (this
				.getLocalBounds().getWidth() * 0.18d), this.getLocalBounds()
				.getHeight()));
		valueLabel = new TextLabel(new RectF2((int) (this.getLocalBounds()
				.getWidth() * 0.18d), 0,
				(int) (this.getLocalBounds().getWidth() * 0.32d), this
						.getLocalBounds().getHeight()));
		thirdLabel = new TextLabel(new RectF2(
				(int) (this.getLocalBounds().getWidth() * 0.5d), 0,
				(int) (this.getLocalBounds().getWidth() * 0.18d), this
						.getLocalBounds().getHeight()));
		lastLabel = new TextLabel(new RectF2(
				(int) (this.getLocalBounds().getWidth() * 0.68d), 0,
				(int) (this.getLocalBounds().getWidth() * 0.32d), this
						.getLocalBounds().getHeight()));
		this.firstLabel.setTextColor(Color.getWhite());
		this.thirdLabel.setTextColor(Color.getWhite());
		this.valueLabel.setTextColor(Color.getWhite());
		this.lastLabel.setTextColor(Color.getWhite());
		this.firstLabel.setTextStyle(UiTheme.bodyFont14);
		this.thirdLabel.setTextStyle(UiTheme.bodyFont14);
		this.valueLabel.setTextStyle(UiTheme.bodyFont14);
		this.lastLabel.setTextStyle(UiTheme.bodyFont14);
		this.firstLabel.setAlignment(TextAlignment.LEFT);
		this.thirdLabel.setAlignment(TextAlignment.LEFT);
		this.valueLabel.setAlignment(TextAlignment.LEFT);
		this.lastLabel.setAlignment(TextAlignment.LEFT);
		this.firstLabel.setBackground(Color.getTransparent());
		this.thirdLabel.setBackground(Color.getTransparent());
		this.valueLabel.setBackground(Color.getTransparent());
		this.lastLabel.setBackground(Color.getTransparent());
		this.addChild(this.firstLabel);
		this.addChild(this.valueLabel);
		this.addChild(this.thirdLabel);
		this.addChild(this.lastLabel);
	}

	public void setFirstValue(String s) {
		this.firstLabel.setText(s);
	}

	public void setThirdValue(String s) {
		this.thirdLabel.setText(s);
	}

	public void setValue(String s) {
		this.valueLabel.setText(s);
	}

	public void setLastValue(String s) {
		this.lastLabel.setText(s);
	}

	public void setValueStyle(Color color) {
		this.valueLabel.setTextColor(color);
	}

	public void setLastStyle(Color color) {
		this.lastLabel.setTextColor(color);
	}

	/**
	 * Changes the row to a two-cell layout: the first cell takes 38 percent and the value cell 60
	 * percent starting at 38 percent. In a 400-wide row that gives 0–152 and 152–392. The third
	 * and last cells stay attached but hidden, so their setters still work without showing
	 * anything.
	 */
	public void initView() {
		this.firstLabel.setBounds(new RectF2(0, 0,
				(int) (this.getLocalBounds().getWidth() * 0.38),
				this.getLocalBounds().getHeight()));
		this.valueLabel.setBounds(new RectF2((int) (this.getLocalBounds()
				.getWidth() * 0.38d), 0,
				(int) (this.getLocalBounds().getWidth() * 0.6d), this
						.getLocalBounds().getHeight()));
		this.thirdLabel.setHidden(true);
		this.lastLabel.setHidden(true);
	}
}
