/*
 * Wraps a ViewNode's native view in platform scroll views when its content is larger than its
 * bounds, and reports scrolling to a ScrollListener. setContent decides which axes scroll and
 * records them as bits in scrollMode. getView then nests the node's view inside the matching
 * scroll views, so content must be set before the view is requested. Touch moves report
 * onScrolled; a release starts a thread that polls the position every 200 ms and fires
 * onScrollIdle once it stops changing.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScrollContainer extends ViewNode implements View.OnTouchListener, Runnable {
	
	private final int MODE_NONE = 0x0;
	private final int MODE_HORIZONTAL = 0x1;
	/**
	 * The two modes are separate bits, so both axes together give 0x11 and match the combined case
	 * in getView.
	 */
	private final int MODE_VERTICAL = 0x10;
	
	private Gesture content;
	private ScrollListener listener;
	
	private ScrollView verticalScroll;
	private HorizontalScrollView horizontalScroll;
	
	private int scrollMode;
	/**
	 * Set on the UI thread in onTouch and cleared by the polling thread in run.
	 */
	private boolean scrolling = false;
	private int lastX, lastY;
	
	public ScrollContainer() {
		initScroll();
	}
	
	public ScrollContainer(RectF2 bounds) {
		super(bounds);
		initScroll();
	}
	
	private void initScroll() {
		scrollMode = MODE_NONE;
	}
	
	public final void setScale(float scale) {
		
	}
	
	public final void setListener(ScrollListener listener) {
		this.listener = listener;
	}
	
	public void scrollTo2(PointF offset) {
		if (horizontalScroll != null) {
			horizontalScroll.scrollTo((int)offset.getX(), 0);
		}
		if (verticalScroll != null) {
			verticalScroll.scrollTo(0, (int)offset.getY());
		}
	}
	
	public final void setContent(Gesture content) {
		this.content = content;
		
		// Scroll views are only ever added: a later call with smaller content keeps any existing
		// scroll view and its bit.
		if (this.content.getHeight() > getBounds().getHeight() && verticalScroll == null) {
			verticalScroll = new ScrollView(MainActivity.getInstance());
			verticalScroll.setLayoutParams(new LinearLayout.LayoutParams((int)getBounds().getWidth(), (int)getBounds().getHeight()));
			verticalScroll.setScrollbarFadingEnabled(true);
			verticalScroll.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
			
			scrollMode |= MODE_VERTICAL;
			
			verticalScroll.setOnTouchListener(this);
		}
		if (this.content.getWidth() > getBounds().getWidth() && horizontalScroll == null) {
			horizontalScroll = new HorizontalScrollView(MainActivity.getInstance());
			horizontalScroll.setLayoutParams(new LinearLayout.LayoutParams((int)getBounds().getWidth(), (int)getBounds().getHeight()));
			horizontalScroll.setScrollbarFadingEnabled(true);
			horizontalScroll.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
			
			scrollMode |= MODE_HORIZONTAL;
			
			horizontalScroll.setOnTouchListener(this);
		}
	}
	
	public final Gesture getContent() {
		return content;
	}

	public final int getScrollMode() {
		return scrollMode;
	}
	
	/**
	 * Each call empties the scroll views and re-adds the node's view, so repeated calls re-parent
	 * it rather than stacking copies. With both axes, the horizontal scroll view is the outer one
	 * and holds the vertical one.
	 */
	@Override
	protected final View getView() {
		View result = null;
		switch(scrollMode) {
		case MODE_NONE:
			result = super.getView();
			break;
		case MODE_HORIZONTAL:
			result = horizontalScroll;
			horizontalScroll.removeAllViews();
			horizontalScroll.addView(super.getView());
			break;
		case MODE_VERTICAL:
			result = verticalScroll;
			verticalScroll.removeAllViews();
			verticalScroll.addView(super.getView());
			break;
		case MODE_VERTICAL | MODE_HORIZONTAL:
			result = horizontalScroll;
			horizontalScroll.removeAllViews();
			verticalScroll.removeAllViews();
			verticalScroll.addView(super.getView());
			horizontalScroll.addView(verticalScroll);
			break;
		}
		return result;
	}
	
	/**
	 * An axis without a scroll view reports 0.
	 */
	public PointF getScrollOffset() {
		PointF result = new PointF(0.0F,0.0F);
		if (horizontalScroll != null) {
			result.setX(horizontalScroll.getScrollX());
		}
		if (verticalScroll != null) {
			result.setY(verticalScroll.getScrollY());
		}
		return result;
	}

	/**
	 * Returns false so the scroll views still handle the touch themselves.
	 */
	@Override
	public boolean onTouch(android.view.View v, MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onTouchState(this, true);
			}
			lastX = (horizontalScroll == null ? 0 : horizontalScroll.getScrollX());
			lastY = (verticalScroll == null ? 0 : verticalScroll.getScrollY());
			scrolling = true;
			new Thread(this).start();
			break;
		case MotionEvent.ACTION_MOVE:
			if (listener != null) {
				listener.onScrolled(this);
			}
			break;
		}
		return result;
	}

	/**
	 * Example: released at x 100, the polls read 180, 200, 200, giving two onScrolled calls and
	 * then one onScrollIdle. Every listener call made here runs on this background thread, not the
	 * UI thread.
	 */
	@Override
	public void run() {
		while (scrolling) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			int x = (horizontalScroll == null ? 0 : horizontalScroll.getScrollX());
			int y = (verticalScroll == null ? 0 : verticalScroll.getScrollY());
			if (lastX == x && lastY == y) {
				scrolling = false;
				if (listener != null) {
					listener.onScrollIdle(this);
				}
			} else {
				lastX = x;
				lastY = y;
				
				if (listener != null) {
					listener.onScrolled(this);
				}
			}
		}
	}
}
