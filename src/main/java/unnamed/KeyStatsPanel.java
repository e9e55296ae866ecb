/*
 * Shows an open/high/low/close/volume readout for one QuotePoint as a column of caption and value
 * labels over a drawn frame. setData stores the point and, on the first non-null point only, runs
 * initView to size and attach the labels, so the layout is built once and later points only change
 * the text. The text is refreshed in paintFrame, which runs from onBoundsChanged against the
 * current painter and does nothing while no point is set. decimals controls the price formatting
 * and can be changed at any time through setDecimals.
 */
package unnamed;

public class KeyStatsPanel extends ViewNode
{
	protected Color labelStyle =			//数值颜色
		Colors.silver;
	protected TextStyle textStyle =		//字体
		FontConstants.fontNormal;
	protected Color valueStyle =			//标题颜色
		Colors.accent;
	protected Color headerStyle =
		Colors.white;
		/**
		 * Cleared by setData after the first layout, so initView runs only once.
		 */
		boolean firstLayout = true;			//第一次布局
		private QuotePoint data = null;				//数据
	  /**
	   * Digits after the point for the four prices and the settle value; default 2.
	   */
	  private int decimals = 2;

	protected TextLabel openCell = new TextLabel();		//开标签
	protected TextLabel closeCell = new TextLabel();	//收标签
	protected TextLabel highCell = new TextLabel();		//高标签
	protected TextLabel lowCell = new TextLabel();		//低标签
	protected TextLabel volumeCell = new TextLabel();	//量标签
	/**
	 * The settle row is laid out and attached only when the owning series type is 83; its value
	 * text is still set in paintFrame either way.
	 */
	protected TextLabel settleLabel = new TextLabel();	//结算标签
	protected TextLabel dateCell = new TextLabel();	//日期	
	protected TextLabel dateValue = new TextLabel();	//日期	
	protected TextLabel openValue = new TextLabel();		//开标签
	protected TextLabel closeValue = new TextLabel();	//收标签
	protected TextLabel highValue = new TextLabel();		//高标签
	protected TextLabel lowValue = new TextLabel();		//低标签
	protected TextLabel volumeValue = new TextLabel();	//量标签
	protected TextLabel settleValue = new TextLabel();	//结算标签
	
	public KeyStatsPanel()
	{
		// Every label gets a transparent background so the frame drawn in paintFrame shows behind
		// the text.
		openCell.setBackground(Color.getTransparent());
		closeCell.setBackground(Color.getTransparent());
		highCell.setBackground(Color.getTransparent());
		lowCell.setBackground(Color.getTransparent());
		volumeCell.setBackground(Color.getTransparent());
		settleLabel.setBackground(Color.getTransparent());
		dateCell.setBackground(Color.getTransparent());
		dateValue.setBackground(Color.getTransparent());
		openValue.setBackground(Color.getTransparent());
		closeValue.setBackground(Color.getTransparent());
		highValue.setBackground(Color.getTransparent());
		lowValue.setBackground(Color.getTransparent());
		volumeValue.setBackground(Color.getTransparent());
		settleValue.setBackground(Color.getTransparent());
		
	}
	
