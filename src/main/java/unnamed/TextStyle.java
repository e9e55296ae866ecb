/*
 * Pairs a font size in pixels with a typeface. ofSize uses the default typeface, and ofBoldSize a
 * bold one derived from it. getFontSize and getSize return the same value.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public class TextStyle extends Component {
	private float size;

	private Typeface typeface;

	public final float getFontSize() {
		return size;
	}

	public static TextStyle ofSize(float size) {
		TextStyle style = new TextStyle();
		style.size = size;
		style.setTypeface(Typeface.DEFAULT);
		return style;
	}

	public static TextStyle ofBoldSize(float size) {
		TextStyle style = new TextStyle();
		style.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		style.size = size;
		return style;
	}

	public final Typeface getTypeface() {
		return typeface;
	}

	public final void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public final float getSize() {
		return size;
	}

	/**
	 * The pixel line height (font spacing) of this typeface at this size.
	 */
	public final float getLineHeight() {
		// A new Paint is made on every call, so this method shares no state between callers.
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		return paint.getFontSpacing();
	}
}
