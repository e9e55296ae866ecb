/*
 * One table row for a sector: its code and name on the left, a ChangeRateBar at 60% of the width,
 * and a StockChartPanel placed just past the right edge, from where SectorSortController swaps it
 * with the rate bar. Updates arrive through applyUpdate, are posted back to this row as a
 * ResultCallback, and onResult copies the value and rate columns into the rate bar.
 */
package unnamed;

class SectorRow extends TexturePanel implements ResultCallback {

    private String name;
    private LabelPair nameLabel;
    private ChangeRateBar rateBar;
    private StockChartPanel detailField;

    public SectorRow(SpawnKind colorStyle, String moduleId, String sectorCode, String sectorName, RectF2 frame, int rowHeight) {
        super(colorStyle, moduleId);
        // For a 400-wide frame and a row height of 70: leftWidth is 16 and margin 2, so the name
        // label sits at y 10, the rate bar at x 240 is 140 wide, and the chart starts at x 401.
        int leftWidth = (int) (((float) frame.getWidth()) * 0.04);
        int margin = (int) (rowHeight * 0.03);
        name = sectorCode;
        this.nameLabel = new LabelPair(new RectF2(leftWidth, margin * 5, 150, rowHeight - margin * 5));
        nameLabel.setValue(DataUtils.stripSuffix(name));
        this.nameLabel.setTitle(sectorName);
        this.rateBar = new ChangeRateBar(new RectF2((int) (frame.getWidth() * 0.6), margin, (int) (frame.getWidth() * 0.35), rowHeight - margin * 2));
        this.rateBar.updateRate((double) 0, 0);
        this.rateBar.updateRate((double) 0, 0);
        this.detailField = new StockChartPanel(new RectF2((int) (frame.getWidth() + 1), margin + 1, (int) (frame.getWidth() * 0.48), rowHeight - margin * 2));
        this.detailField.setFocusable(false);
        this.detailField.setStockCode(name);
        addChild(nameLabel);
        addChild(rateBar);
        addChild(detailField);
    }

    @Override
    public void onResult(Object data) {
        StockData stockData = (StockData) data;
        // Decimal places for the value label, chosen from the stock code.
        int labelPrecision = DataUtils.getCodeAlias(stockData.code);
        for (int i = 0; i < stockData.colors.length; i++) {
            // Each entry of colors gives the column type of the matching entry in values; type 3
            // sets the bar's value and type 81 its rate, and other types are skipped.
            switch (stockData.colors[i]) {
                case 3:
                    rateBar.setValue(stockData.values[i], labelPrecision);
                    break;
                case 81:
                    rateBar.updateRate(stockData.values[i], labelPrecision);
                    break;
                default:
                    break;
            }
        }
    }

    public void applyUpdate(StockData sd) {
        // Does not touch the labels here; onResult does once MessageUtil delivers the data.
        MessageUtil.post(this, sd);
    }

    @Override
    protected void dispose(boolean finalize) {
        if (finalize) {
            Disposer.dispose(rateBar);
            Disposer.dispose(detailField);
            Disposer.dispose(nameLabel);
            rateBar = null;
            detailField = null;
            nameLabel = null;
        }
        super.dispose(finalize);
    }

    public float getDetailWidth() {
        // Returns the chart's left edge, not a width; comparing it with getRateWidth tells which
        // panel is currently on the left.
        return this.detailField.getBounds().getLeft();
    }

    public float getRateWidth() {
        return this.rateBar.getBounds().getLeft();
    }

    public void startScroll() {
        this.detailField.loadInitialData();
    }

    public void stopScroll() {
        this.detailField.initView();
    }

    public StockChartPanel getDetailField() {
        return detailField;
    }

    public ChangeRateBar getRateBar() {
        return rateBar;
    }

    public String getNameText() {
        return nameLabel.initView();
    }

    public String getSectorCode() {
        return name;
    }
}
