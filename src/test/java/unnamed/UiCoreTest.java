/*
 * Robolectric tests of the UI toolkit: recursive disposal through Disposer, timer shutdown, shared
 * colours surviving disposal, the NavController page stack, and the RowLocation keys used by the
 * cell cache. Each test starts a BaseActivity first, because the toolkit's views need a running
 * activity. Two small helpers record what the toolkit calls: Counted counts dispose hooks, and
 * Owner records which page was dismissed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The toolkit rules the jobs rest on: disposal, the page stack, shared values, the cell cache keys. */
@RunWith(RobolectricTestRunner.class)
public class UiCoreTest {

	/** A disposable that counts how often its hook ran. */
	static class Counted extends Component {
		int hooks;

		@Override
		protected void dispose(boolean disposing) {
			// Counting here shows whether Disposer reaches an object more than once, for example
			// when the same array is disposed twice.
			hooks++;
			super.dispose(disposing);
		}
	}

	/** An owner that disposes the page it opened once that page has closed. */
	static class Owner implements Context2 {
		Refreshable closed;

		/**
		 * Called by the navigation stack when a page it pushed is popped; disposing the child here
		 * is what makes the page report isDisposed afterwards.
		 */
		public void onDismiss(Refreshable child) {
			closed = child;
			Disposer.dispose(child);
		}
	}

	@Before
	public void startActivity() {
		Robolectric.buildActivity(BaseActivity.class).setup();
	}

	@Test
	public void disposerDisposesNestedVectorsAndArraysOnceAndEmptiesTheVectors() {
		// Mixes nested Vectors, a plain String, nulls and a jagged array, so one dispose call has
		// to skip what it cannot dispose and go down into each container.
		Counted a = new Counted(), b = new Counted(), c = new Counted(), d = new Counted();
		Vector inner = new Vector();
		inner.addElement(b);
		inner.addElement("not disposable");
		Vector outer = new Vector();
		outer.addElement(a);
		outer.addElement(inner);
		outer.addElement(null);
		Counted[][] grid = { { c, null }, { d } };

		Disposer.dispose(outer);
		Disposer.dispose(grid);
		// The second dispose of the same grid must not run the hooks again; each object's count
		// stays at 1.
		Disposer.dispose(grid);
		Disposer.dispose(null);

		// Disposing a Vector also empties it, including the Vector nested inside it.
		assertEquals(0, outer.size());
		assertEquals(0, inner.size());
		for (Counted x : new Counted[] { a, b, c, d }) {
			assertTrue(x.isDisposed());
			assertEquals(1, x.hooks);
			assertTrue(Disposer.isDisposed(x));
		}
		// Null counts as disposed, while a new Counted and a RowLocation do not.
		assertTrue(Disposer.isDisposed(null));
		assertFalse(Disposer.isDisposed(new Counted()));
		assertFalse(Disposer.isDisposed(RowLocation.of(1, 0)));
	}

	@Test
	public void disposingAHolderDropsItsHandlerAndADisposedTimerNoLongerTicks() throws Exception {
		CallbackHolder holder = new CallbackHolder(new EventHandler() {
			public void handleEvent(Object sender, GestureEvent event) {
			}
		});
		Disposer.dispose(holder);
		assertNull(holder.callback);

		final int[] ticks = { 0 };
		TimerHandle timer = TimerHandle.create(5, new TickCallback() {
			public void onTick() {
				ticks[0]++;
			}
		}, true);
		// Pumps the main looper in 5 ms steps, for up to about 1 s, until the 5 ms repeating timer
		// has ticked at least once.
		for (int i = 0; i < 200 && ticks[0] == 0; i++) {
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(ticks[0] > 0);
		Disposer.dispose(timer);
		// The first wait lets any tick already queued run out; after that, the count must stay
		// still across a further 50 ms.
		Thread.sleep(20);
		ShadowLooper.idleMainLooper();
		int seen = ticks[0];
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		assertEquals(seen, ticks[0]);
	}

	@Test
	public void sharedColoursStayUsableAfterAUserDisposesThem() {
		int white = Color.getWhite().getArgb();
		Disposer.dispose(Color.getWhite());
		// Disposing the shared white must neither replace the instance nor change its colour
		// value.
		assertSame(Color.getWhite(), Color.getWhite());
		assertEquals(white, Color.getWhite().getArgb());
		assertEquals(0xFF808080, Color.getGray().getArgb());
	}

	@Test
	public void navControllerPushesAPageAndPopsItBackToItsOwner() {
		NavController nav = new NavController();
		Screen root = new Screen();
		Owner owner = new Owner();
		HolderScreen page = new HolderScreen(owner);
		page.setTitle("page");

		nav.push(root, false);
		assertSame(root, nav.getTop());
		assertSame(nav, root.getContainer());
		assertSame(nav.getPane().getView(), root.getPane().getView().getParent());

		nav.push(page, false);
		assertSame(page, nav.getTop());
		assertSame(nav, page.getContainer());
		assertSame(nav.getPane().getView(), page.getPane().getView().getParent());
		// Pushing a page detaches the page below it from the navigation view, so only the top
		// page's view is attached.
		assertNull(root.getPane().getView().getParent());
		// getContext holds one entry for each page on the stack.
		assertEquals(2, nav.getContext().length);
		// the page sits in the content area below the 44-pixel bar
		assertEquals(44f, page.getPane().getBounds().getTop(), 0f);

		View pageView = page.getPane().getView();
		// Popping returns null and hands the page to its owner's onDismiss, which disposes it. The
		// root's view is attached again.
		assertNull(nav.pop(false));
		assertSame(root, nav.getTop());
		assertEquals(1, nav.getContext().length);
		assertSame(page, owner.closed);
		assertTrue(page.isDisposed());
		assertNull(pageView.getParent());
		assertSame(nav.getPane().getView(), root.getPane().getView().getParent());

		// pushing the same screen twice keeps one entry
		nav.push(root, false);
		// The root is already on the stack, so pushing it again adds no second entry.
		assertEquals(1, nav.getContext().length);
		assertNotNull(nav.getNavBar());
	}

	@Test
	public void rowLocationsKeyTheCellCacheByRowAndSection() {
		RowLocation a = RowLocation.of(1, 0);
		assertEquals(1, a.row);
		assertEquals(0, a.section);
		assertEquals(a.toString(), RowLocation.of(1, 0).toString());
		assertFalse(a.toString().equals(RowLocation.of(0, 1).toString()));
		// The keys must tell (11,0) from (1,10), so the key text cannot just be the two numbers
		// written side by side.
		assertFalse(RowLocation.of(11, 0).toString().equals(RowLocation.of(1, 10).toString()));
	}
}
