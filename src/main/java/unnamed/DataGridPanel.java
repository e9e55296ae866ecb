/*
 * Shows a table of strings in a vertically scrolling pane built from a fixed ring of row panels,
 * each with ten text cells and, optionally, two toggle buttons. The caller sets bounds, data and
 * column widths. It then calls initView once to build the panels, and refresh to lay them out,
 * fill them and return them to the top. Scrolling goes through GridScrollListener, which reads and
 * changes the package-visible fields cellData, cells, rowPanels, scrollOffset and firstRowIndex to
 * move off-screen panels and refill them. Button taps and scale gestures reach the ListCallback
 * with a row index computed from a y position divided by rowHeight.
 */
package unnamed;

public class DataGridPanel  extends ViewNode implements GestureListener, EventHandler {

    /**
     * Rows of text to show; data row i belongs at y = i * rowHeight. Null means no data, and
     * refresh then blanks every cell.
     */
    String[][] cellData;
    /**
     * Cells indexed [panel][column]; once scrolling has recycled panels, the panel index is a slot
     * in rowPanels, not a data row.
     */
    SignedInputField[][] cells;
    /**
     * Two buttons per row panel, created only when withButtons is set; index 0 gets the green
     * images, index 1 the red ones.
     */
    private SlotTouchView[][] toggleButtons;
  
    /**
     * Number of row panels; initView replaces this default with a value derived from the view
     * height.
     */
    int visibleRows = 10;
    int rowHeight = 35;
    /**
     * y of the topmost panel in use, always a multiple of rowHeight: refresh resets it to 0 and
     * the scroll listener moves it one rowHeight per recycled panel.
     */
    int scrollOffset = 0;
    /**
     * Index in rowPanels of the panel currently at scrollOffset; it wraps within 0..visibleRows-1.
     */
    int firstRowIndex = 0;
    /**
     * Fixed number of cells per panel; refresh leaves cells beyond columnWidths.length blank.
     */
    private int columnCount = 10;
    private int buttonWidth = 50;
    /**
     * Only the (ListCallback, boolean) constructor sets this, and that constructor also loads the
     * button images initView needs.
     */
    private boolean withButtons = false;
    private float[] columnWidths;
    private ClickableCell scrollPane = null;
    private GridScrollListener scrollListener = null;
    private ViewNode rowsContainer = null;
    ViewNode[] rowPanels = null;
    /**
     * One handler shared by every toggle button, attached for down gestures.
     */
    private CallbackHolder actionListener = new CallbackHolder(this);
    private ListCallback callback;
    /**
     * Last bounds object seen by refresh; the scroll pane is resized only when getBounds returns a
     * different object.
     */
    private RectF2 cachedBounds;
    private BitmapHolder[] greenImages;
    private BitmapHolder[] redImages;
    /**
     * Page told about vertical scroll positions so its side list follows; null when built through
     * the other constructors.
     */
    DataTabPage owner;
    public DataGridPanel() {
       
    }

    public DataGridPanel(DataTabPage owner) {
        this();
        this.owner = owner;
    }
    
    /**
     * Has no effect before initView creates the scroll pane.
     */
    public void scrollTo(float y) {
        if (scrollPane != null) {
            scrollPane.scrollTo2(new PointF(0.0F, y));
        }
    }
    @Override
    public void onMove(float deltaX, float deltaY) {
    }
    @Override
    public void handleEvent(Object slot, GestureEvent ev) {
        // Only toggle buttons are reported. After recycling, a panel's y tracks the data row it
        // shows, so a button in a panel at y = 700 with rowHeight 35 reports row 20.
        if (slot instanceof SlotTouchView) {
            SlotTouchView button = (SlotTouchView)slot;
            if (callback != null) {
                // the row index follows from the top of the button's row panel
                int idx = (int)(button.getParentNode().getBounds().getTop()/this.rowHeight);
                // initView sets the z-order to panel*10 + button index, so this flag is true only
                // for the second, red-image button.
                boolean isFirst = button.getZOrder() % 10 == 1;
                callback.onItemSelected(slot, idx, isFirst);
            }
        }
    }
   
    public void setColumnWidths(float[] widths) {
        columnWidths = widths;
    }

    public void setData(String[][] data) {
        cellData = data;
    }

