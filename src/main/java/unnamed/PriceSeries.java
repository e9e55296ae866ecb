/*
 * Keeps a vector of QuotePoint bars and derives chart indicators from them: 5/10/20 moving
 * averages, a smoothed K/D/J oscillator, MACD and up/down move ratios, each stored back into the
 * points. Live updates take two steps. First, updateLastTime or addTick decides from the new time
 * whether the tick extends the last bar or opens a pendingPoint. Then addPrice either appends that
 * pending bar or updates the last one's close, high and low. After each price, unless frozen,
 * addPrice recomputes the last point's averages and the indicator picked by setPosition, then
 * refreshes the target view. The day's open, high and low overrides, volumes and amounts patch the
 * pending or last bar in place.
 */
package unnamed;

import java.util.Vector;

public class PriceSeries extends AbstractIndicator implements SegmentModel {
   private String title;
   public int id;
   public int alias;
   public Vector points = new Vector();
   /**
    * Indicator chosen by setPosition and rerun by every unfrozen addPrice: 1 fills stochK/D/J, 2
    * fills the MACD values, 4 fills upRatio and downRatio, and any other value computes nothing.
    */
   private int indicatorType = 0;
   /**
    * Set through setMarketType; selects the branches taken by the tick-merging time checks, by
    * updateLastClose and by addTick, and values 0 or 1 clear intraday.
    */
   private int marketType = 0;
   /**
    * Last raw stochastic percentage from a window whose high differed from its low; it is reused
    * when a window is flat, and it is shared across all points and calls.
    */
   private double lastRatio = 0;
   /**
    * Bar opened by updateLastTime or addTick but not yet in points; addPrice appends it and clears
    * this field, so at most one bar waits at a time.
    */
   private QuotePoint pendingPoint = null;
   /**
    * Derived by setMarketType and false only for types 0 and 1. Intraday series merge ticks by
    * time and accept amounts, and they ignore the day's open, high and low overrides.
    */
   private boolean intraday = false;
   /**
    * When true, addPrice still stores prices but skips indicator recomputation and the refresh;
    * isVisible reports this flag.
    */
   private boolean frozen = false;
   /**
    * Previous lastClose passed to updateLastClose for marketType 1, so each call adds only the
    * change since that call.
    */
   private float lastOffset = 0;

   /**
    * Scans all points. value becomes the largest getX, minValue the smallest getX, maxValue the
    * largest getHeight, and offset the midpoint of value and minValue. For QuotePoint entries getX
    * is the close and getHeight the amount.
    */
   private void computeExtremes(PriceSeries v) {
      this.value = 0;
      this.maxValue = 0;
      // Large start so the first point's getX replaces it; value and maxValue start at 0, so they
      // never end below 0.
      this.minValue = 100000000000.0f;
      for (int i = 0; i < v.points.size(); i++) {
         Geometry g = (Geometry) v.points.elementAt(i);
         if (g.getX() > this.value)
            this.value = g.getX();
         if (g.getX() < this.minValue)
            this.minValue = g.getX();
         if (g.getHeight() > this.maxValue)
            this.maxValue = g.getHeight();
      }
      // Example: closes spanning 9.5 to 10.5 give offset 10.0.
      this.offset = (this.value + this.minValue) / 2.0f;
   }

   /**
    * Rebuilds avg5, avg10 and avg20 for every point in three passes: clear, build running sums,
    * then divide. Points before index 4, 9 or 19 keep 0 for any average they cannot fill.
    */
   private void computeAverages(PriceSeries v) {
      Vector data = v.points;
      for (int i = 0; i < data.size(); i++) {
         QuotePoint pt = (QuotePoint) data.elementAt(i);
         pt.avg5 = 0;
         pt.avg10 = 0;
         pt.avg20 = 0;
      }
      for (int i = 0; i < data.size(); i++) {
         QuotePoint pt = (QuotePoint) data.elementAt(i);
         // Index 4 is the first point with five closes, so its avg5 starts as the plain sum of
         // closes 0 to 4.
         if (i == 4) {
            for (int j = 0; j < 5; j++) {
               QuotePoint p = (QuotePoint) data.elementAt(j);
               pt.avg5 += p.closePrice;
            }
         } else if (i > 4) {
            QuotePoint p2 = (QuotePoint) data.elementAt(i - 1);
            pt.avg5 = p2.avg5;
            p2 = (QuotePoint) data.elementAt(i - 5);
            pt.avg5 -= p2.closePrice;
            pt.avg5 += pt.closePrice;
         }
         // This works only because avg5 is still a raw sum here: the five-sums at indexes 4 and 9
         // together cover closes 0 to 9.
         if (i == 9) {
            QuotePoint p2 = (QuotePoint) data.elementAt(i - 5);
            pt.avg10 = p2.avg5;
            pt.avg10 += pt.avg5;
         } else if (i > 9) {
            QuotePoint p2 = (QuotePoint) data.elementAt(i - 1);
            pt.avg10 = p2.avg10;
            p2 = (QuotePoint) data.elementAt(i - 10);
            pt.avg10 -= p2.closePrice;
            pt.avg10 += pt.closePrice;
         }
         // Likewise, the raw ten-sums at indexes 9 and 19 together cover closes 0 to 19.
         if (i == 19) {
            QuotePoint p2 = (QuotePoint) data.elementAt(i - 10);
            pt.avg20 = p2.avg10;
            pt.avg20 += pt.avg10;
         } else if (i > 19) {
            QuotePoint p2 = (QuotePoint) data.elementAt(i - 1);
            pt.avg20 = p2.avg20;
            p2 = (QuotePoint) data.elementAt(i - 20);
            pt.avg20 -= p2.closePrice;
            pt.avg20 += pt.closePrice;
         }
      }
      // Division must wait until every sum is built, because the seeds at 9 and 19 and each
      // sliding step read earlier raw sums. Example: closes 1, 2, 3, 4, 5 give a sum of 15 at
      // index 4, then avg5 3.0.
      for (int i = 0; i < data.size(); i++) {
         QuotePoint pt = (QuotePoint) data.elementAt(i);
         if (i >= 4)
            pt.avg5 /= 5.0f;
         if (i >= 9)
            pt.avg10 /= 10.0f;
         if (i >= 19)
            pt.avg20 /= 20.0f;
      }
   }

