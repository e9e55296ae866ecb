/*
 * A numeric text cell that formats its value according to the column type code stored in the
 * shared MarketPriceView and colors it by sign or kind. The cell's column index, minus the model's
 * fixed columns, selects a code from dataModel.values, and setNumber switches on that code.
 */
package unnamed;

class NumberLabel extends TextLabel {
	private int index;
	private boolean highlighted;
	private MarketPriceView dataModel;
	private Color textColor;

	@Override
	protected void dispose(boolean p1) {
		this.dataModel = null;
		super.dispose(p1);
	}

	/**
	 * Only i3 is kept, as this cell's column index into the model.
	 */
	public NumberLabel(final RectF2 rect, int i2, int i3, MarketPriceView dataModel) {
		super(rect);
		this.index = -1;
		this.highlighted = false;
		this.dataModel = null;
		this.textColor = Colors.none;
		this.dataModel = dataModel;
		this.index = i3;
	}

	/**
	 * Zero clears the color and keeps the raw String.valueOf text, such as "0.0". An index outside
	 * values, or an unlisted code, also keeps the raw text and leaves the current color unchanged.
	 */
	public void setNumber(float f, int precision) {
		String s = String.valueOf(f);
		if (0.0f == f) {
			this.setStyle(Colors.none);
		} else {
			// For example, index 5 with 2 fixed columns reads values[2].
			final int index = this.index - dataModel.fixedCols;
			if (index > -1 && index < dataModel.values.length) {
				final int n = dataModel.values[this.index - this.dataModel.fixedCols];
				switch (n) {
					case 3: {
						s = DataUtils.formatDecimal((double) f, precision);
						break;
					}
					case 7:
						s = DataUtils.formatDecimal(f, precision);
						break;
					case 5:
						s = DataUtils.formatDecimal(f, precision);
						break;
					case 6:
						s = DataUtils.formatDecimal(f, precision);
						break;
					case 8:
						s = DataUtils.formatMoney(f);
						this.setStyle(Colors.yellow);
						break;
					// Signed codes color values above zero red and all others green; for example,
					// f -1.5 with code 81 gives "-1.50%" in green, assuming formatDecimal rounds
					// to the given digits.
					case 80:
						s = DataUtils.formatDecimal(f, precision);
						this.setStyle((f > 0.0f) ? Colors.red : Colors.green);
						break;
					// These percentage codes always use two decimals, ignoring precision.
					case 191:
					case 197:
						s = DataUtils.formatDecimal(f, 2) + '%';
						this.setStyle((f > 0.0f) ? Colors.red : Colors.green);
						break;
					case 81:
						s = DataUtils.formatDecimal(f, 2) + '%';
						this.setStyle((f > 0.0f) ? Colors.red : Colors.green);
						break;
					case 188:
					case 205:
					case 207:
						s = DataUtils.formatDecimal(f, precision);
						break;
					// Money codes are always yellow; 59 uses the truncated money format.
					case 59: {
						s = DataUtils.formatMoneyTruncated(f);
						this.setStyle(Colors.yellow);
						break;
					}
					case 187:
						s = DataUtils.formatDecimal(f, 2) + '%';
						break;
				}
			}
		}
        this.setText(s);
	}

	/**
	 * Keeps the chosen color in the field as well as applying it to the text.
	 */
	public void setStyle(final Color textColor) {
		this.setTextColor6(textColor);
		this.setTextColor(textColor);
	}

	public void setTextColor6(final Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * When highlighted is set, fills the whole given rect with red after the normal drawing.
	 */
	@Override
	public void onBoundsChanged(final RectF2 rect) {
		super.onBoundsChanged(rect);
		if (this.highlighted) {
			final CanvasPainter currentPainter = PainterStack.current();
			currentPainter.setColorFrom(Colors.red.getValue());
			DrawOps.fillBounds(currentPainter, new RectF2(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()));
		}
	}
}
