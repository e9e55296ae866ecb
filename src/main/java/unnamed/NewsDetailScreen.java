/*
 * Screen that shows one news article beside a list of the articles in the same section. createPane
 * builds a two-column layout: a paged list on one side, and title, body and three buttons on the
 * other. loadNews then queues a request through the session. write parses the reply and posts it
 * through MessageUtil, and a String reaching onResult fills the title and body. Picking another
 * list row reloads the article and the [n/total] title. The buttons open a forward popup or step
 * the font size, which is saved to user settings.
 */
package unnamed;

/**
 * 新闻详细信息界面
 */
public class NewsDetailScreen extends BaseScreen implements DataSink, ResultCallback, Context2, RefreshListener, PagedViewListener, EventHandler {

    /**
     * 当前种类的新闻列表
     */
    private PagedDataView dataSource;
    /**当前选择的新闻位置*/
    private RowLocation args;
    
    /**
     * Row of the loaded article. first goes into the request, third is the title, and fourth is
     * passed to the forward dialog.
     */
    private LabelSet currentNews = null;

    private CellLayout scrollView;

    private ScrollableText textView;

    private ViewNode contentLayout;

    private TextLabel titleLabel;

    private PagedDataView newsList;

    private SlotTouchView forwardButton = null;

    private SlotTouchView fontUpButton = null;

    private SlotTouchView fontDownButton = null;

    private BitmapHolder forwardIcon = null;

    private BitmapHolder fontUpIcon = null;

    private BitmapHolder fontDownIcon = null;

    /**
     * The popup and its content are built on each forward tap and released in onDismiss or
     * dispose.
     */
    private PopupWindow dialog = null;

    private ForwardWeiboDialog articleView;

    private NavController pager;

    /**
     * Row last picked in the list; onRefresh rebuilds the title from it. It stays 0 until the
     * first onEvent.
     */
    private int selectedIndex;

    private CallbackHolder listener;

    /**
     * Body text size, kept within 15..24 by the constructor and stepped by 3 by the font buttons.
     */
    private int	fontSize;
    
    private MenuItem cache;
    
    /**
     * 构造函数
     * 
     * @param parent
     *            上一级界面
     */
    public NewsDetailScreen(PagedDataView newsList, RowLocation id, Context2 parent) {
        super(parent);
        this.dataSource = newsList;
        this.args = id;
        // Icons are loaded here, before createPane, because createPane sizes the buttons from
        // their bounds.
        forwardIcon = BitmapLoader.fromPath("forwardnews.png");
        fontUpIcon = BitmapLoader.fromPath("font_up.png");
        fontDownIcon = BitmapLoader.fromPath("font_down.png");
        fontSize = UserSettings.getInstance().getNewsFont();
        // A stored 30 or 12 falls back to 18 for this screen; the setting itself is not rewritten
        // here.
        if (fontSize > 24 || fontSize < 15)
        	fontSize = 18;
    }

    /**
     * 加载新闻
     * @param id 新闻在列表中的序号
     */
    private void loadNews(int id)
    {
        // id indexes the items of the section in args; the article's own key comes from the row's
        // first field.
        currentNews = (LabelSet)dataSource.getItems(args.section).elementAt(id);

        String url = "/WBBWebService/DataGetor.aspx?type=51000009&newstype="
                        + dataSource.getColumns()[args.section].minimum
                        + "&newsid=" + currentNews.first;
        // The entry is built with 1 and this screen as its sink; write only accepts replies of
        // type 1. currentNews is already set when the reply comes back.
        getTheme().add(new MenuEntry(url, 1, this));
    }

    /**
     * 载入缓存数据
     */
    private void loadCache() {
        // Takes the next entry from the shared cache. It is called when a reply is null and before
        // each list selection.
        cache = BaseInfoCache.getInstance().nextInfo();
        if (cache != null) {
        }
    }

    private void updateTitle(int id) {
    	// Example: id 2 in a section of 10 items gives the string-table prefix followed by [3/10].
    	// id is zero-based, hence the +1.
    	setTitle(StringTable.getInstance().getString(29)
    			+ "[" + (id + 1) + "/" + dataSource.getItems(args.section).size() + "]");
    }
    
    @Override
    public void onDismiss(Refreshable dialog) {
    	// Releases the forward popup chain once it closes, so the next tap builds a fresh one.
    	Disposer.dispose(articleView);
        Disposer.dispose(pager);
        Disposer.dispose(this.dialog);
        articleView = null;
        pager = null;
    	this.dialog = null;
    }

