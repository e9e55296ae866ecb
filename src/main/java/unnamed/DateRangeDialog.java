/*
 * Lets the user pick a start and an end date, then passes both to a PairListener. Two text fields
 * hold dates as year-month-day text, and a calendar view writes into whichever field is selected.
 * The OK button reformats both dates, reports them and asks the parent page's holder to dismiss
 * the page. Every gesture from the calendar, the fields and the button arrives in handleEvent,
 * which tells them apart by runtime type and z-order. initView must run before any event arrives,
 * because handleEvent uses the views it creates.
 */
package unnamed;

class DateRangeDialog extends ViewNode implements EventHandler {

    private SelectableItem parentPage;
    private TextLabel startLabel;
    private TextLabel endLabel;
    private BorderPanel startRadio;
    private BorderPanel endRadio;
    private CalendarView confirmButton;
    private TextLabel titleLabel;
    private IconLabelView panel;
    private SlotTouchView okButton;
    /**
     * True while the start field is the one the calendar writes into. It starts true to match
     * startRadio being the field highlighted in initView.
     */
    private boolean startSelected = true;
    /**
     * May be null, in which case OK only dismisses the page.
     */
    private PairListener resultCallback = null;
    /**
     * Wraps this dialog and is attached to the OK button and the calendar, while the two fields
     * call back through setListener(this) directly.
     */
    private CallbackHolder eventHandler;

    /**
     * Optional; when it is null, OK skips setSelectedBase and the dismissal.
     */
    public void setParentPage(SelectableItem parentPage) {
        this.parentPage = parentPage;
    }

    public DateRangeDialog(PairListener listener) {
        resultCallback = listener;
        eventHandler = new CallbackHolder(this);
    }

    @Override
    public void handleEvent(Object source, GestureEvent event) {
        if (source instanceof CalendarView) {
            // The CalendarView is held in the field named confirmButton, so that is where the
            // picked date is read from.
            CalendarHolder holder = UiUtils.dateOf(confirmButton);
            (startSelected ? startRadio : endRadio).setText(holder.getYear() + "-" + holder.getMonth() + "-" + holder.getDay());
        } else if (source instanceof BorderPanel) {
            BorderPanel radio = (BorderPanel) source;
            // Both fields are compared against the tapped one by z-order (start is 1, end is 2).
            // Tapping start gives start true and end false, and tapping end gives the reverse.
            startRadio.setHighlighted(startRadio.getZOrder() == radio.getZOrder());
            endRadio.setHighlighted(startRadio.getZOrder() != radio.getZOrder());
            UiUtils.invalidateView(startRadio);
            UiUtils.invalidateView(endRadio);
            CalendarHolder dateRef;
            // Z-order 1 identifies the start field; any other field is treated as the end field.
            if (((BorderPanel) source).getZOrder() == 1) {
                startSelected = true;
                radio.setHighlighted(true);
                // The field's own text is parsed back into a date so that the calendar moves to
                // whatever that field currently shows.
                dateRef = StringUtil.parseDate(startRadio.getText(), "yyyy-MM-dd");
            } else {
                startSelected = false;
                dateRef = StringUtil.parseDate(endRadio.getText(), "yyyy-MM-dd");
            }
            UiUtils.updateDate(confirmButton, dateRef, false);
        } else if (source instanceof SlotTouchView) {
            if (((ViewNode) source).getZOrder() == 0) {
                if (parentPage != null) {
                    parentPage.setSelectedBase(true);
                }
                // Both dates are parsed back from the field text and reformatted into the compact
                // pattern, then delivered start first and end second.
                String end = StringUtil.formatDate(StringUtil.parseDate(endRadio.getText(), "yyyy-MM-dd"), "yyyMMdd");
                String start = StringUtil.formatDate(StringUtil.parseDate(startRadio.getText(), "yyyy-MM-dd"), "yyyMMdd");
                if (resultCallback != null) {
                    resultCallback.onPair(start, end);
                }
                if (parentPage != null) {
                    // Dismissal goes through the parent page's holder, which receives the page
                    // itself as the thing to dismiss.
                    parentPage.getHolder().onDismiss(parentPage);
                }
            }
        }

    }

