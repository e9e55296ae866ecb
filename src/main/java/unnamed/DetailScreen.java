/*
 * Market screen that arranges a tab header, a paged list and a sector panel in a weighted cell
 * layout. It registers with the web data manager and the app controller on construction and undoes
 * both in dispose. Picking a list row pushes a detail screen, which is disposed when its dismissal
 * comes back through onDismiss. Unhiding the screen reloads the panels and starts a repeating
 * timer whose ticks refresh the list; activating it cancels that timer. createPane must run first,
 * because setActive, setHidden and onClose use the panels without null checks.
 */
package unnamed;

import java.util.Vector;

public class DetailScreen extends BaseScreen implements VectorSink, TickCallback, Context2, DialogScreen, PagedViewListener, DataListener {

    private MarketTabView headerPanel;
    private SectorScreen2 sidePanel;
    private PagedDataView actionButton;
    private TimerHandle timer;
    private CellLayout contentLayout;
    private NewsDetailScreen detailDialog;
    /**
     * Set by onPick and cleared in setHidden.
     */
    private boolean needsRefresh = true;

    public DetailScreen(Context2 context) {
        super(context);
        WebDataManager.getInstance().addListener(this);
        AppController.getInstance().setDialog((DialogScreen) this);
    }


    @Override
    public void onDismiss(Refreshable refreshable) {
        // Only the pushed detail screen is handled; any other dismissal is ignored.
        if (refreshable == detailDialog) {
            detailDialog.dispose();
            detailDialog = null;
        }
    }

    @Override
    public void setItems(Vector arraylist) {
    }


    @Override
    public void onPick(CodeKey key) {
        needsRefresh = true;
    }

    @Override
    public void onEvent(PagedDataView pagedDataView, RowLocation xy) {
        // The detail screen gets the list, the tapped row location, and this screen as the target
        // of its dismissal.
        detailDialog = new NewsDetailScreen(pagedDataView, xy, this);
        getContainer().push(detailDialog, true);
    }


    @Override
    public boolean accept(Object o, int flag) {
        // Always declines.
        return false;
    }


    @Override
    protected void dispose(boolean flag) {
        if (flag) {
            WebDataManager.getInstance().removeListener(this);
            AppController.getInstance().clearDialog();
            Disposer.dispose((Refreshable) headerPanel);
            Disposer.dispose((Refreshable) sidePanel);
            Disposer.dispose((Refreshable) actionButton);
            Disposer.dispose((Refreshable) timer);
            Disposer.dispose((Refreshable) contentLayout);
            Disposer.dispose((Refreshable) detailDialog);
            headerPanel = null;
            sidePanel = null;
            actionButton = null;
            timer = null;
            contentLayout = null;
            detailDialog = null;
        }
        super.dispose(flag);
    }


    @Override
    public void setActive(boolean flag) {
        // The timer is only cancelled here; its handle is kept until setHidden disposes it.
        super.setActive(flag);
        headerPanel.collapseRows();
        sidePanel.resetSelection();
        if (timer != null) {
            timer.cancel();
        }
    }


    @Override
    public void setHidden(boolean flag) {
        super.setHidden(flag);
        sidePanel.load();
        needsRefresh = false;
        actionButton.refresh();
        headerPanel.expandRows();
        sidePanel.refreshList();
        // Disposing the previous handle first keeps repeated setHidden calls from leaving several
        // timers running.
        Disposer.dispose((Refreshable) timer);
        // refresh the list every minute
        timer = TimerHandle.create(60000L, this, true);
    }


    @Override
    public void createPane() {
        super.createPane();
        setTitle((String) theme.getAttribute("APP_NAME"));
        // Widths are split 2 to 1 and heights 385 to 270 between the cells filled by layoutTriple.
        contentLayout = new CellLayout(getPane().getLocalBounds(), 6);
        contentLayout.setWidthWeights(2, 1);
        contentLayout.setHeightWeights(385, 270);
        headerPanel = new MarketTabView(this);
        headerPanel.setBackground(Color.getDarkGray());
        actionButton = new PagedDataView(1, StringTable.getInstance().getString(26), 61, 20, null);
        actionButton.setListening(true);
        actionButton.setScrolling(false);
        actionButton.setRowListener(this);
        sidePanel = new SectorScreen2(this);
        sidePanel.setBackground(Color.getDarkGray());
        contentLayout.layoutTriple(headerPanel, actionButton, sidePanel);
        setPane(contentLayout);
        headerPanel.load();
        sidePanel.load();
    }

    @Override
    public void onTick() {
        // The null check covers ticks that arrive after dispose has cleared the list.
        if (actionButton != null) {
            actionButton.refresh();
        }
    }

    @Override
    public void onClose() {
        sidePanel.resetSelection();
        sidePanel.load();
    }
}
