/*
 * A single Robolectric journey: a back tap on the start form opens the app without a login, the
 * upgrade prompt is declined, then the back key and the exit dialog's yes end the process. The
 * test also checks that the teardown ran: the quote connections list empties and the HTTP client's
 * stopped flag is set.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;

/**
 * Leaving the start's login form without logging in, then leaving the app by the back key. The
 * second ends the process, so this class is one journey.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class ExitJobsTest {
	@Test
	public void backOnTheStartFormOpensTheAppAndYesOnTheExitDialogEndsIt() throws Exception {
		Steps.startForm();
		// Back on the form: the app opens without a login (A10)
		Device.tap(390, 153);
		assertTrue(Device.screenText(), Device.waitForText("市场表现", 5000));
		assertNull(Device.find("用户名:"));
		assertTrue(Device.waitForText("是否升级", 5000));
		Device.tapExact("取消");

		// Captured before exit, so the same list object can be watched as the teardown empties it.
		List<?> quoteClients = ReflectionHelpers.getField(Device.quote, "conns");
		assertTrue(quoteClients.size() > 0);
		Device.back();
		assertTrue(Device.screenText(), Device.waitForText("是否退出\"Nimbus Pad\"?", 3000));
		Device.tapExact("是");
		// Robolectric records the kill instead of ending the test JVM, so the checks below still
		// run.
		assertTrue("the process ends", ShadowProcess.wasKilled(Process.myPid()));
		// the teardown ran first: the quote socket is closed, the HTTP queue stopped
		assertTrue(Device.waitFor(() -> quoteClients.isEmpty(), 5000));
		Object http = ReflectionHelpers.getField(AppController.getInstance(), "httpClient");
		assertTrue((Boolean) ReflectionHelpers.getField(http, "stopped"));
	}
}
