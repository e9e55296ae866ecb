package unnamed;

class RowEditor extends TexturePanel implements ResultCallback {
   private LabelPair valueBox;
   private ChangeRateBar sliderBar;
   private StockChartPanel inputBox;
   private String label4;
   private int selection;

   /**
    * Children are placed by fractions of the row: x is 4% of the width, y 3% of the row height
    * value. Width 400 and value 50 give x = 16 and y = 1, so the value box sits at (16, 6) with
    * height 44 and the bar at x 160, 84 wide.
    */
   public RowEditor(SpawnKind index, String id, String data, RectF2 boundary, int value) {
      super(index, id);
      int x = (int)(boundary.getWidth() * 0.04D);
      int y = (int)(value * 0.03D);
      label4 = data;
      valueBox = new LabelPair(new RectF2(x, y * 6, 220.0F, value - y * 6));
      valueBox.setValue(DataUtils.stripSuffix(label4));
      sliderBar = new ChangeRateBar(new RectF2((int)(boundary.getWidth() * 0.4D), y, (int)(boundary.getWidth() * 0.21D), value - y * 2));
      inputBox = new StockChartPanel(new RectF2((int)(boundary.getWidth() * 0.68D), y + 1, (int)(boundary.getWidth() * 0.3D), value - y));
      inputBox.setEnabled(false);
      inputBox.setStockCode(data);
      addChild(valueBox);
      addChild(sliderBar);
      addChild(inputBox);
   }

   public void setSelection(int value) {
      selection = value;
   }

   /**
    * Reads colors and values in step, so values must be at least as long as colors. Ids 3 and 81
    * feed the bar together with the code's alias, 131 sets the title, 133 the selection, and any
    * other id is ignored.
    */
   @Override
   public void onResult(Object paint) {
      StockData product = (StockData)paint;
      int halfWidth = DataUtils.getCodeAlias(product.code);

      // each entry pairs a field id with its value
      for(int q = 0; q < product.colors.length; ++q) {
         switch(product.colors[q]) {
         case 3:
            sliderBar.setValue(product.values[q], halfWidth);
            break;
         case 81:
            sliderBar.updateRate(product.values[q], halfWidth);
            break;
         case 131:
            valueBox.setTitle(product.name);
            break;
         case 133:
            setSelection((int)product.values[q]);
         }
      }

   }

   /**
    * Touches no widgets itself; it posts the bundle through MessageUtil with this row as the
    * ResultCallback whose onResult applies it.
    */
   public void applyUpdate(StockData bundle) {
      MessageUtil.post(this, bundle);
   }

   @Override
   protected void dispose(boolean allocate) {
      if (allocate) {
         Disposer.dispose((Refreshable) valueBox);
         Disposer.dispose((Refreshable) sliderBar);
         Disposer.dispose((Refreshable) inputBox);
         valueBox = null;
         sliderBar = null;
         inputBox = null;
      }

      super.dispose(allocate);
   }

   public void activate() {
      inputBox.initView();
   }

   public void deactivate() {
      inputBox.loadInitialData();
   }

   /**
    * Returns whatever initView of the value box returns, not the stored label.
    */
   public String getValue() {
      return valueBox.initView();
   }

   public String getLabel() {
      return label4;
   }
}
