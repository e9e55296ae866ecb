/*
 * Checks screen classes directly under Robolectric: each test builds a widget, calls its handlers
 * and reads its state, often through the reflection helper field. ListHost and CheckedOrderPanel
 * subclass real screens and record outgoing loads, page requests and message ids instead of
 * sending or showing them. The activity must be built before each test because the widgets and
 * dialogs depend on it. Some tests touch singletons (StockHistory, TimerController) and reset or
 * clear them around their steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Vector;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens' own rules the jobs rest on: the quote list's column sorting and its paging by 500,
 * the history of opened stocks, the order checks while an order is in flight, the news-column
 * reordering, the cancel button of open orders, the bank list of the transfer tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

	@Before
	public void activity() {
		// widgets, dialogs and MessageUtil need the main activity and its handler
		Robolectric.buildActivity(MainActivity.class).create();
	}

	/**
	 * getDeclaredField only sees fields declared on the given class, so callers pass the declaring
	 * class (OrderPanel.class, not the subclass).
	 */
	static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** A list screen that records the loads and page requests instead of sending them. */
	static class ListHost extends SearchListScreen {
		final Vector<int[]> loads = new Vector<int[]>();
		final Vector<int[]> pages = new Vector<int[]>();

		ListHost() {
			super(null);
		}

		@Override
		public void startLoad(int keyIndex, int sortingMode) {
			loads.addElement(new int[] {keyIndex, sortingMode});
		}

		@Override
		public void requestPage(int pageIndex, int keyword, int sortMode, int id) {
			pages.addElement(new int[] {pageIndex, keyword, sortMode, id});
		}

		MarketPriceView attachList(int[] codes) {
			listView = new MarketPriceView(this);
			listView.setBounds(new RectF2(0, 0, 800, 600));
			// With 2 leading fixed columns, value column i sorts by codes[i−2]: column 2 loads by
			// 3 and column 3 by 81.
			listView.initTables(new String[] {"name", "code", "last", "change"}, codes, 2);
			return listView;
		}
	}

	@Test
	public void sameValueColumnTogglesTheSortOrderAndAFixedColumnResetsIt() {
		ListHost host = new ListHost();
		MarketPriceView view = host.attachList(new int[] {3, 81, 80, 8});

		// The first click on a value column sorts it in mode 1.
		view.selectColumn(2);
		assertEquals(1, view.colMode);
		assertEquals(2, view.selectedCol);
		// busy blocks clicks until the page arrives
		view.selectColumn(2);
		assertEquals(1, host.loads.size());
		// busy is cleared by hand in place of the page arriving; a click while it is set is
		// ignored.
		view.busy = false;
		view.selectColumn(2);
		assertEquals(2, view.colMode);
		view.busy = false;
		view.selectColumn(2);
		assertEquals(1, view.colMode);
		view.busy = false;
		// A different value column starts again at mode 1, while a fixed column (0) resets to mode
		// 0.
		view.selectColumn(3);
		assertEquals(1, view.colMode);
		assertEquals(81, host.loads.lastElement()[0]);
		view.busy = false;
		view.selectColumn(0);
		assertEquals(0, view.colMode);
		assertEquals(5, host.loads.size());
		assertEquals(3, host.loads.elementAt(0)[0]);
		assertEquals(1, host.loads.elementAt(0)[1]);
		assertEquals(2, host.loads.elementAt(1)[1]);
		assertEquals(1, host.loads.elementAt(2)[1]);
		assertEquals(0, host.loads.elementAt(4)[1]);
		// a column past the table sends nothing and releases the view
		view.busy = false;
		// A column past the table sends nothing and releases the view.
		view.selectColumn(9);
		assertEquals(5, host.loads.size());
		assertFalse(view.busy);
	}

	static PagedList page(int requestId, int total, int offset, int count) {
		PagedList list = new PagedList();
		list.requestId = requestId;
		list.total = total;
		list.offset = offset;
		// last is inclusive: offset 1000 with 201 items ends at 1200.
		list.last = offset + count - 1;
		list.items = new Vector();
		for (int i = 0; i < count; i++) {
			StockData stock = new StockData();
			stock.code = "6" + (offset + i) + ".SH";
			stock.name = "S" + (offset + i);
			list.items.addElement(stock);
		}
		return list;
	}

	@Test
	public void marketListIsFetchedInPagesOf500UntilTheTotalIsReached() {
		ListHost host = new ListHost();
		host.attachList(new int[] {3, 81, 80, 8});
		// Replies carry the request id; only those matching 7 are taken.
		host.requestId = 7;

		// a reply to an older request is not taken
		assertFalse(host.accept(page(6, 1201, 0, 500), ProtocolConstants.typeForty));
		assertTrue(host.accept(page(7, 1201, 0, 500), ProtocolConstants.typeForty));
		// 1201 items in pages of 500 make 3 pages. After the first, page 1 is requested, tagged
		// with id 7.
		assertEquals(3, host.pageCount);
		assertEquals(1, host.pageIndex);
		assertEquals(500, host.names.size());
		assertEquals(1, host.pages.size());
		assertEquals(1, host.pages.lastElement()[0]);
		assertEquals(7, host.pages.lastElement()[3]);

		// a page that is not the one asked for is dropped
		host.accept(page(7, 1201, 0, 500), ProtocolConstants.typeForty);
		assertEquals(1, host.pageIndex);
		assertEquals(500, host.names.size());

		host.accept(page(7, 1201, 500, 500), ProtocolConstants.typeForty);
		assertEquals(2, host.pageIndex);
		assertEquals(2, host.pages.lastElement()[0]);
		host.accept(page(7, 1201, 1000, 201), ProtocolConstants.typeForty);
		assertEquals(3, host.pageIndex);
		assertEquals(1201, host.names.size());
		assertEquals("61200.SH", host.names.lastElement());
		// no fourth page is asked for
		assertEquals(2, host.pages.size());
	}

	@Test
	public void stockHistoryKeepsTheLatestFirstWithoutDuplicates() {
		StockHistory history = StockHistory.getInstance();
		// The singleton's list is shared across tests, so it is emptied first.
		history.getHistory().removeAllElements();
		history.addHistory(new CodePair("600000.SH", "A"));
		history.addHistory(new CodePair("000001.SZ", "B"));
		// Re-adding an existing code moves it to the front instead of duplicating it.
		history.addHistory(new CodePair("600000.SH", "A"));
		Vector list = history.getHistory();
		assertEquals(2, list.size());
		assertEquals("600000.SH", ((CodePair) list.elementAt(0)).code);
		assertEquals("000001.SZ", ((CodePair) list.elementAt(1)).code);
		for (int i = 0; i < 30; i++) {
			history.addHistory(new CodePair("60" + (1000 + i) + ".SH", "X" + i));
		}
		// The list is capped at 20: after 30 more codes, 601029 is first and 601010 (29 − 19 = 10)
		// is last.
		assertEquals(20, list.size());
		assertEquals("601029.SH", ((CodePair) list.elementAt(0)).code);
		assertEquals("601010.SH", ((CodePair) list.elementAt(19)).code);
	}

	/** An order panel that records the message ids it shows. */
	static class CheckedOrderPanel extends OrderPanel {
		final Vector<Integer> shown = new Vector<Integer>();

		CheckedOrderPanel(int mode) {
			super(new RectF2(0, 0, 370, 218), mode, "", null);
		}

		@Override
		public void showMessage(int id) {
			shown.addElement(id);
		}

		int submit(String price, String volume) throws Exception {
			getPriceField().setText(price);
			getVolumeField().setText(volume);
			shown.removeAllElements();
			// Fires the private submit button through handleEvent; the result is the last message
			// id shown, or −1 if none.
			handleEvent(field(this, OrderPanel.class, "submitButton"), null);
			return shown.isEmpty() ? -1 : shown.lastElement();
		}
	}

	@Test
	public void sellOrderNeedsNoWholeLotButStaysUnderTheSellableQuantity() throws Exception {
		// The singleton's flags are set first; with ready set, checks give 281 instead.
		TimerController.getInstance().setReady(false);
		TimerController.getInstance().setPaused(false);
		CheckedOrderPanel panel = new CheckedOrderPanel(2);
		panel.setSymbol(new CodePair("000001.SZ", "Bank"));
		panel.onResult(Double.valueOf(150));
		// With 150 sellable, 150 passes although it isn't a multiple of 100, and 250 exceeds it,
		// giving 270.
		assertEquals(-1, panel.submit("9.8", "150"));
		assertEquals(270, panel.submit("9.8", "250"));
		// no order is checked while the pad is not ready
		TimerController.getInstance().setReady(true);
		assertEquals(281, panel.submit("9.8", "100"));
		// Restores the singleton for later tests.
		TimerController.getInstance().setReady(false);
	}

	static StockData quote(int field, float value) {
		StockData d = new StockData();
		d.code = "000001.SZ";
		d.colors = new int[] {field};
		d.values = new float[] {value};
		return d;
	}

	/** The sell dialog takes its price from the quote's snapshot, though a push comes before the snapshot is shown. */
	@Test
	public void snapshotFillsTheOrderPriceThoughAPushFollowsIt() {
		CheckedOrderPanel order = new CheckedOrderPanel(2);
		QuotePanel panel = new QuotePanel(new RectF2(0, 0, 370, 99), 2, "000001.SZ");
		panel.setOrderPanel(order);
		panel.setData(quote(11, 9.8f), 0);
		panel.setData(quote(3, 9.8f), 1);
		// The price update is posted to the main looper, so the looper is idled before reading;
		// the field shows two decimals.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("9.80", order.getPriceField().getText());
	}

	/** An index's live trade: time, price and volume (fields 2, 3, 9). */
	static StockData trade(int time, float price, float volume) {
		StockData d = new StockData();
		d.code = "000001.SH";
		d.colors = new int[] {2, 3, 9};
		d.values = new float[] {time, price, volume};
		return d;
	}

	/** An index's trade log takes live trades that come before its snapshot; its rows start from the snapshot. */
	@Test
	public void indexTradeLogTakesTradesThatComeBeforeItsSnapshot() throws Exception {
		TradeHistoryPanel log = new TradeHistoryPanel(new RectF2(0, 0, 600, 500), null, "000001.SH");
		log.onResult(trade(93000, 3000f, 100));
		log.onResult(trade(93003, 3001f, 200));
		ChartBuffer snapshot = new ChartBuffer();
		snapshot.setDecimalDigits(1); // as ChartReader sets it for the codes this panel shows
		snapshot.timeKeys = new int[] {93003};
		snapshot.priceValues = new float[] {3001f};
		snapshot.closeValues = new double[] {200};
		// The snapshot's row at 93003 covers both earlier trades.
		log.onResult(snapshot);
		log.onResult(trade(93006, 3002f, 300));
		// One row from the snapshot plus the later trade at 93006 make two.
		assertEquals(2, ((Vector) field(log, TradeHistoryPanel.class, "logRows")).size());
	}

	static ConfigOptions column(String name) {
		ConfigOptions c = new ConfigOptions();
		c.name = name;
		return c;
	}

	static String names(ConfigOptions[] columns) {
		StringBuilder b = new StringBuilder();
		for (ConfigOptions c : columns) {
			b.append(c.name);
		}
		return b.toString();
	}

	@Test
	public void newsColumnsAreReorderedInPlace() {
		ConfigOptions[] columns = {column("a"), column("b"), column("c"), column("d")};
		SectorListModel model = new SectorListModel(columns);
		// Moving row 3 to row 1 turns abcd into adbc, and moving 0 to 2 turns adbc into dbac; the
		// array passed in is reordered itself.
		model.onMove(null, RowLocation.of(3, 0), RowLocation.of(1, 0));
		assertEquals("adbc", names(columns));
		model.onMove(null, RowLocation.of(0, 0), RowLocation.of(2, 0));
		assertEquals("dbac", names(columns));
		model.onMove(null, RowLocation.of(2, 0), RowLocation.of(2, 0));
		assertEquals("dbac", names(columns));
		// The level is the column count, 4.
		assertEquals(4, model.getLevel(null, 0));
	}

	@Test
	public void orderSideColumnOffersCancelOnlyForOpenOrders() throws Exception {
		HistoryListPanel column = new HistoryListPanel(new RectF2(0, 0, 120, 300), null);
		QuoteRecord[] orders = new QuoteRecord[4];
		// Orders with flags '0' and '1' get a cancel button; '2' and '4' get none.
		char[] flags = {'0', '2', '1', '4'};
		for (int i = 0; i < orders.length; i++) {
			orders[i] = new QuoteRecord(orders.length);
			orders[i].flag = flags[i];
		}
		column.setItems(orders);
		column.reload();
		Object[] buttons = (Object[]) field(column, HistoryListPanel.class, "buttons");
		assertEquals(4, buttons.length);
		assertNotNull(buttons[0]);
		assertEquals(null, buttons[1]);
		assertNotNull(buttons[2]);
		assertEquals(null, buttons[3]);
		column.initScroll();
		// initScroll drops the button array altogether.
		assertEquals(null, field(column, HistoryListPanel.class, "buttons"));
	}

	@Test
	public void transferTabIsReadyOnceTheWholeBankListArrived() {
		TransferPanel transfer = new TransferPanel(new RectF2(0, 0, 900, 400), null);
		assertFalse(transfer.isReady());
		// 769 lines: id = line count, title = bank code, content = bank name, url = bank account
		transfer.onResult(new Notice(2, "B1", "Bank one", "acct1"));
		assertFalse(transfer.isReady());
		transfer.onResult(new Notice(2, "B2", "Bank two", "acct2"));
		// Two rows match the count of 2 carried by each line, so the tab is ready, and the first
		// bank's name fills the selection.
		assertTrue(transfer.isReady());
		SlotTouchView target = new SlotTouchView(new RectF2(0, 0, 100, 35));
		transfer.fillSelection(target);
		assertEquals("Bank one", target.getLabelText());
	}
}
