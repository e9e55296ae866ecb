package unnamed;

/**
 * Drag grip that moves its target frame by the pointer's travel between successive leave events.
 */
class PopupDragHandler extends ViewNode {
	final PopupWindow popup;
	float lastY;
	private float lastX;
	private ViewNode target = null;

	PopupDragHandler(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onEnter(TouchEvent pointer, PlaceholderView placeholder) {
		// -1 marks that no position has been recorded yet for this touch.
		lastX = -1;
		lastY = -1;
	}

	public final void setTarget(ViewNode target) {
		this.target = target;
	}

	@Override
	public void onLeave(TouchEvent pointer, PlaceholderView placeholder) {
		PointF offset = ((CoordinateMapper) pointer.getPayload())
				.computeOffset(null);
		if (lastX == -1) {
			lastX = offset.getX();
			lastY = offset.getY();
		} else {
			if (offset != null && target != null) {
				// Moves the target by the delta since the last event; for example, last (100, 200)
				// and now (110, 195) shift it 10 right and 5 up.
				float offsetX = offset.getX() - lastX;
				float offsetY = offset.getY() - lastY;
				RectF2 bounds = target.getBounds();
				bounds.setLeft(offsetX + bounds.getLeft());
				bounds.setTop(bounds.getTop() + offsetY);
				target.setBounds(bounds);
				lastX = offset.getX();
				lastY = offset.getY();
			}
		}
	}

}
