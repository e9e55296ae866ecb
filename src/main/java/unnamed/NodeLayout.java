/*
 * Absolute-position container that backs each ViewNode. It places child nodes' views at their
 * bounds, draws by calling back into its node, and turns raw touch events into node callbacks.
 * Each touch rebuilds the shared ForwardingPanel with one CoordinateMapper per pointer, each
 * holding raw screen coordinates. Down, up, move and cancel or outside then go to onEnter, onDrop,
 * onLeave and onDrag. setFocusable(false) detaches touch handling.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.lang.reflect.Method;

class NodeLayout extends AbsoluteLayout implements View.OnTouchListener {

    /**
     * The node this layout renders and forwards touches to; fixed at construction.
     */
    final ViewNode node;
    private GestureDetector gestureDetector = null;

    /**
     * Reused across events and reset at the start of each one, so it holds only the current
     * event's pointers.
     */
    private ForwardingPanel touchTracker = new ForwardingPanel();

    // constructors
    public NodeLayout(ViewNode node, Context context) {
        super(context);
        this.node = node;
        setOnTouchListener(this);
        setLongClickable(true);
    }

    public void attachNode(ViewNode node) {
        // The cast assumes the view's current parent is an AbsoluteLayout.
        if (node.getView().getParent() != null) {
            ((AbsoluteLayout)node.getView().getParent()).removeView(node.getView());
        }

        addNodeAt(node, getChildCount());
    }

    public void addNodeAt(ViewNode node, int index) {
        View v = node.getView();

        if (node == null || v == null) {
            return;
        }
        // An Android view can have only one parent, so it is detached from its old layout before
        // being added here.
        if (v.getParent() != null) {
            ((AbsoluteLayout)node.getView().getParent()).removeView(node.getView());
        }
        // Without bounds, the view is appended with default layout params and index is ignored.
        // Otherwise it is inserted at index, with its position and size taken from the bounds and
        // truncated to int.
        if (node.getBounds() == null) {
            addView(v);
        } else {
            addView(node.getView(), index, new AbsoluteLayout.LayoutParams((int)node.getBounds().getWidth(), (int)node.getBounds().getHeight(), (int)node.getBounds().getLeft(), (int)node.getBounds().getTop()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The node paints on top of the standard view drawing.
        node.draw(canvas);
    }

    /**
     * Overrides the platform method: false removes touch and long-click handling, while true
     * changes nothing, including the view's own focusability.
     */
    @Override
    public final void setFocusable(boolean value) {
        if (!value) {
            setOnTouchListener(null);
            setLongClickable(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Synchronizes on the layout so one event's rebuild of touchTracker cannot interleave with
        // another's.
        synchronized(this) {
            if (true || isFocusable()) {
                try {
                    touchTracker.reset();
                    // Raw coordinates are screen-based; each CoordinateMapper later subtracts view
                    // offsets to get node-local positions.
                    PointF point = new PointF(event.getRawX(), event.getRawY());

                    CoordinateMapper tracker = new CoordinateMapper();
                    tracker.setPoint(point);
                    touchTracker.add(tracker);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            node.onEnter(touchTracker, null);
                            break;
                        case MotionEvent.ACTION_UP:
                            node.onDrop(touchTracker, null);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Multi-touch pointers are read through reflection
                            try {
                                // Methods are looked up by name on each move; any reflection
                                // failure is only logged, and the single-pointer tracker built
                                // above is kept.
                                Method getPointerCount = MotionEvent.class.getMethod("getPointerCount");
                                Method getX = MotionEvent.class.getMethod("getX", Integer.TYPE);
                                Method getY = MotionEvent.class.getMethod("getY", Integer.TYPE);
                                if (getPointerCount != null) {
                                    int count = (Integer)getPointerCount.invoke(event);
                                    // With one pointer, the tracker built above is kept; with
                                    // more, it is rebuilt to hold one mapper per pointer.
                                    if (count > 1) {
                                        touchTracker.reset();
                                        for (int i = 0; i < count; i++) {
                                            // These pointer coordinates are view-relative; the view's
                                            // raw offset makes them raw like the single point.
                                            int x = (int)(((Float)getX.invoke(event, i)).floatValue() + event.getRawX() - event.getX());
                                            // Example: a primary pointer at raw Y 500 and local Y
                                            // 100 gives an offset of 400, so a pointer at local Y
                                            // 180 becomes 580; the int cast drops fractions.
                                            int y = (int)(((Float)getY.invoke(event, i)).floatValue() + event.getRawY() - event.getY());
                                            tracker = new CoordinateMapper();
                                            tracker.setPoint(new PointF(x, y));
                                            touchTracker.add(tracker);
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            } finally {
                                // Placed in finally so onLeave runs for every move, even when
                                // reading the pointers failed.
                                node.onLeave(touchTracker, null);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            // Cancel and outside both end up in onDrag with the single raw point.
                            node.onDrag(touchTracker, null);
                            break;
                    }
                } catch (Exception ex) {
                    // Exceptions from node callbacks are logged and swallowed, so the event is
                    // still consumed.
                    ex.printStackTrace();
                }
            }
        }

        // Always consumes the event, so the layout keeps receiving the rest of the gesture.
        return true;
    }
}
