/*
 * Drag-to-reorder handler for HeaderTable rows. The touched view's parent row follows the finger
 * and swaps places in owner.rows with a neighbour once dragged far enough. Near the table's top or
 * bottom edge it auto-scrolls instead. owner.selectedIndices holds each slot's top Y, filled on
 * the first press; swaps reorder only owner.rows, so slot positions stay fixed. On release the row
 * snaps to its slot, and the adapter's onMove receives the start and final indices.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class ReorderTouchListener implements View.OnTouchListener {

    /**
     * The table being reordered; its rows, count, selectedIndices, gap, headerColor and table
     * fields are read and written directly.
     */
    final HeaderTable owner;

    /**
     * Finger Y minus the row's top at press time, so top = y - touchStartY keeps the row under the
     * same point of the finger.
     */
    private int touchStartY;
    /**
     * Row's top relative to the visible scroll area, recomputed on every event; a negative value
     * means the row is above the visible top.
     */
    int topOffset;
    /**
     * Index the dragged row had when pressed, passed as the move source on release.
     */
    int dragIndex;

    // constructors
    public ReorderTouchListener(HeaderTable table) {
        owner = table;
    }

    /**
     * Linear search of the first count rows by identity; returns -1 when the view is absent.
     */
    private int indexOfView(View v) {
        int result = -1;

        for (int i = 0; i < owner.count; i++) {
            if (v == owner.rows[i]) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Exchanges two entries of owner.rows only; callers move the views on screen themselves.
     */
    private void swapViews(int index1, int index2) {
        View temp = owner.rows[index1];
        owner.rows[index1] = owner.rows[index2];
        owner.rows[index2] = temp;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        int action = event.getAction();
        int y = (int) event.getRawY();
        // All geometry uses the row (the touched view's parent), not the touched view itself.
        this.topOffset = ((View)v.getParent()).getTop() - owner.getScrollY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = y - ((View)v.getParent()).getTop();
                // -1 in the first slot marks the slot tops as not yet computed, so they are laid
                // out once, on the first press.
                if (owner.selectedIndices[0] == -1) {
                    // Initial layout of the views
                    int total = 0;
                    // All rows are assumed to share the pressed row's height, bumped once by gap
                    // at i = 0; e.g. height 60 and gap 10 give slot tops 0, 70, 140, 210.
                    int height = ((View)v.getParent()).getHeight();
                    for (int i = 0; i < owner.count; i++) {
                        owner.selectedIndices[i] = total;
                        if (i == 0) {
                            // First view has an extra GAP attached
                            height += owner.gap;
                        }
                        total += height;
                    }
                }
                ((View) v.getParent()).setBackgroundColor(owner.headerColor);
                // Recorded before any swap so the release can report where the drag started.
                dragIndex = indexOfView((View) v.getParent());
                result = true;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                View parent = (View)v.getParent();
                // Restores a white background after the press highlight.
                parent.setBackgroundColor(0xFFFFFFFF);

                // Find the row's final index
                int finalIndex = indexOfView(parent);

                // Update the adapter (indexing model)
                RowLocation sourceRowPath = RowLocation.of(dragIndex, 0);
                // The section is always 0; only the row index changes.
                RowLocation targetRowPath = RowLocation.of(finalIndex, 0);
                ((TableView) owner.table).adapter.onMove(owner.table, sourceRowPath, targetRowPath);

                // Re-layout geometry according to newer position
                parent.layout(parent.getLeft(),
                        owner.selectedIndices[finalIndex],
                        parent.getRight(),
                        owner.selectedIndices[finalIndex] + parent.getHeight());
                parent.postInvalidate();
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The position the row's top would have if it tracked the finger exactly.
                int top = y - touchStartY;

                // Auto-scroll the containing view
                if (topOffset < 0) {
                    // The view is close to the top, scroll "up" and insert the dragged view ABOVE its neighbor
                    int targetIndex = indexOfView((View)v.getParent());
                    // The first row cannot move up, so nothing happens at index 0.
                    if (targetIndex > 0) {
                        View predecessor = owner.rows[targetIndex - 1];
                        // The predecessor drops into the dragged row's slot before the two entries
                        // are swapped.
                        predecessor.layout(predecessor.getLeft(),
                                owner.selectedIndices[targetIndex],
                                predecessor.getRight(),
                                owner.selectedIndices[targetIndex] + predecessor.getHeight());
                        predecessor.postInvalidate();
                        swapViews(targetIndex - 1, targetIndex);
                        // Scrolls up by a fixed step of gap + 50. The dragged row is then placed 5
                        // px below its new slot top with height 50, e.g. slot top 70 gives 75 to
                        // 125.
                        owner.scrollBy(0, -(owner.gap + 50));
                        // Offset the touch anchor by the scrolled distance
                        touchStartY += owner.gap + 50;

                        // Refresh the displaced view AFTER performing the swap
                        int finalDropIndex = indexOfView((View)v.getParent());
                        ((View) v.getParent()).bringToFront();
                        ((View) v.getParent()).layout(((View) v.getParent()).getLeft(),
                                owner.selectedIndices[finalDropIndex] + 5,
                                ((View) v.getParent()).getRight(),
                                (owner.selectedIndices[finalDropIndex] + 5) + 50);
                        ((View) v.getParent()).postInvalidate();
                    }
                } else if (topOffset > owner.table.getBounds().getHeight() - (owner.gap + 50)) {
                    // This branch runs when topOffset exceeds the table height minus gap + 50,
                    // e.g. above 340 for height 400 and gap 10.
                    int index = indexOfView((View)v.getParent());
                    // The last row cannot move down, but the relayout below still runs.
                    if (index < owner.count - 1) {
                        View successor = owner.rows[index + 1];
                        successor.layout(successor.getLeft(),
                                owner.selectedIndices[index],
                                successor.getRight(),
                                owner.selectedIndices[index] + successor.getHeight());
                        successor.postInvalidate();
                        swapViews(index + 1, index);
                        // Scrolls down one step, and touchStartY is shifted back so the row stays
                        // under the finger.
                        owner.scrollBy(0, owner.gap + 50);
                        // Offset the touch anchor by the scrolled distance
                        touchStartY -= owner.gap + 50;
                    }

                    // Refresh the displaced view AFTER performing the swap
                    int finalDropIndex = indexOfView((View)v.getParent());
                    ((View) v.getParent()).bringToFront();
                    ((View) v.getParent()).layout(((View) v.getParent()).getLeft(),
                            owner.selectedIndices[finalDropIndex] + 5,
                            ((View) v.getParent()).getRight(),
                            (owner.selectedIndices[finalDropIndex] + 50) + 5);
                    ((View) v.getParent()).postInvalidate();
                } else {
                    // Outside both edge zones, the row follows the finger, but only while its top
                    // stays at or below 0.
                    if (top >= 0) {
                        ((View) v.getParent()).layout(((View) v.getParent()).getLeft(),
                                top,
                                ((View) v.getParent()).getRight(),
                                top + ((View) v.getParent()).getHeight());
                        ((View) v.getParent()).bringToFront();
                        ((View) v.getParent()).postInvalidate();

                        int deltaY = 0;
                        int x = indexOfView((View)v.getParent());
                        // deltaY is how far the row's top has moved from its slot; negative means
                        // upwards.
                        deltaY = top - owner.selectedIndices[x];

                        // Swap with a neighbour once dragged past half of the remaining height
                        int padding = owner.rows[x].getBottom() - top;
                        // The row was just laid out at top, so padding equals its height and the
                        // threshold is half a row; e.g. height 60 swaps once deltaY passes ±30.
                        if (deltaY < -padding / 2) {
                            View predecessor = null;

                            // Swapping up
                            if (x > 0) {
                                predecessor = owner.rows[x - 1];
                            }

                            if (predecessor != null) {
                                // The neighbour takes the dragged row's slot; the dragged row
                                // keeps following the finger and gets its own slot on release.
                                predecessor.layout(predecessor.getLeft(),
                                        owner.selectedIndices[x],
                                        predecessor.getRight(),
                                        owner.selectedIndices[x] + predecessor.getHeight());
                                predecessor.postInvalidate();
                                swapViews(x - 1, x);
                            }
                        } else if (deltaY > padding / 2) {
                            // Swapping down
                            View successor = null;

                            // A successor exists only if x is not the last array entry.
                            if (x < owner.rows.length - 1) {
                                successor = owner.rows[x + 1];
                            }

                            if (successor != null) {
                                successor.layout(successor.getLeft(),
                                        owner.selectedIndices[x],
                                        successor.getRight(),
                                        owner.selectedIndices[x] + successor.getHeight());
                                successor.postInvalidate();
                                swapViews(x + 1, x);
                            }
                        }
                    }
                }
                // Every move is consumed, including ones that change nothing.
                result = true;
                break;
        }

        // Actions other than down, up, cancel and move return false.
        return result;
    }
}
