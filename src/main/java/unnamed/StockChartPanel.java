/*
 * Drives a compact TrendChart for one stock code by queuing field requests and feeding the replies
 * into a TimeSeries. The code must be set first, because every Packet built here carries it.
 * accept handles two reply types: a typeTwentyFour detail reply stores four minute values and a
 * base value, then requests the series. A typeSeventeen reply installs the series with those
 * values and asks for the period fields. Pushed updates from setItems, and mismatched detail
 * replies, go to applyResponse, which changes nothing until a series exists.
 */
package unnamed;

import java.util.Vector;

public class StockChartPanel extends ViewNode implements VectorSink
{
	/**
	 * Stays empty until setStockCode; while it is empty, initView sends nothing.
	 */
	private String stockCode = "";
	private int[] periodFields ={3,4,5,6,7,8,197,2,190,59,80,81,10};
	/**
	 * accept takes a typeTwentyFour reply for the current code as the answer to this request only
	 * when its field count equals this array's length, seven.
	 */
	private int[] detailFields = {
			138,
			139,
			140,
			141,
			4,
			136,
			133
	};
	/**
	 * Filled from the detail reply and copied into the series as its open, lunch and close
	 * minutes.
	 */
	private int minValue,maxValue,midValue;
	private float scaleFactor = 0;
	/**
	 * Reset to 1799 or 1440, or taken from the reply, in accept.
	 */
	private int periodDays = 1799;
	private TimeSeries chartData;
	private TrendChart trendChart = null;
   public void setMarkers(ArgbColor[] c){
	   trendChart.setOverlays(c);
	   
   }
	public void loadInitialData() {
		if (this.chartData!=null)
			this.chartData.setRealTime(true, trendChart);
		AppController.getInstance().add(new Packet(new String[]{stockCode},null,detailFields,this));
		AppController.getInstance().add(new Packet(new String[]{stockCode},null,periodFields,this));
	}
	  @Override
	  public void setItems(Vector items) {
		  if (items != null) {
			  StockData stockData = (StockData)items.elementAt(0);
			  if (StringUtil.isSame(stockCode, stockData.code) == false)
				  // 判断消息是否针对当前的股票，是则处理，否则抛弃
				  return;
			  applyResponse(stockData, false);
		  }
	  }
	/**
	 * When inRequestChain is false, a field id of 1 switches the series to real time and queues a
	 * refresh. Calls from accept pass true, so they queue no further request.
	 */
	private void applyResponse(StockData stock,boolean inRequestChain){
		if(!StringUtil.isSame(stockCode, stock.code)||chartData == null)
			return;
		for (int k = 0; k < stock.colors.length; k++) {
			if (stock.colors[k] == 1) {
				if (!inRequestChain && chartData != null) {
					chartData.setRealTime(true, trendChart);
					requestRefresh();
				}
				break;
			}
		}
		// Only the first field-2 value becomes a time point.
		for (int m = 0; m < stock.colors.length; m++) {
			int field = stock.colors[m];
			if (field == 2) {
				chartData.addTimePoint((int)stock.values[m]);
				break;
			}
		}
		// Each field-3 entry replaces the last price and each field-10 entry appends one, in reply
		// order.
		for (int j = 0; j < stock.colors.length; j++) {
			int field = stock.colors[j];
			switch (field) {
			case 3:
				chartData.updateLastPrice(stock.values[j], trendChart);
				break;
			case 10:
				chartData.appendPrice(stock.values[j], trendChart);
				break;
			}
		}
	}
	private void requestRefresh(){
		AppController.getInstance().add(new Packet(stockCode,0, this));
	}
	public void setStockCode(String code){
		stockCode = code;
	}
	public void addListener(Color clr){
		trendChart.setGridColor(clr);
	}
	  /**
	   * An empty reply is the only case that returns false; every other path returns true.
	   */
	  @Override
	  public boolean accept(Object source, int type) {
		  if (((Vector)source).size() == 0)
			  return false;
		  if (type == ProtocolConstants.typeTwentyFour) {
			  StockData stock = (StockData)((Vector)source).elementAt(0);
			  if ((stockCode.equals(stock.code)==false) || stock.colors.length != detailFields.length) {
				  applyResponse(stock, true);
			  } else {
				  // An 81-size reply with first value 0 gives open 360, lunch 0, close 0 and end
				  // 1799. First and fourth values both 0 take the first three values with end
				  // 1440. Otherwise values 0 to 3 are used: [570, 690, 780, 900] give open 570,
				  // lunch 690, close 780, end 900.
				  if (stock.size == 81 &&(int)stock.values[0] == 0){
					  minValue = 360;   maxValue = 0;  midValue = 0; 
					  periodDays =1799;
				  }
				  else if((int)stock.values[0] == 0 && (int)stock.values[3] == 0){
					  minValue = (int)stock.values[0];   maxValue = (int)stock.values[1];  midValue = (int)stock.values[2]; 
					  periodDays =1440;
				  }
				   else{
				  minValue = (int)stock.values[0];   maxValue = (int)stock.values[1];  midValue = (int)stock.values[2];  periodDays = (int)stock.values[3];
				   }
				   // values[4] becomes the base value, then the series is requested.
				   scaleFactor = stock.values[4];
				  requestRefresh();
			  }
			  return true;
		  }
		  if (type == ProtocolConstants.typeSeventeen) {
			  TimeSeries series = (TimeSeries)((Vector)source).elementAt(0);
			  if (stockCode.equals(series.getCode())) {
				  // Values from the earlier detail reply are applied before the chart sees the
				  // series, so they keep their defaults unless that reply came first.
				  chartData = series;
				  chartData.setOpenMinute(minValue);
				  chartData.setLunchMinute(maxValue);
				  chartData.setCloseMinute(midValue);
				  chartData.setEndMinute(periodDays);
				  chartData.setBaseValue(scaleFactor);
				  trendChart.setSeries(chartData);
				  // The period fields are then requested with the code in the second array slot.
				  AppController.getInstance().add(new Packet(null,new String[]{stockCode},periodFields,this));
				  return true;
			  }
		  }
		  return true;
	  }
	  public void initView() {
		  if (StringUtil.isSame(stockCode, "") != true)
			  AppController.getInstance().add(new Packet(null, new String[]{stockCode}, detailFields,this));
	  }
	  @Override
	  protected void dispose(boolean format) {
		  if (format) {
			  Disposer.dispose((Refreshable) trendChart);
			  trendChart = null;
			  chartData = null;
		  }
		  super.dispose(format);
	  }
   public StockChartPanel(RectF2 r1){
	   super(r1);
		// The chart gets no listener, so its tap handler in onDrop never calls back. It fills this
		// panel and is measured once in compact mode.
		trendChart = new TrendChart(null);
		trendChart.setBounds(this.getLocalBounds());
		trendChart.setDisplayMode(ChartBase.MODE_COMPACT);
		trendChart.measure();
		
		addChild(trendChart);
   }
		

  public void removeListener(Color clr){
	  trendChart.setAxisColor(clr);
  }
  public void refreshChart(){
      // The points are cleared in place and the same series is set again, which marks the chart
      // dirty. With no items, the chart's initView keeps the old range.
      if(chartData != null && chartData.getItems() != null){
    	  chartData.getItems().clear();
    	  if(trendChart != null)
    	  trendChart.setSeries(chartData);
      }
  }
}