    @Override
    public void onResult(Object result) {
        // A null result falls back to the cache. A String is the article body, and the title is
        // taken from currentNews, so loadNews must have run first. Other types are ignored.
        if (result == null) {
            loadCache();
        } else if (result instanceof String) {
        	titleLabel.setText(currentNews.third);
        	textView.setText((String) result);
        }
    }

    /**
     * 按钮事件处理
     */
    @Override
    public void handleEvent(Object sender, GestureEvent args) {
        if (sender == forwardButton) {
            // The button's bounds are transformed into pane coordinates so the popup can be
            // anchored at its top.
            RectF2 location = getPane()
                    .transformBounds(forwardButton.getBounds(), getPane());
            // The dialog gets the current title, the text as currently shown and
            // currentNews.fourth. It sits in a 240x210 navigation controller, and the popup is
            // given the same size.
            articleView = new ForwardWeiboDialog(
                    currentNews.third, textView.getText(),
                    currentNews.fourth);
            pager = new DefaultNavController(new RectF2(0, 0,
                    240, 210), 40);
            pager.push(articleView, true);
            dialog = new SelectableItem(pager, this);
            dialog.setSizer(new Gesture(240, 210));
            dialog.show(location, forwardButton.getParentNode(),
                    PopupAnchor.ANCHOR_TOP, true);
        } else if (sender == fontUpButton) {
        	// Steps are 3: from 18, up gives 21 then 24, and a further tap does nothing; down from
        	// 18 gives 15. Each change is saved at once, so the next screen opens with it.
        	if (fontSize < 24) {
        		fontSize += 3;
        		UserSettings.getInstance().setNewsFont(fontSize);
                textView.setFont(TextStyle.ofSize(fontSize));
        	}
        } else if (sender == fontDownButton) {
        	if (fontSize > 15) {
        		fontSize -= 3;
        		UserSettings.getInstance().setNewsFont(fontSize);
                textView.setFont(TextStyle.ofSize(fontSize));
        	}
        }
    }

    @Override
    public void onEvent(PagedDataView view, RowLocation rowID) {
    	// Picking a list row loads that article and updates the [n/total] title. selectedIndex is
    	// kept for onRefresh.
    	loadCache();
        loadNews(rowID.row);
        selectedIndex = rowID.row;
    	updateTitle(selectedIndex);
    }

    /**
     * 响应异步成功消息
     * 
     * @param content
     *            数据内容
     * @param type
     *            消息类型
     */
    @Override
    public void write(byte[] content, int type) {
        // Only replies of type 1 with content are handled. The body is parsed, carriage returns
        // become spaces, and the text is posted with this screen as target.
        if (type != 0 && type == 1 && content != null) {
            MessageUtil.post(
            		this,
                    ResponseParser3
                            .parseMessage(
                                    content, 0)
                            .replace('\r', ' '));
        }
    }

    /**
     * 释放资源
     * 
     * @param shouldDispose
     *            是否释放资源
     */
    @Override
    protected void dispose(boolean shouldDispose) {
        if (shouldDispose) {
            // The session call with this screen comes before any view is released.
            AppController.getInstance().sendRequest(this);
            Disposer.dispose(scrollView);
            Disposer.dispose(textView);
            Disposer.dispose(contentLayout);
            Disposer.dispose(titleLabel);
            Disposer.dispose(newsList);
            Disposer.dispose(forwardButton);
            Disposer.dispose(fontUpButton);
            Disposer.dispose(fontDownButton);
            Disposer.dispose(forwardIcon);
            Disposer.dispose(fontUpIcon);
            Disposer.dispose(fontDownIcon);
            Disposer.dispose(dialog);
            Disposer.dispose(articleView);
            Disposer.dispose(pager);
            Disposer.dispose(listener);
            dataSource = null;
            args = null;
            currentNews = null;
            scrollView = null;
            textView = null;
            contentLayout = null;
            titleLabel = null;
            newsList = null;
            forwardButton = null;
            fontUpButton = null;
            fontDownButton = null;
            forwardIcon = null;
            fontUpIcon = null;
            fontDownIcon = null;
            dialog = null;
            articleView = null;
            pager = null;
            listener = null;
        }
        super.dispose(shouldDispose);
    }

    @Override
    public void setActive(boolean active){}

