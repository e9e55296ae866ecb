/*
 * Builds one row of text labels whose column layout depends on a view type chosen at construction.
 * Type 1 gives three equal thirds, type 2 gives three 30% columns plus a small icon at the right
 * edge, and any other value gives two halves. Setters write text into the labels, and setValue
 * also keeps the parsed number so it can be read back through initView. Dispose releases the child
 * views only when the panel is recycled.
 */
package unnamed;

public class OrderRowPanel extends ViewNode {
	
	private TextLabel titleLabel;
	private TextLabel valueLabel;
	private TextLabel priceLabel;
	private ImageView2 iconPanel;
    /**
     * Numeric form of the last value text; 0 when that text was not a valid float.
     */
    private float value = 0;
    
	public OrderRowPanel(RectF2 bounds, int viewType) {
		super(bounds);
		// Widths are fractions of the local bounds width; for a 300-wide type 1 row the columns
		// start at 0, 102 and 201, each 99 wide.
		switch (viewType) {
		case 1:
			titleLabel = new TextLabel(new RectF2(0f, 0f,
					(float) (this.getLocalBounds().getWidth() * 0.33), this.getLocalBounds().getHeight()));
			valueLabel = new TextLabel(new RectF2((float) (this.getLocalBounds().getWidth() * 0.34), 0f, (float) (this.getLocalBounds().getWidth() * 0.33), this
					.getLocalBounds().getHeight()));
			priceLabel = new TextLabel(new RectF2((float) (this.getLocalBounds().getWidth() * 0.67), 0f, (float) (this.getLocalBounds().getWidth() * 0.33), this
					.getLocalBounds().getHeight()));
			titleLabel.setTextColor(Colors.clear);
			valueLabel.setTextColor(Colors.red);
			priceLabel.setTextColor(Colors.yellow);
            titleLabel.setAlignment(TextAlignment.LEFT);
            valueLabel.setAlignment(TextAlignment.LEFT);
            priceLabel.setAlignment(TextAlignment.RIGHT);
			titleLabel.setTextStyle(UiTheme.bodyFont14);
			valueLabel.setTextStyle(UiTheme.bodyFont14);
			priceLabel.setTextStyle(UiTheme.bodyFont14);
			titleLabel.setBackground(Color.getTransparent());
			valueLabel.setBackground(Color.getTransparent());
			priceLabel.setBackground(Color.getTransparent());
			this.addChild(titleLabel);
			this.addChild(valueLabel);
			this.addChild(priceLabel);
			break;
		case 2:
			titleLabel = new TextLabel(new RectF2(0f, 0f,
					(float) (this.getLocalBounds().getWidth() * 0.3), this.getLocalBounds().getHeight()));
			valueLabel = new TextLabel(new RectF2((float) (this.getLocalBounds().getWidth() * 0.3), 0f, (float) (this.getLocalBounds().getWidth() * 0.3), this
					.getLocalBounds().getHeight()));
			// The left edge is truncated to int before use, so a 301-wide row starts this column
			// at 180 rather than 180.6.
			priceLabel = new TextLabel(new RectF2((int) (this.getLocalBounds().getWidth() * 0.6), 0f, (float) (this.getLocalBounds().getWidth() * 0.3), this
					.getLocalBounds().getHeight()));
			// The icon takes the last 5% of the width and the band from 40% to 70% of the height.
			iconPanel = new ImageView2(new RectF2(
					(float) (this.getLocalBounds().getWidth() * 0.95), (float) (this.getLocalBounds().getHeight() * 0.4), (float) (this
							.getLocalBounds().getWidth() * 0.05), (float) (this.getLocalBounds().getHeight() * 0.3)));
			titleLabel.setTextColor(Colors.clear);
			valueLabel.setTextColor(Colors.red);
			priceLabel.setTextColor(Colors.yellow);
            titleLabel.setAlignment(TextAlignment.LEFT);
            valueLabel.setAlignment(TextAlignment.LEFT);
            priceLabel.setAlignment(TextAlignment.RIGHT);
			titleLabel.setTextStyle(UiTheme.bodyFont14);
			valueLabel.setTextStyle(UiTheme.bodyFont14);
			priceLabel.setTextStyle(UiTheme.bodyFont14);
			titleLabel.setBackground(Color.getTransparent());
			valueLabel.setBackground(Color.getTransparent());
			priceLabel.setBackground(Color.getTransparent());
			this.addChild(titleLabel);
			this.addChild(valueLabel);
			this.addChild(priceLabel);
			this.addChild(iconPanel);
			break;
		// Only the title and value labels exist here, so priceLabel and iconPanel stay null;
		// setPrice needs a type 1 or 2 row and setIconByType a type 2 row, the only one that
		// builds iconPanel.
		default:
			titleLabel = new TextLabel(new RectF2(0f, 0f,
					(float) (this.getLocalBounds().getWidth() * 0.5), this.getLocalBounds().getHeight()));
			valueLabel = new TextLabel(new RectF2((float) (this.getLocalBounds().getWidth() * 0.5), 0f, (float) (this.getLocalBounds().getWidth() * 0.5), this
					.getLocalBounds().getHeight()));
			titleLabel.setTextColor(Color.getWhite());
			valueLabel.setTextColor(Colors.red);
            titleLabel.setAlignment(TextAlignment.LEFT);
            valueLabel.setAlignment(TextAlignment.RIGHT);
			titleLabel.setTextStyle(UiTheme.bodyFont14);
			valueLabel.setTextStyle(UiTheme.bodyFont14);
			titleLabel.setBackground(Color.getTransparent());
			valueLabel.setBackground(Color.getTransparent());
			this.addChild(titleLabel);
			this.addChild(valueLabel);
			break;
		}
	}

	public float getHeight() {
		return this.getBounds().getTop();
	}

	public void setWidthRatio(float ht) {
		RectF2 newBounds = this.getBounds();
		newBounds.setTop(ht);
		this.setBounds(newBounds);
	}
	
	public void setTextColor(Color c){
		valueLabel.setTextColor(c);
	}
	
	public void setTitle(String t){
		titleLabel.setText(t);
	}
	
	public float initView(){
		return value;
	}
	
	public void setValue(String v){
		valueLabel.setText(v);
		// Any parse failure, including a null argument, resets the stored number to 0 instead of
		// keeping the previous one, while the label still shows the raw text.
		try{
			value = Float.parseFloat(v);
		}catch(Exception e){
			value = 0;
		}
	}
	
	@Override
	protected void dispose(boolean recycled) {
		 // Children are released and nulled only when recycled; otherwise the references are kept.
		 if(recycled){
			  Disposer.dispose(titleLabel);
			  Disposer.dispose(valueLabel);
			  Disposer.dispose(priceLabel);
			  Disposer.dispose(iconPanel);
			  titleLabel = null;
			  valueLabel = null;
			  priceLabel = null;
			  iconPanel = null;
	     }
	     super.dispose(recycled);
	}
	public void setPrice(String v){
		priceLabel.setText(v);
	}
	
	public void setIconByType(String orderType){
		// Only the exact string "S" selects the sell image; null or any other code shows the buy
		// image.
		if("S".equals(orderType)){
			iconPanel.setImage(BitmapLoader.fromPath("sell.png"));
		}else{
			iconPanel.setImage(BitmapLoader.fromPath("buy.png"));
		}
	}
}
