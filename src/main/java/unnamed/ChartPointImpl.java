/*
 * Stores one chart point as a minute plus four floats, and maps the Labeled accessors onto them
 * crosswise: setX and getY use close, setY and getX use high, setWidth and getHeight use low, and
 * the minute is both level and label.
 */
package unnamed;

public class ChartPointImpl implements Labeled {
	public float close;
	public int minute;
	public float low;
	public float high;
	public float open;
	private TimeSeries series = null;

	@Override
	public float getX() {
		return high;
	}

	@Override
	public void setX(float value) {
		close = value;
	}

	@Override
	public void setLevel(int level) {
		minute = level;
	}

	public void setSeries(Object owner) {
		if (owner instanceof TimeSeries) {
			series = (TimeSeries) owner;
		}
	}

	@Override
	public float getY() {
		return close;
	}

	@Override
	public void setY(float y) {
		high = y;
	}

	@Override
	public float getWidth() {
		// Points of a series whose code contains "HI" after its first character read width from
		// close; all others, including points with no series, read low.
		return series != null && series.getCode().indexOf("HI") > 0 ? close : low;
	}

	@Override
	public void setWidth(float width) {
		low = width;
	}

	@Override
	public float getHeight() {
		return low;
	}

	@Override
	public Geometry getParent() {
		ChartPointImpl copy = new ChartPointImpl();
		copy.close = close;
		copy.minute = minute;
		copy.low = low;
		copy.high = high;
		copy.open = open;
		copy.series = series;
		return copy;
	}

	@Override
	public String getLabel() {
		return DataUtils.formatHourMinute(minute);
	}

	@Override
	public int getLevelIndex() {
		return minute;
	}
}
