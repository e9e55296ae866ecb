/*
 * Draws a candlestick chart split into three bands: prices with three moving-average lines
 * (labelled MA5, MA10 and MA20), volume bars below them, and an indicator panel that shows K/D/J,
 * RSI or MACD depending on indicatorType. setDataModel binds a series and scrolls to its newest
 * bars. measure lays out the bands, the bar step and the child labels. drawContent then paints the
 * grid, scans the visible window for its extremes and draws candles, volumes, lines and the
 * indicator. Touch handlers share startIndex, lastDragX and the tooltip: onEnter picks a bar or
 * cycles the indicator, onLeave drags the window by whole bar steps, and onDrop passes a quick tap
 * to the owning panel.
 */
package unnamed;

public class StockChart extends ChartBase implements TickCallback, Refreshable2 {

    /**
     * Time of the last onEnter and a flag set by onLeave; onDrop uses both to detect a short tap.
     */
    private long lastTouchTime;
    private boolean pendingClick;

    // 1 = KDJ, 2 = MACD, 4 = RSI
    private int indicatorType = 2;

    /**
     * Price range that the candles are scaled to, filled by computeRange from the visible bars.
     */
    private float maxValue = 0;
    private float minValue = 0;
    private float highPrice = 0;
    private float lowPrice = 0;
    private float maxVolume = 0;
    private float volumeAxisMax = 0;

    /**
     * Top y of each band, computed in measure.
     */
    private int priceTop = 0;
    private int volumeTop = 0;
    private int indicatorTop = 0;

    /**
     * Number of whole bar steps that fit in the plot width, from computeBarMetrics.
     */
    private int visibleCount = 0;

    private int minBarWidth = 2;
    private int maxBarWidth = 12;
    private int barGap = 1;
    /**
     * Starts at the midpoint of the width limits, (2 + 12) / 2 = 7, so each bar takes 7 + 2 * 1 =
     * 9 pixels as barStep.
     */
    private int barWidth = (minBarWidth + maxBarWidth) / 2;
    private int barStep = 0;

    /**
     * Index of the first drawn bar. The scrolling code keeps it between 0 and the item count minus
     * visibleCount.
     */
    private int startIndex = 0;
    private int gridLineCount = 5;

    private int volumeHeight = 0;
    private int indicatorHeight = 0;

    private SegmentModel currentData = null;

    private Color ma5Color = Colors.opaqueWhite;
    private Color ma10Color = Colors.softBlue;
    private Color ma20Color = Colors.softRed;

    private PathBuilder ma5Path = null;
    private PathBuilder ma10Path = null;
    private PathBuilder ma20Path = null;
    private PathBuilder indicatorPath1 = null;
    private PathBuilder indicatorPath2 = null;
    private PathBuilder indicatorPath3 = null;

    protected KeyStatsPanel tooltip = null;

    /**
     * selectedX is where the cursor line is drawn while the tooltip shows. lastDragX is the x of
     * the last applied drag step, and 0 means no start point yet.
     */
    private float selectedX = 0;
    private float lastDragX = 0;

    private StatementPanel owner;

    private TextLabel ma5Label;
    private TextLabel ma10Label;
    private TextLabel ma20Label;
    private TextLabel indicatorMaxLabel;
    private TextLabel indicatorMinLabel;
    private TextLabel indicatorLabel1;
    private TextLabel indicatorLabel2;
    private TextLabel indicatorLabel3;

    public StockChart(StatementPanel owner) {

        this.owner = owner;

        ma5Path = new PathBuilder();
        ma10Path = new PathBuilder();
        ma20Path = new PathBuilder();

        indicatorPath1 = new PathBuilder();
        indicatorPath2 = new PathBuilder();
        indicatorPath3 = new PathBuilder();

        ma5Label = new TextLabel();
        ma10Label = new TextLabel();
        ma20Label = new TextLabel();

        indicatorMaxLabel = new TextLabel();
        indicatorMinLabel = new TextLabel();
        indicatorLabel1 = new TextLabel();
        indicatorLabel2 = new TextLabel();
        indicatorLabel3 = new TextLabel();

        indicatorLabel1.setTextColor(defaultColor);
        indicatorLabel2.setTextColor(defaultColor);
        indicatorLabel3.setTextColor(defaultColor);

        indicatorMaxLabel.setTextColor(defaultColor);
        indicatorMinLabel.setTextColor(defaultColor);

        ma5Label.setBackground(Color.getTransparent());
        ma10Label.setBackground(Color.getTransparent());
        ma20Label.setBackground(Color.getTransparent());

        indicatorLabel1.setBackground(Color.getTransparent());
        indicatorLabel2.setBackground(Color.getTransparent());
        indicatorLabel3.setBackground(Color.getTransparent());

        indicatorMaxLabel.setBackground(Color.getTransparent());
        indicatorMinLabel.setBackground(Color.getTransparent());

        tooltip = new KeyStatsPanel();
    }

