package unnamed;

/**
 * Shows a Screen's pane inside a draggable frame on a full-screen overlay, placed just below an
 * anchor rectangle. setSizer must be called before show, because show reads the popup size from
 * it. dismiss reactivates the page and removes the overlay.
 */
public class PopupWindow extends Component {
	private PopupListener listener;
	private Gesture sizer;
	private Screen anchorPage;
	private ViewNode frame;
	private PopupDragHandler dragHandler;

	/**
	 * Shared by all popups; constructing a new popup detaches the previous overlay, so only one
	 * overlay exists at a time.
	 */
	private static ViewNode activeOverlay = null;

	PopupWindow(Screen anchorPage) {
		this.anchorPage = anchorPage;
		frame = new PopupFrame(this);
		dragHandler = new PopupDragHandler(this);
		if (activeOverlay != null)
			activeOverlay.removeFromParent();
		activeOverlay = new PopupContent(this);
		activeOverlay.setBounds(DisplayInfo.getInstance().getBounds());
	}

	public void show(RectF2 anchorBounds, ViewNode view, PopupAnchor anchor,
			boolean animation) {
		float baseY = anchorBounds.getMaxY();
		float baseX = 0;
		ViewNode parent = view;

		// Adds each ancestor's offset to turn the anchor's bottom edge into screen coordinates.
		while (parent != null) {
			baseY += parent.getBounds().getTop();
			baseX += parent.getBounds().getLeft();
			parent = parent.getParentNode();
		}
		RectF2 bounds = new RectF2(baseX, baseY, sizer
				.getWidth(), sizer.getHeight());
		// Centers the popup on the anchor's midpoint, then moves it 10 pixels lower. For example,
		// anchor x 100 width 40 and popup width 200 give left 20 plus the ancestor offset.
		bounds.setLeft(bounds.getLeft() - sizer.getWidth() / 2 + anchorBounds.getMaxX()
				- anchorBounds.getWidth() / 2);
		bounds.setTop(bounds.getTop() + 10);
		// Keeps the popup on screen: 10 pixels from the left edge, or 24 pixels from the right
		// edge.
		if (bounds.getLeft() < 0)
			bounds.setLeft(10);
		if (bounds.getMaxX() > DisplayInfo.getInstance().getBounds().getWidth())
			bounds.setLeft(DisplayInfo.getInstance().getBounds().getWidth() - bounds.getWidth() - 24);

		if (anchorPage instanceof NavController) {
			((NavController) anchorPage).getNavBar().relayout(
					new RectF2(0, 0, bounds.getWidth(), 44));
		}

		// The frame is 14 pixels larger than the pane placed at (7, 7), leaving a 7-pixel border
		// all round.
		frame.setBounds(new RectF2(bounds.getLeft(), bounds.getTop(), bounds
				.getWidth() + 14, bounds.getHeight() + 14));
		frame.addChild(anchorPage.getPane());
		// The 60x60 drag grip sits centered at the top of the frame.
		dragHandler.setBounds(new RectF2(sizer.getWidth() / 2 - 30, 0, 60, 60));
		anchorPage.getPane().setBounds(
				new RectF2(7, 7, bounds.getWidth(), bounds.getHeight()));
		activeOverlay.addChild(frame);
		frame.addChild(dragHandler);
		dragHandler.setTarget(frame);
		BaseActivity.getCurrent().getScreen().addChild(activeOverlay);
	}

	public final void setSizer(Gesture sizer) {
		this.sizer = sizer;
	}

	public void dismiss(boolean animation) {
		if (listener != null)
			listener.onDismiss(this);
		if (anchorPage != null)
			anchorPage.setActive(true);
		activeOverlay.removeFromParent();
		if (listener != null)
			listener.onShow(this);
	}

}
