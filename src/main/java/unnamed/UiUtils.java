/*
 * Static helpers that create colors, move dates into and out of a CalendarView, measure text, and
 * schedule redraws or actions. Some of them post a Command to MainActivity's handler, so that work
 * runs later rather than within the call.
 */
package unnamed;

import android.graphics.Paint;
import android.os.Message;

public class UiUtils {
	public static Color createSpecRect(int alpha, int red, int green, int blue) {
		return new Color(alpha, red, green, blue);
	}

	public static Color createSpec(int col) {
		return new Color(col);
	}

	public static final void updateDate(CalendarView view, CalendarHolder date,
			boolean fire) {
		view.updateDate(date, fire);
	}

	public static final CalendarHolder dateOf(CalendarView view) {
		return view.getSelectedDate();
	}

	/**
	 * private buffer for measuring texts
	 */
	private static Paint measurePaint = new Paint();

	/**
	 * Synchronized because each call reconfigures the one static Paint; the width is truncated, so
	 * 12.8 pixels returns 12.
	 */
	public static synchronized int measureText(TextStyle style, String text) {
		measurePaint.setTypeface(style.getTypeface());
		measurePaint.setTextSize(style.getSize());
		return (int) measurePaint.measureText(text);
	}

	private UiUtils() {
	}

	public static void invalidateView(TableView tableView) {
		// Work is posted to the main handler as a command with code 0 (redraw) and processed
		// later, not within this call.
		Command cmd = new Command(0, tableView);
		Message msg = new Message();
		msg.obj = cmd; 
		MainActivity.getHandler().sendMessage(msg);
	}

	public static void sendAction(MessageDialog dialog) {
		// Posts the dialog's builder with command code 11, not the dialog itself.
		Command cmd = new Command(11, dialog.builder);
		Message msg = new Message();
		msg.obj = cmd; 
		MainActivity.getHandler().sendMessage(msg);
	}
	
	public static void invalidateView(ViewNode view) {
		// postInvalidate can be called from any thread and only schedules a redraw.
		view.view.postInvalidate();
	}
	
	public static void applyText(WebPane pane, String text){
		pane.loadUrl2(text);
	}

	public static boolean tryApply(BaseActivity activity, String text){
		return activity.handleLink(text);
	}

}
