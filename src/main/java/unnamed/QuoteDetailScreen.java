/*
 * Detail and order-entry screen for one security. A set* method fixes mode, price and the
 * requested code before createPane runs. createPane builds a nav bar and then either three stacked
 * panels (quote header, quote, order) when TimerController reports the mode as low level, or a
 * single fund detail panel. reload turns the requested code into a list of code/name pairs, from
 * the controller cache or from a queued request. write parses incoming bytes and posts them to
 * this screen. applyStocks fills the panels for each entry DataUtils.isAShare accepts and requests
 * its quote info. Quote updates through setItems or accept apply only when their code equals
 * selectedCode.
 */
package unnamed;

import java.util.TimeZone;
import java.util.Vector;

public class QuoteDetailScreen extends HolderScreen implements DataSink, VectorSink, ResultCallback, EventHandler {
    private int navHeight = 44;
    /**
     * The screen is 370 wide with a 44-high nav bar, leaving contentHeight = 480 − 44 = 436.
     */
    private int contentHeight = 480 - navHeight;
    private int width = 370;

    /**
     * Stays empty until applyStocks finds a match; quotes for any other code are ignored.
     */
    private String selectedCode = "";
    /**
     * Passed to loadData as the keyword, and also the key under which applyStocks caches the
     * resolved list.
     */
    private String requestCode = "";
    /**
     * Values 0 to 5 pick the title in createPane. Mode 0 fills the order panel from quote, modes 1
     * and 2 install price-field listeners, and mode 3 leaves the fund action label unset.
     */
    private int mode;
    /**
     * Set in createPane and sent with every requestInfo and requestQuote packet.
     */
    private int[] fieldIds;
    private QuoteRecord quote;
    private CodePair stock;
    /**
     * Shown on the order panel in mode 1, and on the fund panel unless the mode is 3.
     */
    double price;
    private TradeContext tradeContext;
    private NavBar navBar;
    private NavPage navPage;
    private StockQuotePanel stockQuotePanel;
    private QuotePanel quotePanel;
    private OrderPanel orderPanel;
    private ImageView2 imageView;

    private ViewNode contentNode;
    private ScrollContainer scrollContainer;
    private ButtonModel backButton;
    private NumberInputAction volumeInput;
    private NumberInputAction priceInput;
    private FundDetailPanel fundDetailPanel;
    private BitmapHolder buySellImage = BitmapLoader.fromPath("buy_sell.png");
    private CallbackHolder callback = new CallbackHolder(this);

    public QuoteDetailScreen(Context2 context) {
        super(context);
        TimerController.getInstance().setReady(false);
    }

    /**
     * applyStocks uses this to turn quote.flag into a label text.
     */
    public void setTitleRes(int resId) {
        orderPanel.getLowLabel().setText(StringTable.getInstance().getString(resId));
    }

    public void setQuoteParams(int operation, double price, String code) {
        this.mode = operation;
        this.price = price;
        this.requestCode = code;
    }

    /**
     * With a null order, requestCode keeps its previous value.
     */
    public void setTradeParams(TradeContext context, int operation, double price, HistoryItem order) {
        this.tradeContext = context;
        this.mode = operation;
        this.price = price;
        if (order != null) {
            this.requestCode = order.code;
        }
    }

    /**
     * With a null quote, neither requestCode nor quote changes.
     */
    public void setContextAndQuote(TradeContext context, int operation, QuoteRecord quote) {
        this.tradeContext = context;
        this.mode = operation;
        if (quote != null) {
            this.requestCode = quote.code;
            this.quote = quote;
        }
    }

    /**
     * In low-level mode a list is applied only once the header panel exists; in other modes it is
     * always applied.
     */
    public void onResult(Object object) {
        if (object != null) {
            if (!TimerController.getInstance().isLowLevel(this.mode) || this.stockQuotePanel != null) {
                this.applyStocks((Vector) object);
            }
        }
    }

    /**
     * Only the back button, a ButtonModel, reacts: the pane is detached and the quote
     * re-requested.
     */
    public void handleEvent(Object view, GestureEvent event) {
        if (view instanceof ButtonModel) {
            this.resetView();
            this.refreshView();
        }
    }