   /**
    * Computes K, D and J for the point at index from the previous point's K and D. Points must
    * therefore be processed in ascending order, and index must be at least 1. The raw value is
    * where this close sits, in percent, within the high-low range of the days points ending at
    * index.
    */
   private void computeStochastic(int days, int index) {
      int size = points.size();
      if (days <= size - 1) {
         QuotePoint pt = (QuotePoint) points.elementAt(index);
         QuotePoint pt2 = (QuotePoint) points.elementAt(index - 1);
         // The window is [index-days+1, index+1); getPriceRange skips indexes past the end.
         float[] vals = getPriceRange(index - days + 1, index + 1);
         double max = vals[0];
         double min = vals[1];
         double x;
         if (max == min) {
            x = lastRatio;
         } else {
            x = (pt.closePrice - min) / (max - min) * 100.0;
            lastRatio = x;
         }
         // K keeps two thirds of the previous K and adds a third of the raw value, and D smooths K
         // the same way. Example: a previous K and D of 50 and a close at the window high (raw
         // 100) give K 66.67, D 55.56 and J = 3*66.67 - 2*55.56 = 88.89.
         pt.stochK = (float) (pt2.stochK * 2 / 3f + x / 3.0);
         if (pt.stochK > 100)
            pt.stochK = 100;
         pt.stochD = pt2.stochD * 2 / 3f + pt.stochK / 3f;
         if (pt.stochD > 100)
            pt.stochD = 100;
         // J can leave the range of both K and D, so it is clamped to 0..100, while K and D are
         // capped only at 100.
         pt.stochJ = 3 * pt.stochK - 2 * pt.stochD;
         if (pt.stochJ > 100) {
            pt.stochJ = 100;
         } else if (pt.stochJ < 0) {
            pt.stochJ = 0;
         }
      }
   }

   /**
    * Up-move share over `days` closes, in percent. Field 0 writes upRatio and anything else writes
    * downRatio. The value at index `days` is the plain share; later points use smoothed averages.
    */
   private void computeRatio(int days, int field) {
      // Needs at least days+1 points, because the first window compares closes 1..days with their
      // predecessors; with fewer points nothing is written.
      int size = points.size();
      if (days <= size - 1) {
         QuotePoint pt, pt2;
         double upSum = 0.0, downSum = 0.0;
         for (int i = 1; i <= days; i++) {
            pt = (QuotePoint) points.elementAt(i);
            pt2 = (QuotePoint) points.elementAt(i - 1);
            if (pt.closePrice > pt2.closePrice) {
               upSum += pt.closePrice - pt2.closePrice;
            } else if (pt.closePrice < pt2.closePrice) {
               downSum += pt2.closePrice - pt.closePrice;
            }
         }
         // These per-step averages seed the smoothing loop below.
         double up = upSum / days;
         double down = downSum / days;
         double ratio;
         if (up + down != 0.0) {
            ratio = upSum / (upSum + downSum) * 100.0;
         } else
            ratio = 0.0;
         pt = (QuotePoint) points.elementAt(days);
         if (field == 0) {
            pt.upRatio = (float) (ratio);
         } else {
            pt.downRatio = (float) ratio;
         }
         // Each later point smooths like a running average of length days: the old average keeps
         // weight days-1 and the new gain or loss adds one. Example: days 6, up 1.0, down 0.5 and
         // a close rising 0.6 give up = (5.0+0.6)/6 = 0.933, down = 2.5/6 = 0.417 and ratio =
         // 0.933/1.35*100 = 69.1.
         for (int i = days + 1; i < size; i++) {
            pt = (QuotePoint) points.elementAt(i);
            pt2 = (QuotePoint) points.elementAt(i - 1);
            double newUpSum, newDownSum;
            if (pt.closePrice > pt2.closePrice) {
               newUpSum = up * (days - 1) + (pt.closePrice - pt2.closePrice);
               newDownSum = down * (days - 1);
            } else if (pt.closePrice < pt2.closePrice) {
               newUpSum = up * (days - 1);
               newDownSum = down * (days - 1) + (pt2.closePrice - pt.closePrice);
            } else {
               newUpSum = up * (days - 1);
               newDownSum = down * (days - 1);
            }
            up = (double) (newUpSum / days);
            down = (double) (newDownSum / days);
            if (up + down != 0.0) {
               ratio = up / (up + down) * 100.0;
            } else
               ratio = 0.0;
            if (field == 0) {
               pt.upRatio = (float) ratio;
            } else
               pt.downRatio = (float) ratio;
         }
      }

   }

