/*
 * Turns raw touches on the wrapped Android view into GestureType events by feeding them to a
 * GestureDetector, which calls back into this class. attach stores the subscribed mode and the
 * CallbackHolder, and registers this object as the view's touch listener; until then the listener
 * is null and nothing is dispatched. Each detector callback sends a GestureEvent to
 * listener.callback only when a listener is set and the mode is the callback's own type, touchAll
 * or touchAny.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureView extends ViewNode implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	@Override
	public boolean onDown(MotionEvent event) {
		// Both branches return true, so onTouch reports ACTION_DOWN as consumed and the view keeps
		// receiving the rest of the gesture.
		boolean value = true;

		if ((listener != null)
				&& ((mode == GestureType.down) || (mode == GestureType.touchAll)
						|| (mode == GestureType.touchAny))) {

			value = true;
			listener.callback.handleEvent(this, new GestureEvent(GestureType.down));
		} else
			value = true;
		return value;
	}

	public final void setEventKind(PressKind kind) {
	}

	private GestureDetector detector;

	private CallbackHolder listener;

	private GestureType mode;

	public GestureView() {
		detector = new GestureDetector(this);
	}


	public GestureView(RectF2 bounds) {
		super(bounds);
		detector = new GestureDetector(this);
	}

	/**
	 * listener can be null
	 */
	public void attach(CallbackHolder listener, GestureType g) {
		this.mode = g;
		this.listener = listener;
		view.setOnTouchListener(this);
		// Only modes that include long presses mark the view long-clickable.
		if ((g == GestureType.longPress) ||
				(g == GestureType.touchAll) ||
					(g == GestureType.touchAny))
			view.setLongClickable(true);
	}

	public void setTouchEnabled(boolean b) {
		// A disabled view does not call its touch listener, so no touches reach the detector.
		view.setEnabled(b);
	}

	@Override
	protected void dispose(boolean gcing) {
		// With the listener cleared, every callback becomes a no-op even if the detector still
		// fires.
		listener = null;
		super.dispose(gcing);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if ((listener == null)
				|| !((mode == GestureType.fling)
						|| (mode == GestureType.touchAll) 
							|| (mode == GestureType.touchAny)))
			return true;
		listener.callback.handleEvent(this, new GestureEvent(GestureType.fling));
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if ((listener != null)
				&& ((mode == GestureType.longPress)
						|| (mode == GestureType.touchAll)
						|| (mode == GestureType.touchAny)))
			listener.callback.handleEvent(this, new GestureEvent(GestureType.longPress));
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if ((listener == null)
				|| !((mode == GestureType.scroll)
					|| (mode == GestureType.touchAll) 
						|| (mode == GestureType.touchAny)))
			return true;

		listener.callback.handleEvent(this, new GestureEvent(GestureType.scroll));
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if ((listener == null)
				|| !((mode == GestureType.tapUp)
						|| (mode == GestureType.touchAll)
							|| (mode == GestureType.touchAny)))
			return true;

		listener.callback.handleEvent(this, new GestureEvent(GestureType.tapUp));

		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
