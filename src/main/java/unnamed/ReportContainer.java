/*
 * Places a report grid and a rate panel inside one view and passes update notices up to the host
 * screen. buildLayout creates both panels, so it must run before initView, refreshLayout or
 * getRatio. initView resets the panels and queues a message for each through the app controller.
 * The grid panel reads the current rate back through getRatio when it opens a detail dialog.
 */
package unnamed;

public class ReportContainer extends ViewNode implements TradeContext {
	private ReportPanel reportPanel;

	private RatePanel summaryPanel;

	private HomeScreen host;

	public ReportContainer(HomeScreen view) {
		this.host = view;
	}

	public void initView() {
		reportPanel.initView();
		summaryPanel.initView();
		AppController.getInstance().add(
				new PendingMessage(258,  reportPanel));
		AppController.getInstance().add(
				new PendingMessage(257, summaryPanel));
	}

	@Override
	protected void dispose(boolean strict) {
		if (strict) {
			Disposer.dispose((Refreshable) reportPanel);
			Disposer.dispose((Refreshable) summaryPanel);
			this.reportPanel = null;
			this.summaryPanel = null;
			this.host = null;
		}
		super.dispose(strict);
	}

	public void refreshLayout() {
		reportPanel.refreshGrid();
		summaryPanel.refreshLayout();
	}

	public void buildLayout() {
		RectF2 bounds = getBounds();
		// rate panel height scales with the screen height
		float rateHeight = DisplayInfo.getInstance().getBounds().getHeight() * 40.0F / 800.0F;
		// On an 800-high display rateHeight is 40, so the grid gets the container height minus 40
		// and the rate panel is 120 tall, ending at the container's bottom edge.
		reportPanel = new ReportPanel(new RectF2(0.0F, 0.0F, bounds.getWidth(), bounds.getHeight() - rateHeight), this);
		summaryPanel = new RatePanel(new RectF2(0.0F, bounds.getMaxY() - rateHeight * 3.0F,
				bounds.getWidth(), rateHeight * 3.0F));
		addChild(reportPanel);
		addChild(summaryPanel);
	}

	public double getRatio() {
		return summaryPanel.getRate();
	}

	@Override
	public void onUpdate() {
		host.onUpdate();
	}
}
