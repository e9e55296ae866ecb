/*
 * Base node of the UI tree. It wraps an Android View (by default a NodeLayout), keeps its bounds
 * in parent and local coordinates, and positions the view in an AbsoluteLayout parent. addChild
 * attaches child views to this node's NodeLayout. Drawing flows from NodeLayout.onDraw to draw,
 * which pushes a painter bound to the Canvas and calls onBoundsChanged with local bounds so
 * subclasses can paint. getView runs onInit once, on first access.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

public class ViewNode extends EventAdapter {

    /**
     * Subclasses may replace this. setBounds and setBackground go through getView(), while other
     * members use the field directly.
     */
    protected View view;
    private Color background;

    private ViewNode parentNode = null;

    private RectF2 bounds;
    private RectF2 localBounds;
    private int zOrder;
    private boolean focusable;
    private int tag;
    private float ratio = -1.0F;

    /**
     * Reused painter; it holds the Canvas only during draw.
     */
    private CanvasPainter renderState = new CanvasPainter();

    public ViewNode() {
        initView();
    }

    public ViewNode(RectF2 bounds) {
        initView();
        setBounds(bounds);
    }

    /**
     * Set by initView so the first getView call runs onInit exactly once.
     */
    private boolean needsInit;

    private void initView() {
        this.view = new NodeLayout(this, MainActivity.getInstance());
        view.setBackgroundColor(0);
        needsInit = true;
    }

    public void removeFromParent() {
        synchronized(view) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    void draw(Canvas canvas) {
        // Nothing is painted until setBounds has accepted non-null bounds with nonzero width.
        if (bounds != null) {
            renderState.setCanvas(canvas);
            PainterStack.push(renderState);
            onBoundsChanged(localBounds);
            // The painter is popped and its canvas cleared afterwards, so PainterStack.current()
            // is valid only inside onBoundsChanged.
            PainterStack.pop();
            renderState.setCanvas(null);
        }
    }

    public void addChild(ViewNode node) {
        // Only a NodeLayout can take child views; with any other view type the child is linked as
        // a node but not shown.
        if (this.view instanceof NodeLayout) {
            // Notify the child before attaching its view
            node.onAttached();
            ((NodeLayout) this.view).attachNode(node);
        }
        node.setParentNode(this);
    }

    public final void setParentNode(ViewNode value) {
        parentNode = value;
    }

    public final void setHidden(boolean hidden) {
        if (hidden) {
            // INVISIBLE keeps the layout space; isHidden checks only this state, so a view set to
            // GONE elsewhere reads as not hidden.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    // This version returns the bounds unchanged -- override to compute some transformation
    public RectF2 transformBounds(RectF2 bounds, ViewNode sibling) {
        return bounds;
    }

    /**
     * Hook called during draw with local bounds (origin 0,0); overrides paint here through
     * PainterStack.current().
     */
    public void onBoundsChanged(RectF2 bounds) {
        // do nothing
    }

    public final void setZOrder(int value) {
        zOrder = value;
    }

    public final void setFocusable(boolean value) {
        focusable = value;
        // For a NodeLayout this reaches its override, which detaches touch handling when value is
        // false.
        view.setFocusable(value);
    }

    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    public final void setBackground(Color value) {
        background = value;
        // A null color is stored but not applied, leaving the previous background in place.
        if (getView() != null && background != null) {
            getView().setBackgroundColor(background.getArgb());
        }
    }

    public void setBounds(RectF2 bounds) {
        if (bounds == null) {
            return;
        }
        // Ignore bounds with zero width
        if (bounds.getWidth() == 0.0f) {
            return;
        }
        this.bounds = bounds;
        // RectF2 takes left, top, width and height, so bounds (30, 40, 200, 50) give local bounds
        // (0, 0, 200, 50).
        this.localBounds = new RectF2(0.0f, 0.0f, bounds.getWidth(), bounds.getHeight());
        ViewParent parent = getView().getParent();

        // Without an AbsoluteLayout parent, only the stored bounds change; the view is placed when
        // a NodeLayout adds it.
        if (parent != null && parent instanceof AbsoluteLayout) {
            AbsoluteLayout layout = (AbsoluteLayout) parent;
            // A view that is already a child only has its position and size updated, truncated to
            // int.
            if (layout.indexOfChild(getView()) >= 0) {
                getView().setLayoutParams(new AbsoluteLayout.LayoutParams((int) this.bounds.getWidth(), (int) this.bounds.getHeight(), (int) this.bounds.getLeft(), (int) this.bounds
                        .getTop()));
            } else {
                layout.addView(getView(), new AbsoluteLayout.LayoutParams((int) this.bounds.getWidth(), (int) this.bounds.getHeight(), (int) this.bounds.getLeft(), (int) this.bounds
                        .getTop()));
            }
        }
    }

    void onAttached() {
        // do nothing
    }

    public void onInit() {
        // do nothing
    }

    /**
     * Drops the view and parent links, so methods that use view directly must not be called after
     * dispose.
     */
    @Override
    protected void dispose(boolean isRecycling) {
        parentNode = null;

        view = null;
        super.dispose(isRecycling);
    }
    
    public void invalidateView() {
        view.invalidate();
    }

    public final void setTag(int value) {
        tag = value;
    }

    public final int getTag() {
        return tag;
    }

    public final int getZOrder() {
        return zOrder;
    }

    public final boolean isFocusable() {
        return focusable;
    }

    public final Color getBackground() {
        return background;
    }

    public final ViewNode getParentNode() {
        return parentNode;
    }

    public RectF2 getBounds() {
        return bounds;
    }

    public final RectF2 getLocalBounds() {
        return localBounds;
    }

    public final boolean isHidden() {
        return view.getVisibility() == View.INVISIBLE;
    }

    protected View getView() {
        // Lazy init: onInit runs on the first access rather than in the constructor, after
        // subclass constructors have finished.
        if (needsInit) {
            onInit();
            needsInit = false;
        }

        return view;
    }
}
