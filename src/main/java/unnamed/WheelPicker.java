/*
 * Multi-column picker built from Android scroll views and fed by a WheelAdapter. setAdapter must
 * come first, since it sizes the selections and builds one WheelColumn per column. When a finger
 * lifts, a background thread polls the column's scroll position until it stops changing, then
 * posts this object through MessageUtil. onResult then snaps to the nearest row, records it and
 * tells the adapter.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WheelPicker extends ViewNode implements View.OnTouchListener,
		ResultCallback, Runnable {
	private WheelColumn[] columns = null;
	private LinearLayout[] columnContainers = null;
	private int columnCount = 0;
	private int itemHeight = 0;
	WheelAdapter adapter;
	int[] selections = null;
	private boolean scrolling = false;
	private WheelColumn activeColumn = null;
	private int lastScrollY;

	public WheelPicker(RectF2 bounds) {
		super(bounds);
	}

	private void initView() {
		try {
			view = new LinearLayout(MainActivity.getInstance());
			((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);

			columnCount = adapter.getColumnCount(this);
			// Every column uses column 0's item height for its rows.
			itemHeight = (int) adapter.getItemHeight(this, 0);
			columns = new WheelColumn[columnCount];
			columnContainers = new LinearLayout[columnCount];
			TextView spacer;
			for (int col = 0; col < columnCount; col++) {
				columns[col] = new WheelColumn(this, MainActivity.getInstance());
				columns[col].setVerticalScrollBarEnabled(false);
				// The column's own index is kept in selectedIndex and later used to address
				// selections.
				columns[col].setSelectedIndex(col);
				columns[col].setLayoutParams(new LinearLayout.LayoutParams(
						(int) adapter.getColumnWidth(this, col), (int) this.getBounds().getHeight()));
				columnContainers[col] = new LinearLayout(
						MainActivity.getInstance());
				columnContainers[col].setOrientation(LinearLayout.VERTICAL);
				spacer = new TextView(MainActivity.getInstance());
				// Spacers of half the spare height let the first and last rows reach the middle.
				// For example, height 150 with 30-pixel rows gives 60-pixel spacers, so scroll 0
				// centers row 0.
				spacer.setHeight((int) (this.getBounds().getHeight() - itemHeight) / 2);
				columnContainers[col].addView(spacer);
				int itemCount = adapter.getItemCount(this, col);
				TextView itemView;
				for (int row = 0; row < itemCount; row++) {
					itemView = new TextView(MainActivity.getInstance());
					itemView.setText(adapter.getItemText(this, row, col));
					itemView.setHeight(itemHeight);
					itemView.setGravity(Gravity.CENTER);
					itemView.setTextColor(Color.BLACK);
					columnContainers[col].addView(itemView);
				}
				spacer = new TextView(MainActivity.getInstance());
				spacer.setHeight((int) (this.getBounds().getHeight() - itemHeight) / 2);
				columnContainers[col].addView(spacer);
				columns[col].addView(columnContainers[col]);
				columns[col].setOnTouchListener(this);
				((LinearLayout) view).addView(columns[col]);
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, leaving the view only partly built.
			System.out.println("Exception");
			e.printStackTrace();
		}
	}

	public void setSelection(int index, int columnIndex, boolean animated) {
		selections[columnIndex] = index;
		// The scroll offset is the row times the item height; the adapter receives the column
		// index stored in the column.
		int height = (int) adapter.getItemHeight(this, columnIndex) * index;
		columns[columnIndex].scrollTo(0, height);
		adapter.onItemSelected(this, index, columns[columnIndex]
				.getSelectedIndex());
	}

	public final void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		this.selections = new int[this.adapter.getColumnCount(this)];
		this.initView();
	}

	@Override
	public void onResult(Object arg) {
		int scrollY;
		if (activeColumn == null) {
			scrollY = 0;
		} else {
			scrollY = activeColumn.getScrollY();
		}
		// Rounds to the nearest row: with 30-pixel rows, scroll 100 gives row 3 (remainder 10) and
		// scroll 110 gives row 4 (remainder 20).
		int index = scrollY / itemHeight;
		if (scrollY % itemHeight > itemHeight / 2) {
			index++;
		}
		selections[activeColumn.getSelectedIndex()] = index;
		activeColumn.scrollTo(0, index * itemHeight);
		adapter.onItemSelected(this, index, activeColumn.getSelectedIndex());
	}

	public final void setEnabledState(boolean enabled) {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// On lift, remembers the column and starts a new polling thread; returning false lets
			// the scroll view keep handling the touch.
			scrolling = true;
			activeColumn = (WheelColumn) view;
			new Thread(this).start();
			break;
		}
		return false;
	}

	@Override
	public void run() {
		// Every 150 ms compares the scroll position with the last reading, and equal readings end
		// the loop. lastScrollY carries over between runs.
		while (scrolling) {
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int scrollY;
			if (activeColumn == null) {
				scrollY = 0;
			} else {
				scrollY = activeColumn.getScrollY();
			}
			if (lastScrollY == scrollY) {
				scrolling = false;
				MessageUtil.post(this, null);
			} else {
				lastScrollY = scrollY;
			}
		}
	}
}
