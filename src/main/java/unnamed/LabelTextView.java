/*
 * Android TextView that lets its owning TextLabel draw on the canvas after the text. Its default
 * text size is divided by BaseActivity.density and reapplied as pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.widget.TextView;

class LabelTextView extends TextView {
	final TextLabel owner;

	public LabelTextView(TextLabel owner, Context ctx) {
		super(ctx);
		this.owner = owner;
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize()
				/ BaseActivity.density);
		this.setFocusable(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		owner.draw(canvas);
	}
}