   /**
    * Returns true when the tick at current belongs to the same bar as the last bar's time;
    * updateLastTime opens a new pending bar on false. Seconds are dropped and both times become
    * minutes since midnight, e.g. 93412 gives 9*60+34 = 574.
    */
   private boolean isTradingTime(int last, int current) {
      // times are encoded as HHMMSS
      int lastHour = (int) (last / 10000);
      int lastMin = (int) ((last % 10000) / 100);
      int curHour = (int) (current / 10000);
      int curMin = (int) ((current % 10000) / 100);
      int lastTime = lastHour * 60 + lastMin;
      int curTime = curHour * 60 + curMin;
      if (lastTime == curTime)
         return true;
      else if ((curTime - lastTime) > 2 * 60) // 超过2小时
         return false;
      // Each case first lists clock limits under which any tick still merges, and then applies a
      // grouping rule.
      switch (marketType) {
         case 5:
            // Case 5: ticks up to 9:35, ticks up to 13:05 after a last time past 11:30, and ticks
            // after a last time of 15:00 or later all merge.
            if (curTime <= (9 * 60 + 35)) {
               return true;
            }
            if (curTime <= (13 * 60 + 5) && lastTime > (11 * 60 + 30)) {
               return true;
            } else if (lastTime >= (15 * 60)) {
               return true;
            } else if (((curTime - lastTime) < 5) && (lastMin % 5 != 0)) {
               if (((curMin % 5) == 0) || (curMin / 5 == lastMin / 5)) {
                  return true;
               } else
                  return false;
            } else {
               return false;
            }
         case 9:
            if (curTime <= (10 * 60 + 30)) {
               return true;
            }
            // Case 9: after ticks up to 10:30, a last time of exactly 10:30, 11:30 or 14:00 ends
            // its bar. Otherwise ticks up to 14:00 after 11:30, ticks after 15:00 and ticks under
            // 60 minutes apart merge.
            if (lastTime == (10 * 60 + 30) || lastTime == (11 * 60 + 30) || lastTime == (14 * 60)) {
               return false;
            } else if (lastTime > (11 * 60 + 30) && curTime <= (14 * 60)) {
               return true;
            } else if (lastTime >= (15 * 60)) {
               return true;
            } else {
               return (curTime - lastTime) < 60;
            }
         // For other market types only an identical minute merges.
         default:
            return false;
      }
   }

   /**
    * Same minute conversion and two-hour cap as isTradingTime, but without the clock-limit
    * exceptions.
    */
   private boolean isSameSession(int lastTime, int currentTime) {
      int lastHour = (int) (lastTime / 10000);
      int lastMin = (int) ((lastTime % 10000) / 100);
      int curHour = (int) (currentTime / 10000);
      int curMin = (int) ((currentTime % 10000) / 100);
      int last = lastHour * 60 + lastMin;
      int cur = curHour * 60 + curMin;

      if (last == cur)
         return true;
      else if ((cur - last) > 2 * 60) // 超过2小时
         return false;

      switch (marketType) {
         case 9:
            // Case 9 groups by clock hour: within 60 minutes of a last minute other than 0, a tick
            // merges if it lands on the hour or in the same hour. Example: 10:20 then 11:00
            // merges; 10:40 then 11:10 does not.
            if (((cur - last) < 60) && (lastMin != 0)) {
               if ((curMin == 0) || (lastHour == curHour)) {
                  return true;
               } else
                  return false;
            } else {
               return false;
            }
         case 5:
            // Case 5 applies the same five-minute grouping as isTradingTime.
            if (((cur - last) < 5) && (lastMin % 5 != 0)) {
               if (((curMin % 5) == 0) || (curMin / 5 == lastMin / 5)) {
                  return true;
               } else
                  return false;
            } else {
               return false;
            }
         default:
            return false;
      }
   }

