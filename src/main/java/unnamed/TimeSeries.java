/*
 * Keeps one session's chart points and their value ranges. The four set...Minute methods take
 * minutes from midnight and also store an HHMMSS integer, so 570 becomes 93000; the lunch value
 * lands in preOpenTime and the close value in closeTime, which bound the break. invalidate trims
 * early points, fills missing minutes through fillGaps and rescans ranges with updateRange.
 * appendPrice, updateLastValue and updateLastPrice change only the last point and skip their
 * refresh while realTime is set.
 */
package unnamed;

import java.util.Vector;

public class TimeSeries extends AbstractIndicator {
	public String symbolCode;
	public int type;
	public int scale;
	public Vector points;
	private int openTime = 0;
	private int preOpenTime = 0;
	private int closeTime = 0;
	private int endTime = 0;
	protected int openMinute = 0;
	protected int lunchMinute = 0;
	protected int closeMinute = 0;
	protected int endMinute = 0;
	private boolean realTime = false;

	/**
	 * Rebuilds the list with one point per minute between neighbours, leaving out the break. Items
	 * before startIdx are copied unchanged and each later item is paired with the one before it,
	 * so startIdx must be at least 1; a pair whose times don't increase, or whose later time is
	 * over a minute past endTime, adds nothing, so its later item drops out.
	 */
	private void fillGaps(TextLayout ss1, int startIdx) {
		if (ss1 == null || ss1.getItems().size() < 1) {
			return;
		}

		Vector filledItems = new Vector();
		int endBound = endTime;
		if (endTime < openTime) {
			endBound = endTime + 240000; // Past midnight: shift by 24 hours (HHMMSS)
		}
		int preOpen = preOpenTime;
		int close = closeTime;

		// Copy items before startIdx
		for (int i = 0; i < startIdx; i++) {
			filledItems.addElement((Labeled) ss1.getItems().elementAt(i));
		}

		for (int i = startIdx; i < ss1.getItems().size(); i++) {
			Labeled prevPoint = (Labeled) ss1.getItems().elementAt(i - 1);
			Labeled curPoint = (Labeled) ss1.getItems().elementAt(i);
			int prevTime = prevPoint.getLevelIndex();
			int curTime = curPoint.getLevelIndex();

			// Times inside the break are moved to its edges, so a walk never starts or ends
			// mid-break.
			if (preOpen < prevTime && prevTime < close) {
				prevTime = close;
			}

			if (preOpen < curTime && curTime < close) {
				curTime = preOpen;
			}

			if (prevTime < curTime && curTime <= 100 + endBound) {
				// Calculate hour and minute from prevTime
				int minute = prevTime % 10000 / 100;
				int hour = prevTime / 10000;

				// Example with the break from 113000 to 130000: prev 112900 and cur 130100 add
				// fillers at 113000 and 130000, skip 113100 to 125900, then add a copy of the
				// current point at 130100.
				while (true) {
					int currentTime = hour * 10000 + minute * 100;
					minute++;

					if (minute == 60) {
						minute = 0;
						hour++;
					}

					// Only times outside the break get a point
					if (currentTime >= close || currentTime <= preOpen) {
						// Create new point for this time
						Labeled fillPoint = (Labeled) curPoint.getParent();
						fillPoint.setLevel(currentTime);

						// Each filler is a copy of the current point: those before its minute get
						// the previous X as Y and zero width, the one at its minute takes the
						// current X and height and ends the walk, and the previous point's own
						// minute is not added again.
						if (currentTime / 100 < curTime / 100) {
							fillPoint.setY(prevPoint.getX());
							if (currentTime / 100 != prevTime / 100) {
								fillPoint.setWidth(0.0F);
								filledItems.addElement(fillPoint);
							}
						} else {
							fillPoint.setY(curPoint.getX());
							fillPoint.setWidth(curPoint.getHeight());
							filledItems.addElement(fillPoint);
							break;
						}
					} else if (currentTime / 100 >= curTime / 100) {
						// Reached the current point's minute inside the break
						break;
					}
				}
			}
		}

		ss1.setItems(filledItems);
	}

	public void setBaseValue(float value) {
		offset = value;
	}

	/**
	 * Adds price to the last point's low, which getHeight reads back, and checks maxValue only for
	 * codes without "HI" after the first character; updateLastValue adds to close for "HI" codes
	 * instead, matching ChartPointImpl.getWidth. Needs at least one point.
	 */
	public void appendPrice(float price, Refreshable2 refreshable) {
		if (points != null) {
			if (points == null) {
				points = new Vector();
			}
			Geometry lastPoint = (Geometry) points.elementAt(points
					.size() - 1);
			lastPoint.setWidth(lastPoint.getHeight() + price);
			if (symbolCode.indexOf("HI") <= 0) {
				if (lastPoint.getHeight() > maxValue) {
					maxValue = lastPoint.getHeight();
				}
				if (refreshable != null && !realTime) {
					refreshable.refresh();
				}
			}
		}
	}

