/*
 * Draws a price line from a TextLayout series, with a gradient fill under it, a volume bar per
 * point, and axis and readout labels, in a compact or a normal layout. measure must run before
 * drawing: it derives padding, unit height, price-area height, label bounds and the fill shader
 * from the view size and display mode. setSeries installs a series under the lock and derives the
 * top and bottom values. drawContent then paints the background, line, axes and, in normal mode,
 * the readout for the hovered or latest point. Touch callbacks map an x position to a point index
 * and turn the marker on; onTick turns it off.
 */
package unnamed;

public class TrendChart extends ChartBase implements TickCallback, Refreshable2 {
	/**
	 * Vertical gradient that fills the area under the price line; measure and setOverlays each
	 * rebuild it.
	 */
	private GradientShader rangeLabels;	
	/**
	 * Set by onEnter; onDrop counts a tap only if it arrives within 300 ms of this time.
	 */
	private long lastTouchTime;	
	/**
	 * Set by onLeave and cleared by every onDrop; a tap needs it set.
	 */
	private boolean touched;	
	/**
	 * Reference value from the series' leading. In normal mode the range is centred on it.
	 */
	protected float priceScale = 1.0F;	
	/**
	 * Horizontal distance between point slots, recomputed in each drawPoints. Touch handlers
	 * divide by it, and onLeave skips mapping while it is zero.
	 */
	protected float pointSpacing = 0.0F;	
	protected int pendingIndex = 0;	
	protected int pendingCount = 0;	
	protected float topValue = 0.0F;	
	protected float bottomValue = 0.0F;	
	protected float extraA = 0.0F;	
	protected float extraB = 0.0F;	
	/**
	 * High and low taken from the series and fed into computeRange.
	 */
	protected float maxValue = 0.0F;	
	protected float minValue = 0.0F;	
	/**
	 * Largest volume in the series: bars are scaled by scaleFactor over it, and the volume axis
	 * shows half of it.
	 */
	protected float volumeMax = 0.0F;
	protected float valueRange = 0.0F;	
	protected int[] gridSteps = null;	
	protected boolean showMarker = false;	
	protected int markerIndex = -1;	
	protected int markerOffset = 0;
	/**
	 * Price-to-pixel factor set in drawPoints and reused by drawSeries to place the marker.
	 */
	private float pixelsPerUnit = 0.0F;	
	/**
	 * Bottom edge of the price area (viewPadding plus priceAreaHeight), set in measure.
	 */
	private float bottomY = 0.0F;	
	private PathBuilder pointPath = new PathBuilder();	
	private TextLabel highLabel2 = null;	
	private TextLabel lowLabel2 = null;	
	private TextLabel openLabel2 = null;
	private TextLabel lastLabel = null;	
	private BitmapHolder markerIcon = null;	
	private TimerHandle repeatTimer = null;	
	private TextLayout series = null;	
	protected TextStyle labelFont = FontConstants.fontNormal;	
	private ArgbColor[] lineColors = 
	{DrawOps.colorOfArgb(5, 45, 119, 255),DrawOps.colorOfArgb(14, 18, 25, 255)};
	private StatementPanel chartListener;
	
	/**
	 * The listener may be null, which turns off the tap callback in onDrop; labels start
	 * transparent with the default colour.
	 */
	public TrendChart(StatementPanel listener) {
		this.chartListener = listener;
		this.highLabel2 = new TextLabel();
		this.lowLabel2 = new TextLabel();
		this.openLabel2 = new TextLabel();
		this.lastLabel = new TextLabel();
		this.markerIcon = BitmapLoader.fromPath("trend_point.png");
		this.highLabel2.setTextColor(defaultColor);
		this.lowLabel2.setTextColor(defaultColor);
		this.openLabel2.setTextColor(defaultColor);
		this.lastLabel.setTextColor(defaultColor);
		this.highLabel2.setBackground(Color.getTransparent());
		this.lowLabel2.setBackground(Color.getTransparent());
		this.openLabel2.setBackground(Color.getTransparent());
		this.lastLabel.setBackground(Color.getTransparent());
	}
	
