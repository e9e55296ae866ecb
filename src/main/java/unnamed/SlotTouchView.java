/*
 * Icon label view that keeps two sets of left, middle and right images and reports raw touch
 * actions as GestureType events. Each time onBoundsChanged runs, it copies the set chosen by
 * activeSlot into the parent's icons before the parent draws. A call to setActiveSlot therefore
 * changes the images used from the next such run. attach stores the mode and the listener and
 * registers this object as the view's touch listener.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class SlotTouchView extends IconLabelView implements View.OnTouchListener {
	private BitmapHolder primaryLeft, primaryCenter, primaryRight;

	private BitmapHolder secondaryLeft, secondaryCenter, secondaryRight;

	private SlotKind activeSlot = SlotKind.primary;

	private GestureType gestureMode;

	private CallbackHolder listener;

	private boolean touchEnabled = true;

	public SlotTouchView(RectF2 bounds) {
		super(bounds);
		activeSlot = SlotKind.primary;
	}

	/**
	 * listener can be null
	 */
	public void attach(CallbackHolder listener, GestureType g) {
		this.gestureMode = g;
		this.listener = listener;
		view.setOnTouchListener(this);
	}

	/**
	 * set images
 	 */
	public final void setImages(BitmapHolder left, BitmapHolder center,
			BitmapHolder right, SlotKind slot) {

		if (slot == SlotKind.primary) {
			primaryLeft = left;
			primaryCenter = center;
			primaryRight = right;
		} else {
			secondaryLeft = left;
			secondaryCenter = center;
			secondaryRight = right;
		}
	}

	@Override
	public void onBoundsChanged(RectF2 r) {
		if (activeSlot == SlotKind.primary) {
			super.setLeftIcon(primaryLeft);
			super.setMiddleIcon(primaryCenter);
			super.setRightIcon(primaryRight);
		} else {
			super.setLeftIcon(secondaryLeft);
			super.setMiddleIcon(secondaryCenter);
			super.setRightIcon(secondaryRight);
		}

		super.onBoundsChanged(r);
	}

	public final void setActiveSlot(SlotKind k) {
		activeSlot = k;
		invalidateView();
	}

	public void setTouchEnabled(boolean b) {
		// Only this flag changes; the view stays enabled, and onTouch stops dispatching.
		touchEnabled = b;
	}

	@Override
	protected void dispose(boolean gcing) {
		primaryLeft = null;
		primaryCenter = null;
		primaryRight = null;
		secondaryLeft = null;
		secondaryCenter = null;
		secondaryRight = null;
		listener = null;
		super.dispose(gcing);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (touchEnabled && (listener != null)) {
			GestureType eventType = GestureType.none;
			switch (event.getAction()) {
			case (MotionEvent.ACTION_DOWN):
				eventType = GestureType.down;
				break;
			case (MotionEvent.ACTION_UP):
				eventType = GestureType.tapUp;
				break;
			case (MotionEvent.ACTION_MOVE):
				// Each move is reported as longPress, so with mode longPress a drag fires one
				// event per move; other actions, including multi-touch pointer actions, become
				// none.
				eventType = GestureType.longPress;
				break;
			default:
				eventType = GestureType.none;
			}
			if ((gestureMode == eventType) || (gestureMode == GestureType.touchAll)
				|| (gestureMode == GestureType.touchAny))
				listener.callback.handleEvent(this, new GestureEvent(eventType));
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