	public void setOpenMinute(int minutesFromMidnight) {
		int openTimeValue = minutesFromMidnight / 60 * 100
				+ minutesFromMidnight % 60;
		openTime = 100 * openTimeValue;
		openMinute = minutesFromMidnight;
	}

	@Override
	public void setItems(Vector vector) {
		points = vector;
	}

	/**
	 * value becomes the largest X, minValue the smallest X (seeded by the first point) and
	 * maxValue the largest width. value and maxValue start at 0 so never go below it; an empty
	 * list sets value and minValue to offset.
	 */
	protected void updateRange(TextLayout ss1) {
		value = 0.0F;
		maxValue = 0.0F;
		minValue = 0.0F;

		if (ss1.getItems().size() == 0) {
			value = offset;
			minValue = offset;
		}

		for (int i = 0; i < ss1.getItems().size(); i++) {
			Geometry point = (Geometry) ss1.getItems().elementAt(i);
			if (point.getX() > value) {
				value = point.getX();
			}

			if (point.getX() < minValue) {
				minValue = point.getX();
			}

			if (i == 0) {
				minValue = point.getX();
			}

			if (point.getWidth() > maxValue) {
				maxValue = point.getWidth();
			}
		}
	}

	public void setRealTime(boolean isRealTime, Refreshable2 refreshable) {
		realTime = isRealTime;
		if (refreshable != null) {
			refreshable.refresh();
		}
	}

	@Override
	public int getItemHeight(int index) {
		Labeled point = (Labeled) getItems().elementAt(index);
		// Maps a point's time to minutes after the open with the break cut out; earlier times
		// clamp to openTime, or move a day on when order is 81 or 83. Example, open 570, lunch
		// 690, close 780: 130500 gives 785 - 780 + (690 - 570) = 125, and 100000 gives 600 - 570 =
		// 30.
		int levelIndex = point.getLevelIndex() < openTime ? 
			(order != 81 && order != 83 ? openTime : point.getLevelIndex() + 240000) 
			: point.getLevelIndex();
		int minutesFromMidnight = levelIndex / 10000 * 60 + levelIndex / 100 - levelIndex / 10000 * 100;
		
		return closeTime != 0 && preOpenTime != 0
			? (point.getLevelIndex() >= closeTime 
				? minutesFromMidnight - closeMinute + (lunchMinute - openMinute)
				: minutesFromMidnight - openMinute)
			: minutesFromMidnight - openMinute;
	}

	public String getCode() {
		return symbolCode;
	}

	public void updateLastValue(float value, Refreshable2 refreshable) {
		if (points != null) {
			Labeled lastPoint = (Labeled) points.elementAt(points
					.size() - 1);
			lastPoint.setX(lastPoint.getY() + value);
			if (symbolCode.indexOf("HI") > 0) {
				if (lastPoint.getY() > maxValue) {
					maxValue = lastPoint.getY();
				}
				if (refreshable != null && !realTime) {
					refreshable.refresh();
				}
			}
		}
	}

	public int getEndTime() {
		return endTime;
	}

	public void updateLastPrice(float price, Refreshable2 refreshable) {
		// A zero price is ignored. The price goes into the last point's Y, read back as X; the
		// range is widened in place only when value and minValue are both non-zero, otherwise
		// updateRange rescans it.
		if (price != 0.0F && points != null) {
			if (points == null) {
				points = new Vector();
			}

			Geometry lastPoint = (Geometry) points.elementAt(points
					.size() - 1);
			lastPoint.setY(price);
			if (value != 0.0F && minValue != 0.0F) {
				if (lastPoint.getX() > value) {
					value = lastPoint.getX();
				}

				if (lastPoint.getX() < minValue) {
					minValue = lastPoint.getX();
				}
			} else {
				updateRange(this);
			}

			if (refreshable != null && !realTime) {
				refreshable.refresh();
			}
		}
	}

	@Override
	public float getScale(int index) {
		float scale;
		// Relative change (X - offset) / X, so X 10.5 with offset 10 gives about 0.0476, and X of
		// 0 gives 0. Float.MIN_VALUE stands for no result: no points, zero offset, an index past
		// the end, or a point whose X is still the MIN_VALUE addTimePoint gives a first point.
		if (points != null && offset != 0.0F && index < points.size()) {
			ChartPointImpl point = (ChartPointImpl) points.elementAt(index);
			if (point.getX() == 0.0F) {
				scale = 0.0F;
			} else if (point.getX() == Float.MIN_VALUE) {
				scale = Float.MIN_VALUE;
			} else {
				scale = (point.getX() - offset) / point.getX();
			}
		} else {
			scale = Float.MIN_VALUE;
		}
		return scale;
	}

