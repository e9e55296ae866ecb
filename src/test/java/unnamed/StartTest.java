package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/** The program starts from WiPadAppDelegate against the stand-ins and enters the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class StartTest {
	@Test
	public void startsAcceptsTheAgreementAndShowsTheIndexesLive() throws Exception {
		Device.start();
		assertTrue(Device.screenText(), Device.waitForText("同意(我已阅读)", 5000));
		Device.tapText("同意(我已阅读)");
		assertTrue(Device.screenText(), Device.waitForText("上证指数", 10000));
		for (String index : new String[] { "深证成指", "恒生指数", "道琼斯工业指数" })
			assertTrue(index, Device.find(index) != null);
		// a price from the quote stand-in: a number with two decimals beside the index
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.screenText().matches("(?s).*\\n\\d{3,6}\\.\\d\\d\\n.*"), 10000));
	}
}
