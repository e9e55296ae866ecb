/*
 * A horizontal selector with a centered text label and, optionally, a left and a right arrow
 * button that report taps as index-change requests. Callers configure it with setShowArrows,
 * setListener and setText, then call initView once the node has its bounds, because initView
 * builds the arrows and lays everything out from the current width and height. Both arrows share
 * one CallbackHolder that routes down-gestures to handleEvent. dispose releases the label, the
 * buttons, both bitmaps and the handler.
 */
package unnamed;

public class ArrowSelector extends ViewNode implements EventHandler {
	private ButtonWidget rightArrow;
	private boolean showArrows;
	private BitmapHolder rightArrowImage;
	private TextLabel label;
	private BitmapHolder leftArrowImage;
	private TextStyle labelFont;
	private ButtonWidget leftArrow;
	/**
	 * Receives 1 for a left-arrow tap and 2 for any other tap; may stay null, in which case taps
	 * are ignored.
	 */
	private IndexChangeListener listener;
	/**
	 * Wraps this object so the arrow buttons can deliver their down-gestures to handleEvent.
	 */
	private CallbackHolder clickHandler;

	public ArrowSelector() {
		this.label = null;
		this.leftArrow = null;
		this.rightArrow = null;
		this.leftArrowImage = BitmapLoader.fromPath("leftarrowhead.png");
		this.rightArrowImage = BitmapLoader.fromPath("rightarrowhead.png");
		this.labelFont = UiTheme.boldFont18;
		this.listener = null;
		this.label = new TextLabel();
		this.label.setBackground(Color.getTransparent());
		this.label.setTextColor(Color.getWhite());
		clickHandler = new CallbackHolder(this);
	}

	/**
	 * Any source other than the left arrow counts as the right arrow. Nothing is reported unless a
	 * listener is set and StatementPanel.busy is true.
	 */
	@Override
	public void handleEvent(final Object o, final GestureEvent gestureEvent) {
		if (this.listener != null && StatementPanel.busy) {
			if (this.leftArrow == o) {
				this.listener.onIndexChange(this, 1);
			} else {
				this.listener.onIndexChange(this, 2);
			}
		}
	}

	public void setText(final String text) {
        this.label.setText(text);
	}

	@Override
	protected void dispose(boolean p1) {
		if (p1) {
			Disposer.dispose(label);
			Disposer.dispose(leftArrow);
			Disposer.dispose(rightArrow);
			Disposer.dispose(leftArrowImage);
			Disposer.dispose(rightArrowImage);
			Disposer.dispose(clickHandler);
			labelFont = null;
			listener = null;
			label = null;
			leftArrow = null;
			rightArrow = null;
			leftArrowImage = null;
			rightArrowImage = null;
			clickHandler = null;
		}
		super.dispose(p1);
	}

	public void setListener(final IndexChangeListener listener) {
		this.listener = listener;
	}

	public void setShowArrows(final boolean showArrows) {
		this.showArrows = showArrows;
	}

	/**
	 * Must run after bounds are set and after setShowArrows, since both the layout and the choice
	 * of whether to build arrows are read here. The label takes the width left over after two
	 * arrow widths and two 10-unit margins; for example, a width of 300 with 20-wide arrows gives
	 * a label at x 30, 240 wide. The arrows are vertically centered using n2.
	 */
	public void initView() {
		final float n = this.getLocalBounds().getWidth() - this.leftArrowImage.getBounds().getWidth() * 2 - 10 * 2;
		final float n2 = (this.getLocalBounds().getHeight() - this.leftArrowImage.getBounds().getHeight()) / 2;
		if (this.showArrows) {
			this.leftArrow = new ButtonWidget();
			this.rightArrow = new ButtonWidget();
			this.leftArrow.setImage(this.leftArrowImage, SlotKind.primary);
			this.leftArrow.attach(clickHandler, GestureType.down);
			this.rightArrow.setImage(this.rightArrowImage, SlotKind.primary);
			this.rightArrow.attach(clickHandler, GestureType.down);
			this.leftArrow.setBounds(new RectF2(10, n2, this.leftArrowImage.getBounds().getWidth(), this.leftArrowImage.getBounds().getHeight()));
			this.rightArrow.setBounds(new RectF2(this.getLocalBounds().getWidth() - this.rightArrowImage.getBounds().getWidth() - 10, n2, this.rightArrowImage.getBounds().getWidth(), this.rightArrowImage.getBounds().getHeight()));
			this.addChild(this.leftArrow);
			this.addChild(this.rightArrow);
		}
		this.label.setTextStyle(this.labelFont);
		// The label is sized from leftArrowImage even when showArrows is false, so the arrow space
		// stays reserved either way.
		this.label.setBounds(new RectF2(10 + this.leftArrowImage.getBounds().getWidth(), 0.0F, n, this.getLocalBounds().getHeight()));
		this.label.setAlignment(TextAlignment.CENTER);
		this.addChild(this.label);
	}
}