	/**
	 * Does nothing until the series has items; then it copies high, low, volume maximum and
	 * reference value and recomputes the range.
	 */
	private void initView() {
		if ((this.series == null) || (this.series.getItems().size() == 0))
			return;
		this.maxValue = this.series.getAscent();
		this.minValue = this.series.getDescent();
		this.volumeMax = this.series.getBaseline();
		this.priceScale = this.series.getLeading();
		computeRange();
	}
	
	private void computeRange() {
		// Half-range is the larger distance from the reference: high 10.5, low 9.6 and reference
		// 10 give max(0.5, 0.4) = 0.5, so normal mode spans 9.5 to 10.5. Compact mode uses the raw
		// high and low.
		this.valueRange = 1.0F * Math.max(Math.abs(this.maxValue)-this.priceScale, Math.abs(this.minValue- this.priceScale));
			if(displayMode == MODE_COMPACT){
			setTopValue(this.maxValue);
			setBottomValue(this.minValue);
			}
			else{
		    setTopValue(this.priceScale+this.valueRange);
		    setBottomValue(this.priceScale-this.valueRange);
		    }
	}
	 protected void setTopValue(float tv){
	    	topValue = tv;
	    }
	@Override
	protected void drawContent(CanvasPainter painter) {
		 // The background is filled first, so a missing or empty series still shows a cleared
		 // chart with axes.
		 painter.setColorFrom(gridColor.getValue());
		 painter.fillBounds(this.getLocalBounds());
    	painter.setAntiAlias(true);
		if (this.series == null) {
			drawAxes(painter);
			return;
		} 
		if (this.series.getItems().size() == 0) {
			clearLabels();
			drawAxes(painter);
		} else {
			 // The reference value goes on the label measure places at mid-height of the price
			 // area, the top value on the top-edge label, the bottom value at the bottom edge, and
			 // half the volume maximum beside the volume area.
			 axisLabelTop.setText(DataUtils.formatDecimal((this.priceScale), this.period));
			 axisLabelMid.setText(DataUtils.formatDecimal((this.topValue), this.period));
			 axisLabelBottom.setText(DataUtils.formatDecimal((this.bottomValue), this.period));
			 volumeAxisLabel.setText(DataUtils.formatMoney(this.volumeMax/2));
			 // Footer texts are rebuilt when the right footer label is blank or the series has
			 // just been replaced.
			 if (this.openLabel2.getText()==null||StringUtil.isSame(this.openLabel2.getText(), "")|this.dirty)
              {
				 highLabel2.setText(this.series.getFontName());
				if(this.displayMode == MODE_NORMAL){
					if (!StringUtil.isSame(this.series.getText(), "")) {
						lowLabel2.setText(this.series.getTitle() + "/" + this.series.getText());
						if(this.dirty){
							try {
								int fidx = this.series.getEndLine();
								int bidx = this.series.getStartLine();
								if ((this.displayMode == MODE_NORMAL) && (bidx != 0) && (fidx != 0)) {
									int da = fidx - this.series.getLineCount();
									float centery = (da * 1.0F)/ (da + (this.series.getPageCount() - bidx));
									int orgWidth = UiUtils.measureText(labelFont,"88:88/88:88");
									RectF2 initBounds = lowLabel2.getBounds();
									lowLabel2.setBounds(new RectF2((int) (centery*this.plotWidth - orgWidth/2)
											+ this.labelWidth, initBounds.getTop(), orgWidth, initBounds.getHeight()));
								}
							} catch (Exception e) {
							}
							this.dirty = false;
						}
					}
					else{
					this.lowLabel2.setText("");
					}
					openLabel2.setText(series.getFormat());
					}
				}
			// Line and fill go down before the axes, so the rules are drawn over them; the readout
			// is drawn only in normal mode.
			drawPoints(painter);
			drawAxes(painter);
			if ((this.displayMode == MODE_NORMAL) && (this.series.getItems().size() > 0)){
				
				drawSeries(painter);
			}
		}
		painter.setAntiAlias(true);
	}
	
