/*
 * Shows two stacked 35 px high buttons, built on one shared set of six bitmaps, that act as a
 * two-way switch: a tap on either gives it the quaternary image slot and white text and returns
 * the other to the primary slot and black text. The choice is recorded in the buttons' tags, 1 for
 * the chosen one and 0 for the other, and initView turns those tags into 1 for the upper button or
 * 2 for the lower. Both buttons report taps through one CallbackHolder wrapping this panel, so
 * handleEvent tells them apart by comparing the source.
 */
package unnamed;

class LoginTabPanel extends ViewNode implements EventHandler {

    private SlotTouchView leftTab;
    private SlotTouchView rightTab;
    private BitmapHolder leftBg;
    private BitmapHolder centerBg;
    private BitmapHolder rightBg;
    private BitmapHolder leftBtnBg;
    private BitmapHolder centerBtnBg;
    private BitmapHolder rightBtnBg;
    /**
     * Wraps this panel so both buttons deliver their tapUp events to handleEvent.
     */
    private CallbackHolder switchListener = new CallbackHolder(this);

    public LoginTabPanel(RectF2 bounds) {
        super(bounds);
        setBackground(Colors.inkBlack);
        buildLayout(bounds);
    }

    private void buildLayout(RectF2 bounds) {
        leftBg = BitmapLoader.fromPath("logo_login_bg_left.png");
        centerBg = BitmapLoader.fromPath("logo_login_bg_center.png");
        rightBg = BitmapLoader.fromPath("logo_login_bg_right.png");
        leftBtnBg = BitmapLoader.fromPath("btn_left.png");
        centerBtnBg = BitmapLoader.fromPath("btn_center.png");
        rightBtnBg = BitmapLoader.fromPath("btn_right.png");
        // Both buttons are inset 15 px on each side (width minus 30) and sit at y 30 and y 100.
        leftTab = new SlotTouchView(new RectF2(15, 30, bounds.getWidth() - 30, 35));
        leftTab.setImages(leftBg, centerBg, rightBg, SlotKind.primary);
        // The quaternary slot holds the button bitmaps and marks the selected state; the upper
        // button starts selected.
        leftTab.setImages(leftBtnBg, centerBtnBg, rightBtnBg, SlotKind.quaternary);
        leftTab.setActiveSlot(SlotKind.quaternary);
        leftTab.setText(StringTable.getInstance().getString(251));
        leftTab.setTextColor(Color.getWhite());
        leftTab.attach(switchListener, GestureType.tapUp);
        rightTab = new SlotTouchView(new RectF2(15, 100, bounds.getWidth() - 30, 35));
        rightTab.setImages(leftBg, centerBg, rightBg, SlotKind.primary);
        rightTab.setImages(leftBtnBg, centerBtnBg, rightBtnBg, SlotKind.quaternary);
        rightTab.setActiveSlot(SlotKind.primary);
        rightTab.setText(StringTable.getInstance().getString(252));
        rightTab.setTextColor(Color.getBlack());
        rightTab.attach(switchListener, GestureType.tapUp);
        addChild(leftTab);
        addChild(rightTab);
    }

    @Override
    public void handleEvent(Object source, GestureEvent event) {
        if (source == leftTab) {
            leftTab.setActiveSlot(SlotKind.quaternary);
            rightTab.setActiveSlot(SlotKind.primary);
            // initView reads these tags, not the active slots.
            leftTab.setTag(1);
            rightTab.setTag(0);
            leftTab.setTextColor(Color.getWhite());
            rightTab.setTextColor(Color.getBlack());
        } else if (source == rightTab) {
            leftTab.setActiveSlot(SlotKind.primary);
            rightTab.setActiveSlot(SlotKind.quaternary);
            leftTab.setTag(0);
            rightTab.setTag(1);
            leftTab.setTextColor(Color.getBlack());
            rightTab.setTextColor(Color.getWhite());
        }
    }

    public int initView() {
        // Stays 1 when neither tag is 1, as before any tap, which matches the upper button being
        // shown selected at start.
        int tab = 1;
        if (leftTab.getTag() == 1) {
            tab = 1;
        } else if (rightTab.getTag() == 1) {
            tab = 2;
        }
        return tab;
    }

    @Override
    protected void dispose(boolean delete) {
        if (delete) {
            Disposer.dispose(leftTab);
            Disposer.dispose(rightTab);
            // The six bitmaps are shared by both buttons, so they are released once here, after
            // the buttons themselves.
            Disposer.dispose(leftBg);
            Disposer.dispose(centerBg);
            Disposer.dispose(rightBg);
            Disposer.dispose(leftBtnBg);
            Disposer.dispose(centerBtnBg);
            Disposer.dispose(rightBtnBg);
            Disposer.dispose(switchListener);
            leftTab = null;
            rightTab = null;
            leftBg = null;
            centerBg = null;
            rightBg = null;
            leftBtnBg = null;
            centerBtnBg = null;
            rightBtnBg = null;
            switchListener = null;
        }
        super.dispose(delete);
    }
}
