/*
 * Runs the app under Robolectric with its servers in the same process and serves as its screen.
 * Touches are built as MotionEvents and dispatched to the window under the point, keys and typed
 * text go to the focused view, and the screen is read by drawing every window onto a Canvas whose
 * text calls are recorded as Labels. idle() and waitFor() advance the main looper in 10 ms steps
 * while sleeping the same real time, so the network threads make progress. start() must run before
 * anything else.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MainActivity;
import wind.app.WiPadAppDelegate;

/**
 * Stand-in for the device: its touch screen and display. It starts the four stand-in servers in this
 * process, saves a server list that points every host key the app reads at them on 127.0.0.1, starts
 * WiPadAppDelegate under Robolectric and then reads commands from standard input, one a line:
 * tap X Y, drag X1 Y1 X2 Y2, type TEXT (into the focused field), key back, key enter, key del, wait MS, shot FILE.png, quit.
 * The job tests drive the app through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class Device {
	public static final String SCREEN = "w1024dp-h768dp-land-mdpi";

	public static WebServer web;
	public static QuoteServer quote;
	public static SkyServer sky;
	public static TradeServer trade;
	public static WiPadAppDelegate activity;
	private static WindowManagerGlobal windowManager;
	private static KeptHandler handler;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Device.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "tap": tap(f(w[1]), f(w[2])); break;
			case "drag": drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
			case "type": type(line.trim().substring(4).trim()); break;
			case "key":
				if (w.length > 1 && w[1].equals("enter")) enter();
				else if (w.length > 1 && w[1].equals("del")) key(KeyEvent.KEYCODE_DEL);
				else back();
				break;
			case "wait": idle(Integer.parseInt(w[1])); break;
			case "shot": shot(w[1]); break;
			case "quit": return;
			case "": continue;
			default: System.out.println("? " + line); continue;
			}
			System.out.println("ok " + line);
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	/** Starts the stand-ins and the app once per process; later calls return the running app. */
	public static WiPadAppDelegate start() throws IOException {
		if (activity != null) {
			// Robolectric resets its globals before each test method; the running app keeps its windows.
			ReflectionHelpers.setStaticField(WindowManagerGlobal.class, "sDefaultWindowManager", windowManager);
			for (String name : windowManager.getViewRootNames()) {
				// and drops the layout pass a window had asked for, which would then wait forever; a pass asked
				// for in this test is taken back with its barrier, or the barrier would hold the main thread
				Object root = windowManager.getRootView(name).getViewRootImpl();
				try {
					if ((boolean) ReflectionHelpers.getField(root, "mTraversalScheduled"))
						ReflectionHelpers.callInstanceMethod(root, "unscheduleTraversals");
				} catch (RuntimeException emptiedQueue) {
					ReflectionHelpers.setField(root, "mTraversalScheduled", false);
				}
				windowManager.getRootView(name).getViewRootImpl().requestLayout();
			}
			// a scroll that ran at the last test's end would go on by a clock that has started anew
			for (OverScroller scroller : runningScrolls())
				scroller.abortAnimation();
			handler.resend();
			return activity;
		}
		quote = new QuoteServer();
		quote.start();
		trade = new TradeServer();
		trade.start();
		web = new WebServer();
		web.setTradePort(trade.getPort());
		sky = new SkyServer(token -> {
			WebServer.Token t = web.lookupToken(token);
			return t == null ? null : new SkyServer.Account(t.user, t.trade);
		});
		sky.start();
		String local = "127.0.0.1:";
		String[][] hosts = { { "hqService", local + quote.getPort() }, { "sky", local + sky.getPort() },
				{ "TradeGTJA", local + trade.getPort() }, { "TradeTest", local + trade.getPort() },
				{ "TradeWindExperience", local + trade.getPort() }, { "TradeAJZQ", local + trade.getPort() } };
		for (String[] host : hosts)
			web.setHost(host[0], host[1]);
		web.start();
		StringBuilder list = new StringBuilder();
		for (String key : WebServer.HOSTS)
			list.append(key).append(',').append(local).append(web.getPort()).append(';');
		for (String[] host : hosts)
			list.append(host[0]).append(',').append(host[1]).append(';');
		RuntimeEnvironment.getApplication().getSharedPreferences("UserSettings", Context.MODE_PRIVATE).edit()
				.putString("serverList", list.toString()).commit();
		handler = new KeptHandler(MainActivity.getHandler());
		ReflectionHelpers.setStaticField(MainActivity.class, "handler", handler);
		activity = Robolectric.buildActivity(WiPadAppDelegate.class).setup().get();
		windowManager = WindowManagerGlobal.getInstance();
		idle(500);
		return activity;
	}

	/**
	 * Stands in front of the app's main handler (MainActivity's), through which the network threads and
	 * timers reach the main thread. Robolectric empties the main looper between test methods, so what
	 * was sent near a test's end (a reply, a tick) would be lost to the next test: start() sends again
	 * what was dropped.
	 */
	private static class KeptHandler extends Handler {
		private final Handler app;
		private final List<Message> waiting = new ArrayList<>();

		KeptHandler(Handler app) {
			super(Looper.getMainLooper());
			this.app = app;
		}

		@Override
		public synchronized boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			Message copy = Message.obtain(msg);
			boolean sent = super.sendMessageAtTime(msg, uptimeMillis);
			if (sent)
				waiting.add(copy);
			return sent;
		}

		@Override
		public void dispatchMessage(Message msg) {
			synchronized (this) {
				for (int i = 0; i < waiting.size(); i++)
					if (waiting.get(i).obj == msg.obj && waiting.get(i).getCallback() == msg.getCallback()) {
						waiting.remove(i);
						break;
					}
			}
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			app.handleMessage(msg);
		}

		/** Sends again, in their order, the messages that were sent but are no longer on the looper. */
		synchronized void resend() {
			List<Message> lost = new ArrayList<>();
			for (Message msg : waiting)
				if (!hasMessages(msg.what, msg.obj))
					lost.add(msg);
			waiting.removeAll(lost);
			for (Message msg : lost)
				sendMessage(msg);
		}
	}

	/** Runs the main looper for about ms milliseconds of real time, while the network threads work. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the app until the condition holds or ms milliseconds have passed; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			idle(50);
		}
		return true;
	}

	/** Runs the app until the text shows on the screen, or ms milliseconds have passed. */
	public static boolean waitForText(String text, long ms) {
		return waitFor(() -> find(text) != null, ms);
	}

	/** The windows on the screen, the topmost last. */
	private static List<View> windows() {
		List<View> views = new ArrayList<>();
		WindowManagerGlobal global = WindowManagerGlobal.getInstance();
		for (String name : global.getViewRootNames()) {
			View view = global.getRootView(name);
			if (view != null && view.isShown())
				views.add(view);
		}
		return views;
	}

	private static Rect frame(View window) {
		Rect display = new Rect(0, 0, activity.getWindow().getDecorView().getWidth(),
				activity.getWindow().getDecorView().getHeight());
		Rect frame = new Rect();
		int gravity = Gravity.TOP | Gravity.LEFT, x = 0, y = 0;
		if (window.getLayoutParams() instanceof WindowManager.LayoutParams
				&& window != activity.getWindow().getDecorView()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
			gravity = lp.gravity == 0 ? Gravity.CENTER : lp.gravity;
			x = lp.x;
			y = lp.y;
		}
		Gravity.apply(gravity, window.getWidth(), window.getHeight(), display, x, y, frame);
		return frame;
	}

	private static void touch(View window, Rect frame, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - frame.left,
				y - frame.top, 0);
		window.dispatchTouchEvent(event);
		event.recycle();
	}

	private static View windowAt(float x, float y, Rect frame) {
		List<View> views = windows();
		for (int i = views.size() - 1; i >= 0; i--) {
			frame.set(frame(views.get(i)));
			if (frame.contains((int) x, (int) y))
				return views.get(i);
		}
		// A point outside every window goes to the first window listed, whereas a real screen
		// would deliver it to none of them.
		frame.set(frame(views.get(0)));
		return views.get(0);
	}

	public static void tap(float x, float y) {
		Rect frame = new Rect();
		View window = windowAt(x, y, frame);
		long down = SystemClock.uptimeMillis();
		touch(window, frame, down, MotionEvent.ACTION_DOWN, x, y);
		idle(50);
		touch(window, frame, down, MotionEvent.ACTION_UP, x, y);
		idle(400);
	}

	/** A finger held on the screen and moved for about half a second (a quicker one is taken for a tap). */
	public static void drag(float x1, float y1, float x2, float y2) {
		Rect frame = new Rect();
		View window = windowAt(x1, y1, frame);
		long down = SystemClock.uptimeMillis();
		touch(window, frame, down, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			idle(50);
			touch(window, frame, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(window, frame, down, MotionEvent.ACTION_UP, x2, y2);
		idle(400);
		// the finger is lifted: a list or wheel coasts on until it comes to rest (drawn as it moves)
		waitFor(() -> {
			picture(new Canvas());
			return runningScrolls().isEmpty();
		}, 3000);
	}

	/** The scrollers of the scroll views on the screen that still move (a fling, a smooth scroll). */
	private static List<OverScroller> runningScrolls() {
		List<OverScroller> running = new ArrayList<>();
		for (View window : windows())
			runningScrolls(window, running);
		return running;
	}

	private static void runningScrolls(View view, List<OverScroller> running) {
		if (view instanceof ScrollView || view instanceof HorizontalScrollView) {
			OverScroller scroller = ReflectionHelpers.getField(view, "mScroller");
			if (!scroller.isFinished())
				running.add(scroller);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				runningScrolls(((ViewGroup) view).getChildAt(i), running);
	}

	/** Taps the input field nearest right of the label on its line, in the topmost window that has one; returns it, or null. */
	public static EditText tapFieldRightOf(Label label) {
		List<View> views = windows();
		for (int i = views.size() - 1; i >= 0; i--) {
			Rect frame = frame(views.get(i));
			EditText field = fieldRightOf(views.get(i), label.x - frame.left, label.y - 6 - frame.top, null);
			if (field != null) {
				int[] at = new int[2];
				field.getLocationInWindow(at);
				tap(frame.left + at[0] + 10, frame.top + at[1] + field.getHeight() / 2f);
				return field;
			}
		}
		return null;
	}

	private static EditText fieldRightOf(View view, float x, float y, EditText nearest) {
		if (view instanceof EditText && view.isShown()) {
			int[] at = new int[2], best = new int[2];
			view.getLocationInWindow(at);
			if (nearest != null)
				nearest.getLocationInWindow(best);
			if (at[0] > x && at[1] <= y && at[1] + view.getHeight() >= y && (nearest == null || at[0] < best[0]))
				return (EditText) view;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				nearest = fieldRightOf(((ViewGroup) view).getChildAt(i), x, y, nearest);
		return nearest;
	}

	/** Types into the focused field of the topmost window that has one. */
	public static void type(String text) {
		List<View> views = windows();
		for (int i = views.size() - 1; i >= 0; i--) {
			View focus = views.get(i).findFocus();
			if (focus instanceof EditText) {
				EditText field = (EditText) focus;
				int start = Math.max(field.getSelectionStart(), 0);
				// Edits the field's text directly, with no input method and no key events, so text
				// watchers see one replacement and key listeners see nothing, unlike typing on a
				// real keyboard.
				field.getText().replace(start, Math.max(field.getSelectionEnd(), 0), text);
				field.setSelection(Math.min(start + text.length(), field.length())); // the cursor after the text, as a keyboard leaves it
				break;
			}
		}
		idle(100);
	}

	/** The Enter key, sent to the focused field of the topmost window that has one. */
	public static void enter() {
		key(KeyEvent.KEYCODE_ENTER);
	}

	/** A key of the keyboard (Enter, the delete key), sent to the focused field of the topmost window that has one. */
	public static void key(int code) {
		List<View> views = windows();
		for (int i = views.size() - 1; i >= 0; i--) {
			View focus = views.get(i).findFocus();
			if (focus != null) {
				focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				break;
			}
		}
		idle(300);
	}

	public static void back() {
		List<View> views = windows();
		View top = views.get(views.size() - 1);
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(300);
	}

	/** The screen as a picture: every window drawn at its place. */
	public static Bitmap picture(Canvas canvas) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		for (View window : windows()) {
			Rect frame = frame(window);
			int saved = canvas.save();
			canvas.translate(frame.left, frame.top);
			window.draw(canvas);
			canvas.restoreToCount(saved);
		}
		return bitmap;
	}

	public static void shot(String file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			picture(new Canvas()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Text drawn on the screen with where it was drawn, in screen pixels. */
	public static class Label {
		public final String text;
		public final float x, y;

		Label(String text, float x, float y) {
			this.text = text;
			this.x = x;
			this.y = y;
		}

		@Override
		public String toString() {
			return text + "@" + (int) x + "," + (int) y;
		}
	}

	/** Every piece of text on the screen, in drawing order. */
	public static List<Label> labels() {
		List<Label> labels = new ArrayList<>();
		// Only text passed to drawText or drawTextRun is recorded. Text that reaches the screen
		// any other way, such as inside a bitmap, is missing from labels although a person would
		// see it.
		picture(new Canvas() {
			void add(CharSequence text, float x, float y) {
				float[] point = { x, y };
				getMatrix().mapPoints(point);
				if (text.toString().trim().length() > 0)
					labels.add(new Label(text.toString(), point[0], point[1]));
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				add(text, x, y);
			}

			@Override
			public void drawText(String text, int start, int end, float x, float y, Paint paint) {
				add(text.substring(start, end), x, y);
			}

			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				add(text.subSequence(start, end), x, y);
			}

			@Override
			public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
				add(new String(text, index, count), x, y);
			}

			@Override
			public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x,
					float y, boolean isRtl, Paint paint) {
				add(text.subSequence(start, end), x, y);
			}

			@Override
			public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x,
					float y, boolean isRtl, Paint paint) {
				add(new String(text, index, count), x, y);
			}
		});
		return labels;
	}

	/** All text on the screen, one piece a line. */
	public static String screenText() {
		StringBuilder text = new StringBuilder();
		for (Label label : labels())
			text.append(label.text).append('\n');
		return text.toString();
	}

	/** The first piece of text on the screen that contains the given text, or null. */
	public static Label find(String text) {
		return label(t -> t.contains(text), false);
	}

	/** The last piece of text drawn (the topmost) that contains the given text, or null. */
	public static Label findLast(String text) {
		return label(t -> t.contains(text), true);
	}

	/** The first piece of text on the screen that reads exactly so (spaces around it aside), or null. */
	public static Label exact(String text) {
		return label(t -> t.trim().equals(text), false);
	}

	/** The last piece of text drawn (the topmost) that reads exactly so, or null. */
	public static Label exactLast(String text) {
		return label(t -> t.trim().equals(text), true);
	}

	/** The first (or the last drawn) piece of text on the screen that matches, or null. */
	private static Label label(Predicate<String> matches, boolean last) {
		Label found = null;
		for (Label label : labels())
			if (matches.test(label.text)) {
				found = label;
				if (!last)
					break;
			}
		return found;
	}

	/** Taps the text where it shows, as a person would; fails when it isn't on the screen. */
	public static void tapText(String text) {
		tap(find(text), text);
	}

	/** Taps the topmost text that contains the given text (a dialog's over the screen's). */
	public static void tapLast(String text) {
		tap(findLast(text), text);
	}

	/** Taps the topmost text that reads exactly so (a button's caption). */
	public static void tapExact(String text) {
		tap(exactLast(text), text);
	}

	private static void tap(Label label, String text) {
		if (label == null)
			throw new AssertionError("not on the screen: " + text + "\n" + screenText());
		tap(label.x + 4, label.y - 6);
	}
}
