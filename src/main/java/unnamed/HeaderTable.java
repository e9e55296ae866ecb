/*
 * Builds a white scrollable list of 50-pixel rows, one for each item of section 0 as the adapter
 * counts them. Each row puts the adapter's view for that item, stretched by weight, beside a sort
 * button, and all the buttons share one ReorderTouchListener. GridLines then positions the rows
 * from the rows array and draws the separators.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.IOException;

public class HeaderTable extends ScrollView {

	/**
	 * Pixels between rows. Row slots are gap + 50 apart both here, through bottomMargin, and in
	 * GridLines, so a change to the row height of 50 must be made in both places.
	 */
	int gap = 1;
	final TableView table;
	int[] selectedIndices;
	View[] rows;
	int headerColor = 0x88888888;
	int count;
	
	public HeaderTable(TableView tableView, Context context) {
		super(context);
		table = tableView;
		
		count = tableView.adapter.getLevel(tableView, 0);
		rows = new LinearLayout[count];
		selectedIndices = new int[count];
		
		ReorderTouchListener reorderListener = new ReorderTouchListener(this);
		
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		setBackgroundColor(0xFFFFFFFF);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		GridLines layout = new GridLines(this, context);
		// Black shows through each gap below a white row as a thin dividing line.
		layout.setBackgroundColor(0xFF000000);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		
		for (int i = 0; i < count; i++) {
			LinearLayout rowLayout = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
			params.bottomMargin = gap;
			rowLayout.setLayoutParams(params);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setGravity(Gravity.CENTER_VERTICAL);
			rowLayout.setBackgroundColor(0xFFFFFFFF);
			
			RowLocation location = RowLocation.of(i, 0);
			
			View rowView = tableView.adapter.createPart(tableView, location).getView();
			rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			
			ImageButton button = new ImageButton(context);
			button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// If the lookup fails, the button keeps its default background and construction
			// carries on.
			try {
				button.setBackgroundResource(DrawableLoader.getDrawableId("btn_sort.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			button.setOnTouchListener(reorderListener);
			rowLayout.addView(rowView);
			rowLayout.addView(button);
			layout.addView(rowLayout);
			
			rows[i] = rowLayout;
			selectedIndices[i] = -1;
		}
		
		addView(layout);
	}

	/**
	 * Never intercepting lets every touch reach the children, so the sort buttons receive whole
	 * drag gestures.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
