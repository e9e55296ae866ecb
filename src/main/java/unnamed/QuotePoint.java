/*
 * Holds one bar of a price series: open, high, low and close, a running amount, a volume, a
 * date-like code, an HHMMSS timestamp, and the indicator outputs PriceSeries writes into it.
 * Prices start at Float.MIN_VALUE, which PriceSeries.addPrice treats as unset when committing a
 * pending bar. As geometry, getX is the close and both getHeight and getWidth are the amount; setY
 * sets the close and setX does nothing.
 */
package unnamed;

public class QuotePoint implements MotionBase, Labeled {
   private PriceSeries owner = null;
   private int marketType = 0;
   private int code = 0;
   public int timestamp = 0;
   private float volume = 0;
   public float label = 0;
   public float amount = 0;
   public float turnover = 0;
   public float stochK = 0;
   public float stochD = 0;
   public float stochJ = 0;
   public float upRatio = 0;
   public float downRatio = 0;
   /**
    * Three MACD slots: the difference, its signal line, and twice their gap.
    */
   public float[] macdValues = { 0, 0, 0 };
   /**
    * Created with two slots by PriceSeries.computeEma, which stores the fast and slow averages
    * here.
    */
   public float[] emas;
   public float openPrice = Float.MIN_VALUE;
   public float highPrice = Float.MIN_VALUE;
   public float lowPrice = Float.MIN_VALUE;
   public float closePrice = Float.MIN_VALUE;
   public float avg5, avg10, avg20;
   public float[][] buffers = new float[6][];

   /**
    * Instantiates a new quote point.
    */
   public QuotePoint() {
      amount = 0;
   }

   public float getHeight() {
      return amount;
   }

   public float getWidth() {
      return amount;
   }

   public void setWidth(float w) {
      amount = w;
   }

   public float getX() {
      return closePrice;
   }

   public float getY() {
      return 0;
   }

   public void setX(float x) {
   }

   public void setY(float y) {
      closePrice = y;
   }

   public String getLabel() {
      return DataUtils.formatSlashDate(code);
   }

   public void setLevel(int position) {
      timestamp = position;
   }

   public int getLevelIndex() {
      return code;
   }

   public Geometry getParent() {
      return null;
   }

   /**
    * Only a PriceSeries is kept; any other object leaves the current owner unchanged.
    */
   public void setOwner(Object owner) {
      if (owner instanceof PriceSeries) {
         this.owner = (PriceSeries) owner;
      }
   }

   public float getVolumeValue() {
      return volume;
   }

   public int getCodeNumber() {
      return code;
   }

   public void setVolume(float volume) {
      this.volume = volume;
   }

   public int getMarketTypeValue() {
      return marketType;
   }

   public void setMarketTypeValue(int value) {
      this.marketType = value;
   }

   public void setCodeValue(int value) {
      this.code = value;
   }

   public String getCodeName() {
      return DataUtils.formatSlashDate(code);
   }

   public String getTimeLabel() {
      return DataUtils.formatHourMinute(timestamp);
   }

   public Object getOwnerSeries() {
      return this.owner;
   }

}
