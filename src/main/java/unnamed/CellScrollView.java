/*
 * Runs on every scroll frame to report when scrolling starts and stops, and to keep a section
 * header pinned at the top of the list. A change in scrollY against owner.lastScrollY means
 * scrolling, and no change ends it; the table's scrolling2 flag makes each edge notify the
 * listener only once. With two or more sections it finds the section under scrollY, swaps that
 * section's header view into the pinned slot, and slides the header up as the next section
 * arrives.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

class CellScrollView extends ScrollView {
	
	final TableContent owner;
	private View content;

	public CellScrollView(TableContent owner, Context context, View content) {
		super(context);
		this.owner = owner;
		this.content = content;
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		
		int scrollY = getScrollY();
		if (scrollY != owner.lastScrollY) {
			if (!owner.table.scrolling2) {
				owner.table.setScrolling(true);
				
				if (owner.table.listener != null) {
					((TableView)owner.table).listener.onTouchState(owner.table, true);
				}
			}
		} else if (owner.table.scrolling2) {
			owner.table.setScrolling(false);
			
			if (owner.table.listener != null) {
				((TableView)owner.table).listener.onScrollIdle(owner.table);
			}
		}
		
		if (owner.rowCount >= 2) {
			int i;
			for (i = 0; i < owner.rowViews.length; i++) {
				// The window opens one header height early; where two windows overlap, the earlier
				// section wins because the loop breaks on the first match.
				if (scrollY >= owner.rowTops[i] - owner.table.cellHeight && scrollY < owner.rowTops[i + 1]) {
					if (owner.currentRow != i) {
						((FrameLayout)content).removeView(owner.header);
						if (owner.header.getParent() == null) {
							owner.rowLayout.addView(owner.header, owner.rowFirstCell[owner.currentRow]);
						}
						
						owner.rowLayout.removeView(owner.rowViews[i]);
						((TableContent)content).setHeader(owner.rowViews[i]);
						
						owner.currentRow = i;
					}
					break;
				}
			}
			
			if (scrollY != owner.lastScrollY) {
				// Example: next section top 120, cellHeight 20 and scrollY 110 give a header top
				// of -10, so the pinned header is pushed up by 10.
				if (scrollY >= owner.rowTops[owner.currentRow + 1] - owner.table.cellHeight) {
					owner.layoutRect(0,owner.rowTops[owner.currentRow + 1] - (int)owner.table.cellHeight - scrollY,(int)owner.table.getBounds().getWidth(),(int)owner.table.cellHeight);
				} else {
					owner.layoutRect(0,0,(int)owner.table.getBounds().getWidth(),(int)owner.table.cellHeight);
				}
				
				owner.lastScrollY = scrollY;
			}
		} else {
			owner.lastScrollY = scrollY;
		}
	}
}