	/**
	 * Index = (x - plotLeft) / pointSpacing minus the slot offset getItemHeight(0). x 130,
	 * plotLeft 50, spacing 2 and offset 0 give 40. A past-the-end index is clamped to the last
	 * point; a negative one is kept, and drawSeries then skips the readout.
	 */
	@Override
	public void onEnter(TouchEvent event, PlaceholderView info) {
		this.lastTouchTime = System.currentTimeMillis();
		CoordinateMapper parent = (CoordinateMapper) event.getPayload();
		if (parent != null) {
			float px = parent.computeOffset(this).getX();
			if ((px > this.plotLeft) && (this.series != null)&& (this.series.getItems().size() > 0)) {
				this.showMarker = true;
				int index = (int) ((px - this.plotLeft) /this.pointSpacing);
				index = index-this.series.getItemHeight(0);
				if (index < this.series.getItems().size()) {
					this.hoverIndex  = index;
					UiUtils.invalidateView(this);
				} else {
					this.hoverIndex = this.series.getItems().size() - 1;
					UiUtils.invalidateView(this);
				}
			}
		}
	}
	
	/**
	 * Holds the lock that drawPoints also takes. A null series is ignored. Otherwise the series is
	 * replaced, marked dirty for footer rebuild, its index becomes the formatting argument for
	 * DataUtils, and the marker is hidden.
	 */
	public void setSeries(ItemList series) {
		synchronized (this.lock) {
			if (series != null) {
				this.dirty = true;
				this.series = ((TextLayout) series);
				this.series.invalidate();
				this.period = this.series.getIndex();
				this.showMarker = false;
				initView();
			}
		}
	}
	
	@Override
	public void setOverlays(ArgbColor[] overlays) {
		 super.setOverlays(overlays);     
		 lineColors = overlays;
		 Disposer.dispose((Refreshable) rangeLabels);
		 // Rebuilt over the same vertical span as in measure, using viewPadding and
		 // priceAreaHeight from the last measure.
		 rangeLabels = new GradientShader(viewPadding, 0, viewPadding, viewPadding + priceAreaHeight, lineColors);
	}
	 protected void setBottomValue(float bottom) {
		 bottomValue = bottom;
	 }
	/**
	 * Shows the hovered point when the marker is on, else the last point. Labels are coloured by
	 * comparing the point with the series' leading value: above uses upColor, equal uses
	 * labelColor, below uses downColor.
	 */
	protected void drawSeries(CanvasPainter painter) {
		Color color2 = this.labelColor;
		Labeled point2 = null;
		int index = this.hoverIndex ;
		if(showMarker == true){
			 // Same x formula as drawPoints without its one-pixel offset. The vertical line runs
			 // from the top of the price area through the volume area.
			 float lastPointX = (float)(plotLeft + (int)(hoverIndex +series.getItemHeight(0))*pointSpacing);
			 DrawOps.fillRectF(painter, lastPointX, viewPadding, lastPointX, viewPadding +priceAreaHeight + scaleFactor);
			 
			 if (this.hoverIndex < 0)
				 return;
			if (this.hoverIndex < this.series.getItems().size()) {
            	RectF2 startRect = this.lastLabel.getBounds();
            	// The time label follows the marker unless it would pass the right edge, where it
            	// is pinned flush right: view width 480 and label width 80 with a marker at 420
            	// put it at 400.
            	if((startRect.getWidth()+lastPointX) < this.getLocalBounds().getWidth()){
            		startRect.setLeft(lastPointX);
            	}
            	else
            		startRect.setLeft((float)(this.getLocalBounds().getWidth() - startRect.getWidth()));
				this.lastLabel.setBounds(startRect);
				this.lastLabel.setHidden(false);
				point2 = (Labeled) this.series.getItems().elementAt(this.hoverIndex);
				this.lastLabel.setText(point2.getLabel());
				// Same y mapping as drawPoints, one pixel lower; the marker icon is centred on
				// that point.
				float lastPointY = (float)(1+viewPadding + (topValue - point2.getX())*pixelsPerUnit);
			    DrawOps.drawPointAt(painter, lastPointX-markerIcon.getImage().getWidth()/2 , lastPointY-markerIcon.getImage().getHeight()/2, markerIcon.getImage());
			    index = this.hoverIndex;
            }
		}
		else{
			this.lastLabel.setHidden(true);
			point2 = (Labeled) this.series.getItems().elementAt(this.series.getItems().size() - 1);
			index  = this.series.getItems().size() - 1;
		}
		if (point2.getX() - this.series.getLeading() > 0.0F) {
			color2 = this.upColor;
		} else if (point2.getX() - this.series.getLeading() == 0.0F) {
			color2 = this.labelColor;
		} else {
			color2 = this.downColor;
		}
		this.dateLabel.setText(DataUtils.formatDecimal(point2.getX(),this.period));
		this.lowLabel.setText(DataUtils.formatMoney(point2.getWidth()));
		// Float.MIN_VALUE marks a missing offset or scale, and the label is blanked instead.
		float openValue = this.series.getOffset(index);
		if (openValue != Float.MIN_VALUE) {
			this.openLabel.setTextColor(color2);
			this.dateLabel.setTextColor(color2);
			this.openLabel.setText(DataUtils.formatDecimal(openValue, this.period));
		} else {
			this.openLabel.setText("");
		}
		float changePct = this.series.getScale(index);
		if (changePct !=  Float.MIN_VALUE) {
			this.highLabel.setTextColor(color2);
			// The scale is a fraction shown as a percentage: 0.0123 becomes 1.23 before
			// formatting.
			this.highLabel.setText(DataUtils.formatDecimal(changePct * 100.0F, this.period)+ "%");
		} else {
			this.highLabel.setText("");
		}
	}
	