    /**
     * Builds every child view. The z-orders set here (OK 0, start 1, end 2) are what handleEvent
     * relies on, so changing one means changing those checks too.
     */
    public void initView() {
        panel = new IconLabelView();
        panel.setBounds(UiTheme.headerBounds);
        panel.setIcons(null, BitmapLoader.fromPath("titlebarbgimg.png"), null);
        addChild(panel);

        titleLabel = new TextLabel();
        titleLabel.setBounds(UiTheme.titleBounds);
        titleLabel.setAlignment(TextAlignment.CENTER);
        titleLabel.setText("选择时间");
        titleLabel.setTextColor(Color.getWhite());
        titleLabel.setBackground(Color.getTransparent());
        panel.addChild(titleLabel);

        okButton = new SlotTouchView(UiTheme.closeButtonBounds);
        okButton.setImages(
                BitmapLoader.fromPath("btn_left.png"),
                BitmapLoader.fromPath("btn_center.png"),
                BitmapLoader.fromPath("btn_right.png"),
                SlotKind.primary);
        okButton.setText("确定");
        okButton.setZOrder(0);
        okButton.setTextColor(Color.getWhite());
        // The OK button fires on touch down, not on release.
        okButton.attach(eventHandler, GestureType.down);
        addChild(okButton);

        startLabel = new TextLabel();
        startLabel.setBounds(new RectF2(7, 63, 100, 30));
        startLabel.setText("开始时间：");
        startLabel.setTextColor(Color.getWhite());
        startLabel.setBackground(Color.getTransparent());
        addChild(startLabel);

        endLabel = new TextLabel();
        endLabel.setBounds(new RectF2(7, 103, 100, 30));
        endLabel.setText("结束时间：");
        endLabel.setTextColor(Color.getWhite());
        endLabel.setBackground(Color.getTransparent());
        addChild(endLabel);

        startRadio = new BorderPanel();
        startRadio.setHighlighted(true);
        startRadio.layoutContent(new RectF2(90, 65, 170, 26));
        startRadio.setBackground(Color.getWhite());
        startRadio.setAlignment(TextAlignment.LEFT);
        startRadio.setZOrder(1);
        startRadio.setListener(this);
        addChild(startRadio);

        endRadio = new BorderPanel();
        endRadio.setHighlighted(false);
        endRadio.layoutContent(new RectF2(90, 105, 170, 26));
        endRadio.setBackground(Color.getWhite());
        endRadio.setAlignment(TextAlignment.LEFT);
        endRadio.setZOrder(2);
        endRadio.setListener(this);
        addChild(endRadio);

        // end defaults to yesterday, start to three days before that
        CalendarHolder defaultDate = new CalendarHolder();
        // The same holder is shifted twice, so the offsets add up. If today is day 10 of a month,
        // end shows day 9 and start shows day 6.
        defaultDate.addDays(-1);
        endRadio.setText(defaultDate.getYear() + "-" + defaultDate.getMonth() + "-" + defaultDate.getDay());
        defaultDate.addDays(-3);
        startRadio.setText(defaultDate.getYear() + "-" + defaultDate.getMonth() + "-" + defaultDate.getDay());

        confirmButton = new CalendarView();
        confirmButton.setBounds(UiTheme.contentBounds);
        confirmButton.showView(ViewMode.grid);
        // Every event the calendar reports is treated by handleEvent as a date change.
        confirmButton.attach(eventHandler, GestureType.zoom);
        addChild(confirmButton);
    }

    @Override
    protected void dispose(boolean flag) {
        // Only a true flag releases the children and the handler and clears every reference,
        // including the listener and parent page; the base dispose runs in both cases.
        if (flag) {
            Disposer.dispose(eventHandler);
            Disposer.dispose((Refreshable) startLabel);
            Disposer.dispose((Refreshable) endLabel);
            Disposer.dispose((Refreshable) startRadio);
            Disposer.dispose((Refreshable) endRadio);
            Disposer.dispose((Refreshable) confirmButton);
            Disposer.dispose((Refreshable) titleLabel);
            Disposer.dispose((Refreshable) panel);
            Disposer.dispose((Refreshable) okButton);
            eventHandler = null;
            startLabel = null;
            endLabel = null;
            startRadio = null;
            endRadio = null;
            confirmButton = null;
            titleLabel = null;
            panel = null;
            okButton = null;
            resultCallback = null;
            parentPage = null;
        }
        super.dispose(flag);
    }
}
