/*
 * Builds a title bar background with six equal tabs across its width, each labelled from the
 * string table and tagged with its position. All tabs share one CallbackHolder around the given
 * DataTabPage, which receives their down gestures, and one highlight bitmap in the quaternary
 * slot. selectedIndex only decides which tab starts highlighted; setSelectedIndex and initView
 * store and return it without touching the tabs.
 */
package unnamed;

class TabBarPanel extends ViewNode {

    private BitmapHolder titleBackground;
    private SlotTouchView[] tabs;
    private BitmapHolder selectedBackground;
    private IconLabelView titleBar;
    private CallbackHolder tabListener;
    private int selectedIndex = 0;
    /**
     * Must not exceed the six entries in tabNames, since each tab takes its text by index.
     */
    private int tabCount = 6;
    private String[] tabNames;

    public TabBarPanel(DataTabPage page, RectF2 bounds) {
        super(bounds);
        String[] texts = new String[]{StringTable.getInstance().getString(232), StringTable.getInstance().getString(233), StringTable.getInstance().getString(234), StringTable.getInstance().getString(235), StringTable.getInstance().getString(236), StringTable.getInstance().getString(237)};
        tabNames = texts;
        buildTabs(page, bounds);
    }

    private void buildTabs(DataTabPage page, RectF2 bounds) {
        titleBackground = BitmapLoader.fromPath("titlebarbgimg.png");
        titleBar = new IconLabelView(bounds);
        titleBar.setIcons(titleBackground, titleBackground, titleBackground);
        addChild(titleBar);
        tabListener = new CallbackHolder(page);
        selectedBackground = BitmapLoader.fromPath("accouont_select_bar.png");
        tabs = new SlotTouchView[tabCount];
        for (int i = 0; i < tabs.length; i++) {
            // For width 360 each tab is 60 wide, at x 0, 60, up to 300, and 40 tall.
            tabs[i] = new SlotTouchView(new RectF2(bounds.getWidth() * i / tabs.length, 0.f, bounds.getWidth() / tabs.length, 40.f));
            tabs[i].setText(tabNames[i]);
            tabs[i].setTextStyle(UiTheme.strongFont16);
            tabs[i].setTextColor(UiTheme.gridColor);
            tabs[i].attach(tabListener, GestureType.down);
            tabs[i].setImages(selectedBackground, selectedBackground, selectedBackground, SlotKind.quaternary);
            // The tag records the tab's position for whatever handles its gesture.
            tabs[i].setTag(i);
            addChild(tabs[i]);
        }
        tabs[selectedIndex].setActiveSlot(SlotKind.quaternary);
    }

    public void selectTab(int index) {
        // Returns the tab to its primary slot; selectedIndex is left unchanged.
        tabs[index].setActiveSlot(SlotKind.primary);
    }

    public int initView() {
        return selectedIndex;
    }

    public void setSelectedIndex(int idx) {
        selectedIndex = idx;
    }

    @Override
    protected void dispose(boolean delete) {
        if (delete) {
            // These bitmaps are shared by all tabs and the title bar, so each is released once
            // here.
            Disposer.dispose(titleBackground);
            Disposer.dispose(tabs);
            Disposer.dispose(selectedBackground);
            Disposer.dispose(titleBar);
            Disposer.dispose(tabListener);
            titleBackground = null;
            tabs = null;
            selectedBackground = null;
            titleBar = null;
            tabNames = null;
            tabListener = null;
        }
        super.dispose(delete);
    }
}
