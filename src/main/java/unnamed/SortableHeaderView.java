/*
 * Draws the column-title row for the price table, split the same way as PriceTableView. The first
 * fixedCols titles sit directly on this view with the same currentPage-based widths, and the
 * remaining titles sit in a scrollable contentPane, which is exposed through getContentPane. A tap
 * in the fixed area (onEnter) or a scale gesture over the scrolling area (onScale) becomes a
 * column index. Both clear the row selection and pass that index to model.selectColumn, and both
 * are ignored while the view is disabled. relayout repeats the constructor's geometry and must
 * follow changes to model.currentPage for the titles to stay aligned with the table.
 */
package unnamed;

public class SortableHeaderView extends ViewNode implements GestureListener {

	BitmapHolder ascendingIcon = null;
	BitmapHolder descendingIcon = null;
	private GradientShader headerLabel = null;
	private ClickableCell contentPane = null;
	private BarLabel[] headerCells = null;
	MarketPriceView model = null;
	
	private TextStyle headerStyle = UiTheme.boldTitleFont18;

	/**
	 * Four gray stops for the vertical gradient painted behind the header row.
	 */
	private ArgbColor[] headerFonts = { 
			Colors.darkGray.getValue(), 
			Colors.gray.getValue(), 
			Colors.mediumGray.getValue(), 
			Colors.lightGray.getValue() };
	
	public SortableHeaderView(RectF2 bounds, MarketPriceView model) {

		setBounds(bounds);
		this.model = model;
		
		// The gradient runs vertically, from the top of the bounds down to y = rowHeight.
		headerLabel = new GradientShader(bounds.getMinX(), bounds.getMinY(), bounds.getMinX(), model.rowHeight, headerFonts);
		
		ascendingIcon = BitmapLoader.fromPath("sort_up.png");
		descendingIcon = BitmapLoader.fromPath("sort_down.png");
		
	    // The array is sized by titles.length, so titles needs at least fixedCols entries. The
	    // fixed titles get two leading spaces, matching the code and name cells in the table.
	    headerCells = new BarLabel[model.titles.length];
        for (int j = 0; j < model.fixedCols; ++j) {
	        	
	        RectF2 rc = null;
	        if (j == 0) {
		        rc = new RectF2(0 + j * model.columnWidth, 0, model.currentPage + model.columnWidth, model.rowHeight);
		        headerCells[j] = new BarLabel(rc, this);
	        }
	        else if (j == 1) {
					rc = new RectF2(0 + j * model.columnWidth + model.currentPage, 0, model.columnWidth, model.rowHeight);
			        headerCells[j] = new BarLabel(rc, this);
	        }
		
	        headerCells[j].setText("  " + model.titles[j]); 
	        headerCells[j].setFont(headerStyle);    
	        headerCells[j].setTextColor(Colors.none);
	        headerCells[j].setBackground(Color.getTransparent());
	        addChild(headerCells[j]);
		}
        
        // The x position and width use the same formula as the table's rowPane, so the scrolling
        // titles line up with their data columns.
        RectF2 rc = new RectF2(model.currentPage + model.fixedCols * model.columnWidth + model.fixedRows, 0, getBounds().getWidth() - model.currentPage - model.fixedCols * model.columnWidth - model.fixedRows - model.visibleCols, model.rowHeight*(getBounds().getHeight()/model.rowHeight));
        contentPane = new ClickableCell(rc, this);
        // The content width covers every non-fixed title, one columnWidth each.
        contentPane.setContent(new Gesture((model.titles.length - model.fixedCols)*model.columnWidth, getBounds().getHeight()/(model.rowHeight) * (model.rowHeight)));
        contentPane.setBackground(Color.getTransparent());
		
        for (int j = model.fixedCols; j < model.titles.length; ++j) {

        	rc = new RectF2(0 + (j - model.fixedCols) * model.columnWidth, 0, model.columnWidth, model.rowHeight);
			headerCells[j] = new BarLabel(rc, this);
			headerCells[j].setText(model.titles[j]);
			headerCells[j].setFont(headerStyle);    
			headerCells[j].setTextColor(Colors.none);
			headerCells[j].setAlignment(TextAlignment.CENTER);
			headerCells[j].setBackground(Color.getTransparent());
			
			contentPane.addChild(headerCells[j]);
		}
        addChild(contentPane);
	}

	public BarLabel getHeaderCell(int cellIndex) {
		return headerCells[cellIndex];
	}
	