    /**
     * Maps a value to y by its distance below referenceMax, so larger values sit higher. With
     * referenceMax 100, value 80, scale 0.6 and offset 243 the result is (100 - 80) * 0.6 + 243 =
     * 255. The first point starts a new stroke and later points extend it.
     */
    private void addLinePoint(
        float x,
        PathBuilder path,
        float value,
        float referenceMax,
        float scale,
        float yOffset,
        boolean first) {

        if (first) {
            path.moveTo(x, (referenceMax - value) * scale + yOffset);
        } else {
            path.lineTo(x, (referenceMax - value) * scale + yOffset);
        }
    }

    // Scans the visible bars (plus one) for price, moving-average and volume extremes.
    private void computeRange(SegmentModel model) {

        // Resets the extremes; the huge starting low lets the first bar's low replace it.
        highPrice = 0;
        maxVolume = 0;
        lowPrice = 100000000000.0f;

        if (model.getItems() != null && model.getItems().size() > 0) {

            int endIndex = startIndex;

            // The window covers visibleCount + 1 bars from startIndex, one more than drawCandles
            // draws.
            for (int i = endIndex; i < model.getItems().size(); i++) {

                if (i - endIndex >= visibleCount + 1) {
                    break;
                }

                QuotePoint point = (QuotePoint) model.getItems().elementAt(i);

                if (point.highPrice > highPrice) {
                    highPrice = point.highPrice;
                }
                // A zero average counts as missing and does not affect the range.
                if (point.avg5 != 0 && point.avg5 > highPrice) {
                    highPrice = point.avg5;
                }
                if (point.avg10 != 0 && point.avg10 > highPrice) {
                    highPrice = point.avg10;
                }
                if (point.avg20 != 0 && point.avg20 > highPrice) {
                    highPrice = point.avg20;
                }

                if (point.lowPrice < lowPrice) {
                    lowPrice = point.lowPrice;
                }
                if (point.avg5 != 0 && point.avg5 < lowPrice) {
                    lowPrice = point.avg5;
                }
                if (point.avg10 != 0 && point.avg10 < lowPrice) {
                    lowPrice = point.avg10;
                }
                if (point.avg20 != 0 && point.avg20 < lowPrice) {
                    lowPrice = point.avg20;
                }

                if (point.amount > maxVolume) {
                    maxVolume = point.amount;
                }
            }

            // An empty or null item list leaves all these values and currentData unchanged.
            setVolumeAxisMax(maxVolume);
            setMaxValue(highPrice);
            setMinValue(lowPrice);

            // Step between the five grid lines. With high 12 and low 8 it is 1, so axisLabelMid
            // (placed at the top in measure) reads 12, axisLabelTop (placed mid-band) reads 12 - 2
            // = 10, and axisLabelBottom reads 8.
            float step = (highPrice - lowPrice) / (gridLineCount - 1);

            axisLabelMid.setText(DataUtils.formatDecimal((double) highPrice, period));
            axisLabelTop.setText(DataUtils.formatDecimal((double) (highPrice - step * 2), period));
            axisLabelBottom.setText(DataUtils.formatDecimal((double) minValue, period));
            // The volume label sits on the middle line of the volume band, so it shows half the
            // peak.
            volumeAxisLabel.setText(DataUtils.formatMoney((float) (volumeAxisMax / 2)));

            currentData = model;
        }
    }

    /**
     * Scrolls to the newest bars: 100 points with visibleCount 28 give startIndex 72, and fewer
     * points than visibleCount clamp it to 0. The current indicator type is then passed to the
     * series.
     */
    private void bindData(PriceSeries series) {

        currentData = series;
        startIndex = series.points.size() - visibleCount;

        if (startIndex < 0) {
            startIndex = 0;
        }

        currentData.setPosition(indicatorType);
    }

    /**
     * The cursor is a vertical strip at selectedX that runs from the top of the view to its full
     * height.
     */
    private void drawCursor(CanvasPainter painter) {

        DrawOps.setColor(painter, 0);
        painter.setFillColorFrom(borderColor.getValue());

        DrawOps.fillRectF(
            painter,
            selectedX,
            0,
            selectedX,
            getLocalBounds().getHeight());
    }

