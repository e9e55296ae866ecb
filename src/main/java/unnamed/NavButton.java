/*
 * Slot button for NavBar that holds at most one child view, an optional image, and a three-slice
 * background that is drawn only while its alignment is ALIGN_NORMAL. NavBar fills it through
 * attachView, setImage or addChild and empties it through reset. A touch forwards a down gesture
 * to the attached item's handler.
 */
package unnamed;

class NavButton extends ViewNode {
	// setAlignment: ALIGN_NORMAL draws the button background, ALIGN_CENTER does not
	// attachView: ALIGN_NORMAL places left, ALIGN_RIGHT places right, ALIGN_MANUAL centers
	static final int ALIGN_NORMAL = 0;
	static final int ALIGN_CENTER = 1;
	/**
	 * Shares the value 1 with ALIGN_CENTER, so attachView treats ALIGN_CENTER as right placement.
	 */
	static final int ALIGN_RIGHT = 1;
	static final int ALIGN_MANUAL = 2;

	private ViewNode content;
	private RectF2 imageBounds;

	private BitmapHolder image;

	private ButtonModel item;
	/**
	 * Updated by every setBounds call, including those made by attachView, so reset restores the
	 * most recent bounds rather than the initial ones.
	 */
	private RectF2 lastBounds;

	final NavBar navBar;

	private int alignment = ALIGN_NORMAL;

	private BitmapHolder leftImage = BitmapLoader.fromPath("btn_left.png");
	private BitmapHolder centerImage = BitmapLoader.fromPath("btn_center.png");
	private BitmapHolder rightImage = BitmapLoader.fromPath("btn_right.png");

	public NavButton(NavBar navBar, RectF2 bounds) {
		super(bounds);
		this.navBar = navBar;
	}

	private final RectF2 computeCentered(float width, float height) {
		// Centers the given size inside the button with minimum offsets of 5 and 4. For example, a
		// 20x20 image in a 65x36 button lands at (22.5, 8), and a 70-wide image gets x 5 instead
		// of -2.5.
		float xOffset = (getBounds().getWidth() - width) / 2;
		float yOffset = (getBounds().getHeight() - height) / 2;
		if (xOffset < 5)
			xOffset = 5;
		if (yOffset < 4)
			yOffset = 4;

		return new RectF2(xOffset, yOffset,
				width, height);
	}

	public final void setAlignment(int alignmentType) {
		alignment = alignmentType;
	}

	public final void setItem(ButtonModel item) {
		this.item = item;
	}

	public final void setImage(BitmapHolder image) {
		this.image = image;
		if (this.image != null) {
			this.imageBounds = computeCentered(image.getBounds().getWidth(),
					image.getBounds().getHeight());
		}
	}

	@Override
	public void addChild(ViewNode view) {
		// Keeps a single content view: the previous one is detached before the new one is added.
		if (content != null)
			content.removeFromParent();

		super.addChild(view);
		content = view;
	}

	public final void attachView(ViewNode view, int type) {
		// ALIGN_NORMAL shrinks the button to the view's width at x 5; the other placements follow
		// below.
		if (type == ALIGN_NORMAL) {
			this.setBounds(new RectF2(5, this.getBounds().getTop(), view
					.getBounds().getWidth(), this.getBounds().getHeight()));
		} else if (type == ALIGN_RIGHT) {
			this.setBounds(new RectF2(navBar.getBounds().getWidth() - 5
					- view.getBounds().getWidth(), getBounds().getTop(), view
					.getBounds().getWidth(), this.getBounds().getHeight()));
		} else {
			// 自行修改布局，默认居中
			view.setBounds(this.computeCentered(view.getBounds().getWidth(),
					view.getBounds().getHeight()));
		}
		this.addChild(view);
		// Switching to ALIGN_CENTER stops the background images from being drawn behind the
		// attached view.
		this.alignment = ALIGN_CENTER;
	}

	@Override
	public void onBoundsChanged(RectF2 oldBounds) {
		super.onBoundsChanged(oldBounds);
		CanvasPainter context = PainterStack.current();
		if (alignment == ALIGN_NORMAL) {
			// Three-slice background: a cap at each end and a middle stretched between them with
			// one pixel of overlap per side. For example, width 65 with 10-pixel caps gives a
			// middle at x 9, width 47.
			DrawOps.drawBounds(context, new RectF2(0, 0, leftImage.getBounds().getWidth(), oldBounds.getHeight()), leftImage.getImage());
			DrawOps.drawBounds(context, new RectF2(leftImage.getBounds().getWidth() - 1, 0, oldBounds.getWidth() - leftImage.getBounds().getWidth() - rightImage.getBounds().getWidth() + 2, oldBounds.getHeight()), centerImage.getImage());
			DrawOps.drawBounds(context, new RectF2(oldBounds.getWidth() - rightImage.getBounds().getWidth(), 0, rightImage.getBounds().getWidth(), oldBounds.getHeight()), rightImage.getImage());
		}
		if (image != null) {
			DrawOps.drawBounds(context, imageBounds, image.getImage());
		}
	}

	@Override
	public void onEnter(TouchEvent pointer, PlaceholderView placeholder) {
		// Forwards a down gesture to the item's handler callback, passing the item as the sender.
		if ((item != null && item.handler != null)) {
			item.handler.callback
					.handleEvent(item, new GestureEvent(GestureType.down));
		}
	}

	@Override
	public final void setBounds(RectF2 bounds) {
		super.setBounds(bounds);
		lastBounds = bounds;
	}

	public void reset() {
		this.setBounds(lastBounds);
		this.setAlignment(ALIGN_NORMAL);
		this.setImage((BitmapHolder) null);
		if (content != null) {
			content.removeFromParent();
			content = null;
		}
	}

}