   /**
    * Updates only the last point's average, from the closes of the final days points, and leaves
    * it untouched when there are fewer points. Callers here pass 5, 10 or 20.
    */
   private void computeMovingAverage(int days) {
      if (points.size() < days)
         return;
      QuotePoint pt = (QuotePoint) points.elementAt(points.size() - 1);
      float sum = 0;
      for (int i = points.size() - days; i < points.size(); i++) {
         sum += ((QuotePoint) points.elementAt(i)).closePrice;
      }
      if (days == 5)
         pt.avg5 = sum / 5.0f;
      else if (days == 10)
         pt.avg10 = sum / 10.0f;
      else
         pt.avg20 = sum / 20.0f;
   }

   /**
    * The six-close ratio goes into upRatio and the twelve-close ratio into downRatio.
    */
   private void computeRatios() {
      computeRatio(6, 0);
      computeRatio(12, 1);
   }

   /**
    * Stores value as the last point's volume; an empty series is left unchanged.
    */
   public void setLastValue(float value) {
      if (points.size() > 0) {
         QuotePoint pt = (QuotePoint) points.elementAt(points.size() - 1);
         pt.setVolume(value);
      }
   }

   /**
    * Call this after updateLastTime or addTick, which decide whether a pending bar exists.
    * Non-positive prices are ignored entirely.
    */
   public synchronized void addPrice(float price, Refreshable2 target) {
      if (price <= 0)
         return;

      if (pendingPoint != null) {
         pendingPoint.closePrice = price;
         // Float.MIN_VALUE is QuotePoint's unset default, and the test also catches 0 and
         // negatives. Any open, high or low not set by the day overrides falls back to this first
         // price.
         if (pendingPoint.lowPrice <= Float.MIN_VALUE)
            pendingPoint.lowPrice = price;
         if (pendingPoint.highPrice <= Float.MIN_VALUE)
            pendingPoint.highPrice = price;
         if (pendingPoint.openPrice <= Float.MIN_VALUE)
            pendingPoint.openPrice = price;
         points.add(pendingPoint);
         pendingPoint = null;

         if (target != null && target instanceof StockChart) {
            StockChart sc = (StockChart) target;
            // Moves the chart's start index to one past initView's result now that a bar was
            // appended.
            sc.setStartIndex(sc.initView() + 1);
         }
      } else if (points.size() > 0) {
         QuotePoint qp = (QuotePoint) points.elementAt(points.size() - 1);
         qp.closePrice = price;
         if (qp.lowPrice > price)
            qp.lowPrice = price;
         if (qp.highPrice < price)
            qp.highPrice = price;
      }
      // A frozen series keeps the stored price but skips averages, indicators and the refresh.
      if (frozen)
         return;

      // Only the last point's averages change here; earlier points keep theirs until reset.
      computeMovingAverage(5);
      computeMovingAverage(10);
      computeMovingAverage(20);

      // Reruns the chosen indicator over the whole series.
      setPosition(indicatorType);

      if (target != null) {
         // Trend charts widen value, minValue and offset with the new close instead of a full
         // computeExtremes scan; maxValue is not touched here.
         if (target instanceof TrendChart) {
            Geometry g = (Geometry) points.elementAt(points.size() - 1);
            if (g.getX() > value)
               value = g.getX();
            if (g.getX() < minValue)
               minValue = g.getX();
            offset = (value + minValue) / 2f;
         }
         target.refresh();
      }
   }

   /**
    * Stores index before computing, so later addPrice calls rerun the same indicator.
    */
   public void setPosition(int index) {
      indicatorType = index;
      switch (indicatorType) {
         case 1:
            computeRsi();
            break;
         case 2:
            computeMacd();
            break;
         case 4:
            computeRatios();
            break;
         default:
            break;
      }
   }

