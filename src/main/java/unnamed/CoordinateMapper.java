/*
 * Holds one raw touch point and converts it into a node's view coordinates on demand. NodeLayout
 * creates one per pointer and fills it through setPoint; computeOffset returns null until a point
 * is set, and otherwise returns a translated copy.
 */
package unnamed;

import android.view.View;

public class CoordinateMapper extends Component {

    private PointF point;

    // Converts the point into the coordinate space of the given view, walking up its parents
    private void accumulateOffset(View view, PointF point) {
        // Stops at the first view whose parent is not a View, so the root view's own offset is
        // never subtracted.
        if (view != null && view.getParent() != null && (view.getParent() instanceof View)) {
            point.setX(point.getX() - view.getLeft() + view.getScrollX());
            point.setY(point.getY() - view.getTop() + view.getScrollY());
            accumulateOffset((View)view.getParent(), point);
        }
    }

    public PointF computeOffset(ViewNode relativeTo) {
        PointF result = null;

        if (point == null) {
            result = null;
        } else {
            // Works on a copy, so the stored point stays unchanged across calls.
            result = new PointF(point.getX(), point.getY());
            if (relativeTo != null) {
                accumulateOffset(relativeTo.getView(), result);
            }
        }

        return result;
    }

    @Override
    protected void dispose(boolean intIsRecycling) {
        point = null;
        super.dispose(intIsRecycling);
    }

    final void setPoint(PointF point) {
        this.point = point;
    }
}