	/**
	 * Like onEnter, but it also sets touched for onDrop, skips mapping while pointSpacing is zero,
	 * and clamps a negative index to 0 without repainting. An in-range index repaints only when
	 * not laying out; the past-the-end case always repaints.
	 */
	@Override
	public void onLeave(TouchEvent event, PlaceholderView info) {
		this.touched = true;
		CoordinateMapper pic = (CoordinateMapper) event.getPayload();
		if ((pic != null) && (this.pointSpacing != 0)) {
			float px = pic.computeOffset(this)
					.getX();
			if ((px > this.plotLeft) && (this.series != null)
					&& (this.series.getItems().size() > 0)) {
				this.showMarker = true;
				int index = ((int) ((px - this.plotLeft) / this.pointSpacing));
				index = index-this.series.getItemHeight(0);
				if (index < this.series.getItems().size()) {
					if (index < 0) {
						this.hoverIndex = 0;
					} else {
						this.hoverIndex = index;
						if(!layouting) {
							UiUtils.invalidateView(this);
							this.showMarker = true;
						}
					}
				} else {
					this.hoverIndex = this.series.getItems()
							.size() - 1;
					this.showMarker = true;
					UiUtils.invalidateView(this);
				}
			}
		}
	}
	
	/**
	 * Releases the labels, path, icon, timer and shader, then drops the series and listener.
	 */
	@Override
	protected void dispose(boolean params) {
		if (params) {
			Disposer.dispose((Refreshable) this.pointPath);
			Disposer.dispose((Refreshable) this.highLabel2);
			Disposer.dispose((Refreshable) this.lowLabel2);
			Disposer.dispose((Refreshable) this.openLabel2);
			Disposer.dispose((Refreshable) this.lastLabel);
			Disposer.dispose((Refreshable) this.markerIcon);
			Disposer.dispose((Refreshable) this.repeatTimer);
			Disposer.dispose((Refreshable) this.rangeLabels);
			this.pointPath = null;
			this.highLabel2 = null;
			this.lowLabel2 = null;
			this.openLabel2 = null;
			this.lastLabel = null;
			this.markerIcon = null;
			this.repeatTimer = null;
			this.rangeLabels = null;
			this.chartListener = null;
			this.series = null;
		}
		super.dispose(params);
	}

