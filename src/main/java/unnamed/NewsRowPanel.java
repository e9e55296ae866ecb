/*
 * Lays out one list row as two text labels whose placement depends on rcode, plus an empty node
 * one unit wide and as tall as the row. setRow swaps the texts without laying them out again.
 * setTextColor recolours only the second label, and MarketTableListener uses it to mark selection.
 */
package unnamed;

class NewsRowPanel extends TexturePanel {

	private ViewNode root = new ViewNode();
	private TextLabel thirdLabel;
	private TextLabel secondLabel;

	public NewsRowPanel(int rcode, float width, float height, LabelSet row) {

		super(SpawnKind.DEFAULT, null);
		

				
		root.setBounds(new RectF2(0,0,1,height));

		thirdLabel = new TextLabel();
		thirdLabel.setText(row.third);
		thirdLabel.setTextColor(UiTheme.linkColor);
		thirdLabel.setTextStyle(UiTheme.headingFont17);
		thirdLabel.setBackground(Color.getTransparent());

		secondLabel = new TextLabel();
		secondLabel.setText(row.second);
		secondLabel.setTextColor(UiTheme.secondaryColor);
		secondLabel.setTextStyle(UiTheme.subtitleFont15);
		secondLabel.setBackground(Color.getTransparent());		
		
		// Layout 2: the second label is a column as wide as "00-00 " in the heading font, the
		// third label fills the rest, and both wrap to two lines.
		if (rcode == 2) {

			
			int tw2 = UiUtils.measureText(UiTheme.headingFont17, "00-00 ");

			secondLabel.setMaxLines(2);
			secondLabel.setText(row.second);
			secondLabel.setTextStyle(UiTheme.headingFont17);
			secondLabel.setBounds(
					new RectF2(10, 3, 
							tw2, 
							height));
			

			thirdLabel.setMaxLines(2);
			thirdLabel.setText(row.third);			
			thirdLabel.setTextStyle(UiTheme.headingFont17);
			thirdLabel.setBounds(
					new RectF2(10 + tw2, 3, 
							(width - 10 * 2 - tw2), 
							height));
			
		}
		else if (rcode == 1) {

			// Layout 1: the second label sits right-aligned against the right margin, 5 units
			// wider than "00-00 ", and the third takes the left part, 30 units narrower than what
			// remains. For width 320 and a measured 40, the second label starts at 265 and the
			// third is 245 wide.
			int tw2 = UiUtils.measureText(UiTheme.headingFont17, "00-00 ") + 10/2;

			
			secondLabel.setBounds(
					new RectF2(width - 10 - tw2, 3, 
							tw2, 
							height-3*2));
			secondLabel.setAlignment(TextAlignment.RIGHT);

			

			thirdLabel.setBounds(
					new RectF2(10, 3, 
							(int)(width - secondLabel.getLocalBounds().getWidth()-30), 
							height-3*2));
			thirdLabel.setAlignment(TextAlignment.LEFT);
		}
		else {

			// Any other rcode stacks the third label over the second, each about half the height
			// less margins: a height of 60 gives a 27-unit label at y 3 and a 24-unit one at y 33.
			thirdLabel.setBounds(
					new RectF2(10, 3, 
							width-10*2, 
							(height-3*2)/2));
			thirdLabel.setAlignment(TextAlignment.LEFT);
			
			secondLabel.setBounds(
					new RectF2(10, 3+thirdLabel.getLocalBounds().getHeight()+3, 
							width-10*2, 
							(height-3*2)/2-3));
			secondLabel.setAlignment(TextAlignment.LEFT);
		}
		
		this.addChild(thirdLabel);
		this.addChild(secondLabel);
		
		this.addChild(root);
	}
	
	/**
	 * Only the second label changes colour; the third keeps its link colour.
	 */
	public void setTextColor(Color color) {
		if (secondLabel != null) {
			secondLabel.setTextColor(color);
		}
	}
	
	public void setRow(LabelSet row) {

		
		secondLabel.setText(row.second);
		thirdLabel.setText(row.third);
	}

	@Override
	protected void dispose(boolean f) {
		if (f) {
			Disposer.dispose(root);
			Disposer.dispose(secondLabel);
			Disposer.dispose(thirdLabel);
			
			root = null;
			
			secondLabel = null;
			thirdLabel = null;
		}
		super.dispose(f);
	}	
}