	//paintFrame用于画带背景的图形
	private void paintFrame(CanvasPainter canvas)
	{
		// Nothing is drawn or updated until setData has stored a point.
		if(data != null)
		{
			// Antialiasing is off while the frame is drawn and switched back on at the end of this
			// block.
			canvas.setAntiAlias(false);
			DrawOps.drawRectArgb(canvas,0,0,0,170);
			DrawOps.drawLineF(canvas,0,0,getLocalBounds().getWidth(),getLocalBounds().getHeight());
			// The frame is inset 5 pixels from the right and bottom edges, leaving room for the
			// gray strips drawn just past it at width + 1 and height + 1.
			float width = getLocalBounds().getWidth() - 5;
			float height = getLocalBounds().getHeight() - 5;
			float top = 0;
			float left= 0;
			DrawOps.setColor(canvas, 0);
			DrawOps.fillRectArgb(canvas,160,0,0,255);
			DrawOps.drawRectF(canvas,left,top,width,height);
			DrawOps.fillRectF(canvas,left,top + height - 2,left + width,top + height -2);
			DrawOps.fillRectF(canvas,left,top + 2,left + width,top + 2);
			DrawOps.drawRectArgb(canvas,64,64,64,255);
			DrawOps.drawLineF(canvas,left +width + 1,top + 4,3,height);
			DrawOps.drawLineF(canvas,left +3,top + height + 1,width,3);
			
			openValue.setText(DataUtils.formatDecimal((double)data.openPrice,decimals));
			closeValue.setText(DataUtils.formatDecimal((double)data.closePrice,decimals));
			highValue.setText(DataUtils.formatDecimal((double)data.highPrice,decimals));
			lowValue.setText(DataUtils.formatDecimal((double)data.lowPrice,decimals));
			// The volume row shows the amount field through the money formatter, while the settle
			// row shows getVolumeValue() with the price formatting.
			volumeValue.setText(DataUtils.formatMoney(data.amount));
			settleValue.setText(DataUtils.formatDecimal((double)data.getVolumeValue(),decimals));
			// Only market types 5 and 9 show a time label under the code name; any other type
			// blanks that second line.
			if(data.getMarketTypeValue() == 5 || data.getMarketTypeValue() == 9)
			{
				dateCell.setText(data.getCodeName());
				dateValue.setText(data.getTimeLabel());
			}
			else
			{
				dateCell.setText(data.getCodeName());
				dateValue.setText("");
			}
		
			canvas.setAntiAlias(true);
		}
	}
	
	//用来设置小数点位数
	public void setDecimals(int decimals)
	{
		this.decimals = decimals;
		
	}
	
	//画背景框
	public void onBoundsChanged(RectF2 newBounds)
	{
		// Runs paintFrame on whatever painter PainterStack reports as current, so the label text
		// is refreshed on every bounds change.
		paintFrame(PainterStack.current());
	}
	
	/**
	 * Setting null keeps the existing labels but stops paintFrame from drawing; a later point with
	 * another series type does not add or remove the settle row.
	 */
	public void setData(QuotePoint value)
	{
		data = value;
		if(data != null && firstLayout)
		{
			firstLayout = false;
			initView();
		}
	}
	