    /**
     * Uses only the first element and skips panels that are absent. The quote panel gets 1 here
     * and 0 in accept. Both methods are synchronized on this screen, so the two update paths do
     * not interleave.
     */
    public synchronized void setItems(Vector items) {
        if (items.size() > 0) {
            final StockData quote = (StockData) items.elementAt(0);
            if (quote.code.equals(this.selectedCode)) {
                if (this.stockQuotePanel != null) this.stockQuotePanel.setQuote(quote);
                if (this.quotePanel != null) this.quotePanel.setData(quote, 1);
                if (this.fundDetailPanel != null) this.fundDetailPanel.onResult(quote);
            }
        }
    }

    /**
     * Empty or unparseable results are dropped; a non-empty list is posted to this screen.
     */
    public void write(byte[] data, int type) {
        if (data != null) {
            Vector stockItems = ResponseParser3.parseStockList(data);
            if (stockItems != null && !stockItems.isEmpty()) {
                MessageUtil.post(this, stockItems);
            }
        }
    }

    /**
     * Returns true for any non-empty list, even when the code did not match and nothing changed.
     * An empty list returns false.
     */
    public synchronized boolean accept(Object source, int flags) {
        boolean notified = false;
        if (((Vector) source).size() > 0) {
            final StockData quote = (StockData) ((Vector) source).elementAt(0);
            if (quote.code.equals(this.selectedCode)) {
                if (this.stockQuotePanel != null) this.stockQuotePanel.setQuote(quote);
                if (this.quotePanel != null) this.quotePanel.setData(quote, 0);
                if (this.fundDetailPanel != null) this.fundDetailPanel.onResult(quote);
            }
            notified = true;
        }
        return notified;
    }

    public void reload() {
        this.loadData(this.requestCode);
        if (this.stockQuotePanel != null) {
            this.stockQuotePanel.initView();
        }
    }

    /**
     * Differs from requestQuote only in which Packet slot holds the code: the second here, the
     * first there.
     */
    public void requestInfo(String code) {
        AppController.getInstance().add(new Packet(null, new String[]{code}, fieldIds, this));
    }

    protected void dispose(boolean disposing) {
        if (disposing) {
            Disposer.dispose((Refreshable) this.navBar);
            Disposer.dispose((Refreshable) this.navPage);
            Disposer.dispose((Refreshable) this.stockQuotePanel);
            Disposer.dispose((Refreshable) this.quotePanel);
            Disposer.dispose((Refreshable) this.orderPanel);
            Disposer.dispose((Refreshable) this.imageView);
            Disposer.dispose((Refreshable) this.contentNode);
            Disposer.dispose((Refreshable) this.scrollContainer);
            Disposer.dispose((Refreshable) this.buySellImage);
            Disposer.dispose(this.callback);
            Disposer.dispose((Refreshable) this.backButton);
            Disposer.dispose((Refreshable) this.volumeInput);
            Disposer.dispose((Refreshable) this.priceInput);

            this.tradeContext = null;
            this.stock = null;

            this.navBar = null;
            this.navPage = null;

            this.stockQuotePanel = null;
            this.quotePanel = null;
            this.orderPanel = null;
            this.imageView = null;
            this.contentNode = null;
            this.scrollContainer = null;
            this.buySellImage = null;
            this.callback = null;
            this.backButton = null;
            this.volumeInput = null;
            this.priceInput = null;
        }
        super.dispose(disposing);
    }

    public void refreshView() {
        if (this.stockQuotePanel != null) {
            this.stockQuotePanel.refreshView();
        }
        requestQuote(this.selectedCode);
    }

    public void requestQuote(String code) {
        AppController.getInstance().add(new Packet(new String[]{code}, null, this.fieldIds, this));
    }

    /**
     * An empty keyword clears and hides the chart dropdown. Otherwise a cached list is applied as
     * a copy, and on a cache miss a search request is queued with this screen as receiver.
     */
    public void loadData(String keyword) {
        if (keyword.length() < 1) {
            if (this.stockQuotePanel != null) {
                if (this.stockQuotePanel.getDropdown() != null) {
                    this.stockQuotePanel.getDropdown().setStockCode("");
                    this.stockQuotePanel.getDropdown().refreshChart();
                    this.stockQuotePanel.getDropdown().setHidden(true);
                }
            }
        } else {
            Vector stocks = TimerController.getInstance().getCached(keyword);
            if (stocks == null) {
                AppController.getInstance().add(new MenuEntry("/WBBWebService/DataGetor.aspx?type=21000001"
                        + "&wc=" + keyword,
                        0, this));
            } else {
                applyStocks((Vector) stocks.clone());
            }
        }
    }