   /**
    * Smooths over the whole series; idxStart and idxEnd only gate the call, which needs idxEnd >
    * period + idxStart, at least idxEnd points and a period above 2.
    */
   public void computeEma(int period, int idxStart, int idxEnd, int row, int field) {
      if (idxEnd <= period + idxStart || points.size() < idxEnd)
         return;
      if (period <= 2)
         return;
      // Weight of the newest input, e.g. 2/13 ≈ 0.154 for period 12.
      double lambda = 2f / (period + 1);
      QuotePoint first = (QuotePoint) points.elementAt(0);
      if (first.emas == null)
         first.emas = new float[2];
      // The first point seeds the average with its own input. Field 1 smooths macdValues[0] into
      // macdValues[1]; any other field smooths the close into emas[row], which is allocated with
      // two slots on demand.
      if (field == 1) {
         first.macdValues[1] = first.macdValues[0];
      } else
         first.emas[row] = first.closePrice;
      for (int i = 1; i < points.size(); i++) {
         QuotePoint pt = (QuotePoint) points.elementAt(i);
         QuotePoint pt2 = (QuotePoint) points.elementAt(i - 1);
         if (pt.emas == null)
            pt.emas = new float[2];
         if (pt2.emas == null)
            pt2.emas = new float[2];
         if (field == 1) {
            // Each step moves the previous average toward the input: prev + lambda*(input - prev).
            pt.macdValues[1] = (float) ((pt.macdValues[0] - pt2.macdValues[1]) * lambda + pt2.macdValues[1]);
         } else
            pt.emas[row] = (float) ((pt.closePrice - pt2.emas[row]) * lambda + pt2.emas[row]);
      }
   }

   public String getTitle() {
      return "";
   }

   public void setTitle(String s) {
      title = s;
   }

   public Vector getItems() {
      return points;
   }

   public void setItems(Vector v) {
      points = v;
   }

   /**
    * The target refreshes at once, but indicators are recomputed only by the next unfrozen
    * addPrice or by setPosition.
    */
   public void setFrozen(boolean status, Refreshable2 target) {
      frozen = status;
      if (target != null) {
         target.refresh();
      }
   }

   /**
    * Returns {max, min} over all three MACD values of the points in [start, end), skipping indexes
    * past the end. max starts at 0, so it is never negative, and min stays 1e10 if no point falls
    * in range.
    */
   public float[] getRangeValues(int start, int end) {
      float[] values = { 0, 10000000000.0f };
      for (int i = start; i < end; i++) {
         if (i < points.size()) {
            QuotePoint pt = (QuotePoint) points.elementAt(i);
            if (pt.macdValues[0] > values[0])
               values[0] = pt.macdValues[0];
            if (pt.macdValues[1] > values[0])
               values[0] = pt.macdValues[1];
            if (pt.macdValues[2] > values[0])
               values[0] = pt.macdValues[2];
            if (pt.macdValues[0] < values[1])
               values[1] = pt.macdValues[0];
            if (pt.macdValues[1] < values[1])
               values[1] = pt.macdValues[1];
            if (pt.macdValues[2] < values[1])
               values[1] = pt.macdValues[2];
         }
      }
      return values;
   }

   public float getScale(int side) {
      return Float.MIN_VALUE;
   }

   public float getOffset(int side) {
      return Float.MIN_VALUE;
   }

   public int getItemHeight(int index) {
      return index;
   }

   /**
    * Recomputes all three averages for every point, whereas addPrice updates only the last one.
    */
   public void reset() {
      computeAverages(this);
   }

   public int getIndex() {
      return period;
   }

   /**
    * Open, high and low overrides (the day's values) apply only to the daily series and ignore 0.
    * They target the pending point first, otherwise the last point.
    */
   public synchronized void setMinPrice(float price) {
      if (intraday || marketType == 1 || price == 0) {
         return;
      }
      if (pendingPoint != null) {
         pendingPoint.lowPrice = price;
      } else if (points != null && points.size() > 0) {
         QuotePoint qp = (QuotePoint) points.elementAt(points.size() - 1);
         qp.lowPrice = price;
      }
   }

   /**
    * Same guard and target as setMinPrice, applied to the high.
    */
   public synchronized void setMaxPrice(float price) {
      if (price == 0 || intraday || marketType == 1)
         return;
      if (pendingPoint != null) {
         pendingPoint.highPrice = price;
      } else if (points != null && points.size() > 0) {
         QuotePoint qp1 = (QuotePoint) points.elementAt(points.size() - 1);
         qp1.highPrice = price;
      }

   }

   /**
    * Same guard and target as setMinPrice, applied to the open.
    */
   public synchronized void setOpenPrice(float price) {
      if (intraday || marketType == 1 || price == 0)
         return;
      if (pendingPoint != null) {
         pendingPoint.openPrice = price;
      } else if (points != null && points.size() > 0) {
         QuotePoint qp1 = (QuotePoint) points.elementAt(points.size() - 1);
         qp1.openPrice = price;
      }
   }

   /**
    * Adds amount onto the last bar's running amount, for intraday series only; daily and empty
    * series ignore it.
    */
   public void addAmount(float amount, Refreshable2 obj) {
      if (!intraday)
         return;
      if (points.size() > 0) {
         QuotePoint qp = (QuotePoint) points.elementAt(points.size() - 1);
         qp.amount += amount;
      }
   }