    /**
     * Needs bounds set first and, with buttons, the images loaded by the callback constructor.
     */
    public void initView() {
        // keep an even number of row panels, about one and a half screens
        visibleRows = (int)(getBounds().getHeight()/this.rowHeight)*3/2;
        if (visibleRows % 2 > 0) {
            visibleRows ++;
        }
        cells = new SignedInputField[visibleRows][columnCount];
        if (this.withButtons) {
            toggleButtons = new SlotTouchView[visibleRows][2];
        }
        // The scrollable content is as tall as the data but never shorter than the panel ring, so
        // an empty or short table still fills the pane.
        int rowCount = 0;
        if (cellData != null) {
            rowCount = cellData.length;
        }
        else {
            rowCount = visibleRows;
        }
        if (rowCount < visibleRows) {
            rowCount = visibleRows;
        }
        scrollListener = new GridScrollListener(this);
        scrollPane = new ClickableCell(new RectF2(0.0F, 0.0F, 
                                                    getBounds().getWidth(), 
                                                    getBounds().getHeight()),
                                                       this);
        rowsContainer = new ViewNode(new RectF2(0.0F, 0.0F, 
                                                getBounds().getWidth(), 
                                                rowHeight*rowCount));
        
        rowsContainer.setFocusable(false);
        scrollPane.setContent(new Gesture(getBounds().getWidth(), rowHeight*rowCount));
        scrollPane.setListener(scrollListener);
        rowPanels = new ViewNode[visibleRows];
        // The outer index runs over row panels and the inner one over cells, so panel k starts at
        // y = k * rowHeight, with alternating backgrounds.
        for (int column = 0; column < visibleRows; column ++) {
            rowPanels[column] = new ViewNode();
            rowPanels[column].setBackground((column % 2 == 0) ? Colors.nearBlack : Colors.darkPanel);
            rowPanels[column].setBounds(new RectF2(0, rowHeight * column, 
                                                getBounds().getWidth(), rowHeight));
            rowPanels[column].setFocusable(false);
            for (int row = 0; row < columnCount; row++) {
                // With buttons, the fifth cell of every row is built with the true flag.
                if (withButtons && row == 4) {
                    cells[column][row] = new SignedInputField(true);
                }
                else {
                    cells[column][row] = new SignedInputField(false);
                }
                cells[column][row].setTextStyle(UiTheme.weakFont15);
                cells[column][row].setTextColor(UiTheme.gridColor);
                rowPanels[column].addChild(cells[column][row]);
            }
            if (withButtons) {
                for (int i = 0; i < 2; i ++) {
                    // Buttons start hidden and get their real x position in refresh, which shows
                    // them only for rows with data.
                    toggleButtons[column][i] = new SlotTouchView(new RectF2(0, 4, buttonWidth, 27));
                    toggleButtons[column][i].attach(actionListener, GestureType.down);
                    if (i == 0) {
                        toggleButtons[column][i].setImages(greenImages[0], greenImages[1], greenImages[2],
                                                                         SlotKind.primary);
                        toggleButtons[column][i].setText(StringTable.getInstance().getString(217));
                    }
                    else if (i == 1) {
                        toggleButtons[column][i].setImages(redImages[0], redImages[1], redImages[2],
                                    SlotKind.primary);
                        toggleButtons[column][i].setText(StringTable.getInstance().getString(216));
                    }
                    toggleButtons[column][i].setAlignment(TextAlignment.CENTER);
                    toggleButtons[column][i].setHidden(true);
                    // This z-order encodes panel and button index; handleEvent decodes it with %
                    // 10.
                    toggleButtons[column][i].setZOrder(column*10+i);
                    toggleButtons[column][i].setTextStyle(UiTheme.weakFont15);
                    toggleButtons[column][i].setTextColor(UiTheme.gridColor);
                    rowPanels[column].addChild(toggleButtons[column][i]);
                }
            }
            rowsContainer.addChild(rowPanels[column]);
        }
        scrollPane.addChild(rowsContainer);
        this.addChild(scrollPane);
    }

    /**
     * Lets the page drive the same row recycling as a user scroll; ignored before initView.
     */
    public void onScroll(float percent) {
        if (scrollListener != null) {
            scrollListener.onScrollPosition(percent);
        }
    }

    public DataGridPanel(ListCallback callback, boolean withButtons) {
        this();
        this.callback = callback;
        this.withButtons = withButtons;
        if (withButtons) {
            greenImages = new BitmapHolder[] {
                BitmapLoader.fromPath("green_left.png"),
                BitmapLoader.fromPath("green_center.png"),
                BitmapLoader.fromPath("green_right.png"),
                };
            redImages = new BitmapHolder[] {
                BitmapLoader.fromPath("red_small_left.png"),
                BitmapLoader.fromPath("red_small_center.png"),
                BitmapLoader.fromPath("red_small_right.png"),
                };
        }
    }
    
    @Override
    public void onScale(float scaleFactor, float focusY) {
        // The focus y becomes a row index by integer division: focusY 80 with rowHeight 35 gives
        // 2. Negative results are not reported.
        int theFocus = (int)focusY/rowHeight;
        if (theFocus >=0 && callback != null) {
            callback.onIndexChanged(theFocus);
        }
    }
    
