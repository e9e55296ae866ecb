/*
 * Shows one stock's quote summary: a title, either a fixed label (type 0) or a text field wired to
 * an InputFieldListener, three small value labels along the bottom and a StockChartPanel on the
 * right. Every child is placed by fractions of the panel's width and height taken at construction.
 * Quotes come in through setQuote, which hands the data to MessageUtil.post with this panel as
 * target; onResult passes non-null StockData to bindValues, which fills and colours the labels.
 */
package unnamed;

public class StockQuotePanel extends ViewNode implements ResultCallback {

    private float width;
    private float height;
    private int rowId;
    private QuoteDetailScreen dataSource;
    private TextLabel titleLabel;
    private TextLabel actionButton;
    private TextLabel profitLabel;
    private TextLabel changeLabel;
    private TextLabel valueLabel;
    private StockChartPanel dropdown;
    private EditTextField toggle;

    public StockQuotePanel(RectF2 bounds, int type, String code, QuoteDetailScreen source) {
        super(bounds);
        width = bounds.getWidth();
        height = bounds.getHeight();
        // Alias derived from the code and passed to every formatDecimal call.
        rowId = DataUtils.getCodeAlias(code);
        dataSource = source;
        // Horizontal fractions use 37ths and 74ths: for width 370 the left margin is 30, the
        // bottom labels start at 30, 80 and 135 and are 50 wide, and the chart starts at 195 and
        // is 155 wide.
        titleLabel = new TextLabel(new RectF2(width * 3.f / 37.f, height / 12.f, width / 2.f, height / 3.f));
        titleLabel.setAlignment(TextAlignment.LEFT);
        titleLabel.setTextColor(Color.getBlue());
        titleLabel.setTextStyle(UiTheme.clockFont23);
        titleLabel.setText(StringTable.getInstance().getString(273));
        titleLabel.setBackground(Color.getTransparent());
        if (type == 0) {
            actionButton = new TextLabel(new RectF2(width * 3.f / 37.f, height * 5.f / 12.f, width / 2.f,
                    height / 3.f));
            actionButton.setTextColor(Color.getBlack());
            actionButton.setTextStyle(UiTheme.priceFont16);
            actionButton.setBackground(Color.getTransparent());
            addChild(actionButton);
        } else {
            // any other type shows an input field instead of the static label
            toggle = new EditTextField(new RectF2(width * 3.f / 37.f, height * 11.f / 24.f,
                    width * 29.f / 74.f, height * 7.f / 24.f));
            toggle.setAccent(OverflowMode.ELLIPSIS);
            toggle.setTextColor(Color.getBlack());
            toggle.setFont(UiTheme.downFont14);
            toggle.setCapitalization(KeyboardMode.NONE);
            toggle.setInputKind(Palette.surface);
            toggle.setImeAction(Choice.CHOICE_J);
            toggle.setListener(new InputFieldListener(code, this, dataSource));
            toggle.setHint(StringTable.getInstance().getString(159));
            addChild(toggle);
        }
        profitLabel = new TextLabel(new RectF2(width * 3.f / 37.f, height * 3.f / 4.f, width * 5.f / 37.f,
                height / 4.f));
        profitLabel.setTextColor(Color.getGreen());
        profitLabel.setAlignment(TextAlignment.LEFT);
        profitLabel.setTextStyle(UiTheme.dateFont13);
        profitLabel.setBackground(Color.getTransparent());
        changeLabel = new TextLabel(new RectF2(width * 8.f / 37.f, height * 3.f / 4.f, width * 5.f / 37.f,
                height / 4.f));
        changeLabel.setTextColor(Color.getGreen());
        changeLabel.setAlignment(TextAlignment.LEFT);
        changeLabel.setTextStyle(UiTheme.dateFont13);
        changeLabel.setBackground(Color.getTransparent());
        valueLabel = new TextLabel(new RectF2(width * 27.f / 74.f, height * 3.f / 4.f, width * 5.f / 37.f,
                height / 4.f));
        valueLabel.setTextColor(Color.getGreen());
        valueLabel.setAlignment(TextAlignment.LEFT);
        valueLabel.setTextStyle(UiTheme.dateFont13);
        valueLabel.setBackground(Color.getTransparent());
        dropdown = new StockChartPanel(new RectF2(width * 39.f / 74.f, height / 6.f, width * 31.f / 74.f, height
                * 3.f / 4.f));
        dropdown.setFocusable(false);
        dropdown.setBackground(Color.getWhite());
        dropdown.addListener(Color.getWhite());
        dropdown.removeListener(UiTheme.skyBlueColor);
        dropdown.setMarkers(new ArgbColor[] { UiTheme.paleBlueColor.getValue(),
                UiTheme.mistBlueColor.getValue() });
        dropdown.setStockCode(code);
        addChild(titleLabel);
        addChild(profitLabel);
        addChild(changeLabel);
        addChild(valueLabel);
        addChild(dropdown);
    }

    private void bindValues(StockData data) {
        // colors holds field ids parallel to values; ids other than 3, 80 and 81 are ignored, and
        // a later repeat of an id overwrites the earlier one.
        for (int i = 0; i < data.colors.length; i++) {
            switch (data.colors[i]) {
            case 3:
                profitLabel.setText(DataUtils.formatDecimal(data.values[i], rowId));
                break;
            case 80:
                valueLabel.setText(DataUtils.formatDecimal(data.values[i], rowId));
                // Zero counts as non-negative, so a value of 0 is shown in red.
                if (data.values[i] < 0) {
                    valueLabel.setTextColor(Colors.green);
                } else {
                    valueLabel.setTextColor(Colors.red);
                }
                break;
            case 81:
                // The sign of this field, not of field 3, sets the colour of both profitLabel and
                // changeLabel.
                changeLabel.setText(DataUtils.formatDecimal(data.values[i], rowId) + "%");
                if (data.values[i] < 0) {
                    profitLabel.setTextColor(Colors.green);
                    changeLabel.setTextColor(Colors.green);
                } else {
                    profitLabel.setTextColor(Colors.red);
                    changeLabel.setTextColor(Colors.red);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onResult(Object data) {
        if (data != null) {
            bindValues((StockData) data);
        }
    }

    public void setQuote(StockData data) {
        // The labels are not updated here; bindValues runs only from onResult.
        MessageUtil.post(this, data);
    }

    public void initView() {
        dropdown.initView();
    }

    @Override
    protected void dispose(boolean delete) {
        if (delete) {
            Disposer.dispose(titleLabel);
            Disposer.dispose(actionButton);
            Disposer.dispose(profitLabel);
            Disposer.dispose(changeLabel);
            Disposer.dispose(valueLabel);
            Disposer.dispose(dropdown);
            // toggle exists only for non-zero types; its listener is released and detached before
            // the field itself.
            if (toggle != null) {
                Disposer.dispose((Refreshable) toggle.getListener());
                toggle.setListener(null);
            }
            Disposer.dispose(toggle);
            titleLabel = null;
            actionButton = null;
            profitLabel = null;
            changeLabel = null;
            valueLabel = null;
            dropdown = null;
            toggle = null;
            dataSource = null;
        }
        super.dispose(delete);
    }

    public void refreshView() {
        dropdown.loadInitialData();
    }

    public TextLabel getTitleLabel() {
        return titleLabel;
    }

    public StockChartPanel getDropdown() {
        return dropdown;
    }

    public TextLabel getActionButton() {
        return actionButton;
    }

    public EditTextField getToggle() {
        return toggle;
    }
}