	public void initView()
	{
		// The caption column is as wide as a measured two-character sample; each value label takes
		// the rest of the panel width.
		int columnWidth = UiUtils.measureText(textStyle,"正: ");
		// Row n starts at n * height; with a 12-point font rows are 13 high and the close row
		// starts at 39.
		int height =(int)textStyle.getSize() + 1;		//上微调一个象素
		int top = 0;
		openCell.setTextStyle(textStyle);
		openCell.setBounds(new RectF2(0,top + height * 0,columnWidth,height));		//位置计算
		openCell.setTextColor(valueStyle);
		openCell.setText("开:");
		addChild(openCell);
		
		openValue.setTextStyle(textStyle);
		openValue.setBounds(new RectF2(columnWidth,top + height * 0,getLocalBounds().getWidth() - columnWidth,height));		//位置计算
		openValue.setTextColor(labelStyle);
		openValue.setText("--");
		addChild(openValue);
		
		
		highCell.setTextStyle(textStyle);
		highCell.setBounds(new RectF2(0,top + height * 1,columnWidth,height));		//位置计算
		highCell.setTextColor(valueStyle);
		highCell.setText("高:");
		addChild(highCell);

		
		highValue.setTextStyle(textStyle);
		highValue.setBounds(new RectF2(columnWidth,top + height * 1,getLocalBounds().getWidth() - columnWidth,height));		//位置计算
		highValue.setTextColor(labelStyle);
		highValue.setText("--");
		addChild(highValue);
		
		lowCell.setTextStyle(textStyle);
		lowCell.setBounds(new RectF2(0,top + height * 2,columnWidth,height));		//位置计算
		lowCell.setTextColor(valueStyle);
		lowCell.setText("低:");
		addChild(lowCell);
		
		
		lowValue.setTextStyle(textStyle);
		lowValue.setBounds(new RectF2(columnWidth,top + height * 2,getLocalBounds().getWidth() - columnWidth,height));		//位置计算
		lowValue.setTextColor(labelStyle);
		lowValue.setText("--");
		addChild(lowValue);

		
		closeCell.setTextStyle(textStyle);
		closeCell.setBounds(new RectF2(0,top + height * 3,columnWidth,height));		//位置计算
		closeCell.setTextColor(valueStyle);
		closeCell.setText("收:");
		addChild(closeCell);

		
		closeValue.setTextStyle(textStyle);
		closeValue.setBounds(new RectF2(columnWidth,top + height * 3,getLocalBounds().getWidth() - columnWidth,height));		//位置计算
		closeValue.setTextColor(labelStyle);
		closeValue.setText("--");
		addChild(closeValue);

		
		// t is the next free row; with a settle row it is used at 4 and bumped to 5, otherwise the
		// volume row takes row 4.
		int t = 4;
		// data is non-null here because setData calls initView only after checking it.
		if(data.getOwnerSeries() != null && ((PriceSeries)data.getOwnerSeries()).getType() == 83)
		{
			settleLabel.setTextStyle(textStyle);
			settleLabel.setBounds(new RectF2(0,top + height * t,columnWidth,height));		//位置计算
			settleLabel.setTextColor(valueStyle);
			settleLabel.setText("结:");
			addChild(settleLabel);

			
			settleValue.setTextStyle(textStyle);
			settleValue.setBounds(new RectF2(columnWidth,top + height * (t++),getLocalBounds().getWidth() - columnWidth,height));		//位置计算
			settleValue.setTextColor(labelStyle);
			settleValue.setText("--");
			addChild(settleValue);
		}
		volumeCell.setTextStyle(textStyle);
		volumeCell.setBounds(new RectF2(0,top + height * t,columnWidth,height));		//位置计算
		volumeCell.setTextColor(valueStyle);
		volumeCell.setText("量:");
		addChild(volumeCell);

		
		volumeValue.setTextStyle(textStyle);
		// The post-increment moves t past the volume row, so the date row lands on row 5 or 6 and
		// dateValue on the row after it.
		volumeValue.setBounds(new RectF2(columnWidth,top + height * (t++),getLocalBounds().getWidth() - columnWidth,height));		//位置计算
		volumeValue.setTextColor(labelStyle);
		volumeValue.setText("--");
		addChild(volumeValue);
		
		// Date labels are sized to a sample date string instead of the caption column.
		columnWidth = UiUtils.measureText(textStyle,"2010-05-03");	//日期宽度

		dateCell.setTextStyle(textStyle);
		dateCell.setBounds(new RectF2(0,top + height * t,columnWidth,height));		//位置计算
		dateCell.setTextColor(labelStyle);
		dateCell.setText("--");
		addChild(dateCell);

		dateValue.setTextStyle(textStyle);
		// dateValue starts at x 0, one row below dateCell.
		dateValue.setBounds(new RectF2(0,(t + 1) * height,columnWidth,height));		//位置计算
		dateValue.setTextColor(labelStyle);
		dateValue.setText("");
		addChild(dateValue);
	}
	
	protected void dispose(boolean recycling)
	{
		// Labels are disposed and dropped only when recycling; the superclass dispose runs in both
		// cases.
		if(recycling)
		{
			Disposer.dispose((Refreshable)openCell);
			Disposer.dispose((Refreshable)closeCell);
			Disposer.dispose((Refreshable)settleLabel);
			Disposer.dispose((Refreshable)highCell);
			Disposer.dispose((Refreshable)lowCell);
			Disposer.dispose((Refreshable)volumeCell);
			Disposer.dispose((Refreshable)dateCell);
			Disposer.dispose((Refreshable)dateValue);
			Disposer.dispose((Refreshable)openValue);
			Disposer.dispose((Refreshable)closeValue);
			Disposer.dispose((Refreshable)highValue);
			Disposer.dispose((Refreshable)lowValue);
			Disposer.dispose((Refreshable)volumeValue);
			Disposer.dispose((Refreshable)settleValue);
			
			openCell = null;
			closeCell = null;
			settleLabel = null;
			highCell = null;
			lowCell = null;
			volumeCell = null;
			dateCell = null;
			dateValue = null;
			openValue = null;
			closeValue = null;
			highValue = null;
			lowValue = null;
			volumeValue = null;
			settleValue = null;
		}
		super.dispose(recycling);
	}
}
