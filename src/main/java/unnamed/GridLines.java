package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * Draws a separator line at the bottom of each row.
 */
class GridLines extends LinearLayout {
	
	private Paint linePaint = new Paint();
	final HeaderTable owner;

	public GridLines(HeaderTable owner, Context context) {
		super(context);
		this.owner = owner;
		
		linePaint.setAntiAlias(false);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(0);
		linePaint.setColor(0xFF000000);
	}
	
	/**
	 * Each row stands in its slot in owner.rows order, which the drag keeps; the child order is
	 * not used, as bringToFront moves the dragged row to the end of it.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < owner.count; i++)
			owner.rows[i].layout(0, i * (owner.gap + 50), r - l, i * (owner.gap + 50) + 50);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int z = 0;
		int left = getLeft();
		int right = getRight();
		for (int i = 0; i < owner.count; i++) {
			// Advances by row height plus gap; with gap 1 the lines fall at y = 50, 101, 152.
			z += owner.gap + 50;
			canvas.drawLine(left, z - 1, right, z - 1, linePaint);
		}
	}
}
