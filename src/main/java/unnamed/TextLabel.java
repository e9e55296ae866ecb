/*
 * View node backed by a LabelTextView, created with MainActivity's instance as context and set up
 * for single-line, vertically centered text truncated at the end. The setters forward to the
 * TextView, and setText also keeps the string so getText can return it. onTouch turns each raw
 * touch into one point in the reused ForwardingPanel. It then calls onEnter, onDrag, onDrop or
 * onLeave according to the action.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class TextLabel extends ViewNode implements View.OnTouchListener {
	private String text = null;

	private TextStyle textStyle;

	private int maxLines;

	private TextAlignment alignment;

	private ForwardingPanel tracker;

	public TextLabel() {
		tracker = new ForwardingPanel();
		initView();
	}

	public TextLabel(RectF2 bounds) {
		tracker = new ForwardingPanel();
		initView();
		// Bounds are set only after initView, once the TextView exists.
		setBounds(bounds);
	}

	private void initView() {
		view = new LabelTextView(this, MainActivity.getInstance());
		((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
		this.setMaxLines(1);
		((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
		this.setFocusable(false);
	}

	public final void setMaxLines(int i) {
		// Only a limit of 1 turns on single-line mode; a value of 3 allows up to three lines.
		this.maxLines = i;
		((TextView) view).setMaxLines(i);
		((TextView) view).setSingleLine(i == 1);
	}

	public final void setTextColor(Color color) {
		((TextView) view).setTextColor(color.getArgb());
	}

	/**
	 * Sizes from TextStyle are applied as raw pixels, not scaled units.
	 */
	public final void setTextStyle(TextStyle textStyle) {
		this.textStyle = textStyle;
		((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textStyle.getSize());
		((TextView) view).setTypeface(textStyle.getTypeface());
	}

	public final void setEllipsize(EllipsizeMode ellipsize) {
		if (ellipsize == EllipsizeMode.start) {
			((TextView) view).setEllipsize(TextUtils.TruncateAt.START);
		} else if (ellipsize == EllipsizeMode.middle) {
			((TextView) view).setEllipsize(TextUtils.TruncateAt.MIDDLE);
		} else if (ellipsize == EllipsizeMode.end) {
			((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	public final void setAlignment(TextAlignment a) {
		this.alignment = a;
		// LEFT and RIGHT keep vertical centering and CENTER centers on both axes; any other value
		// is only stored.
		if (a == TextAlignment.LEFT) {
			((TextView) view).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		} else if (a == TextAlignment.CENTER) {
			((TextView) view).setGravity(Gravity.CENTER);
		} else if (a == TextAlignment.RIGHT) {
			((TextView) view).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}
	}

	/**
	 * @param s text to set
	 */
	public final void setText(String s) 
		{
		this.text = s; 
		((TextView) view).setText(s);
		}

	public final void setSelectable(boolean s) {
	}

	public final void setHeight(int textH) {
		((TextView) view).setHeight(textH);
	}

	public final String getText() {
		return text;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		tracker.reset();
		// Raw screen coordinates are used, with y moved up by 24 before it is recorded.
		PointF pp = new PointF(event.getRawX(), event.getRawY() - 24);
		CoordinateMapper evt = new CoordinateMapper();
		evt.setPoint(pp);
		tracker.add(evt);

		switch (event.getAction()) {
		case (MotionEvent.ACTION_DOWN):
			onEnter(tracker, null);
			break;
		case (MotionEvent.ACTION_UP):
			onDrop(tracker, null);
			break;
		case (MotionEvent.ACTION_MOVE):
			onDrag(tracker, null);
			break;
		case (MotionEvent.ACTION_CANCEL):
		case (MotionEvent.ACTION_OUTSIDE):
			onLeave(tracker, null);
			break;
		}

		// Returns false so this listener does not consume the touch.
		return false;
	}

}
