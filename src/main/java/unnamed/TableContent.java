/*
 * Builds and hosts a TableView's scrolling cell list: a CellScrollView holding a vertical
 * rowLayout, plus an optional section header pinned on top as a later child of this frame. rebuild
 * reads the section and item counts from the adapter, fills rowTops, rowFirstCell and rowViews,
 * and adds one view per flat index; with headers, each section's run of indices starts with its
 * header slot. cellAt and indexOf convert between flat indices and RowLocation, createCell stores
 * cells in the table's cellCache, and CellScrollView reads currentRow, lastScrollY and the arrays
 * while scrolling.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

class TableContent extends FrameLayout {
	
	LinearLayout rowLayout;
	final TableView table;
	private int left, top, right, bottom;
	
	private int cellIndexCount;
	int rowCount;
	private int totalHeight;
	private CellScrollView scroller;
	private TextView placeholder = null;
	private boolean hasHeader;
	View header;
	int[] rowFirstCell;
	int[] rowTops;
	View[] rowViews;
	private boolean hasSelection = false;
	
	private ArrayList activeRows;
	
	int currentRow = 0;
	int lastScrollY = 0;

	public TableContent(TableView table, Context context) {
		super(context);
		this.table = table;
		
		setScrollBarStyle(LinearLayout.SCROLLBARS_OUTSIDE_INSET);
	}
	
	/**
	 * Lays out the header only when a value has changed, so repeated scroll frames at the same
	 * spot do no layout. The last two values go to header.layout as right and bottom, and header
	 * must already be set.
	 */
	final void layoutRect(int left, int top, int right, int bottom) {
		if (this.left != left || this.top != top || this.right != right || this.bottom != bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			
			header.layout(this.left, this.top, this.right, this.bottom);
		}
	}
	
	final void setHeader(View child) {
		if (header != null) {
			removeView(header);
		}
		header = child;
		addView(header);
	}
	
	/**
	 * Walks the sections, each taking its item count plus one header slot. Example with headers
	 * and sections of 3 and 2 items: index 0 is (row -1, section 0), 2 is (1, 0), 4 is (-1, 1) and
	 * 6 is (1, 1). An index past the end falls through to section 0, with row -1 when there are
	 * headers and row 0 without.
	 */
	final RowLocation cellAt(int index) {
		int offset = 0, colIndex = 0, section = 0;
		for (int i = 0; i < table.adapter.getPriority(table); i++) {
			int x = table.adapter.getLevel(table, i) + (hasHeader ? 1 : 0);
			offset += x;
			if (index < offset) {
				colIndex = x - (offset - index);
				section = i;
				break;
			}
		}
		
		return RowLocation.of(hasHeader ? colIndex - 1 : colIndex, section);
	}
	
	/**
	 * The inverse of cellAt, matching on section and row values; it returns -1 when no slot
	 * matches.
	 */
	private final int indexOf(RowLocation addr) {
		int result = 0;
		
		for (int i = 0; i < table.adapter.getPriority(table); i++) {
			for (int c = hasHeader ? -1 : 0; c < table.adapter.getLevel(table, i); c++) {
				if (i == addr.section && c == addr.row) {
					return result;
				}
				
				result++;
			}
		}
		
		return -1;
	}

	private void rebuild() {
		if (table.adapter != null) {
			rowCount = table.adapter.getPriority(table);
			
			if (rowLayout == null) {
				setLayoutParams(new LinearLayout.LayoutParams((int)table.getBounds().getWidth(), (int)table.getBounds().getHeight()));
				
				rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.VERTICAL);
			}
			
			if (scroller == null) {
				scroller = new CellScrollView(this, getContext(), this);
				scroller.setSmoothScrollingEnabled(false);
				scroller.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				scroller.addView(rowLayout);
	 			addView(scroller);
			}
			
			// rowTops gets one extra slot for the total height, so rowTops[i + 1] exists even for
			// the last section.
			rowViews = new View[rowCount];
			rowTops = new int[rowCount + 1];
			rowFirstCell = new int[rowCount];
			rowLayout.removeAllViews();
			
			if (table.listener != null && table.listener.createNode(table, 0) != null) {
				View rowView = table.listener.createNode(table, currentRow).view;
				if (rowView.getParent() != null) {
					((ViewGroup)rowView.getParent()).removeView(rowView);
				}
				rowView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				
				setHeader(rowView);
				hasHeader = true;
			}
			
			cellIndexCount = 0;
			totalHeight = 0;
			int priority = table.adapter.getPriority(table);
			for (int i = 0; i < priority; i++) {
				rowTops[i] = totalHeight;
				// The flat index of the section's first item, with its header slot one below it;
				// sections of 3 and 2 items give 1 and 5.
				rowFirstCell[i] = cellIndexCount + 1;
				cellIndexCount += table.adapter.getLevel(table, i);
				
				if (table.listener != null && table.listener.createNode(table, i) != null) {
					cellIndexCount++;
					rowViews[i] = table.listener.createNode(table, i).view;
				}
				
				// A section's height is one cellHeight plus cellWidth per item, truncated to int:
				// with 20, 50 and 3 items it adds 170.
				totalHeight += table.cellHeight + table.cellWidth * table.adapter.getLevel(table, i);
			}
			
			rowTops[rowTops.length - 1] = totalHeight;
			
			// hasSelection makes createCell attach a DeleteCell to each item cell.
			if (table.isCustomRender() && table.listener != null && table.listener.getKind(table, null) == ResultKind.ACTION) {
				hasSelection = true;
			}
			
			if (hasHeader) {
				rowLayout.addView(getPlaceholder());
			}
			
			for (int k = 0; k < cellIndexCount; k++) {
				// The pinned section's header is left out of the list because it is shown on top,
				// over the cellHeight-tall placeholder added first.
				if (!(k == rowFirstCell[currentRow] - 1 && hasHeader)) {
					View child = getRowView(k).getView();
					if (child.getParent() != null) {
						((ViewGroup)child.getParent()).removeView(child);
					}
					if (table.listener != null) {
						child.setOnClickListener(new CellClickListener(this, k));
					}
					rowLayout.addView(child);
				}
			}
		}
	}
	
	public final ScrollView getScroller() {
		return scroller;
	}
	
	public TexturePanel getCellAt(RowLocation index) {
		TexturePanel result = (TexturePanel)table.cellCache.get(index.toString());
		if (result == null) {
			result = (TexturePanel)createCell(index);
		}
		return result;
	}

	/**
	 * Always builds a new cell rather than reading the cache. It then paints the selection colour
	 * only when a selection exists, comparing flat indices.
	 */
	ViewNode getRowView(int index) {
		ViewNode result = createCell(cellAt(index));
		if (table.selected != null) {
			if (index == indexOf(table.selected)) {
				result.setBackground(new Color(15, 85, 175, 255));
			} else {
				result.setBackground(Color.getTransparent());
			}
		}
		return result;
	}
	
	ViewNode createCell(RowLocation index) {
		ViewNode result = null;
		if (index.row == -1) {
			result = table.listener.createNode(table, index.section);
		} else {
			TexturePanel node = table.adapter.createPart(table, index);
			node.scene = table;
			RectF2 tmpBounds = new RectF2(0, 0, 0, 0);
			tmpBounds.setLeft(0);
			tmpBounds.setTop(0);
			tmpBounds.setWidth(table.getBounds().getWidth());
			if (table.listener != null) {
				tmpBounds.setHeight(table.listener.measureHeight(table, index));
			} else {
				tmpBounds.setHeight(20);
			}
			node.setBounds(tmpBounds);
			node.setFocusable(false);
			if (hasSelection) {
				if (activeRows == null) {
					activeRows = new ArrayList();
				}
				// Trims the pool to the section's item count and detaches the extras: a pool of 5
				// for a 3-item section drops indices 4 and then 3.
				for (int i = activeRows.size() - 1; i >= table.adapter.getLevel(table, index.section); i--) {
					((DeleteCell)activeRows.remove(i)).removeFromParent();
				}
				
				DeleteCell cell = null;
				if (activeRows.size() > index.row) {
					cell = (DeleteCell)activeRows.get(index.row);
					cell.resetConfirm();
				}
				if (cell == null) {
					cell = new DeleteCell(this, tmpBounds, index);
					activeRows.add(cell);
				}
				node.addChild(cell);
			}
			// Keyed by RowLocation.toString(), so locations with equal text share one slot and a
			// rebuild replaces its entry.
			table.cellCache.put(index.toString(), node);
			result = node;
		}
		return result;
	}
	
	public void onBuild() {
		rebuild();
	}
	
	public void onRefresh() {
		rebuild();
	}

	public final View getPlaceholder() {
		if (placeholder == null) {
			placeholder = new TextView(getContext());
			placeholder.setGravity(Gravity.CENTER_VERTICAL);
			placeholder.setHeight((int)table.getCellHeight());
			placeholder.setBackgroundColor(Color.getTransparent().getArgb());
		}
		return placeholder;
	}
	
	/**
	 * Needs rebuild to have run first, because rowLayout and scroller are created there.
	 */
	@Override
	public final void setBackgroundColor(int value) {
		super.setBackgroundColor(value);
		rowLayout.setBackgroundColor(value);
		scroller.setBackgroundColor(value);
	}
}