    /**
     * For each entry DataUtils.isAShare accepts, it overwrites stock and selectedCode, so with
     * several matches the last one wins. In low-level mode it caches the list under requestCode,
     * restyles the dropdown, points it at the code and fills the order panel by mode. Otherwise it
     * fills the fund panel. Every match ends with a requestInfo call, and the panels that
     * createPane built for the current mode must exist.
     */
    private void applyStocks(Vector stocks) {
        int size = stocks.size();
        for (int i = 0; i < size; i++) {
            stock = (CodePair) stocks.elementAt(i);
            if (TimerController.getInstance().isLowLevel(mode) && DataUtils.isAShare(stock.code)) {
                selectedCode = stock.code;
                TimerController.getInstance().putCached(requestCode, (Vector) stocks.clone());
                stockQuotePanel.getTitleLabel().setText(stock.name);
                stockQuotePanel.getDropdown().refreshChart();

                stockQuotePanel.getDropdown().setEnabled(false);

                stockQuotePanel.getDropdown().setBackground(Color.getWhite());
                stockQuotePanel.getDropdown().addListener(Color.getWhite());
                stockQuotePanel.getDropdown().removeListener(UiTheme.skyBlueColor);
                stockQuotePanel.getDropdown().setMarkers(new ArgbColor[]{
                        UiTheme.paleBlueColor.getValue(),
                        UiTheme.mistBlueColor.getValue()
                });
                stockQuotePanel.getDropdown().setStockCode(stock.code);
                stockQuotePanel.getDropdown().setHidden(false);
                stockQuotePanel.getDropdown().initView();

                // Mode 0 fills the labels from quote, which only setContextAndQuote sets.
                if (mode == 0) {
                    if (orderPanel != null) {
                        orderPanel.setOrderType(quote);
                    }
                    stockQuotePanel.getActionButton().setText(DataUtils.stripSuffix(stock.code));
                    // Status characters other than '1' and '2' leave the price label unchanged.
                    if (quote.status == '1') {
                        orderPanel.getPriceLabel().setText(StringTable.getInstance().getString(148));
                    } else if (quote.status == '2') {
                        orderPanel.getPriceLabel().setText(StringTable.getInstance().getString(149));
                    }
                    orderPanel.getAskLabel().setText(Double.toString(quote.open));
                    orderPanel.getLastLabel().setText(DataUtils.formatDate(quote.date, "HH:mm", TimeZone.getDefault()));
                    orderPanel.getHighLabel().setText(Double.toString(quote.high));

                    // Each listed flag maps to its own string resource, 150 to 158. Any other flag
                    // leaves the low label unchanged.
                    switch (quote.flag) {
                        case '0':
                            setTitleRes(150);
                            break;
                        case '1':
                            setTitleRes(151);
                            break;
                        case '2':
                            setTitleRes(152);
                            break;
                        case '4':
                            setTitleRes(153);
                            break;
                        case '6':
                            setTitleRes(154);
                            break;
                        case '8':
                            setTitleRes(155);
                            break;
                        case 'A':
                            setTitleRes(156);
                            break;
                        case 'H':
                            setTitleRes(157);
                            break;
                        case 'Z':
                            setTitleRes(158);
                            break;
                    }

                } else {
                    stockQuotePanel.getToggle().setText(DataUtils.stripSuffix(stock.code));
                    // The old price listener is disposed and cleared first, so a mode other than 1
                    // or 2 leaves priceInput null.
                    Disposer.dispose((Refreshable) priceInput);
                    priceInput = null;
                    if (mode == 1) {
                        orderPanel.getMaxLabel().setText(Double.toString(price));
                        orderPanel.getPriceField().setImeAction(Choice.CHOICE_J);
                        orderPanel.getPriceField().setListener(priceInput = new NumberInputAction(stock.code, orderPanel, '1', this));
                    } else if (mode == 2) {
                        orderPanel.getPriceField().setListener(priceInput = new NumberInputAction(null, null, '2', this));
                    }
                    Disposer.dispose((Refreshable) volumeInput);
                    orderPanel.getVolumeField().setListener(volumeInput = new NumberInputAction(null, null, '2', this));
                }
                orderPanel.setSymbol(stock);
                orderPanel.setContext(tradeContext);
                requestInfo(stock.code);
            } else if (!TimerController.getInstance().isLowLevel(mode) && DataUtils.isAShare(stock.code)) {
                selectedCode = stock.code;
                // Names of 7 or 8 characters use boldTitleFont18 and names of 9 or more use
                // priceFont16. Shorter names keep the current style.
                if (stock.name.length() > 6 && stock.name.length() < 9) {
                    fundDetailPanel.getHeaderLabel().setTextStyle(UiTheme.boldTitleFont18);
                } else if (stock.name.length() > 8) {
                    fundDetailPanel.getHeaderLabel().setTextStyle(UiTheme.priceFont16);
                }
                fundDetailPanel.getHeaderLabel().setText(stock.name);
                fundDetailPanel.getAmountField().setText(DataUtils.stripSuffix(stock.code));
                if (mode != 3) {
                    fundDetailPanel.getActionLabel().setText(Double.toString(price));
                }
                requestInfo(stock.code);
            }
        }
    }