	/**
	 * Takes the same lock as setSeries, so the series cannot be swapped mid-draw.
	 */
	protected void drawPoints(CanvasPainter painter) {
		float lastIndex = 0.0F;
		synchronized (this.lock) {
			if(this.displayMode == MODE_NORMAL)
	        painter.setColorFrom(gridColor.getValue());
			this.pointPath = new PathBuilder();
			// Price area 200 over a 9.5 to 10.5 range gives 200 per unit, so 10.2 lands (10.5 -
			// 10.2) * 200 = 60 below viewPadding.
			this.pixelsPerUnit = this.priceAreaHeight/ (this.topValue- this.bottomValue);
			int totalCount = this.series.getTotal();
			// Spacing spreads the total slot count, not just the points received, over the plot:
			// width 241 with 121 slots gives 2.
			this.pointSpacing = ((float) (this.plotWidth - 1)) / (totalCount - 1);
			painter.setFillColorFrom(axisColor.getValue());
			float heightRatio;
			if (this.series != null) {
				painter.setAntiAlias(false);
				int count = this.series.getItems().size();
				float priceYTemp = 0.0F;
				boolean isNewPath = true;
				// Zero volume maximum draws flat bars instead of dividing by zero.
				if(this.volumeMax == 0){
					heightRatio = 0.0F;
				}
				else{
				heightRatio = this.scaleFactor
						/ (this.volumeMax );
				}
				for (int i = 0; i < count; i++) {
					Labeled candle = (Labeled) this.series.getItems().elementAt(
							i);
					// A point whose x is Float.MIN_VALUE ends the line; later points are not
					// drawn.
					if(candle.getX() == Float.MIN_VALUE){
						break;
					}
					// Adds the slot offset getItemHeight(0), so the line can start partway across
					// the plot, plus one pixel.
					lastIndex = this.pointSpacing
							*( this.series.getItemHeight(0)+i)+1.0F ;
					priceYTemp = this.viewPadding + (this.topValue - candle.getX())
							* this.pixelsPerUnit;
					if (isNewPath) {
						this.pointPath.moveTo(this.plotLeft
								+ lastIndex, priceYTemp);
						isNewPath = false;
					} else {
						this.pointPath.lineTo(this.plotLeft + lastIndex, priceYTemp);
					}
					if (this.displayMode == MODE_NORMAL) {
						painter.setFillColorFrom(infoColor.getValue());
						// Bars stand on bottomY + scaleFactor, the bottom of the volume area, and
						// rise by volume times heightRatio.
						DrawOps.fillRectF(painter, this.plotLeft + lastIndex , this.bottomY + this.scaleFactor
								- (int) (candle.getWidth() * heightRatio), this.plotLeft + lastIndex ,
								this.bottomY + this.scaleFactor);
					}
				}
				painter.setAntiAlias(true);
				painter.setFillColorFrom(axisColor.getValue());
				// The line stroke is 3 in normal mode and 2 in compact mode, then reset to 1.
				if (this.displayMode == MODE_NORMAL) {
					painter.setStrokeWidth(3.0F);
				} else {
					painter.setStrokeWidth(2.0F);
				}
				DrawOps.setFont(painter, this.pointPath);
				painter.setStrokeWidth(1.0F);
				// With two or fewer points only the line is drawn, with no fill.
				if (this.series.getItems().size() > 2) {
					// close the price line along the bottom of the price area and fill it
					this.pointPath.lineTo(this.plotLeft + lastIndex,
							(this.priceAreaHeight + this.viewPadding));
					this.pointPath.lineTo(this.plotLeft + 1.0F + (int)(this.pointSpacing*
							this.series.getItemHeight(0)),
							(this.priceAreaHeight + this.viewPadding));
					this.pointPath.close();
					DrawOps.setFontStyle(painter, this.pointPath,	this.rangeLabels);
				}
			}
			return;
		}
	}
	
