/*
 * Builds a recycled grid of NumberLabel cells, model.pageSize rows by model.colCount columns, for
 * a price list. The first fixedCols columns sit in a left panel, and the rest sit in a
 * horizontally scrollable rowPane; both live inside a vertically scrolling contentPane. initView
 * must run before fillData, resetTable or updateLayout, because those methods read the arrays and
 * panes it creates. TableViewDelegate, attached in initView, recycles the row slots during
 * scrolling by editing the package-visible scrollOffset, firstRowIndex, cells and row-panel fields
 * directly. Move and scale gestures map a y position to a row and select it or open its popup
 * through the model.
 */
package unnamed;

public class PriceTableView extends ViewNode implements GestureListener {

	private final int columnWidth = 100;
	
	public boolean resetPending = false;
	/**
	 * resetTable clears the cells only while this is false, and then sets it to true, so repeated
	 * resets skip the clearing until the flag is cleared again.
	 */
	public boolean resetDone = true;
	
	/**
	 * Pixel y of the topmost recycled row; it changes in whole rowHeight steps in
	 * TableViewDelegate and returns to 0 in resetTable.
	 */
	int scrollOffset = 0;
	/**
	 * Slot index (0 to pageSize-1) of the row panel currently at the top; it wraps around as slots
	 * are recycled.
	 */
	int firstRowIndex = 0;
	
	private ClickableCell contentPane = null;
	private ClickableCell rowPane = null;
	private ViewNode leftPanel = null;
	
	// 2d matrix[pageSize][colCount]
	NumberLabel[][] cells = null;
	/**
	 * One panel per recycled slot, indexed like the first index of cells; the left panels hold
	 * columns 0 and 1, and the right panels hold the scrolling columns.
	 */
	ViewNode[] leftRowPanels = null;
	ViewNode[] rightRowPanels = null;

	private TableViewDelegate scrollListener = null;
	
	private TextStyle cellStyle = UiTheme.boldFont16;
	MarketPriceView model = null;

	public PriceTableView(RectF2 bounds, MarketPriceView model) {
		super();
		
		setBounds(bounds);
		this.model = model;		
	}

	/**
	 * Maps an absolute row to its recycled slot with row % pageSize; for example, with pageSize
	 * 20, row 45 gives slot 5. A bad column, null arrays or a zero pageSize throw inside the try,
	 * and the method logs and returns null.
	 */
	public NumberLabel getCell(int row, int col) {
	
		NumberLabel cell = null;
		
		try {
			int pageRow = row % model.pageSize;

		    cell = cells[pageRow][col];
		    
		    return cell;
		    	
		} catch (Exception e) {
			System.out.println("MarketPriceTableView.getTableCell(" + row + "," + col + "),exception");
		}
		
		
		return cell;
		
	}
	
	@Override
	public void onMove(float x, float y) {
		
		// Integer division turns the touch y into a row; for example, with rowHeight 40, y 130
		// gives row 3. Rows outside names.size() are ignored, and the row that is already selected
		// is not selected again.
		int row = (int)y / model.rowHeight;
		if (row >= 0 && row < model.names.size()) {
			if (model.selectedRow != row) {
				model.selectRow(row);	
			}
		}
	}
	
