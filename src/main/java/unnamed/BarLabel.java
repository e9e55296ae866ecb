/*
 * A header cell for a sortable column that shows a text label and, when selected, an ascending or
 * descending icon at its right edge. It takes its icons and sort state from the SortableHeaderView
 * passed to the constructor. Toggling selection narrows the label to leave room for the icon and
 * forces a redraw.
 */
package unnamed;

class BarLabel extends ViewNode {
	private boolean selected;
	private BitmapHolder leftImage;
	private BitmapHolder rightImage;
	private MarketPriceView dataModel;
	private TextLabel labelView;

	public BarLabel(final RectF2 rect, final SortableHeaderView sortableHeaderView) {
		super(rect);
		this.selected = false;
		this.dataModel = null;
		this.leftImage = null;
		this.rightImage = null;
		this.labelView = null;
		// Holds a reference to the header's model so colMode can be read at draw time; the icons
		// are borrowed from the header and are not disposed here.
		this.dataModel = sortableHeaderView.model;
		this.leftImage = sortableHeaderView.ascendingIcon;
		this.rightImage = sortableHeaderView.descendingIcon;
		this.labelView = new TextLabel(new RectF2(0.0F, 0.0F, this.getBounds().getWidth(), this.getBounds().getHeight()));
		this.labelView.setBackground(Color.getTransparent());
		this.addChild(this.labelView);
		this.setFocusable(false);
	}

	public void setTextColor(final Color textColor3) {
		this.labelView.setTextColor(textColor3);
	}

	public void setFont(final TextStyle textStyle) {
		this.labelView.setTextStyle(textStyle);
	}

	public void setAlignment(final TextAlignment alignment) {
		this.labelView.setAlignment(alignment);
	}

	/**
	 * Draws the sort icon only while selected: colMode 1 picks the descending icon, 2 picks the
	 * ascending one, and any other mode draws nothing. The icon is right-aligned to x 100 and
	 * centered in a 35-unit height; for example, a 16×12 image is drawn at (84, 11).
	 */
	@Override
	public void onBoundsChanged(final RectF2 rect) {
		super.onBoundsChanged(rect);
		if (this.selected) {
			ImageSource imageSource;
			if (this.dataModel.colMode == 1) {
				imageSource = this.rightImage.getImage();
			} else {
				if (this.dataModel.colMode != 2) {
					return;
				}
				imageSource = this.leftImage.getImage();
			}
			final CanvasPainter currentPainter = PainterStack.current();
			final float n = (float) (100 - imageSource.getWidth());
			DrawOps.drawPointAt(currentPainter, n, (35 - imageSource.getHeight()) / 2, imageSource);
		}
	}

	public void setText(final String text) {
		this.labelView.setText(text);
	}

	/**
	 * When selected, the label loses the icon width plus 2 units so the text does not run under
	 * the icon; the invalidate makes onBoundsChanged repaint the icon.
	 */
	public void setSelected(final boolean selected) {
		this.selected = selected;
		this.labelView.setBounds(this.selected ? new RectF2(0.0F, 0.0F, this.getBounds().getWidth() - this.leftImage.getBounds().getWidth() - 2.0F, this.getBounds().getHeight()) : new RectF2(0.0F, 0.0F, this.getBounds().getWidth(), this.getBounds().getHeight()));
		UiUtils.invalidateView(this);
	}

	/**
	 * Only the label is disposed here, because the model and icons belong to the header and are
	 * merely dropped.
	 */
	@Override
	protected void dispose(final boolean b) {
		if (b) {
			Disposer.dispose(this.labelView);
			this.labelView = null;
			this.dataModel = null;
			this.leftImage = null;
			this.rightImage = null;
		}
		super.dispose(b);
	}
}
