/*
 * A 250×400 search popup with a nav bar over a 356-high grouped table whose adapter is a
 * SearchResultModel. Each time setHidden runs, the keyword is percent-encoded from its UTF-8 bytes
 * and a search request is queued with the result model as receiver. The nav bar's one button
 * dismisses the screen through its callback.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class StockSearchScreen extends BaseScreen implements EventHandler {
    private TableView resultGrid;
    private SearchResultModel resultList;
    private ResultClickListener pageFooter;
    private NavBar titleBar;
    private NavPage searchBar;
    private ButtonModel searchButton;

    private String keyword;

    public StockSearchScreen(String keyword, Context2 context2) {
        super(context2);
        this.keyword = keyword;
    }

    /**
     * Only the nav bar button is wired to this handler, and any event from it dismisses the
     * screen.
     */
    public void handleEvent(Object view, GestureEvent event) {
        getCallback().dismiss(true);
    }

    public SearchResultModel getResultList() {
        return resultList;
    }

    protected void dispose(boolean disposing) {
        if (disposing) {
            // The row listener is detached before the table is disposed.
            if (resultGrid != null) resultGrid.setListener((DefaultHandler) null);
            Disposer.dispose((Refreshable) this.resultGrid);
            Disposer.dispose((Refreshable) this.resultList);
            Disposer.dispose((Refreshable) this.pageFooter);
            Disposer.dispose((Refreshable) this.titleBar);
            Disposer.dispose((Refreshable) this.searchBar);
            Disposer.dispose((Refreshable) this.searchButton);
            this.resultGrid = null;
            this.resultList = null;
            this.pageFooter = null;
            this.titleBar = null;
            this.searchBar = null;
            this.searchButton = null;
        }
        super.dispose(disposing);
    }

    public TableView getResultGrid() {
        return resultGrid;
    }

    /**
     * Runs for either flag value and needs resultList from createPane. Java always supports UTF-8,
     * so the catch is not expected to run.
     */
    public void setHidden(boolean visible) {
        super.setHidden(visible);
        try {
            this.theme.add(new MenuEntry("/WBBWebService/DataGetor.aspx?type=21000001"
                    + "&wc=" + PercentEncoder.percentEncode(keyword.getBytes("UTF-8")),
                    0, this.resultList));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void createPane() {
        super.createPane();
        this.getPane().setBounds(new RectF2(0, 0, 250, 400));
        this.titleBar = new NavBar(new RectF2(0, 0, 250, 44));
        this.searchBar = new NavPage("\u80a1\u7968\u68c0\u7d22");
        this.searchButton = new ButtonModel(StringTable.getInstance().getString(77),
                ButtonMode.DISABLED,
                new CallbackHolder(this));
        this.searchBar.setBackItem(this.searchButton);
        this.titleBar.pushPage(this.searchBar, true);
        this.setPane(this.titleBar);
        this.resultGrid = new TableView();
        // The table starts at y 44, below the nav bar, and takes the remaining 400 − 44 = 356.
        this.resultGrid.setBounds(new RectF2(0, 44, 250, 356));
        this.resultList = new SearchResultModel(this);
        this.resultGrid.setAdapter(this.resultList);
        this.resultGrid.setBackground(Color.getWhite());
        this.pageFooter = new ResultClickListener(this);
        // The click listener is the table's row handler.
        this.resultGrid.setListener(this.pageFooter);
        this.resultGrid.setSelectionMode(ShapeKind.GROUPED);
        this.setPane(this.resultGrid);
    }
}
