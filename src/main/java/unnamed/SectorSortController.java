/*
 * Header provider and tap handler for SectorScreen2. It creates one SwitchPanel header whose
 * button triggers handleEvent, which swaps the rate bar and chart positions in every row, starts
 * or stops the charts and sends a new subscription packet. Tapping a row opens a SectorMapScreen
 * listing the sectors, which is disposed when dismissed.
 */
package unnamed;

import java.util.Vector;

class SectorSortController extends PlaceholderPanel implements Context2, EventHandler {

    private SwitchPanel switchPanel;
    private String[] sectorNames;
    private SectorScreen2 screen;
    private BaseScreen controller;
    private int[] columnTypes;
    private SectorMapScreen popup;
    /**
     * Horizontal offset applied when swapping the two panels.
     */
    private final int shiftAmount = 30;
    /**
     * When true, handleEvent skips starting or stopping charts; it is reset to false after each
     * event.
     */
    private boolean paused = false;
    /**
     * Set per row in handleEvent, so after the loop it holds the last row's state and picks the
     * packet slot.
     */
    private boolean finished = false;
    private String title;

    public SectorSortController(SectorScreen2 screen, BaseScreen controller, int[] columnTypes) {
        this.title = StringTable.getInstance().getString(10);
        this.screen = screen;
        this.controller = controller;
        this.columnTypes = columnTypes;
    }

    @Override
    public ViewNode createNode(TableView tV, int section) {
        // Made once and returned for every section; its size comes from the first table that asks.
        if (this.switchPanel == null) {
            this.switchPanel = new SwitchPanel(new RectF2(0, 0, (int) tV.getBounds().getWidth(), (int) tV.getCellHeight()), this.title, this);
        }
        return this.switchPanel;
    }

    public Vector buildItems() {
        Vector sectorItems = new Vector();
        for (int i = 0; i < screen.getSectorList().getRows().size(); i++) {
            // One CodePair per built row, holding code and name text, in row order so the tapped
            // row index matches.
            sectorItems.add(new CodePair((((SectorRow) screen.getSectorList().getRows().elementAt(i)).getSectorCode()), (((SectorRow) screen.getSectorList().getRows().elementAt(i)).getNameText())));
        }
        return sectorItems;
    }

    @Override
    public void onDismiss(Refreshable window) {
        Disposer.dispose(popup);
        popup = null;
    }

    @Override
    public void handleEvent(Object sender, GestureEvent e) {
        for (int i = 0; i < screen.getSectorItems().size(); i++) {
            SectorRow row = (SectorRow) screen.getSectorItems().elementAt(i);
            if (!paused) {
                // Decided from the positions before the swap below: rate bar on the left stops the
                // chart, otherwise the chart is started.
                if (row.getRateWidth() < row.getDetailWidth()) {
                    finished = false;
                    row.stopScroll();
                } else {
                    finished = true;
                    row.startScroll();
                }
            }
            // Kept before any setBounds so the chart's old position survives once its bounds are
            // replaced.
            RectF2 boundsBefore = row.getDetailField().getBounds();
            // With the rate bar at 240 and the chart at 401, the chart moves to 210 and the bar to
            // 401. On the next tap the chart at 210 is left of the bar, so it returns to 401 and
            // the bar to 210 + 30 = 240.
            if (boundsBefore.getLeft() > row.getRateBar().getBounds().getLeft()) {
                row.getDetailField().setBounds(new RectF2(row.getRateBar().getBounds().getLeft() - shiftAmount, row.getRateBar().getBounds().getTop(), row.getDetailField().getLocalBounds().getWidth(), row.getDetailField().getLocalBounds().getHeight()));
                row.getRateBar().setBounds(new RectF2(boundsBefore.getLeft(), boundsBefore.getTop(), row.getRateBar().getLocalBounds().getWidth(), row.getRateBar().getLocalBounds().getHeight()));
            } else {
                row.getDetailField().setBounds(new RectF2(row.getRateBar().getBounds().getLeft(), row.getRateBar().getBounds().getTop(), row.getDetailField().getLocalBounds().getWidth(), row.getDetailField().getLocalBounds().getHeight()));
                row.getRateBar().setBounds(new RectF2(boundsBefore.getLeft() + shiftAmount, boundsBefore.getTop(), row.getRateBar().getLocalBounds().getWidth(), row.getRateBar().getLocalBounds().getHeight()));
            }
        }
        // Names go in the second packet slot after rows were started and in the first slot
        // otherwise.
        if (finished) {
            this.controller.getTheme().add(new Packet(null, sectorNames, columnTypes, screen.getSectorList()));
        } else {
            this.controller.getTheme().add(new Packet(sectorNames, null, columnTypes, screen.getSectorList()));
        }
        paused = false;
    }

    public void setTitle(String title) {
        this.title = title;
        // Before the header exists the title is only stored, and createNode uses it when building
        // the header.
        if (this.switchPanel != null) {
            this.switchPanel.setLabelText(title);
        }
    }

    public void setSectorNames(String[] names) {
        this.sectorNames = names;
    }

    @Override
    public void onInteract(TableView tableView, RowLocation indexPath) {
        this.popup = new SectorMapScreen(this);
        popup.setSectors(buildItems());
        // Selects the tapped row's index in the list built just above.
        popup.selectSector(indexPath.row);
        this.screen.getController().getContainer().push(popup, true);
    }

    @Override
    protected void dispose(boolean finalize) {
        if (finalize) {
            Disposer.dispose(popup);
            Disposer.dispose(switchPanel);
            this.screen = null;
            this.controller = null;
            this.popup = null;
            this.switchPanel = null;
        }
        super.dispose(finalize);
    }
}
