/*
 * Drives the running app under Robolectric through the login form and the SMS registration, using
 * on-screen label positions. fillBelow, press and dialog locate text, tap relative to it and type.
 * Each dialog has to appear, be confirmed and vanish before the next step, so the taps never hit a
 * stale overlay. Device.web stands for the server side: the test reads the sent SMS code from it
 * and resolves the session token through it, to check what the app stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/**
 * The login form the start opens (agreement accepted, no account saved): its checks, registration by
 * SMS code and the login with what registration filled in. The form shows once per start, so this
 * is one journey.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class RegisterJobsTest {
	/**
	 * An 11-digit number that the form accepts as a mobile number, unlike 12345.
	 */
	static final String PHONE = "13800138000";

	/** Taps the field below a prompt and types over what it held. */
	static void fillBelow(String prompt, String text) {
		Device.Label at = Device.find(prompt);
		assertNotNull(Device.screenText(), at);
		// The offset from the prompt's label lands inside the field beneath it, and the tap gives
		// that field focus, which findFocus then returns.
		Device.tap(at.x + 100, at.y + 45);
		EditText field = (EditText) Device.activity.getWindow().getDecorView().findFocus();
		assertNotNull("no field below " + prompt, field);
		// The field is cleared first so the typed text replaces, rather than extends, what it
		// held.
		field.getText().clear();
		Device.type(text);
	}

	/** Taps the button that reads exactly so, well inside it. */
	static void press(String text) {
		for (Device.Label label : Device.labels())
			if (label.text.equals(text)) {
				// The tap lands just inside the label's bounds; the first label with exactly that
				// text wins.
				Device.tap(label.x + 25, label.y - 6);
				return;
			}
		throw new AssertionError("no button " + text + "\n" + Device.screenText());
	}

	static void dialog(String message) {
		assertTrue(Device.screenText(), Device.waitForText(message, 5000));
		Device.tapExact("确定");
		// Waiting for the message to disappear proves the dialog closed before the next step.
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find(message) == null, 2000));
	}

	@Test
	public void theStartFormRegistersByPhoneAndLogsInWithWhatItFilledIn() throws Exception {
		Steps.startForm();
		// a wrong password first: the server's answer (A7)
		Steps.fill("用户名:", "demo");
		Steps.fill("密码:", "nope");
		Device.tapLast("登录");
		dialog("密码错误，请重新输入！");
		// Waiting longer than the start's 3 s timer shows that the failed login doesn't let the
		// timer move past the form.
		Device.idle(4000); // the start's 3 s timer no longer runs: the form stays
		assertNotNull(Device.find("用户名:"));

		Device.tapLast("注册");
		assertTrue(Device.screenText(), Device.waitForText("获取验证码", 3000));
		// a number that is no mobile number
		fillBelow("请输入手机号", "12345");
		press("获取验证码");
		dialog("您输入的手机号码不正确！");
		// the code goes out by SMS
		fillBelow("请输入手机号", PHONE);
		press("获取验证码");
		dialog("手机号码已提交成功,请注意查收短信！");
		String code = Device.web.smsCode(PHONE);
		assertNotNull("the web service sent a code", code);
		assertEquals(PHONE, UserSettings.getInstance().getPhoneCode());
		// too short, then wrong
		fillBelow("请输入您收到的短信中的验证码", "12");
		press("完成验证");
		dialog("您需要输入四位数字验证码！");
		// A code guaranteed to differ from the real one, whichever the real one is.
		fillBelow("请输入您收到的短信中的验证码", code.equals("0000") ? "1111" : "0000");
		press("完成验证");
		dialog("您输入的验证码不正确或者已经过期！");
		// the right code: back on the login form with the new account filled in
		fillBelow("请输入您收到的短信中的验证码", code);
		press("完成验证");
		assertTrue(Device.screenText(), Device.waitForText(PHONE, 5000));
		assertNull(Device.find("获取验证码"));
		assertNotNull(Device.find("用户名:"));
		// and it logs in (A7): synced, then the app opens
		Device.tapLast("登录");
		assertTrue(Device.screenText(), Device.waitForText("验证通过,您的自选股已同步", 5000));
		Device.tapExact("确定");
		assertTrue(Device.screenText(), Device.waitForText("市场表现", 5000));
		assertTrue(Device.screenText(), Device.waitForText("我的自选", 5000));
		assertEquals(PHONE, UserSettings.getInstance().getAccount());
		// The stored session token must resolve on the web service to the newly registered phone.
		assertEquals(PHONE, Device.web.lookupToken((String) AppController.getInstance().getAttribute("SESSION")).user);
	}
}
