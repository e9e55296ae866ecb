package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;

/** What a person does on the running app, shared by the start-up and login job tests. */
class StartSteps {
	static final float TAB_X = 40, TAB_Y = 71, TAB_STEP = 96;

	/** Back to the home tab with no dialog or popup open. */
	static void home() throws Exception {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				dialog.dismiss();
		Device.idle(100);
		if (Device.find("关于我们") != null || Device.find("股票检索") != null)
			Device.tap(1010, 735); // outside the popup: the overlay closes it
		tab(0);
		assertTrue(Device.screenText(), Device.waitForText("市场表现", 5000));
	}

	static void tab(int position) {
		Device.tap(TAB_X, TAB_Y + TAB_STEP * position);
		Device.idle(300);
	}

	static void tapLast(String text) {
		Device.Label last = null;
		for (Device.Label label : Device.labels())
			if (label.text.contains(text))
				last = label;
		if (last == null)
			throw new AssertionError("not on the screen: " + text + "\n" + Device.screenText());
		Device.tap(last.x + 4, last.y - 6);
	}

	/**
	 * The next activity the app started (a browser, …). The app's activity keeps the instrumentation
	 * it was started with, which records what it starts; Robolectric gives each test method a new one.
	 */
	static Intent startedActivity() {
		Object instrumentation = ReflectionHelpers.getField(Device.activity, "mInstrumentation");
		return ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivity");
	}

	/** Taps the piece of text that reads exactly so: a dialog's button. */
	static void button(String text) {
		for (Device.Label label : Device.labels())
			if (label.text.trim().equals(text)) {
				Device.tap(label.x + 4, label.y - 6);
				return;
			}
		throw new AssertionError("no button " + text + "\n" + Device.screenText());
	}

	/** Taps the input field to the right of a form label and types the text over what it held. */
	static void fill(String label, String text) {
		Device.Label at = Device.find(label);
		assertNotNull(Device.screenText(), at);
		Device.tap(at.x + 130, at.y - 6);
		EditText field = (EditText) Device.activity.getWindow().getDecorView().findFocus();
		assertNotNull("no field focused beside " + label, field);
		field.getText().clear();
		Device.type(text);
	}

	/** Opens the About popup from the info button at the top left. */
	static void about() {
		Device.tap(45, 21);
		assertTrue(Device.screenText(), Device.waitForText("关于我们", 3000));
	}

	/** Opens the login form from the About popup, fills it in and taps 登录. */
	static void loginFromAbout(String user, String password) {
		about();
		Device.tapText(Device.find("同步") != null ? "同步" : "登录");
		assertTrue(Device.waitForText("用户名:", 3000));
		fill("密码:", password);
		fill("用户名:", user);
		tapLast("登录");
	}

	static String attribute(String key) {
		return (String) AppController.getInstance().getAttribute(key);
	}

	/** Types a keyword into the search field at the top right and presses Enter. */
	static void search(String keyword) {
		Device.tap(950, 22);
		EditText field = (EditText) Device.activity.getWindow().getDecorView().findFocus();
		assertNotNull("the search field takes the focus", field);
		field.getText().clear();
		Device.type(keyword);
		Device.enter();
		assertTrue(Device.screenText(), Device.waitForText("股票检索", 3000));
	}
}