   /**
    * Returns {highest high, lowest low} over [start, end), ignoring indexes past the end; an empty
    * range leaves the starting {0, 1e10}.
    */
   public float[] getPriceRange(int start, int end) {
      float[] values = { 0, 10000000000.0f };
      for (int i = start; i < end; i++) {
         if (i < points.size()) {
            QuotePoint pt = (QuotePoint) points.elementAt(i);
            if (pt.highPrice > values[0])
               values[0] = pt.highPrice;
            if (pt.lowPrice < values[1])
               values[1] = pt.lowPrice;
         }
      }
      return values;
   }

   public int getLineCount() {
      return 0;
   }

   public int getStartLine() {
      return 0;
   }

   public int getEndLine() {
      return 0;
   }

   /**
    * Reports the market type, not a number of points.
    */
   public int getCount() {
      return this.marketType;
   }

   public int getType() {
      return this.id;
   }

   public int getPageCount() {
      return 0;
   }

   /**
    * String form of the first point's code, or of Integer.MIN_VALUE when the series is empty.
    */
   public String getFontName() {
      return String.valueOf(getFirstValue());
   }

   public String getText() {
      return "";
   }

   /**
    * Returns the string format.
    * 
    * @return the string
    */
   public String getFormat() {
      // String form of the last point's code, or of Integer.MIN_VALUE when the series is empty.
      return String.valueOf(getLastValue());
   }

   public String getTitle2() {
      return title;
   }

   /**
    * Fills stochK, stochD and stochJ over a nine-point window and needs at least 10 points. The
    * first eight points are seeded with 50, so the chain in computeStochastic has a previous K and
    * D to start from.
    */
   public void computeRsi() {
      int size = points.size();
      int days = 9;
      if (days <= size - 1) {
         for (int i = 0; i < days - 1; i++) {
            QuotePoint pt = (QuotePoint) points.elementAt(i);
            pt.stochK = 50;
            pt.stochD = 50;
            pt.stochJ = 50;
         }
         for (int i = days - 1; i < size; i++) {
            computeStochastic(days, i);
         }
      }
   }

   public void computeMacd() {
      int size = points.size();
      // Fast, slow and signal periods are 12, 26 and 9; Math.max keeps each at least 3, above
      // computeEma's limit.
      int s = Math.max(3, 12);
      int l = Math.max(3, 26);
      int m = Math.max(3, 9);
      // Returns unless there are at least l+m+2 = 37 points.
      if (l + m > size - 2) {
         return;
      }
      // The fast EMA goes to emas[0] and the slow one to emas[1]; their difference becomes
      // macdValues[0].
      computeEma(s, 0, size - 1, 0, 0);
      computeEma(l, 0, size - 1, 1, 0);
      for (int i = 0; i < size; i++) {
         QuotePoint pt = (QuotePoint) points.elementAt(i);
         if (pt.macdValues == null)
            pt.macdValues = new float[3];
         pt.macdValues[0] = (float) (pt.emas[0] - pt.emas[1]);
      }
      // The signal line is the EMA of macdValues[0], written into macdValues[1].
      computeEma(m, 0, size - 1, 0, 1);
      for (int i = 0; i < size; i++) {
         QuotePoint pt = (QuotePoint) points.elementAt(i);
         // The histogram is twice the gap, e.g. 0.5 and 0.3 give 0.4.
         pt.macdValues[2] = (pt.macdValues[0] - pt.macdValues[1]) * 2;
      }
   }

   /**
    * Returns the last value.
    * 
    * @return the last value
    */
   public int getLastValue() {
      // Reads the last point's code through Labeled; Integer.MIN_VALUE marks an empty or null
      // list.
      if (points != null && points.size() > 0) {
         Labeled ld = (Labeled) points.elementAt(points.size() - 1);
         return ld.getLevelIndex();
      } else
         return Integer.MIN_VALUE;
   }

   /**
    * Returns the first value.
    * 
    * @return the first value
    */
   public int getFirstValue() {
      if (points != null && points.size() > 0) {
         Labeled ld = (Labeled) points.elementAt(0);
         return ld.getLevelIndex();
      } else
         return Integer.MIN_VALUE;
   }

