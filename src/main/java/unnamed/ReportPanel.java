/*
 * Shows a grid of history rows, looks up a related code list for a chosen row, and opens a detail
 * dialog over the top pane when a row is selected. Rows arriving through onResult collect in a
 * HistoryMatrix and reach the grid only once the matrix reports it is complete. An index change
 * looks up the row's code in the TimerController cache, or else queues a network request. Reply
 * bytes come back through write, are parsed and posted through MessageUtil. onResult treats any
 * non-HistoryItem result as that list: it caches a copy under the current code and shows it.
 */
package unnamed;

import java.util.Vector;

class ReportPanel extends ViewNode implements DataSink, ResponseCallback,
ResultCallback, Context2, TradeContext, ListCallback
{
	private BarChartPanel headerBar;
	private DataGridPanel gridView;
	private QuoteDetailScreen detailDialog;
	private HistoryMatrix dataModel;
	private SectorMapScreen listPanel;
	private ViewNode popupPanel;
	private String currentCode;
	private String[] columnTitles;
	private ReportContainer owner;
	
	public ReportPanel(RectF2 bounds, ReportContainer host) {
		super(bounds);
		this.columnTitles = new String[] {
				StringTable.getInstance().getString(209),
				StringTable.getInstance().getString(173),
				StringTable.getInstance().getString(210),
				StringTable.getInstance().getString(211),
				StringTable.getInstance().getString(212),
				StringTable.getInstance().getString(274),
				StringTable.getInstance().getString(214),
				StringTable.getInstance().getString(215) };
		this.owner = host;
		buildLayout(bounds);
	}
	
	private void addRecord(HistoryItem rows) {
		// The matrix gets one column fewer than there are titles, which is seven with the eight
		// titles built in the constructor.
		this.dataModel.setColumns(this.columnTitles.length - 1);
		this.dataModel.add(rows);
		// Partial batches only accumulate; the grid is rebuilt just when the matrix reports
		// completion.
		if (this.dataModel.isComplete()) {
			float[] widths = this.headerBar.initScroll();
			// The final header width is dropped so the grid receives one width fewer, in step with
			// the one-fewer column count set above.
			float[] trimmed = new float[widths.length - 1];
			for (int i = 0; i < trimmed.length; i++) {
				trimmed[i] = widths[i];
			}
			String[][] items = this.dataModel.getMatrix();
			this.gridView.setColumnWidths(trimmed);
			this.gridView.setData(items);
			this.gridView.refresh();
		}
	}
	
	private void showDetail(Object arg0, int index, boolean a) {
		// The TimerController dirty flag gates selection: while it is set the call returns at
		// once, and this method sets it before building the dialog.
		if (TimerController.getInstance().isDirty()) {
			return;
		}
		TimerController.getInstance().setDirty(true);
		HistoryItem row = (HistoryItem) this.dataModel
				.get(index);
		double rate = this.owner.getRatio();
		// factor is 1 when the flag is true and 2 otherwise; it goes to the dialog with the
		// owner's rate and the selected row.
		int factor = a ? 1 : 2;
		// Any earlier dialog and overlay are disposed before new ones replace them.
		Disposer.dispose((Refreshable) this.detailDialog);
		this.detailDialog = new QuoteDetailScreen(this);
		this.detailDialog.setTradeParams(this, factor, rate, row);
		ViewNode pic = AppController.getInstance().getContainer()
				.getTop().getPane();
		Disposer.dispose((Refreshable) this.popupPanel);
		this.popupPanel = new ViewNode(pic.getLocalBounds());
		this.popupPanel.setBackground(UiUtils.createSpecRect(0,
				0, 0, 80));
		// Centres a 370 by 480 dialog in the top pane; for a 480 by 800 pane it sits at (55, 160).
		RectF2 bounds = new RectF2((pic.getLocalBounds()
				.getWidth() - 370) / 2.0F,
				(pic.getLocalBounds().getHeight() - 480) / 2.0F, 370, 480);
		this.detailDialog.getPane().setBounds(bounds);
		this.popupPanel.addChild(this.detailDialog.getPane());
		pic.addChild(this.popupPanel);
	}
	
	private void buildLayout(RectF2 bounds) {
		this.dataModel = new HistoryMatrix();
		this.headerBar = (new BarChartPanel(
				new RectF2(0.0F,0.0F, bounds.getWidth(), 35.0F)));
		this.headerBar.setLabels(this.columnTitles);
		this.headerBar.highlightBar(this.columnTitles.length - 1);
		float[] widths = new float[this.columnTitles.length];
		// Header columns start equally wide: a 480-wide panel with eight titles gives 60 each.
		float common = bounds.getWidth() / widths.length;
		for (int i = 0; i < widths.length; i++) {
			widths[i] = common;
		}
		this.headerBar.setValues(widths);
		this.gridView = (new DataGridPanel(this, true));
		// The grid fills the panel below the 35-high header bar.
		this.gridView.setBounds(new RectF2(0.0F, 35.0F, bounds.getWidth(),
				bounds.getHeight() - 35.0F));
		this.gridView.initView();
		addChild(this.headerBar);
		addChild(this.gridView);
	}
	
	/**
	 * A cached list is cloned before display because showList removes entries in place, so the
	 * cached copy keeps every entry.
	 */
	@Override
	public synchronized void onIndexChanged(int endIndex) {
		this.currentCode = ((HistoryItem) this.dataModel
				.get(endIndex)).code;
		Vector values = TimerController.getInstance().getCached(
				this.currentCode);
		if (values == null) {
			// On a cache miss, a request carrying the code is queued with this panel as its
			// receiver; the reply bytes arrive through write.
			String url = "/WBBWebService/DataGetor.aspx?type=21000001&wc="
					+ this.currentCode;
			MenuEntry request = new MenuEntry(url, 0, this);
			AppController.getInstance().add(request);
		} else {
			showList((Vector) values.clone());
		}
	}
	
	/**
	 * Only the sector list is released here; any other dismissed view is ignored.
	 */
	@Override
	public void onDismiss(Refreshable duration) {
		if (duration == this.listPanel) {
			Disposer.dispose((Refreshable) this.listPanel);
			this.listPanel = null;
		}
	}
	
	/**
	 * A clone is cached before showList filters the list it is given, so the cache holds the
	 * unfiltered reply.
	 */
	@Override
	public void onResult(Object result) {
		if ((result instanceof HistoryItem)) {
			addRecord((HistoryItem) result);
		} else {
			Vector items = (Vector) result;
			TimerController.getInstance().putCached(this.currentCode,
					(Vector) ((Vector) items).clone());
			showList(items);
		}
	}
	
	@Override
	public void onEvent(Object arg0, int index) {
		MessageUtil.post(this, arg0);
	}
	
	@Override
	public synchronized void onItemSelected(Object arg0, int index, boolean a) {
		showDetail(arg0, index, a);
	}
	
	/**
	 * A null list shows nothing; otherwise a new sector screen is pushed each time, with the first
	 * sector selected.
	 */
	public void showList(Vector aliases) {
		if (aliases != null) {
			// Removing at i shifts later entries down, so i is stepped back to re-check that slot:
			// with [a, b, c] and b rejected, c moves to index 1 and is still tested.
			for (int i = 0; i < aliases.size(); i++) {
				if (!DataUtils
						.isAShare(((CodePair) aliases.elementAt(i)).code)) {
					aliases.removeElementAt(i);
					i--;
				}
			}
			this.listPanel = new SectorMapScreen(this);
			this.listPanel.setSectors(aliases);
			this.listPanel.selectSector(0);
			AppController.getInstance().getContainer()
					.push(this.listPanel, false);
		}
	}
	
	@Override
	public void write(byte[] bytes, int offset) {
		// Null bytes are ignored.
		if (bytes != null) {
			Vector data = ResponseParser3.parseStockList(bytes);
			MessageUtil.post(this, data);
		}
	}
	
	public void initView() {
		this.dataModel.reset();
	}
	
	@Override
	protected void dispose(boolean strict) {
		if (strict) {
			AppController.getInstance().sendRequest(this);
			Disposer.dispose((Refreshable) this.headerBar);
			Disposer.dispose((Refreshable) this.gridView);
			Disposer.dispose((Refreshable) this.detailDialog);
			Disposer.dispose((Refreshable) this.listPanel);
			Disposer.dispose((Refreshable) this.popupPanel);
			this.dataModel = null;
			this.columnTitles = null;
			this.owner = null;
			this.headerBar = null;
			this.gridView = null;
			this.detailDialog = null;
			this.listPanel = null;
			this.currentCode = null;
			this.popupPanel = null;
		}
		super.dispose(strict);
	}
	
	/**
	 * Only the grid's rows are cleared; the matrix keeps its data until initView resets it.
	 */
	public void refreshGrid() {
		this.gridView.clearData();
	}
	
	@Override
	public void onUpdate() {
		this.owner.onUpdate();
	}
}