    private void drawCandles(CanvasPainter painter) {

        if (currentData == null || (currentData != null && currentData.getItems().size() == 0)) {
            return;
        }

        boolean[] firstPoint = new boolean[] { true, true, true };
        Color candleColor = upColor;
        float xPos = plotLeft;
        int bottomEdge = volumeTop + volumeHeight;
        int openY, closeY, highY, lowY;

        DrawOps.setColor(painter, 0);

        // The paths are replaced instead of reused, so each draw starts with empty strokes and
        // does not add to the last frame's points.
        synchronized (lock) {

            Disposer.dispose(ma5Path);
            Disposer.dispose(ma10Path);
            Disposer.dispose(ma20Path);
            Disposer.dispose(indicatorPath1);
            Disposer.dispose(indicatorPath2);
            Disposer.dispose(indicatorPath3);

            ma5Path = new PathBuilder();
            ma10Path = new PathBuilder();
            ma20Path = new PathBuilder();

            indicatorPath1 = new PathBuilder();
            indicatorPath2 = new PathBuilder();
            indicatorPath3 = new PathBuilder();

            indicatorLabel1.setText("");
            indicatorLabel2.setText("");
            indicatorLabel3.setText("");

            indicatorLabel1.setTextColor(Colors.softYellow);
            indicatorLabel2.setTextColor(Colors.paleYellow);
            indicatorLabel3.setTextColor(Colors.paleGray);

            // Pixels per price unit, multiplied by the distance below maxValue to give y in the
            // price band. scaleVolume likewise lets the largest amount fill volumeHeight.
            float scaleY = (float) (priceAreaHeight * 1d / (maxValue - minValue));
            float scaleVolume = (float) (volumeHeight * 1d / maxVolume);
            float scaleIndicator = 0;
            int indicatorBase = 0;

            if (indicatorType == 1) {
                indicatorLabel1.setText("K");
                indicatorLabel2.setText("D");
                indicatorLabel3.setText("J");
            } else if (indicatorType == 4) {
                indicatorLabel1.setText("RSI");
                indicatorLabel2.setText("RSI");
                indicatorLabel3.setText("");
            } else if (indicatorType == 2) {
                indicatorLabel1.setText("DIF");
                indicatorLabel2.setText("MACD");
                indicatorLabel3.setText("");
            }

            float[] macdMinMax;
            // MACD scales to its own visible range, and the tiny term keeps the divisor above zero
            // when the range is 0. indicatorBase is the y of value zero. Example: range [2, -1]
            // with height 60 gives scale 20 and a base of indicatorTop + 60 - 1 * 20 =
            // indicatorTop + 40.
            if (indicatorType == 2) {

                macdMinMax = currentData.getRangeValues(startIndex, startIndex + visibleCount);
                scaleIndicator = indicatorHeight / (Math.abs(macdMinMax[0]) + Math.abs(macdMinMax[1]) + 0.0000000000001f);
                indicatorBase = (int) (indicatorTop + indicatorHeight - (0 - macdMinMax[1]) * scaleIndicator);

            } else {
                // K/D/J and RSI use a fixed range from 0 to 100, with the baseline in the middle
                // of the band.
                macdMinMax = new float[2];
                scaleIndicator = indicatorHeight / 100f;
                indicatorBase = indicatorTop + indicatorHeight / 2;
                macdMinMax[0] = 100;
                macdMinMax[1] = 0;
            }

            indicatorMaxLabel.setText(DataUtils.formatDecimal((double) macdMinMax[0], 2));
            indicatorMinLabel.setText(DataUtils.formatDecimal((double) macdMinMax[1], 2));

            painter.setAntiAlias(false);

            for (int i = startIndex; i < currentData.getItems().size(); i++) {

                if (i - startIndex >= visibleCount) {
                    break;
                }

                QuotePoint point = (QuotePoint) currentData.getItems().elementAt(i);

                // Higher prices map to smaller y, so openY holds the top of the body and closeY
                // its bottom. The up color is used when close is at or above open.
                if (point.closePrice - point.openPrice >= 0) {
                    openY = priceTop + (int) ((maxValue - point.closePrice) * scaleY);
                    closeY = priceTop + (int) ((maxValue - point.openPrice) * scaleY);
                    candleColor = upColor;
                } else {
                    openY = priceTop + (int) ((maxValue - point.openPrice) * scaleY);
                    closeY = priceTop + (int) ((maxValue - point.closePrice) * scaleY);
                    candleColor = downColor;
                }

                highY = priceTop + (int) ((maxValue - point.highPrice) * scaleY);
                lowY = priceTop + (int) ((maxValue - point.lowPrice) * scaleY);

                // A flat bar gets a one-pixel body so that it stays visible.
                if (openY == closeY) {
                    openY = closeY - 1;
                }

                painter.setColorFrom(candleColor.getValue());
                DrawOps.drawLineF(
                    painter,
                    xPos + barGap,
                    openY,
                    barWidth,
                    closeY - openY);

                float centerX = xPos + barGap + barWidth / 2;

                painter.setFillColorFrom(candleColor.getValue());
                // Wick from low to high through the center of the bar.
                DrawOps.fillRectF(painter, centerX, lowY, centerX, highY);

                // The volume bar grows upward from the bottom of the volume band.
                DrawOps.drawLineF(
                    painter,
                    xPos + barGap,
                    bottomEdge - (int) (point.amount * scaleVolume),
                    barWidth,
                    (int) (point.amount * scaleVolume));

                // Indicator lines start at the first drawn bar, while each moving average starts
                // at its own first nonzero value, tracked by firstPoint.
                boolean first = i == startIndex;

                if (point.avg5 != 0) {
                    painter.setFillColorFrom(ma5Color.getValue());
                    addLinePoint(centerX, ma5Path, point.avg5, maxValue, scaleY, priceTop, firstPoint[0]);
                    firstPoint[0] = false;
                }

                if (point.avg10 != 0) {
                    addLinePoint(centerX, ma10Path, point.avg10, maxValue, scaleY, priceTop, firstPoint[1]);
                    firstPoint[1] = false;
                }

                if (point.avg20 != 0) {
                    addLinePoint(centerX, ma20Path, point.avg20, maxValue, scaleY, priceTop, firstPoint[2]);
                    firstPoint[2] = false;
                }

                if (indicatorType == 1) {

                    addLinePoint(centerX, indicatorPath1, point.stochK, 100, scaleIndicator, indicatorTop, first);

                    addLinePoint(centerX, indicatorPath2, point.stochD, 100, scaleIndicator, indicatorTop, first);

                    addLinePoint(centerX, indicatorPath3, point.stochJ, 100, scaleIndicator, indicatorTop, first);

                } else if (indicatorType == 4) {

                    addLinePoint(centerX, indicatorPath1, point.upRatio, 100, scaleIndicator, indicatorTop, first);

                    addLinePoint(centerX, indicatorPath2, point.downRatio, 100, scaleIndicator, indicatorTop, first);

                } else if (indicatorType == 2) {

                    float demPos = point.macdValues[0];
                    float demPos2 = point.macdValues[1];
                    float detPos = point.macdValues[2];

                    addLinePoint(centerX, indicatorPath1, demPos, macdMinMax[0], scaleIndicator, indicatorTop, first);

                    addLinePoint(centerX, indicatorPath2, demPos2, macdMinMax[0], scaleIndicator, indicatorTop, first);

                    // Histogram bar from the MACD value to the zero baseline, colored by its sign.
                    int yPos = (int) (indicatorTop + indicatorHeight - (detPos - macdMinMax[1]) * scaleIndicator);

                    if (detPos > 0) {
                        painter.setFillColorFrom(upColor.getValue());
                    } else {
                        painter.setFillColorFrom(downColor.getValue());
                    }

                    DrawOps.fillRectF(painter, centerX, yPos, centerX, indicatorBase);
                }

                xPos += barWidth + barGap * 2;
            }

            painter.setAntiAlias(true);
            painter.setFillColorFrom(ma5Color.getValue());
            DrawOps.setFont(painter, ma5Path);

            painter.setFillColorFrom(ma10Color.getValue());
            DrawOps.setFont(painter, ma10Path);

            painter.setFillColorFrom(ma20Color.getValue());
            DrawOps.setFont(painter, ma20Path);

            // The third path is only filled for K/D/J.
            if (indicatorType == 2 || indicatorType == 4 || indicatorType == 1) {
                painter.setFillColorFrom(Colors.softYellow.getValue());
                DrawOps.setFont(painter, indicatorPath1);

                painter.setFillColorFrom(Colors.paleYellow.getValue());
                DrawOps.setFont(painter, indicatorPath2);
            }
            if (indicatorType == 1) {
                painter.setFillColorFrom(Colors.paleGray.getValue());
                DrawOps.setFont(painter, indicatorPath3);
            }

            // Zero line of the indicator band, drawn across the plot width.
            DrawOps.setColor(painter, 1);
            painter.setFillColorFrom(borderColor.getValue());
            painter.setAntiAlias(false);
            DrawOps.fillRectF(
                painter,
                plotLeft,
                indicatorBase,
                plotLeft + plotWidth,
                indicatorBase);
        }
    }