    /**
     * 初始化界面
     */
    @Override
    public void createPane() {
        super.createPane();
        // The title uses args.row because no list selection has happened yet.
        updateTitle(args.row);
        int width = (int)getPane().getLocalBounds().getWidth();
        int height = (int)getPane().getLocalBounds().getHeight();
        // Two columns are laid out, with weights 1 and 2 for the list and content columns.
        scrollView = new CellLayout(new RectF2(0, 0, width,
                height), 3);
        scrollView.setWidthWeights(1, 2);
        // The new list copies the current section's page, step and items from dataSource into slot
        // 0, so it starts where the previous list was.
        newsList = new PagedDataView(2, dataSource
                .getColumns()[args.section].name, dataSource.getColumns()[args.section].minimum,
                dataSource.getPageSize(), dataSource.keyword);
        newsList.setRowListener((PagedViewListener) this);
        newsList.setPage(dataSource.getPage(args.section), 0);
        newsList.setStep(dataSource.getStep(args.section), 0);
        newsList.storeItems(dataSource.getItems(args.section), 0);
        newsList.setRefreshListener((RefreshListener) this);
        newsList.setBackground(Color.getDarkGray());
        contentLayout = new ViewNode();
        titleLabel = new TextLabel();
        titleLabel.setTextStyle(UiTheme.boldHugeFont24);
        titleLabel.setTextColor(UiTheme.titleColor);
        titleLabel.setSelectable(true);
        titleLabel.setAlignment(TextAlignment.CENTER);
        titleLabel.setBackground(Color.getTransparent());
        textView = new ScrollableText();
        textView.setBackground(Color.getTransparent());
        textView.setAutoScroll(false);
        scrollView.layoutPair(newsList, contentLayout);
        int size = (int)forwardIcon.getBounds().getWidth();
        int size2 = (int)forwardIcon.getBounds().getHeight();
        // Buttons sit in the second 40-high band, below the 40-high title; for example, a 32-high
        // icon gives top = 40 + 4 = 44. The text starts at 80, under both bands.
        int top = 40 + (40 - size2) / 2;
        listener = new CallbackHolder(this);
        forwardButton = new SlotTouchView(new RectF2(10, top,
                size, size2));
        forwardButton.setImages(null, forwardIcon, null,
                SlotKind.primary);
        forwardButton.attach(listener, GestureType.down);
        contentLayout.addChild(forwardButton);
        int rs = (int)fontUpIcon.getBounds().getWidth();
        int rs2 = (int)fontUpIcon.getBounds().getHeight();
        // The font buttons are right-aligned. With a content width of 400 and a 30-wide icon, left
        // = 400 - 80 = 320: up sits at 320, down at 360, and 10 is left free on the right.
        int left = (int)contentLayout.getLocalBounds().getWidth()
        - (10 + rs) * 2;
        top = 40 + (40 - rs2) / 2;
        fontUpButton = new SlotTouchView(new RectF2(left, top,
        		rs, rs2));
        fontUpButton.setImages(null, fontUpIcon, null,
                SlotKind.primary);
        fontUpButton.attach(listener, GestureType.down);
        contentLayout.addChild(fontUpButton);
        fontDownButton = new SlotTouchView(new RectF2(10 + left
                + rs, top, rs, rs2));
        fontDownButton.setImages(null, fontDownIcon, null,
                SlotKind.primary);
        fontDownButton.attach(listener, GestureType.down);
        contentLayout.addChild(fontDownButton);
        contentLayout.addChild(titleLabel);
        contentLayout.addChild(textView);
        titleLabel.setBounds(new RectF2(0, 0, contentLayout
                .getLocalBounds().getWidth(), 40));
        textView.setBounds(new RectF2(0, 80, contentLayout.getLocalBounds()
                        .getWidth(), contentLayout.getLocalBounds()
                        .getHeight() - 80));
        textView.setTextColor(UiTheme.pressedColor);
        textView.setFont(TextStyle.ofSize(fontSize));
        setPane(scrollView);
        // The article is requested only after the views exist, since onResult writes into
        // titleLabel and textView.
        loadNews(args.row);
        // Selects the starting row in the list so that it matches the shown article.
        newsList.onCellEvent(RowLocation.of(args.row, 0), true,
                PaintMode.MIDDLE);
    }

	@Override
	public void onRefresh() {
		// After the list refreshes, the total in the title may differ, so the title is rebuilt
		// from selectedIndex.
		updateTitle(selectedIndex);
	}

}