	/**
	 * Normal mode draws six rules at unitHeight steps, choosing setColor(0) for i = 2 and
	 * setColor(1) for the others. It then adds rules at four units and at the volume area's
	 * bottom. Compact mode draws only a left edge and a bottom edge three pixels above the view's
	 * bottom.
	 */
	protected void drawAxes(CanvasPainter painter) {
		painter.setAntiAlias(false);
		painter.setFillColorFrom(borderColor.getValue());
		float priceBottom = this.innerHeight-3;
		float priceRight = this.plotWidth;
		if (this.displayMode == MODE_NORMAL) {
			DrawOps.fillRectF(painter, this.plotLeft, priceBottom
					+ this.viewPadding, this.plotLeft + priceRight, priceBottom
					+ this.viewPadding);
			for (int i = 0; i <= 5; i++) {
				if(i == 2){
					DrawOps.setColor(painter, 0);
				}
				else{
					DrawOps.setColor(painter, 1);
				}
				painter.setFillColorFrom(borderColor.getValue());
				DrawOps.fillRectF(painter, this.plotLeft, this.viewPadding + (int)(this.unitHeight * i),
						this.plotLeft + this.plotWidth, this.viewPadding + (int)(this.unitHeight * i));
			}
			float priceYTop =  (int)(this.unitHeight * 4.0F);
			float priceYbottom =  this.priceAreaHeight;
			DrawOps.setColor(painter, 0);
	        DrawOps.fillRectF(painter, this.plotLeft, this.viewPadding	+ priceYTop, this.plotLeft + this.plotWidth, this.viewPadding	+ priceYTop);
	        DrawOps.fillRectF(painter, this.plotLeft, this.viewPadding	+ this.scaleFactor + priceYbottom, this.plotLeft + this.plotWidth, this.viewPadding+ this.scaleFactor + priceYbottom);
		} else {			
			DrawOps.setColor(painter, 0);
			DrawOps.fillRectF(painter, this.plotLeft, (int) getLocalBounds().getHeight()- 3,
					this.plotLeft , this.viewPadding);
			DrawOps.fillRectF(painter, this.plotLeft, (int) getLocalBounds().getHeight()- 3,
					this.plotLeft + this.plotWidth, (int) getLocalBounds().getHeight()- 3);
		}
		painter.setAntiAlias(true);
	}
	
	/**
	 * A tap needs onLeave since the last drop, a drop under 300 ms after onEnter, a listener, and
	 * StatementPanel.busy. The listener then gets 1 and the marker is hidden; touched is reset
	 * every time.
	 */
	@Override
	public void onDrop(TouchEvent event, PlaceholderView info) {
		if ((this.touched)
				&& (System.currentTimeMillis() - this.lastTouchTime < 300L)
				&& (this.chartListener != null) && StatementPanel.busy) {
			this.chartListener.onIndexChange(this, 1);
			onTick();
		}
		this.touched = false;
	}
	