   /**
    * Merge test that updateLastTime uses when order is 2 or 22. It uses the same minute conversion
    * as isTradingTime, with a four-hour cap, midday limits that apply after a last time past
    * 12:00, and a full merge after a last time of 16:00.
    */
   boolean isWithinTradingWindow(int lastDate, int currDate) {
      int lastHour = (int) (lastDate / 10000);
      int lastMin = (int) ((lastDate % 10000) / 100);
      int curHour = (int) (currDate / 10000);
      int curMin = (int) ((currDate % 10000) / 100);
      int lastTime = lastHour * 60 + lastMin;
      int currTime = curHour * 60 + curMin;
      if (lastTime == currTime)
         return true;
      else if ((currTime - lastTime) > 4 * 60) // 超过4小时
         return false;
      // Cases 5 to 8 share one shape, with groups of 5, 10, 15 and 30 minutes and early cutoffs at
      // 9:35, 9:40, 9:45 and 10:00. Example for case 7: 10:05 then 10:14 merges; 10:05 then 10:16
      // does not.
      switch (marketType) {
         case 4:
            if (currTime <= (9 * 60 + 31)) {
               return true;
            }
            if (currTime <= (13 * 60 + 31) && lastTime > (12 * 60)) {
               return true;
            } else if (lastTime >= (16 * 60)) {
               return true;
            } else {
               // Case 4 has no grouping rule; past the clock limits, a tick merges only on an
               // identical hour and minute.
               return (lastHour == curHour) && (lastMin == curMin);
            }
         case 5:
            if (currTime <= (9 * 60 + 35)) {
               return true;
            }
            if (currTime <= (13 * 60 + 35) && lastTime > (12 * 60)) {
               return true;
            } else if (lastTime >= (16 * 60)) {
               return true;
            } else if (((currTime - lastTime) < 5) && (lastMin % 5 != 0)) {
               if (((curMin % 5) == 0) || (curMin / 5 == lastMin / 5)) {
                  return true;
               } else
                  return false;
            } else {
               return false;
            }
         case 6:
            if (currTime <= (9 * 60 + 40)) {
               return true;
            }
            if (currTime <= (13 * 60 + 40) && lastTime > (12 * 60)) {
               return true;
            } else if (lastTime >= (16 * 60)) {
               return true;
            } else if (((currTime - lastTime) < 10) && (lastMin % 10 != 0)) {
               if (((curMin % 10) == 0) || (curMin / 10 == lastMin / 10)) {
                  return true;
               } else
                  return false;
            } else {
               return false;
            }
         case 7:
            if (currTime <= (9 * 60 + 45)) {
               return true;
            }
            if (currTime <= (13 * 60 + 45) && lastTime > (12 * 60)) {
               return true;
            } else if (lastTime >= (16 * 60)) {
               return true;
            } else if (((currTime - lastTime) < 15) && (lastMin % 15 != 0)) {
               if (((curMin % 15) == 0) || (curMin / 15 == lastMin / 15)) {
                  return true;
               } else
                  return false;
            } else {
               return false;
            }
         case 8:
            if (currTime <= (10 * 60)) {
               return true;
            }
            if (currTime <= (14 * 60) && lastTime > (12 * 60)) {
               return true;
            } else if (lastTime >= (16 * 60)) {
               return true;
            } else if (((currTime - lastTime) < 30) && (lastMin % 30 != 0)) {
               if (((curMin % 30) == 0) || (curMin / 30 == lastMin / 30)) {
                  return true;
               } else
                  return false;
            } else {
               return false;
            }
         // Case 9 groups by clock hour, as in isSameSession.
         case 9:
            if (currTime <= (10 * 60 + 30)) {
               return true;
            }
            if (currTime <= (14 * 60) && lastTime > (12 * 60)) {
               return true;
            } else if (lastTime >= (16 * 60)) {
               return true;
            } else if (((currTime - lastTime) < 60) && (lastMin != 0)) {
               if ((curMin == 0) || (lastHour == curHour)) {
                  return true;
               }
               return false;
            } else {
               return false;
            }
         case 10:
            // Case 10: everything up to 11:30, and everything after a last time of 14:00, merges.
            // Otherwise, within two hours and unless the last time sits exactly on an odd hour, a
            // tick merges when it lands on an even hour at minute 0 or at most one hour after the
            // last.
            if (currTime <= (11 * 60 + 30)) {
               return true;
            }
            if (lastTime >= (14 * 60)) {
               return true;
            } else if (((currTime - lastTime) < 120) && ((lastMin != 0) || (lastHour % 2 != 1))) {
               if (((curMin == 0) && (curHour % 2 == 0)) || (curHour - lastHour <= 1)) {
                  return true;
               }
               return false;
            } else {
               return false;
            }
         default:
            return false;
      }
   }

   /**
    * For marketType 0, the last bar's width (the amount, for a QuotePoint) is replaced by
    * lastClose; for 1, only the change since the previous call is added. Example for 1: an amount
    * of 100 and a first lastClose of 30 give 130, and a next lastClose of 45 gives 145. Other
    * types and an empty series do nothing.
    */
   public void updateLastClose(float lastClose) {
      if (marketType == 0) {
         if (getItems() == null || getItems().size() == 0)
            return;
         Geometry g = (Geometry) getItems().elementAt(getItems().size() - 1);
         g.setWidth(lastClose);
      } else if (marketType == 1) {
         if (getItems() == null || getItems().size() == 0)
            return;
         Geometry g = (Geometry) getItems().elementAt(getItems().size() - 1);
         // A lastOffset of zero counts as no earlier call, so the whole value is added.
         if (lastOffset == 0) {
            g.setWidth(g.getHeight() + lastClose);
         } else
            g.setWidth(g.getHeight() + lastClose - lastOffset);
         lastOffset = lastClose;
      }
   }