    @Override
    protected void dispose(boolean deep) {
        // After a deep dispose every reference is null, so no other method of this panel may be
        // called.
        if (deep) {
            Disposer.dispose((Refreshable)scrollPane);
            Disposer.dispose((Refreshable)scrollListener);
            Disposer.dispose((Refreshable)rowsContainer);
            Disposer.dispose(rowPanels);
            Disposer.dispose(cells);
            Disposer.dispose(toggleButtons);
            Disposer.dispose(actionListener);
            Disposer.dispose(greenImages);
            Disposer.dispose(redImages);

            cellData = null;
            owner = null;
            callback = null;
            scrollPane = null;
            scrollListener = null;
            rowsContainer = null;
            rowPanels = null;
            cells = null;
            toggleButtons = null;
            actionListener = null;
            greenImages = null;
            redImages = null;
        }
        super.dispose(deep);
    }

    /**
     * Needs initView and setColumnWidths to have run. It puts every panel back in its starting
     * slot, scrolls to the top and fills panel k from data row k, so the listener's state and the
     * layout agree again.
     */
    public void refresh() {
        scrollOffset = 0;
        this.firstRowIndex = 0;
        this.scrollPane.scrollTo2(new PointF(0, 0));
        int rowCount = 0;
        if (cellData != null) {
            rowCount = cellData.length;
        }
        if (rowCount < visibleRows) {
            rowCount = visibleRows;
        }
        // The comparison is by reference, so new bounds of equal size still resize the scroll
        // pane.
        if (getBounds() != this.cachedBounds) {
            scrollPane.setBounds(new RectF2(0, 0,
                    getBounds().getWidth(), getBounds().getHeight()));
            cachedBounds = getBounds();
        }
        // With no data the rows container only covers the view, while the scroll content still
        // keeps the height of visibleRows rows.
        if (cellData == null) {
            rowsContainer.setBounds(new RectF2(0, 0, getBounds().getWidth(),
                    getBounds().getHeight()));
        }
        else {
            rowsContainer.setBounds(new RectF2(0, 0, getBounds().getWidth(),
                    rowHeight * rowCount));
        }
        scrollPane.setContent(new Gesture(getBounds().getWidth(), rowCount*rowHeight));
        for(int column = 0; column < visibleRows; column++) {
            rowPanels[column].setBounds(new RectF2(0, rowHeight * column,
                    getBounds().getWidth(), rowHeight));
            int cellStart = 0;
            for (int row = 0; row < columnCount; row++) {
                // Cells are placed left to right from columnWidths. cellStart is an int, so each
                // step truncates: widths 100 and 66.67 give starts 0 and 100 and a running total
                // of 166.
                if (row < columnWidths.length) {
                    cells[column][row].setBounds(new RectF2(cellStart, 0, columnWidths[row], rowHeight));
                    try {
                        // The column test uses the width of the first data row for every row; an
                        // exception while setting text is printed and the next cell goes on.
                        if (cellData != null && column < cellData.length &&
                                row < cellData[0].length) {
                            cells[column][row].setText(cellData[column][row]);
                        }
                        else {
                            cells[column][row].setText("");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    cellStart += columnWidths[row];
                }
                else {
                    cells[column][row].setText("");
                }
            }
            if (withButtons) {
                // spread the two buttons evenly over the space right of the cells
                float space = (getBounds().getWidth() - cellStart - (buttonWidth * 2))/3.0F;
                // Example: width 800, cells ending at 500 and buttonWidth 50 give space 66.67; the
                // first button lands at 566 and the second at (int)(566 + 50 + 66.67) = 682.
                for (int i = 0; i < 2; i ++) {
                    cellStart += buttonWidth * i + space;
                    // Buttons are only unhidden here, for panels mapped to a data row; only
                    // clearData hides them again.
                    if (cellData != null && column < cellData.length) {
                        toggleButtons[column][i].setBounds(new RectF2(cellStart, 4, buttonWidth, 27));
                        toggleButtons[column][i].setHidden(false);
                    }
                }
            }
        }
    }
    
    /**
     * Blanks all cells, hides all buttons and drops the data, but leaves panels and scroll state
     * where they are; a later refresh resets those.
     */
    public void clearData() {
        for(int column = 0; column < visibleRows; column++) {
            for (int row = 0; row < columnCount; row++) {
                cells[column][row].setText("");
            }
        }
        if (withButtons) {
            for (int i = 0; i < visibleRows; i ++) {
                for (int j = 0; j < 2; j++) {
                    toggleButtons[i][j].setHidden(true);
                }
            }
        }
        this.cellData = null;
    }
}