	/**
	 * Compact mode pads by 3 and gives all four units to price. Normal mode pads by labelBaseY + 3
	 * and splits the height into six units, giving four (less one pixel) to price. Height 303 with
	 * labelBaseY 15 gives padding 18, unit (303 - 3 - 18) / 6 = 47, price area 187.
	 */
	@Override
	public void measure() {
		super.measure();
		RectF2 bounds = getLocalBounds();
		if (this.displayMode == MODE_COMPACT) {
			this.viewPadding = 3;
			this.unitHeight = (bounds.getHeight()-3 - this.viewPadding) / 4.0F;
			this.priceAreaHeight = ((int) (this.unitHeight * 4));
		} else {
			this.viewPadding = this.labelBaseY + 3.0F;
			this.unitHeight = (bounds.getHeight() -3- this.viewPadding) / 6.0F;
			this.priceAreaHeight = ((int) (this.unitHeight * 4.0F - 1.0F));
		}
		this.bottomY = viewPadding +priceAreaHeight;
		// The volume area height: what remains below bottomY after a 3-pixel margin and one line
		// of label text.
		this.scaleFactor = (getLocalBounds().getHeight() - 3 - (int)(labelFont.getSize())-bottomY);
		int lt = (int)this.labelFont.getSize()+1;
		this.dateLabel.setTextStyle(this.labelFont);
		this.dateLabel.setBounds(new RectF2(this.plotLeft, getLocalBounds().getTop(),	200.0F, lt));
		addChild(this.dateLabel);
		this.openLabel.setTextStyle(this.labelFont);
		this.openLabel.setBounds(new RectF2(this.plotLeft + plotWidth/4 + labelWidth/2,getLocalBounds().getTop(),	200.0F, lt));
		addChild(this.openLabel);
		this.highLabel.setTextStyle(this.labelFont);
		this.highLabel.setBounds(new RectF2(this.plotLeft + plotWidth*3/4 - labelWidth ,getLocalBounds().getTop(),	200.0F, lt));
		addChild(this.highLabel);
		this.lowLabel.setTextStyle(this.labelFont);
		this.lowLabel.setBounds(new RectF2(getLocalBounds().getWidth()-labelWidth,getLocalBounds().getTop(),	200.0F, lt));
		addChild(this.lowLabel);		
		this.rangeLabels = new GradientShader(viewPadding, 0, 
				 viewPadding, viewPadding + priceAreaHeight, lineColors);
		// Footer labels are sized to the width of a sample date-format string.
		int orgWidth = UiUtils.measureText(labelFont,"2010/10/11");
		// Footer and axis labels exist only in normal mode; lastLabel is added in both modes, at
		// the right edge just below the price area.
		if(this.displayMode == MODE_NORMAL){
			int height = (((int) getLocalBounds().getHeight())-(int)this.labelFont.getSize())-3;
			this.highLabel2.setTextStyle(this.labelFont);
			this.highLabel2.setBounds(new RectF2(this.labelWidth, height,orgWidth, (int)this.labelFont.getSize()+1));
			addChild(this.highLabel2);
			this.axisLabelTop.setTextStyle(this.labelFont);
			this.axisLabelTop.setAlignment(TextAlignment.RIGHT);
			this.axisLabelTop.setBounds(new RectF2(0.0F,	(viewPadding-((int)this.labelFont.getSize()+1)/2+priceAreaHeight/2),
					this.labelWidth, (int)this.labelFont.getSize()+1));
			addChild(this.axisLabelTop);
			this.axisLabelMid.setTextStyle(this.labelFont);
			this.axisLabelMid.setAlignment(TextAlignment.RIGHT);
			this.axisLabelMid.setBounds(new RectF2(0.0F,	viewPadding-((int)this.labelFont.getSize()+1)/2, this.labelWidth, (int)this.labelFont.getSize()+1));
			addChild(this.axisLabelMid);
			this.axisLabelBottom.setTextStyle(this.labelFont);
			this.axisLabelBottom.setAlignment(TextAlignment.RIGHT);
			this.axisLabelBottom.setBounds(new RectF2(0.0F,	(viewPadding-((int)this.labelFont.getSize()+1)/2+priceAreaHeight),
					this.labelWidth, (int)this.labelFont.getSize()+1));
			addChild(this.axisLabelBottom);
			this.volumeAxisLabel.setTextStyle(this.labelFont);
			this.volumeAxisLabel.setAlignment(TextAlignment.RIGHT);
			this.volumeAxisLabel.setBounds(new RectF2(0.0F,	(viewPadding-((int)this.labelFont.getSize()+1)/2+priceAreaHeight+(int)unitHeight),
					this.labelWidth, (int)this.labelFont.getSize()+1));
			addChild(this.volumeAxisLabel);
			this.lowLabel2.setTextStyle(this.labelFont);
			this.lowLabel2.setAlignment(TextAlignment.RIGHT);
			// Three sample widths wide and centred on the plot; drawContent may move it.
			this.lowLabel2.setBounds(new RectF2(this.labelWidth+this.plotWidth/2-orgWidth*3/2,
					height, orgWidth*3, (int)this.labelFont.getSize()+1));
			addChild(this.lowLabel2);
			this.openLabel2.setTextStyle(this.labelFont);
			this.openLabel2.setBounds(new RectF2(getLocalBounds().getWidth()-orgWidth,height, orgWidth, (int)this.labelFont.getSize()+1));
			addChild(this.openLabel2);
		}
		this.lastLabel.setTextStyle(this.labelFont);
		this.lastLabel.setTextColor(axisColor);
		this.lastLabel.setBounds(new RectF2( getLocalBounds().getWidth()-orgWidth, bottomY, orgWidth, (int)this.labelFont.getSize()+1));
		addChild(this.lastLabel);
	}
	
	/**
	 * Also blanks the three footer labels and the marker's time label.
	 */
	@Override
	public void clearLabels() {
		super.clearLabels();
		this.highLabel2.setText("");
		this.lowLabel2.setText("");
		this.openLabel2.setText("");
		this.lastLabel.setText("");
	}

	/**
	 * Hides the marker and its time label, so drawSeries falls back to the latest point.
	 */
	@Override
	public void onTick() {
		this.showMarker = false;
		this.lastLabel.setHidden(true);
		UiUtils.invalidateView(this);
	}

	/**
	 * A hidden chart skips this entirely; a visible one re-reads the series range and repaints.
	 */
	@Override
	public void refresh() {
		if (this.isHidden()) {
			return;
		}
		initView();
		UiUtils.invalidateView(this);
	}
}