   /**
    * Types 0 and 1 are non-intraday; any other value turns on intraday handling in updateLastTime,
    * addAmount and the day overrides.
    */
   public void setMarketType(int marketType) {
      this.marketType = marketType;
      if (this.marketType == 0 || this.marketType == 1) {
         intraday = false;
      } else
         intraday = true;
   }

   public int getTotal() {
      return points.size();
   }

   /**
    * Decides from the new HHMMSS time whether the last bar continues or a pending bar starts;
    * addPrice then completes the pending bar.
    */
   public synchronized void updateLastTime(int date) {
      if (points == null)
         return;
      if (0 == points.size()) {
         // An empty intraday series always gets a pending bar; an empty non-intraday series only
         // retimes a pending bar that already exists.
         if (intraday && pendingPoint == null) {
            pendingPoint = new QuotePoint();
            pendingPoint.setMarketTypeValue(marketType);
         }
      } else {
         QuotePoint qp = (QuotePoint) points.elementAt(points.size() - 1);
         // Non-intraday series never open bars here; they only move the last bar's time.
         if (intraday) {
            boolean add = false;
            // The merge rule depends on order; a true result keeps the last bar and just moves its
            // time.
            if (order == 2 || order == 22) {
               if (isWithinTradingWindow(qp.timestamp, date))
                  add = true;
            } else if (order == 19 || order == 1) {
               if (isTradingTime(qp.timestamp, date))
                  add = true;
            } else {
               if (isSameSession(qp.timestamp, date))
                  add = true;
            }
            if (!add) { // 有可能不是同一时点,则生成新点
               pendingPoint = new QuotePoint();
               pendingPoint.setMarketTypeValue(marketType);
               // A fresh QuotePoint has code 0, so the new bar copies the last bar's code.
               if (qp != null && pendingPoint.getCodeNumber() == 0)
                  pendingPoint.setCodeValue(qp.getCodeNumber());
            } else {
               qp.timestamp = date;
            }
         } else
            qp.timestamp = date;
      }
      // Any pending bar, whether new or left from an earlier call, takes the last bar's market
      // type in place of the series one, gets this series as owner and takes the new time.
      if (pendingPoint != null) {
         if (points.size() > 0) {
            QuotePoint qp = (QuotePoint) points.elementAt(points.size() - 1);
            pendingPoint.setMarketTypeValue(qp.getMarketTypeValue());
         }
         pendingPoint.setOwner(this);
         pendingPoint.timestamp = date;
      }
   }

   /**
    * Date-based counterpart of updateLastTime: it compares date with the last bar's code and acts
    * only on a later date; equal or earlier dates change nothing.
    */
   public synchronized void addTick(int date) {
      if (points == null)
         return;
      // An empty series always gets a fresh pending bar, replacing any earlier one.
      if (0 == points.size()) {
         pendingPoint = new QuotePoint();
      } else {
         QuotePoint qp = (QuotePoint) points.elementAt(points.size() - 1);
         if (date > qp.getCodeNumber()) {
            // For marketType 1, a later value on the same day, per StringUtil.isSameDay, only
            // updates the last bar's code. An exception is swallowed and leaves everything as it
            // was.
            if (marketType == 1) {
               try {
                  boolean sameDay = StringUtil.isSameDay(date, qp.getCodeNumber());
                  if (sameDay) {
                     qp.setCodeValue(date);
                  } else {
                     pendingPoint = new QuotePoint();
                  }
               } catch (Exception e) {
               }
            } else {
               pendingPoint = new QuotePoint();
            }
         }
      }
      // The pending bar gets the last bar's market type, this owner and date as its code; its
      // timestamp is left unchanged.
      if (pendingPoint != null) {
         if (points.size() > 0) {
            QuotePoint qp = (QuotePoint) points.elementAt(points.size() - 1);
            pendingPoint.setMarketTypeValue(qp.getMarketTypeValue());
         }
         pendingPoint.setOwner(this);
         pendingPoint.setCodeValue(date);
      }
   }

   /**
    * Reports the frozen flag.
    */
   public boolean isVisible() {
      return frozen;
   }

   /**
    * Rescans all points for the extremes returned by getAscent, getDescent, getLeading and
    * getBaseline.
    */
   public void invalidate() {
      computeExtremes(this);
   }

   /**
    * Returns value as left by the last computeExtremes scan or trend-chart addPrice update.
    */
   public float getAscent() {
      return value;
   }

   public float getDescent() {
      return minValue;
   }

   public float getLeading() {
      return offset;
   }

   public float getBaseline() {
      return maxValue;
   }

}