	/**
	 * Movement over the header has no effect.
	 */
	@Override
	public void onMove(float x, float y) {
		
	}

	/**
	 * On each bounds change it paints the gradient across the header row, then fills a strip
	 * model.fixedRows wide where the fixed columns end. That strip is the gap PriceTableView also
	 * leaves before its rowPane.
	 */
	@Override
	public void onBoundsChanged(RectF2 value) {
		super.onBoundsChanged(value);

		// paint header background
		CanvasPainter painter = PainterStack.current();
		DrawOps.drawBoundsStyled(painter, new RectF2(getBounds().getMinX(), getBounds().getMinY(), getBounds().getWidth(), model.rowHeight), headerLabel);
        
        // paint columns separator
        painter = PainterStack.current();

		painter.fillBounds(new RectF2(model.currentPage + model.fixedCols * model.columnWidth, getBounds().getMinY(), model.fixedRows, model.rowHeight));
	}
	
	@Override
	public void onEnter(TouchEvent event, PlaceholderView _nsObj) {
		
		// Taps are ignored while the header is disabled (during a load or a scroll).
		if (!getView().isEnabled()) {
			return;
		}
		
		CoordinateMapper cl = (CoordinateMapper) event.getPayload();
		// x is measured relative to this view, not the screen.
		float x = cl.computeOffset(this).getX();
		
		// Stays 0 for x beyond the fixed columns. For example, with currentPage 20 and columnWidth
		// 100, x 90 gives column 0 and x 150 gives column 1.
		int colIndex = 0;
        if (x < model.currentPage + model.columnWidth) { 
        	colIndex = 0;
        } else if(x >= model.currentPage + model.columnWidth && x < model.currentPage + model.fixedCols * model.columnWidth) {
        	colIndex = 1;
        }	
		
        
        model.selectRow(-1);
        model.selectColumn(colIndex);
	}
	
	
	/**
	 * Reapplies model.titles with the same spacing rule as the constructor, so title changes in
	 * the model appear without rebuilding the cells.
	 */
	public void initView() {
		
		for(int i = 0; i < model.titles.length; ++i){
			if (i < model.fixedCols) {
				headerCells[i].setText("  " + model.titles[i]);
			} else {
				headerCells[i].setText(model.titles[i]);
			}
		}
	}
	
	@Override
	public void onScale(float f, float y) {

		if (!getView().isEnabled()) {
			return;
		}

		// f is divided into whole columns and offset past the fixed ones; for example, with f 250,
		// columnWidth 100 and fixedCols 2, column 4 is selected.
		int col = model.fixedCols + (int)f / model.columnWidth;
        
		model.selectRow(-1);
		model.selectColumn(col);
	}

	@Override
	protected void dispose(boolean recycle) {
		
		// As in PriceTableView, only a recycling dispose releases the children, icons and shader
		// and nulls the model.
		if (recycle) {
			Disposer.dispose((Refreshable) contentPane);
			Disposer.dispose(headerCells);
			Disposer.dispose((Refreshable) ascendingIcon);
			Disposer.dispose((Refreshable) descendingIcon);
			Disposer.dispose((Refreshable) headerLabel);
			
			model = null;
			contentPane = null;
			headerCells = null;
			ascendingIcon = null;
			descendingIcon = null;
			headerLabel = null;
		}
		super.dispose(recycle);
	}

	/**
	 * Uses the same formulas as the constructor and as PriceTableView.updateLayout; the three must
	 * agree or the headers drift from their columns.
	 */
	public void relayout() {
		
		for (int j = 0; j < model.fixedCols; ++j) {
        	
	        if ( j == 0) {   
			    headerCells[j].setBounds(new RectF2(0 + j * model.columnWidth, 0, model.currentPage + model.columnWidth, model.rowHeight));
	        } else if ( j == 1) {
		        headerCells[j].setBounds(new RectF2(0 + j * model.columnWidth + model.currentPage, 0, model.columnWidth, model.rowHeight));
	        }
		}
        
        
        contentPane.setBounds(new RectF2(model.currentPage + model.fixedCols * model.columnWidth + model.fixedRows, 0, getBounds().getWidth() - model.currentPage - model.fixedCols * model.columnWidth - model.fixedRows - model.visibleCols, model.rowHeight*(getBounds().getHeight()/model.rowHeight)));
	}

	public ScrollContainer getContentPane() {
		return contentPane;
	}
}
