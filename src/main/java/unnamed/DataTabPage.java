/*
 * Builds a tabbed data page whose header picks one of six tab indices: five table layouts, plus
 * TAB_CHART, which shows a separate chart panel. For each table tab, refreshData lays out the
 * header table, grid and side widgets again, shows a loading dialog and queues a PendingMessage
 * request through AppController. Results come back through onResult, which adds them to a
 * RecordTable; updateFromModel then pushes the rows and column widths into the DataGridPanel. The
 * date button opens a picker, and the pair of values chosen there arrives in onPair and starts a
 * new request for the current tab. initView must run after bounds are set and before any other
 * call.
 */
package unnamed;

import java.util.Date;
import java.util.TimeZone;

public class DataTabPage extends ViewNode implements ResponseCallback,
                ResultCallback, Context2, PairListener, TradeContext, EventHandler {

    private TabBarPanel header;
    private TimedProgress loadingDialog;
    private TextLabel actionButton;
    private HistoryListPanel sideList;
    private SlotTouchView dateButton;
    /**
     * Header table above the grid. It takes the tab's labels and column widths, and its initScroll
     * result supplies the grid's column widths in updateFromModel.
     */
    private BarChartPanel table;
    private ScrollContainer scrollView;
    private ViewNode contentPanel;
    private DataGridPanel grid;
    private ListPanel popup;
    private SelectableItem datePicker;
    private TransferPanel chartPanel;
    /**
     * One handler shared by the table, the side list and the grid's scroll view.
     */
    private ScaleChangeHandler selectListener;
    private float[] listColumnWidths;
    /**
     * Sum of listColumnWidths, accumulated in initView; with itemWidth 100 it is 7*100 + 66.67 =
     * 766.67.
     */
    private float totalWidth;
    private float[] weekColumnWidths;
    private float[] monthColumnWidths;
    private float[] yearColumnWidths;
    private float[] detailColumnWidths;
    /**
     * Collects incoming records for the current request; refreshData and onPair reset it before a
     * new one.
     */
    private RecordTable dataModel;
    
    /**
     * Tab indices compared with selectedTab(), which reads the index from the header.
     */
    private int TAB_LIST = 0;
    private int TAB_WEEK = 1;
    private int TAB_MONTH = 2;
    private int TAB_YEAR = 3;
    private int TAB_CHART = 4;
    private int TAB_DETAIL = 5;
  
    /**
     * Base widths used by initView: itemWidth for list columns; listWidth, monthWidth and
     * weekWidth for year columns; yearWidth for the third detail column.
     */
    private float itemWidth = 100;
    private float listWidth = 100;
    private float weekWidth = 150;
    private float monthWidth = 66;
    private float yearWidth = 130;
    /**
     * Column labels from the string table, one per column; each array has a width array of the
     * same length built in initView.
     */
    private String[] listLabels = new String[] { 
        StringTable.getInstance().getString(209),
        StringTable.getInstance().getString(238),
        StringTable.getInstance().getString(239),
        StringTable.getInstance().getString(240),
        StringTable.getInstance().getString(241),
        StringTable.getInstance().getString(242),
        StringTable.getInstance().getString(243),
        StringTable.getInstance().getString(244),
        };
    
    /**
     * The trailing empty label gives an unlabeled last column.
     */
    private String[] weekLabels = new String[] {
            StringTable.getInstance().getString(245),
            StringTable.getInstance().getString(209),
            StringTable.getInstance().getString(238),
            StringTable.getInstance().getString(239),
            StringTable.getInstance().getString(243),
            StringTable.getInstance().getString(242),
            ""
            };
    
    private String[] monthLabels = new String[] {
            StringTable.getInstance().getString(246),
            StringTable.getInstance().getString(209),
            StringTable.getInstance().getString(238),
            StringTable.getInstance().getString(241),
            StringTable.getInstance().getString(242),
            StringTable.getInstance().getString(279),
            };

    private String[] yearLabels = new String[] {
            StringTable.getInstance().getString(245),
            StringTable.getInstance().getString(246),
            StringTable.getInstance().getString(209),
            StringTable.getInstance().getString(238),
            StringTable.getInstance().getString(242),
            StringTable.getInstance().getString(241),
            StringTable.getInstance().getString(247),
            StringTable.getInstance().getString(275),
            StringTable.getInstance().getString(276),
            StringTable.getInstance().getString(277),
            };
    
    /**
     * The trailing empty label gives an unlabeled last column; onResult sets the model to one
     * column fewer than this array.
     */
    private String[] detailLabels = new String[] {
            StringTable.getInstance().getString(257),
            StringTable.getInstance().getString(258),
            StringTable.getInstance().getString(259),
            StringTable.getInstance().getString(260),
            StringTable.getInstance().getString(127),
            ""
            };
    
    private HomeScreen app;
    
    public DataTabPage(HomeScreen app) {
        this.app = app;
    }
        
    public void scrollX(float x) {
        scrollView.scrollTo2(new PointF(x, 0.0F));
    }

    public void selectTab(int index) {
        header.setSelectedIndex(index); 
    }
    
    /**
     * Frees the picker and its list so the next date-button tap builds new ones.
     */
    @Override
    public void onDismiss(Refreshable rec) {
        Disposer.dispose((Refreshable)datePicker);
        Disposer.dispose((Refreshable)popup);
        popup = null;
        datePicker = null;
    }

    @Override
    public void onResult(Object result) {
        // Each result type has an end marker, id 0 or count 0, that only closes an open loading
        // dialog; with no dialog open the marker is stored like any other record. The column count
        // depends on the tab: QuoteRecord uses 8 on the list tab and 7 elsewhere.
        if (result instanceof QuoteRecord) {
            QuoteRecord record = (QuoteRecord)result;
            if (record.id == 0 && loadingDialog != null) {
                loadingDialog.hide();
                Disposer.dispose((Refreshable)loadingDialog);
                loadingDialog = null;
                return;
            }
            if (selectedTab() == TAB_LIST) {
                dataModel.setColumns(listLabels.length);
                dataModel.addOrderRecord(record);
            }
            else {
                dataModel.setColumns(listLabels.length-1);
                dataModel.addEntrustRecord(record);
            }
        }
        else  if (result instanceof QuoteBar) {
            QuoteBar record = (QuoteBar)result;
            if (record.id == 0 && loadingDialog != null) {
                loadingDialog.hide();
                Disposer.dispose((Refreshable)loadingDialog);
                loadingDialog = null;
                return;
            }
            // QuoteBar uses 6 columns on the month tab and 10 elsewhere.
            if (selectedTab() == TAB_MONTH) {
                dataModel.setColumns(monthLabels.length);
                dataModel.addDealRecord(record);
            }
            else {
                dataModel.setColumns(yearLabels.length);
                dataModel.addTickRecord(record);
            }
        }
        else {
            // Any result of neither type above is cast to CapitalRecord and stored with 5 columns.
            CapitalRecord record = (CapitalRecord)result;
            if (record.count == 0 && loadingDialog != null) {
                loadingDialog.hide();
                Disposer.dispose((Refreshable)loadingDialog);
                loadingDialog = null;
                return;
            }
            dataModel.setColumns(detailLabels.length-1);
            dataModel.addCapitalRecord(record);
        }
        // Every stored record leads to an update attempt; updateFromModel decides whether to
        // redraw.
        updateFromModel();
    }

    @Override
    public void onEvent(Object sender, int type) {
        // Hands this page and the sender to MessageUtil.post.
        MessageUtil.post(this, sender);
    }

    /**
     * The date button opens a centered picker. Any other sender is treated as a tab button whose
     * tag is its tab index.
     */
    @Override
    public synchronized void handleEvent(Object sender, GestureEvent ev) {
        if (sender == dateButton) {
            SlotTouchView button = (SlotTouchView)sender;
            popup = new ListPanel(this);
            RectF2 bounds = transformBounds(button.getBounds(), this);
            datePicker = new SelectableItem(popup, this);
            datePicker.setSizer(UiTheme.dialogSize);
            popup.setAdapter(datePicker);
            button.getParentNode();
            ViewNode dstRoot = app.getPane();
            // The first bounds are replaced: the picker anchor becomes a zero-size point 12 left
            // of and 80 above the app pane's center, e.g. (500, 304) for a 1024 by 768 pane,
            // transformed into this page's coordinates.
            bounds = transformBounds(new RectF2(dstRoot.getBounds().getWidth()/2.0F-12,
                    dstRoot.getBounds().getHeight()/2.0F-80, 0, 0), this);
            datePicker.show(bounds, dstRoot, PopupAnchor.ANCHOR_RIGHT, false);
        }
        else {
            SlotTouchView button = (SlotTouchView)sender;
            int slot = button.getTag();
            // The header is first set to the tab already selected; then the tapped button is
            // marked active and the header moves to the tab given by its tag.
            header.selectTab(selectedTab());
            button.setActiveSlot(SlotKind.quaternary);
            selectTab(slot);
            // Before AppContext is initialized no request is sent; the grid is only cleared.
            if (!AppContext.initialized) {
                hideLoading();
            }
            else {
                refreshData();
            }
        }
    }

    @Override
    public void onPair(String value1, String value2) {
        int tab = selectedTab();
        dataModel.reset();
        // the rows of the earlier range go, so a range without records shows an empty table
        hideLoading();
        Disposer.dispose((Refreshable)loadingDialog);
        loadingDialog = new TimedProgress(app.getPane());
        loadingDialog.setMessage("正在请求数据....");
        loadingDialog.show();
        // The two picked values go out as one payload joined by "<|>". Only the week, year and
        // detail tabs send a request; on the others the dialog is still shown.
        if (tab == TAB_WEEK) {
            AppController.getInstance().add(new PendingMessage(259,
                    this, value1+"<|>"+value2));
        }
        else if (tab == TAB_YEAR) {
            AppController.getInstance().add(new PendingMessage(261,
                    this, value1+"<|>"+value2));
        }
        else if (tab == TAB_DETAIL) {
            AppController.getInstance().add(new PendingMessage(771,
                    this, value1+"<|>"+value2));
        }
    }

    /**
     * Needs bounds set. The header takes the top 40 pixels. Below it the table spans 4/5 of the
     * width, with the action button and side list in the right fifth, and the grid's scroll view
     * starts at y = 75, which is 40 plus the 35-pixel button row.
     */
    public void initView() {
        RectF2 bounds = getBounds();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        selectListener = new ScaleChangeHandler(this);
        header = new TabBarPanel(this, new RectF2(0.0F, 0.0F, width, 40));
        table = new BarChartPanel(new RectF2(0.0F, 40.0F, 4*width/5, height-40));
        table.setZOrder(0);
        table.setListener(selectListener);
        actionButton = new TextLabel(new RectF2(4*width/5+2, 40.0F, width/5, 35.0F));
        actionButton.setText("操作");
        actionButton.setTextStyle(UiTheme.strongFont16);
        actionButton.setTextColor(UiTheme.gridColor);
        actionButton.setAlignment(TextAlignment.CENTER);
        actionButton.setBackground(Colors.darkGray);
        sideList = new HistoryListPanel(new RectF2(4*width/5+2, 75.0F, width/5-2, height-40-35), app);
        sideList.setListener(selectListener);
        sideList.setZOrder(2);
        dateButton = new SlotTouchView(new RectF2(width-80.0F, 42.0F, 70.0F, 31.0F));
        dateButton.attach(new CallbackHolder(this), GestureType.tapUp);
        dateButton.setImages(BitmapLoader.fromPath("dim_left.png"),
                BitmapLoader.fromPath("dim_bg.png"),
                BitmapLoader.fromPath("dim_right.png"),
                SlotKind.primary);
        dateButton.setImages(BitmapLoader.fromPath("dims_left.png"),
                BitmapLoader.fromPath("dims_bg.png"),
                BitmapLoader.fromPath("dims_right.png"),
                SlotKind.quaternary);
        dateButton.setText("日期");
        dateButton.setTextStyle(UiTheme.strongFont16);
        dateButton.setTextColor(UiTheme.gridColor);
        dateButton.setAlignment(TextAlignment.CENTER);
        // List columns are itemWidth wide except the second, which is two thirds of it.
        listColumnWidths = new float[listLabels.length];
        for (int i = 0; i < listLabels.length; i++) {
            if (i == 1) {
                listColumnWidths[i] = itemWidth *2.0F/3.0F;
            }
            else {
                listColumnWidths[i] = itemWidth;
            }
            totalWidth += listColumnWidths[i];
        }
        scrollView = new ScrollContainer(new RectF2(0.0F, 75.0F,
                4*width/5, height-40-35));
        scrollView.setContent(new Gesture(totalWidth, height-40-35));
        scrollView.setZOrder(1);
        scrollView.setListener(selectListener);
        grid = new DataGridPanel(this);
        // The grid is as wide as all list columns, so the scroll view can pan across it; the
        // grid's initView must follow setBounds because it sizes its panels from the bounds.
        grid.setBounds(new RectF2(0.0F, 0.0F,totalWidth, height-40-35));
        grid.initView();
        Gesture svSize = scrollView.getContent();
        contentPanel = new ViewNode(new RectF2(0, 0, svSize.getWidth(), svSize.getHeight()));
        contentPanel.addChild(grid);
        scrollView.addChild(contentPanel);
        // Week and month columns split the full width evenly: at 1024 wide, 1024/7 = 146.3 and
        // 1024/6 = 170.7.
        weekColumnWidths = new float[weekLabels.length];
        float columnWidth = width/weekColumnWidths.length;
        for (int i = 0; i < weekColumnWidths.length; i++) {
            weekColumnWidths[i] = columnWidth;
        }
        monthColumnWidths = new float[monthLabels.length];
        columnWidth = width/monthColumnWidths.length;
        for (int i = 0; i < monthColumnWidths.length; i++) {
            monthColumnWidths[i] = columnWidth;
        }
        // Year columns: the second and fourth take monthWidth, the seventh weekWidth and the rest
        // listWidth, for a sum of 982 with the defaults.
        yearColumnWidths = new float[yearLabels.length];
        for (int i = 0; i < yearColumnWidths.length; i++) {
            if (i == 1 || i == 3) {
                yearColumnWidths[i] = monthWidth;
            }
            else if (i == 6) {
                yearColumnWidths[i] = weekWidth;
            }
            else {
                yearColumnWidths[i] = listWidth;
            }
        }
        // Detail columns share what is left after a yearWidth third column, so all six sum to the
        // width: at 1024 wide, each other column is (1024 - 130)/5 = 178.8.
        detailColumnWidths = new float[detailLabels.length];
        columnWidth = (width-yearWidth)/(detailColumnWidths.length-1);
        for (int i = 0; i < detailColumnWidths.length; i++) {
            if (i == 2) {
                detailColumnWidths[i] = yearWidth;
            }
            else {
                detailColumnWidths[i] = columnWidth;
            }
        }
        // The page opens in the list layout, and the date button stays hidden until a tab that
        // uses it is chosen.
        table.setLabels(listLabels);
        table.setValues(listColumnWidths);
        table.setContent(new Gesture(totalWidth, height-40));
        dataModel = new RecordTable();
        addChild(header);
        addChild(table);
        addChild(actionButton);
        addChild(dateButton);
        dateButton.setHidden(true);
        addChild(scrollView);
        addChild(sideList);
    }
    
    /**
     * Moves the header table horizontally to the given position.
     */
    public void scrollSideList(float position) {
        table.scrollTo2(new PointF(position, 0));
    }
    
    /**
     * After a deep dispose the fields are null and the page must not be used again.
     */
    @Override
    protected void dispose(boolean deep) {
        if (deep) {
            Disposer.dispose((Refreshable)header);
            Disposer.dispose((Refreshable)actionButton);
            Disposer.dispose((Refreshable)sideList);
            Disposer.dispose((Refreshable)dateButton);
            Disposer.dispose((Refreshable)table);
            Disposer.dispose((Refreshable)scrollView);
            Disposer.dispose((Refreshable)contentPanel);
            Disposer.dispose((Refreshable)grid);
            Disposer.dispose((Refreshable)popup);
            Disposer.dispose((Refreshable)datePicker);
            Disposer.dispose((Refreshable)chartPanel);
            Disposer.dispose((Refreshable)selectListener);
            Disposer.dispose((Refreshable)loadingDialog);
            app = null;
            dataModel = null;
            listLabels = null;
            weekLabels = null;
            monthLabels = null;
            yearLabels = null;
            detailLabels = null;
            yearColumnWidths = null;
            detailColumnWidths = null;
            header = null;
            actionButton = null;
            sideList = null;
            dateButton = null;
            table = null;
            scrollView = null;
            contentPanel = null;
            grid = null;
            popup = null;
            datePicker = null;
            chartPanel = null;
            selectListener = null;
            loadingDialog = null;
        }
        super.dispose(deep);
    }

    /**
     * Scrolling the grid also runs its row recycling, which in turn moves the side list to the
     * same y.
     */
    public void setScrollPosition(float position) {
        this.grid.scrollTo(position);
        this.grid.onScroll(position);
    }
    
    public void scrollSideListTo(float position) {
        this.sideList.scrollTo2(new PointF(0.0F, position));
    }

    /**
     * The header's initView return value is used as the selected tab index.
     */
    public int selectedTab() {
        return header.initView();
    }

    /**
     * Besides closing the dialog, this always empties the grid and resets the side list's scroll,
     * so the table is blank afterwards.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
            Disposer.dispose((Refreshable)loadingDialog);
            loadingDialog = null;
        }
        grid.clearData();
        sideList.initScroll();
    }
    
    /**
     * Resets the model, lays out the widgets for the selected tab and queues that tab's request.
     * The grid is then emptied and reset; rows arrive later through onResult.
     */
    public void refreshData() {
        dataModel.reset();
        int tab = selectedTab();
        String start, end;
        String endDate = DataUtils.formatDate(new Date(), "yyyyMMdd", TimeZone.getDefault());
        // Parsing the formatted date as an int lets DataUtils.addDays do the day arithmetic.
        int date = new Integer(endDate);
        // start and end are both the day before today, in the same int form.
        int yesterday = DataUtils.addDays(date, -1);
        start = String.valueOf(DataUtils.addDays(date, -1));
        end = String.valueOf(yesterday);
        // Every table tab shows the loading dialog; the chart tab loads through its own panel.
        if (tab != TAB_CHART) {
            Disposer.dispose((Refreshable)loadingDialog);
            loadingDialog = new TimedProgress(app.getPane());
            loadingDialog.setMessage("正在请求数据....");
            loadingDialog.show();
        }
        float height = getBounds().getHeight();
        // List tab: the grid is totalWidth wide and scrolls horizontally inside the left 4/5, next
        // to the action button and side list; the request carries only today's date.
        if (tab == TAB_LIST) {
            table.setLabels(listLabels);
            table.setValues(listColumnWidths);
            float width = getBounds().getWidth();
            float leftWidth = getBounds().getWidth()*4/5;
            table.setBounds(new RectF2(0.0F, 40.0F,leftWidth, height-40));
            table.setContent(new Gesture(totalWidth, height-40));
            table.scrollTo2(new PointF(0.0F, 0.0F));
            actionButton.setBounds(new RectF2(4*width/5+2, 40.0F, width/5, 35.0F));
            actionButton.setHidden(false);
            sideList.setBounds(new RectF2(4*width/5+2, 75.0F, width/5-2, height-40-35));
            sideList.setHidden(false);
            dateButton.setHidden(true);
            scrollView.setBounds(new RectF2(0.0F, 75.0F, leftWidth, height-40-35));
            scrollView.setContent(new Gesture(totalWidth, height-40-35));
            scrollView.scrollTo2(new PointF(0.0F, 0.0F));
            grid.setBounds(new RectF2(0.0F, 0.0F,
                    totalWidth, height-40-35));
            grid.setColumnWidths(listColumnWidths);
            AppController.getInstance().add(new PendingMessage(259,
                    this, endDate));
        }
        else if (tab == TAB_WEEK) {
            table.setLabels(weekLabels);
            table.setValues(weekColumnWidths);
            float width = getBounds().getWidth();
            table.setBounds(new RectF2(0.0F, 40.0F,width, height-40));
            table.setContent(new Gesture(width, height-40));
            actionButton.setHidden(true);
            sideList.setHidden(true);
            dateButton.setHidden(false);
            scrollView.setBounds(new RectF2(0.0F, 75.0F, width, height-40-35));
            scrollView.setContent(new Gesture(width, height-40-35));
            grid.setBounds(new RectF2(0.0F, 0.0F,
                    width, height-40-35));
            grid.setColumnWidths(weekColumnWidths);
            AppController.getInstance().add(new PendingMessage(259,
                    this, start+"<|>"+end));
        }
        else if (tab == TAB_MONTH) {
            table.setLabels(monthLabels);
            table.setValues(monthColumnWidths);
            float width = getBounds().getWidth();
            table.setBounds(new RectF2(0.0F, 40.0F,width, height-40));
            table.setContent(new Gesture(width, height-40));
            actionButton.setHidden(true);
            dateButton.setHidden(true);
            sideList.setHidden(true);
            scrollView.setBounds(new RectF2(0.0F, 75.0F, width, height-40-35));
            scrollView.setContent(new Gesture(width, height-40-35));
            grid.setBounds(new RectF2(0.0F, 0.0F,
                    width, height-40-35));
            grid.setColumnWidths(monthColumnWidths);
            AppController.getInstance().add(new PendingMessage(260,
                    this, endDate));
        }
        else if (tab == TAB_YEAR) {
            table.setLabels(yearLabels);
            table.setValues(yearColumnWidths);
            float width = getBounds().getWidth();
            table.setBounds(new RectF2(0.0F, 40.0F,6*width/7-2, height-40));
            int totalWidth = 0;
            for (int i = 0; i < yearColumnWidths.length; i++) {
                totalWidth += yearColumnWidths[i];
            }
            table.setContent(new Gesture(totalWidth, height-40));
            table.scrollTo2(new PointF(0.0F, 0.0F));
            actionButton.setBounds(new RectF2(6*width/7, 40.0F, width/7, 35.0F));
            actionButton.setHidden(false);
            dateButton.setHidden(false);
            sideList.setBounds(new RectF2(6*width/7, 75.0F, width/7, getBounds().getHeight()-40-35));
            sideList.initScroll();
            sideList.setHidden(false);
            scrollView.setBounds(new RectF2(0.0F, 75.0F, width*6/7-2, height-40-35));
            scrollView.setContent(new Gesture(totalWidth, height-40-35));
            scrollView.scrollTo2(new PointF(0.0F, 0.0F));
            grid.setBounds(new RectF2(0.0F, 0.0F,
                    totalWidth, height-40-35));
            grid.setColumnWidths(yearColumnWidths);
            AppController.getInstance().add(new PendingMessage(261,
                    this, start+"<|>"+end));
        }
        else if (tab == TAB_CHART) {
            if (chartPanel == null) {
                RectF2 bounds = getBounds();
                chartPanel = new TransferPanel(new RectF2(0.0F, 40.0F,
                        bounds.getWidth(), bounds.getHeight()-40), app);
                addChild(chartPanel);
            }
            chartPanel.setHidden(false);
            if (!chartPanel.isReady()) {
                AppController.getInstance().add(new PendingMessage(769,
                        chartPanel));
            }
        }
        else if (tab == TAB_DETAIL) {
            table.setLabels(detailLabels);
            table.setValues(detailColumnWidths);
            float width = getBounds().getWidth();
            table.setBounds(new RectF2(0.0F, 40.0F,width, height-40));
            table.setContent(new Gesture(width, height-40));
            actionButton.setHidden(true);
            dateButton.setHidden(false);
            sideList.setHidden(true);
            scrollView.setBounds(new RectF2(0.0F, 75.0F, width, height-40-35));
            scrollView.setContent(new Gesture(width, height-40-35));
            grid.setBounds(new RectF2(0.0F, 0.0F,
                    width, height-40-35));
            grid.setColumnWidths(detailColumnWidths);
            AppController.getInstance().add(new PendingMessage(771,
                    this, start+"<|>"+end));
        }
        // Leaving the chart tab hides its panel so the table widgets show again.
        if (tab != TAB_CHART && chartPanel != null) {
            chartPanel.setHidden(true);
        }
        // The content panel is resized to the scroll content. The grid is blanked and moved back
        // to its first rows before data arrives; on the chart tab it keeps its previous column
        // widths.
        Gesture svSize = scrollView.getContent();
        contentPanel.setBounds(new RectF2(0, 0, svSize.getWidth(), svSize.getHeight()));
        grid.setData(null);
        grid.refresh();
    }

    /**
     * Runs only while the model reports isAtStart and the chart tab is not selected. Column widths
     * come from the header table's initScroll result, so the grid lines up with the labels; the
     * list tab also reloads the side list with the model's items. The dialog is closed once the
     * grid is redrawn.
     */
    public void updateFromModel() {
        if (selectedTab() != TAB_CHART && dataModel.isAtStart()) {
            if (selectedTab() == TAB_LIST) {
                this.sideList.setItems(dataModel.getItems());
                sideList.reload();
            }
            float[] labels = table.initScroll();
            String[][] data = dataModel.getRows();
            grid.setColumnWidths(labels);
            grid.setData(data);
            grid.refresh();
            if (loadingDialog != null) {
                loadingDialog.hide();
                Disposer.dispose((Refreshable)loadingDialog);
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onUpdate() {
        // Forwards the update to the owning app.
        app.onUpdate();
    }
}