	public void initView(){
		
		// The delegate is created here, so scroll recycling is active only after initView.
		scrollListener = new TableViewDelegate(this);
		
		cells = new NumberLabel[model.pageSize][model.colCount];
		leftRowPanels = new ViewNode[model.pageSize];
		rightRowPanels = new ViewNode[model.pageSize];
		
		RectF2 bounds = new RectF2(0, 0, getBounds().getWidth(), getBounds().getHeight());
		
		contentPane = new ClickableCell(bounds, this);
		// Scroll content height is fixed at 100 rows of rowHeight.
		contentPane.setContent(new Gesture(getBounds().getWidth(), model.rowHeight * 100));
		
		contentPane.setListener(scrollListener);
		contentPane.setScale(0.93f);
		
		try {
			
			bounds = new RectF2(0, 0, model.currentPage + model.fixedCols * model.columnWidth, model.rowHeight * 100);
			leftPanel = new ViewNode(bounds);
		
			for (int i = 0; i < model.pageSize; ++i) {
				bounds = new RectF2(0, 0 + i * model.rowHeight, model.currentPage + model.fixedCols * model.columnWidth, model.rowHeight);
				leftRowPanels[i] = new ViewNode(bounds);
				leftRowPanels[i].setBackground((i % 2 == 0) ? Colors.nearBlack : Colors.darkPanel);
				
				for (int j = 0; j < model.fixedCols; ++j) {
					
					// Only columns 0 and 1 get a label here. Column 0 is widened by
					// model.currentPage and column 1 is shifted right by the same amount, so the
					// two stay adjacent.
					if (j == 0) { // code
						bounds = new RectF2(0 + j * model.columnWidth, 0, model.currentPage + model.columnWidth, model.rowHeight);
						cells[i][j] = new NumberLabel(bounds, i, j, model);
					}
					else if (j == 1) { // names
						bounds = new RectF2(0 + j * model.columnWidth + model.currentPage, 0, model.columnWidth, model.rowHeight);
						cells[i][j] = new NumberLabel(bounds, i, j, model);
					}
		
					// Labels start as "--" but are not yet children of their row panels; fillData
					// attaches them the first time it runs.
					cells[i][j].setText("--"); 
					cells[i][j].setTextStyle(cellStyle);
					cells[i][j].setTextColor6(Colors.none);
					cells[i][j].setBackground(Color.getTransparent());
				}
				
				leftRowPanels[i].setFocusable(false);
				leftPanel.setFocusable(false);				
				leftPanel.addChild(leftRowPanels[i]);
			}
			contentPane.addChild(leftPanel);
			
			// rowPane starts after the fixed columns plus a gap of model.fixedRows, and its width
			// also subtracts model.visibleCols. For example, with width 800, currentPage 0,
			// fixedCols 2, columnWidth 100, fixedRows 2 and visibleCols 10, x is 202 and the width
			// is 588.
			bounds = new RectF2(model.currentPage + model.fixedCols * model.columnWidth + model.fixedRows, 0, getBounds().getWidth() - model.currentPage - model.fixedCols * model.columnWidth - model.fixedRows - model.visibleCols, model.rowHeight * 100);
			rowPane = new ClickableCell(bounds, this);
			// The scrollable content spans every non-fixed column across and one page of rows
			// down.
			rowPane.setContent(new Gesture((model.colCount - model.fixedCols)*model.columnWidth, model.pageSize * model.rowHeight));
		
			for (int i = 0; i < model.pageSize; ++i) {
				bounds = new RectF2(0, 0 + i * model.rowHeight, (model.colCount - model.fixedCols) * model.columnWidth, model.rowHeight);
				rightRowPanels[i] = new ViewNode(bounds);
				rightRowPanels[i].setBackground((i % 2 == 0) ? Colors.nearBlack : Colors.darkPanel);
				
				for (int j = model.fixedCols; j < model.colCount; ++j) {
		
					bounds = new RectF2(0 + (j - model.fixedCols) * model.columnWidth, 0, model.columnWidth, model.rowHeight);
					cells[i][j] = new NumberLabel(bounds, i, j, model);
					
					cells[i][j].setText("--");
					cells[i][j].setTextStyle(cellStyle);
					cells[i][j].setTextColor6(Colors.none);
					cells[i][j].setAlignment(TextAlignment.CENTER);
					cells[i][j].setBackground(Color.getTransparent());
				}

				rightRowPanels[i].setFocusable(false);
				rowPane.addChild(rightRowPanels[i]);
			}
		
			contentPane.addChild(rowPane);
			
			addChild(contentPane);
			
		} catch (Exception ex) {
			System.out.println("MarketPriceTableView() error");
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onScale(float f, float y) {
		
		// Uses the same y-to-row mapping as onMove, but clears the selection before opening the
		// popup for that row.
		int row = (int)y / (model.rowHeight);
		if (row >= 0 && row < model.names.size()) {
			model.selectRow(-1);
			model.showPopup(row);	
		}
	}
	
	@Override
	protected void dispose(boolean recycle) {

		// Only a recycling dispose releases the panes, arrays and delegate and nulls the
		// references, including model. super.dispose runs in both cases.
		if (recycle) {
			Disposer.dispose((Refreshable) contentPane);
			Disposer.dispose((Refreshable) rowPane);
			Disposer.dispose((Refreshable) leftPanel);
			Disposer.dispose(cells);
			Disposer.dispose(leftRowPanels);
			Disposer.dispose(rightRowPanels);
			Disposer.dispose((Refreshable) scrollListener);

			model = null;
			contentPane = null;
			rowPane = null;
			leftPanel = null;
			cells = null;
			leftRowPanels = null;
			rightRowPanels = null;
			scrollListener = null;
		}

		super.dispose(recycle);
	}
	
	/**
	 * Writes model row i into slot i, which is the arrangement resetTable restores. Column 0 gets
	 * the code and column 1 the name, each with two leading spaces, and other columns get "--".
	 * Slots beyond rowCount are blanked.
	 */
	public void fillData() {
		
		try {
			for(int i = 0; i < model.pageSize; ++i){
				for(int j = 0; j < model.colCount; ++j){
					if (null != cells[i][j]) {
						if (i < model.rowCount) {
						
							if (j == 0) {
								cells[i][j].setText("  " + model.codes.elementAt(i));		
							} else if (1 == j) {
								cells[i][j].setText("  " + model.names.elementAt(i));
							} else {
								cells[i][j].setText("--");
							}
							
							// The parent check attaches each label only once, so calling fillData
							// again only refreshes the text.
							if (null == cells[i][j].getParentNode()) {
								if (j <= 1) {
									leftRowPanels[i].addChild(cells[i][j]);	
								} else {
									rightRowPanels[i].addChild(cells[i][j]);	
								}
							}
						} 
						else {
							cells[i][j].setText("");
						}
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("initData() error");
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the scroll state back to zero and moves every slot back to i*rowHeight, so slot i again
	 * shows row i. If initView has not run, contentPane is null and the method returns after
	 * zeroing the counters.
	 */
	public void resetTable() {
		
		try {

			scrollOffset = 0;
			firstRowIndex = 0;
			
			if (contentPane != null){
				contentPane.scrollTo2(new PointF(0,0));

				for (int i = 0; i < model.pageSize; ++i) {
					leftRowPanels[i].setBounds(new RectF2(0, 0 + i * model.rowHeight, model.currentPage + model.fixedCols * model.columnWidth, model.rowHeight));
					rightRowPanels[i].setBounds(new RectF2(0, 0 + i * model.rowHeight, (model.colCount - model.fixedCols) * model.columnWidth, model.rowHeight));
				}

			} else {
				return;
			}

			if(!resetDone){

				if(null != cells){
					for(int i = 0; i < model.pageSize; ++i){
						for(int j = 0; j < model.colCount; ++j){
							if (null != cells[i][j]) {
								cells[i][j].setText("");
								cells[i][j].setTextColor6(Colors.none);
							}
						}
					}
				}
				
				model.setSortable(false);
				resetDone = true;
			}

		} catch (Exception ex) {
			System.out.println("MarketPriceTableView.resetTable(), exception");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Recomputes the fixed-column widths from the current model.currentPage, keeping each left row
	 * panel's top and height.
	 */
	public void updateLayout() {

		// update lefthand side labels
		for(int i = 0; i < model.pageSize; ++i){
			
			RectF2 oldRc = leftRowPanels[i].getBounds();
			leftRowPanels[i].setBounds(new RectF2(oldRc.getLeft(), oldRc.getTop(), model.currentPage + model.fixedCols * model.columnWidth, oldRc.getHeight()));
			
			for(int j = 0; j < model.fixedCols; ++j){
				if (j == 0) {
					cells[i][j].setBounds(new RectF2(0 + j * model.columnWidth, 0, model.currentPage + model.columnWidth, model.rowHeight));
				}
				else if (j == 1) {
					cells[i][j].setBounds(new RectF2(0 + j * model.columnWidth + model.currentPage, 0, model.columnWidth, model.rowHeight));
				}
			}
		}
		// Sizes the panes for whichever is larger: the model's rows or the rows that fit in the
		// view. For example, with rowCount 5, height 600 and rowHeight 40, 15 rows are used,
		// giving a height of 600.
		int newRowCount = Math.max(model.rowCount, (int)getBounds().getHeight() / (model.rowHeight));
		leftPanel.setBounds(new RectF2(0, 0, model.currentPage + model.fixedCols * model.columnWidth, newRowCount * model.rowHeight));
		

		// update righthand side row pane
		rowPane.setBounds(new RectF2(model.currentPage + model.fixedCols * model.columnWidth + model.fixedRows, 0, getBounds().getWidth() - model.currentPage - model.fixedCols * model.columnWidth - model.fixedRows - model.visibleCols, newRowCount * model.rowHeight));
	}

	public ScrollContainer getRowPane() {
		return rowPane;
	}
}