    /**
     * Detaches both the pane and its parent node, then clears the dirty flag.
     */
    public void resetView() {
        this.getPane().getParentNode().removeFromParent();
        this.getPane().removeFromParent();
        TimerController.getInstance().setDirty(false);
    }

    public void createPane() {
        super.createPane();
        this.fieldIds = new int[]{21, 41, 22, 42, 23, 43, 11, 31, 12, 32, 13, 33, 3, 81, 80, 4, 133, 136};
        int resId = 0;
        // A mode outside 0 to 5 leaves resId at 0.
        if (mode == 0) {
            resId = 147;
        } else if (mode == 1) {
            resId = 145;
        } else if (mode == 2) {
            resId = 146;
        } else if (mode == 3) {
            resId = 283;
        } else if (mode == 4) {
            resId = 284;
        } else if (mode == 5) {
            resId = 285;
        }

        this.navBar = new NavBar(new RectF2(0, 0, width, navHeight));
        this.navBar.setStyle(Tier.SECOND);
        this.navPage = new NavPage(StringTable.getInstance().getString(resId));
        this.navPage.setBackItem(backButton = new ButtonModel(StringTable.getInstance().getString(114),
                ButtonMode.DISABLED,
                callback));
        this.navBar.pushPage(navPage, true);
        this.setPane(this.navBar);
        this.imageView = new ImageView2(new RectF2(0, 0, width, contentHeight));
        this.imageView.setImage(buySellImage);

        contentNode = new ViewNode(new RectF2(0, 0, width, contentHeight));
        if (TimerController.getInstance().isLowLevel(mode)) {
            // In int arithmetic the three panels occupy y 0 to 118 (436·3/11 = 118), 118 to 217
            // (436·5/22 = 99 high) and 218 to 436 (436/2 = 218).
            this.stockQuotePanel = new StockQuotePanel(new RectF2(0, 0, width, contentHeight * 3 / 11), mode, this.selectedCode, this);
            this.quotePanel = new QuotePanel(new RectF2(0, contentHeight * 3 / 11, width, contentHeight * 5 / 22), mode, this.selectedCode);
            this.orderPanel = new OrderPanel(new RectF2(0, contentHeight / 2, width, contentHeight / 2), mode, this.selectedCode, this);
            // The order panel gets the header panel as its source, and the quote panel gets a
            // reference to the order panel.
            this.orderPanel.setSource(this.stockQuotePanel);
            this.quotePanel.setOrderPanel(this.orderPanel);
            contentNode.addChild(stockQuotePanel);
            contentNode.addChild(quotePanel);
            contentNode.addChild(orderPanel);
        } else {
            fundDetailPanel = new FundDetailPanel(new RectF2(0, 0, width, contentHeight), mode, this.selectedCode, this);
            contentNode.addChild(fundDetailPanel);
        }
        // The scroll container sits below the nav bar, its content is the same size as its view,
        // and the image is added under the content.
        scrollContainer = new ScrollContainer(new RectF2(0, navHeight, width, contentHeight));
        scrollContainer.setContent(new Gesture(width, contentHeight));
        scrollContainer.addChild(imageView);
        scrollContainer.addChild(contentNode);
        this.setPane(this.scrollContainer);
        // reload uses the panels built above, so it has to stay last.
        reload();
    }

}
