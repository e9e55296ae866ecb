package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ScrollView;

/**
 * Vertical scroller for one WheelPicker column. WheelPicker stores the column's own index in
 * selectedIndex, which also picks the picker's selection entry.
 */
class WheelColumn extends ScrollView {
	private int selectedIndex = 0;

	private BitmapHolder background = BitmapLoader.fromPath("pick_bg.png");

	final WheelPicker picker;

	public WheelColumn(WheelPicker picker, Context context) {
		super(context);
		this.picker = picker;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		// Drawing at the scroll offset keeps the background fixed in view while the items scroll.
		canvas.drawBitmap(background.getBitmap(), 0, this.getScrollY(), paint);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Restores the chosen row after layout: row 4 with 30-pixel items scrolls to 120, while
		// row 0 leaves the scroll as it is.
		if (picker.selections[selectedIndex] > 0) {
			this.scrollTo(0, (int) picker.adapter.getItemHeight(picker,
					selectedIndex)
					* picker.selections[selectedIndex]);
		}
	}

}