    /**
     * Clears the view with gridColor, then draws five price lines a quarter of priceAreaHeight
     * apart. The middle line (index 2) uses style 0 and the others use style 1.
     */
    private void drawGrid(CanvasPainter painter) {

        painter.setAntiAlias(false);
        float logicalStep = priceAreaHeight / 4f;
        painter.setColorFrom(gridColor.getValue());
        painter.fillBounds(getLocalBounds());
        painter.setFillColorFrom(borderColor.getValue());
        int py = 0;
        int gridIndex = 0;

        while (gridIndex < gridLineCount) {

            if (gridIndex == 2) {
                DrawOps.setColor(painter, 0);
            } else {
                DrawOps.setColor(painter, 1);
            }

            py = (int) (priceTop + gridIndex * logicalStep);
            DrawOps.fillRectF(painter, plotLeft, py, plotLeft + plotWidth, py);
            gridIndex++;
        }

        // py still holds the last price line. It is drawn again with a second line one pixel
        // below, marking the edge between the price and volume bands.
        painter.setFillColorFrom(borderColor.getValue());
        DrawOps.setColor(painter, 0);

        DrawOps.fillRectF(painter, plotLeft, py, plotLeft + plotWidth, py);
        DrawOps.fillRectF(painter, plotLeft, py + 1, plotLeft + plotWidth, py + 1);

        DrawOps.setColor(painter, 1);
        // Next come the middle and bottom lines of the volume band and the bottom line of the
        // indicator band.
        DrawOps.fillRectF(painter, plotLeft, volumeTop + volumeHeight / 2, plotLeft + plotWidth, volumeTop + volumeHeight / 2);

        DrawOps.setColor(painter, 0);
        DrawOps.fillRectF(painter, plotLeft, volumeTop + volumeHeight, plotLeft + plotWidth, volumeTop + volumeHeight);

        DrawOps.setColor(painter, 1);
        DrawOps.fillRectF(painter, plotLeft, indicatorHeight + indicatorTop, plotLeft + plotWidth, indicatorHeight + indicatorTop);
    }