	@Override
	public float getOffset(int index) {
		float offsetValue;
		if (points != null && offset != 0.0F && index < points.size()) {
			ChartPointImpl point = (ChartPointImpl) points.elementAt(index);
			if (point.getX() == Float.MIN_VALUE) {
				offsetValue = Float.MIN_VALUE;
			} else {
				offsetValue = point.getX() - offset;
			}
		} else {
			offsetValue = Float.MIN_VALUE;
		}
		return offsetValue;
	}

	@Override
	public int getIndex() {
		return period;
	}

	@Override
	public Vector getItems() {
		return points;
	}

	public void setLunchMinute(int minutesFromMidnight) {
		int lunchTime = minutesFromMidnight / 60 * 100
				+ minutesFromMidnight % 60;
		preOpenTime = 100 * lunchTime;
		lunchMinute = minutesFromMidnight;
	}

	@Override
	public int getTotal() {
		// Session minutes without the break: open 570, lunch 690, close 780, end 900 give 900 -
		// 570 - 91 + 1 = 240. A non-positive count means the session crosses midnight, so 1440 is
		// added.
		int totalMinutes = endMinute - openMinute - (closeMinute - lunchMinute + 1) + 1;
		if (totalMinutes <= 0) {
			totalMinutes = 60 * 24 + totalMinutes;
		}
		return totalMinutes;
	}

	public void setCloseMinute(int minutesFromMidnight) {
		closeMinute = minutesFromMidnight;
		int closeTimeValue = minutesFromMidnight / 60 * 100
				+ minutesFromMidnight % 60;
		closeTime = 100 * closeTimeValue;
	}

	public void setEndMinute(int minutesFromMidnight) {
		endMinute = minutesFromMidnight;
		int endTimeValue = minutesFromMidnight / 60 * 100
				+ minutesFromMidnight % 60;
		endTime = 100 * endTimeValue;
	}

	@Override
	public boolean isVisible() {
		return realTime;
	}

	@Override
	public void invalidate() {
		int boundaryTime = openTime;
		boolean afterMidnight = false;

		for (int i = 0; i < getItems().size(); i++) {
			Labeled point = (Labeled) getItems().elementAt(i);
			// Until time first goes backwards, marking a pass over midnight, points before
			// openTime are dropped; after that, points later than openTime are. i-- revisits the
			// index the next point shifts into.
			if (i > 0 && !afterMidnight && 
				point.getLevelIndex() < ((Labeled) getItems().elementAt(i - 1))
					.getLevelIndex()) {
				afterMidnight = true;
			}

			if (afterMidnight) {
				if (point.getLevelIndex() > boundaryTime) {
					getItems().removeElement(point);
					i--;
				}
			} else {
				if (point.getLevelIndex() < boundaryTime) {
					getItems().removeElement(point);
					i--;
				}
			}
		}

		fillGaps(this, 1);
		updateRange(this);
	}

	public void addTimePoint(int time) {
		if (points != null) {
			if (points == null) {
				points = new Vector();
			}

			// Only a minute later than the last point's gets a new point. It starts with zero
			// width and Y set to Float.MIN_VALUE as the no-price mark, then takes the last point's
			// X when one exists.
			if (points.size() <= 0
					|| ((Labeled) points.elementAt(points.size() - 1))
							.getLevelIndex() / 100 < time / 100) {
				Geometry newPoint = new ChartPointImpl();
				newPoint.setLevel(time);
				newPoint.setY(Float.MIN_VALUE);
				newPoint.setWidth(0.0F);
				if (points.size() > 0) {
					newPoint.setY(((Geometry) points.elementAt(points
							.size() - 1)).getX());
				}
				points.add(newPoint);
			}
		}
	}

	@Override
	public float getAscent() {
		return value;
	}

	@Override
	public float getDescent() {
		return minValue;
	}

	@Override
	public float getLeading() {
		return offset;
	}

	@Override
	public float getBaseline() {
		return maxValue;
	}

	@Override
	public int getLineCount() {
		return openMinute;
	}

	@Override
	public int getStartLine() {
		return lunchMinute;
	}

	@Override
	public int getEndLine() {
		return closeMinute;
	}

	@Override
	public int getPageCount() {
		return endMinute;
	}

	@Override
	public String getFontName() {
		return DataUtils.formatHourMinute(getOpenTime());
	}

	@Override
	public String getTitle() {
		return getPreOpenTime() == 0 ? "" : DataUtils
				.formatHourMinute(getPreOpenTime());
	}

	@Override
	public String getText() {
		return getCloseTime() == 0 ? "" : DataUtils
				.formatHourMinute(getCloseTime());
	}

	@Override
	public String getFormat() {
		return DataUtils.formatHourMinute(getEndTime());
	}

	public int getOpenTime() {
		return openTime;
	}

	public int getCloseTime() {
		return closeTime;
	}

	public int getPreOpenTime() {
		return preOpenTime;
	}

	public int getType() {
		return type;
	}
}