    private void updateLayout() {
        computeBarMetrics();
    }

    /**
     * Example: width 320 with plotLeft 57 past the left edge gives (320 - 57) / 9 = 29 bars. The
     * int cast is applied before the division.
     */
    private void computeBarMetrics() {
        barStep = barWidth + barGap * 2;
        visibleCount = (int) ((getLocalBounds().getWidth() - (plotLeft - getLocalBounds().getLeft()))) / barStep;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Redraws only when data is bound; otherwise the type is passed to the series at the next
     * bindData.
     */
    public void setIndicatorType(int no) {

        this.indicatorType = no;

        if (currentData != null) {
            currentData.setPosition(indicatorType);
            UiUtils.invalidateView(this);
        }
    }

    @Override
    protected void drawContent(CanvasPainter painter) {

        // The grid is painted even when there is nothing else to show.
        drawGrid(painter);

        // With no series, or when isVisible reports true, only the labels are cleared.
        if (currentData == null || (currentData != null && currentData.isVisible())) {
            clearLabels();
            return;
        }

        synchronized (lock) {

            // The range must be computed first, because drawCandles scales everything from
            // maxValue, minValue and maxVolume.
            computeRange(currentData);
            painter.setAntiAlias(true);
            drawCandles(painter);

            if (!tooltip.isHidden()) {
                drawCursor(painter);
            }
        }
    }

    @Override
    public void onEnter(TouchEvent event, PlaceholderView chart) {

        // Recorded before any early return so that onDrop can time the tap.
        lastTouchTime = System.currentTimeMillis();
        CoordinateMapper offset = (CoordinateMapper) event.getPayload();

        if (offset == null || currentData == null || currentData.isVisible()) {
            return;
        }

        float fx = offset.computeOffset(this).getX();
        float fy = offset.computeOffset(this).getY();
        lastDragX = fx;

        // A touch in the indicator area cycles the indicator: 1 -> 2 -> 4 -> 1
        if (fy > indicatorTop) {
            // Doubling modulo 7 only cycles among 1, 2 and 4. Any other starting value leaves that
            // cycle: 3 gives 6, then 12 % 7 = 5.
            indicatorType *= 2;
            indicatorType %= 7;
            currentData.setPosition(indicatorType);
            UiUtils.invalidateView(this);
            return;
        }

        if (fx - plotLeft > 0) {

            // Finds the bar under the touch: 40 pixels into the plot with barStep 9 and startIndex
            // 72 gives 72 + 4 = 76, capped at the last item.
            hoverIndex = startIndex + (int) ((fx - plotLeft) / barStep);

            if (hoverIndex > currentData.getItems().size() - 1) {
                hoverIndex = currentData.getItems().size() - 1;
            }
            if (hoverIndex < 0) {
                return;
            }

            QuotePoint point = (QuotePoint) currentData.getItems().elementAt(hoverIndex);
            int relativeIndex = hoverIndex - startIndex;

            tooltip.setData(point);

            // xPos is the right edge of the touched bar's step, and the cursor sits half a step
            // left of it. The tooltip goes to the right unless it would pass the view's right edge
            // minus 2; in that case it moves to the left of the cursor.
            float xPos = plotLeft + (relativeIndex + 1) * barStep;
            selectedX = xPos - barStep / 2;
            float adjustedX = xPos;

            if ((adjustedX + tooltip.getLocalBounds().getWidth()) > (getLocalBounds().getWidth() - 2)) {
                adjustedX = selectedX - (int) tooltip.getLocalBounds().getWidth() - 2;
            }

            RectF2 rect = tooltip.getBounds();
            rect.setLeft(adjustedX);
            // Tooltip height is a line count times the line height. The count starts at 7, gains
            // one when getCount is neither 0 nor 1, and gains one more when getSize is 83.
            int itemCount = 7;

            if (currentData.getCount() != 0 && currentData.getCount() != 1) {
                itemCount += 1;
            }

            if (currentData.getSize() == 83) {
                itemCount += 1;
            }

            int lineHeight = (int) font.getSize() + 1;
            rect.setHeight(itemCount * lineHeight);

            tooltip.setBounds(rect);
            tooltip.setHidden(false);
            UiUtils.invalidateView(this);

            tooltip.setHidden(false);
        }
    }

    /**
     * The model must be a PriceSeries or the cast fails. The series' getIndex value becomes the
     * decimal count for price labels and the tooltip, and then bindData scrolls to the end.
     */
    public void setDataModel(ItemList models) {

        synchronized (lock) {

            currentData = (PriceSeries) models;
            currentData.reset();

            tooltip.setHidden(true);
            period = currentData.getIndex();
            tooltip.setDecimals(period);

            bindData((PriceSeries) models);
        }
    }

    public int initView() {
        return startIndex;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /**
     * Clamps to the upper bound first and the lower bound second, so with fewer items than
     * visibleCount the result is 0. currentData must already be set.
     */
    public void setStartIndex(int index) {

        this.startIndex = index;

        if (startIndex > currentData.getItems().size() - visibleCount) {
            startIndex = currentData.getItems().size() - visibleCount;
        }

        if (startIndex < 0) {
            startIndex = 0;
        }
    }

    @Override
    public void onLeave(TouchEvent event, PlaceholderView view) {

        // Marks the gesture so that a following onDrop can treat it as a tap.
        pendingClick = true;
        Object[] pointers = event.toArray();

        if (pointers == null || currentData == null || currentData.getItems().size() <= 0 || pointers.length == 0) {
            return;
        }

        CoordinateMapper[] offsets = new CoordinateMapper[pointers.length];
        offsets[0] = (CoordinateMapper) pointers[0];

        // Only a single pointer scrolls; with more pointers nothing happens.
        if (offsets.length < 2) {

            float fx = offsets[0].computeOffset(this).getX();
            int delta = currentData.getItems().size() - visibleCount;

            // All items fit in the window, so it stays at the start.
            if (delta < 0) {
                startIndex = 0;
                return;
            }

            // The first move without a start point only records that point.
            if (lastDragX == 0) {
                lastDragX = fx;
                return;
            }

            // Whole bar steps moved since the last applied step. Dragging left by 27 pixels with
            // barStep 9 moves the window 3 bars toward later items. lastDragX is only updated when
            // a step is applied, so smaller moves add up.
            int slide = (int) ((lastDragX - fx) / barStep);

            if (slide == 0) {
                return;
            }

            tooltip.setHidden(true);
            startIndex += slide;
            lastDragX = fx;

            // Keeps the window within the items.
            if (startIndex < 0) {
                startIndex = 0;
            } else if (startIndex > currentData.getItems().size() - visibleCount) {
                startIndex = currentData.getItems().size() - visibleCount;
            }

            UiUtils.invalidateView(this);
        }
    }

    @Override
    protected void dispose(boolean stopping) {

        // Frees the paths, labels and tooltip and drops the owner and the series; the base class
        // then frees its own labels.
        if (stopping) {

            Disposer.dispose(ma5Path);
            Disposer.dispose(ma10Path);
            Disposer.dispose(ma20Path);

            Disposer.dispose(indicatorPath1);
            Disposer.dispose(indicatorPath2);
            Disposer.dispose(indicatorPath3);

            Disposer.dispose(ma5Label);
            Disposer.dispose(ma10Label);
            Disposer.dispose(ma20Label);

            Disposer.dispose(indicatorLabel1);
            Disposer.dispose(indicatorLabel2);
            Disposer.dispose(indicatorLabel3);

            Disposer.dispose(indicatorMaxLabel);
            Disposer.dispose(indicatorMinLabel);
            Disposer.dispose(tooltip);

            ma20Path = null;
            ma5Path = null;
            ma10Path = null;

            indicatorPath1 = null;
            indicatorPath2 = null;
            indicatorPath3 = null;

            ma5Label = null;
            ma10Label = null;
            ma20Label = null;

            indicatorMaxLabel = null;
            indicatorMinLabel = null;

            indicatorLabel1 = null;
            indicatorLabel2 = null;
            indicatorLabel3 = null;

            tooltip = null;
            owner = null;
            currentData = null;
        }

        super.dispose(stopping);
    }

    public void setVolumeAxisMax(float volumeAxisMax) {
        this.volumeAxisMax = volumeAxisMax;
    }

    @Override
    public void onDrop(TouchEvent event, PlaceholderView view) {

        // A short tap hands over to the owner
        if (pendingClick &&
            System.currentTimeMillis() - lastTouchTime < 300 &&
            StatementPanel.busy) {

            // Handed over only when onLeave marked the gesture, less than 300 ms have passed since
            // onEnter, and StatementPanel.busy is set.
            tooltip.setHidden(true);
            owner.onIndexChange(this, 12);
        }

        // Cleared after every drop so that the next gesture starts unmarked.
        pendingClick = false;
    }

    @Override
    public void measure() {

        // The base class sets the font, labelWidth and plotLeft, which updateLayout and the label
        // positions below read, so it runs first. updateLayout also sets barStep, which the touch
        // handlers divide by.
        super.measure();
        updateLayout();

        // The height minus the borders is split into sixths: the price band takes 3.5 of them, and
        // volume and indicator share the rest. Example: height 306 gives a sixth of 50, a price
        // height of 175, volumeTop 179, volumeHeight (306 - 179 - 3) / 2 = 62, indicatorHeight 60
        // and indicatorTop 243.
        float h2 = (getLocalBounds().getHeight() - borderWidth * 2) / 6f;
        unitHeight = h2;

        priceAreaHeight = (int) (h2 * 3.5);
        priceTop = borderWidth;
        volumeTop = priceTop + borderWidth - 2 + priceAreaHeight;

        volumeHeight = ((int) getLocalBounds().getHeight() - volumeTop - borderWidth) / 2;
        indicatorHeight = volumeHeight - 2;
        indicatorTop = priceTop + borderWidth + priceAreaHeight + volumeHeight;

        // The MA labels sit side by side at the top of the price band, each as wide as a
        // five-character sample.
        int maStep = UiUtils.measureText(font, "MA500");
        ma5Label.setTextStyle(font);
        ma5Label.setBounds(
            new RectF2(
                plotLeft + 5,
                priceTop + 2,
                maStep,
                font.getFontSize()));
        ma5Label.setTextColor(ma5Color);
        ma5Label.setText("MA5");
        addChild(ma5Label);

        ma10Label.setTextStyle(font);
        ma10Label.setBounds(
            new RectF2(
                plotLeft + 5 + maStep,
                priceTop + 2,
                maStep,
                font.getFontSize()));
        ma10Label.setTextColor(ma10Color);
        ma10Label.setText("MA10");
        addChild(ma10Label);

        ma20Label.setTextStyle(font);
        ma20Label.setBounds(
            new RectF2(
                plotLeft + 5 + maStep * 2,
                priceTop + 2,
                maStep,
                font.getFontSize()));
        ma20Label.setTextColor(ma20Color);
        ma20Label.setText("MA20");
        addChild(ma20Label);

        int tooltipLineHeight = (int) font.getSize() + 1;
        // Tooltip width is a sample string's width plus 5, with a minimum of 65, and its height
        // fits eight lines. The tooltip starts hidden.
        int tooltipWidth = UiUtils.measureText(font, "12345.000正:") + 5;

        if (tooltipWidth < 65) {
            tooltipWidth = 65;
        }

        int tooltipHeight = tooltipLineHeight * 8;
        tooltip.setHidden(true);
        tooltip.setBounds(new RectF2(0, 20, tooltipWidth, tooltipHeight));
        addChild(tooltip);

        int axisLabelHeight = (int) font.getSize() + 1;

        // axisLabelTop is centred on the middle of the price band, axisLabelMid on its top and
        // axisLabelBottom on its bottom, matching the values that computeRange writes.
        axisLabelTop.setTextStyle(font);
        axisLabelTop.setAlignment(TextAlignment.RIGHT);
        axisLabelTop.setBounds(
            new RectF2(
                0,
                borderWidth - axisLabelHeight / 2 + priceAreaHeight / 2,
                labelWidth,
                axisLabelHeight));
        addChild(axisLabelTop);

        axisLabelMid.setTextStyle(font);
        axisLabelMid.setAlignment(TextAlignment.RIGHT);
        axisLabelMid.setBounds(
            new RectF2(
                0,
                borderWidth - axisLabelHeight / 2,
                labelWidth,
                axisLabelHeight));
        addChild(axisLabelMid);

        axisLabelBottom.setTextStyle(font);
        axisLabelBottom.setAlignment(TextAlignment.RIGHT);
        axisLabelBottom.setBounds(
            new RectF2(
                0,
                borderWidth - axisLabelHeight / 2 + priceAreaHeight,
                labelWidth,
                axisLabelHeight));
        addChild(axisLabelBottom);

        volumeAxisLabel.setTextStyle(font);
        volumeAxisLabel.setAlignment(TextAlignment.RIGHT);
        volumeAxisLabel.setBounds(
            new RectF2(
                0,
                volumeTop + volumeHeight / 2 - axisLabelHeight / 2,
                labelWidth,
                axisLabelHeight));
        addChild(volumeAxisLabel);

        indicatorMaxLabel.setAlignment(TextAlignment.RIGHT);
        indicatorMaxLabel.setTextStyle(font);
        indicatorMaxLabel.setBounds(
            new RectF2(
                borderWidth + 2,
                indicatorTop,
                labelWidth,
                axisLabelHeight));
        addChild(indicatorMaxLabel);

        indicatorMinLabel.setAlignment(TextAlignment.RIGHT);
        indicatorMinLabel.setTextStyle(font);
        // This works out to the view height minus one label height, so the minimum sits at the
        // bottom.
        indicatorMinLabel.setBounds(
            new RectF2(
                borderWidth + 2,
                indicatorTop + getLocalBounds().getHeight() - indicatorTop - axisLabelHeight,
                labelWidth,
                axisLabelHeight));
        addChild(indicatorMinLabel);

        // The indicator names sit in a row at the top of the indicator band, spaced by the width
        // of a sample string.
        int indicatorStep = UiUtils.measureText(font, "MACD:");
        indicatorLabel1.setAlignment(TextAlignment.RIGHT);
        indicatorLabel1.setTextStyle(font);
        indicatorLabel1.setBounds(
            new RectF2(
                plotLeft + 5,
                indicatorTop,
                indicatorStep,
                axisLabelHeight));
        addChild(indicatorLabel1);

        indicatorLabel2.setAlignment(TextAlignment.RIGHT);
        indicatorLabel2.setTextStyle(font);
        indicatorLabel2.setBounds(
            new RectF2(
                plotLeft + 5 + indicatorStep,
                indicatorTop,
                indicatorStep,
                axisLabelHeight));
        addChild(indicatorLabel2);

        indicatorLabel3.setAlignment(TextAlignment.RIGHT);
        indicatorLabel3.setTextStyle(font);
        indicatorLabel3.setBounds(
            new RectF2(
                plotLeft + 5 + indicatorStep * 2,
                indicatorTop,
                indicatorStep,
                axisLabelHeight));
        addChild(indicatorLabel3);
    }

    @Override
    public void clearLabels() {

        // Also clears the indicator range labels; the MA and indicator name labels keep their
        // text.
        super.clearLabels();
        indicatorMinLabel.setText("");
        indicatorMaxLabel.setText("");
    }

    @Override
    public void onTick() {
        // Each tick hides the tooltip and repaints.
        tooltip.setHidden(true);
        UiUtils.invalidateView(this);
    }

    @Override
    public void refresh() {

        // Hidden views skip the repaint.
        if (isHidden()) {
            return;
        }

        UiUtils.invalidateView(this);
    }
}
