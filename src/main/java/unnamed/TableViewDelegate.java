/*
 * Recycles PriceTableView's row slots as it scrolls vertically. Each scroll event is handed to
 * MessageUtil.post with this delegate as callback, and onResult compares the new offset with the
 * previous one. Scrolling down moves the top slot below the last and loads the next model row;
 * scrolling up moves the bottom slot above the first. When the finger lifts or scrolling goes
 * idle, adjustScroll turns the offset into model.pageOffset and calls model.requestNames. Sorting
 * is switched on by each processed scroll event and off by each settle.
 */
package unnamed;

class TableViewDelegate extends ScrollListener implements ResultCallback {

	final PriceTableView table;
	
	/**
	 * Offset seen by the previous onResult, used to tell the scroll direction.
	 */
	private int lastScrollPos = 0;
	
	TableViewDelegate(PriceTableView table) {
		super();
		
		this.table = table;
	}
	
	/**
	 * Derives pageOffset as offset / rowHeight, clamped so the page does not run past rowCount.
	 * For example, with rowCount 100, pageSize 20, rowHeight 40 and offset 3500, it computes 87
	 * and clamps to 80. When all rows fit in one page, pageOffset is only clamped at 0.
	 */
	private void adjustScroll(ScrollContainer container) {
		
		table.model.setSortable(false);

		float scrollViewPos = ((ScrollContainer)container).getScrollOffset().getY();

		if (table.model.pageSize < table.model.rowCount) {
			table.model.pageOffset = (int) scrollViewPos / (table.model.rowHeight);
			
			if (table.model.pageOffset + table.model.pageSize > table.model.rowCount) {
				table.model.pageOffset = table.model.rowCount - table.model.pageSize;
			}
		} 

		if ( table.model.pageOffset < 0) {
			table.model.pageOffset = 0;
		}

		table.model.requestNames();
	}
	
	@Override
	public void onScrolled(ScrollContainer ctrl) {
		MessageUtil.post(this, ctrl);
	}
	
	@Override
	public void onTouchState(ScrollContainer ctrl, boolean isTouching) {
		// Settles only when the finger lifts; drags in progress are left to onScrolled.
		if(!isTouching){
			adjustScroll(ctrl);
		}
	}
	
	@Override
	public void onResult(Object result) {

		ScrollContainer sv = (ScrollContainer)result;
		int scrollViewPos = (int) sv.getScrollOffset().getY();
		int n = 0;
		try {
			table.model.setSortable(true);
			
			// With every row fitting in the pool there is nothing to recycle, so only the position
			// is recorded.
			if (table.model.rowCount <= table.model.pageSize) {
				lastScrollPos = (int)scrollViewPos;
				return;
			}
       	 
			// Fires once the offset is more than a row past scrollOffset. n is the number of rows
			// crossed; for example, with rowHeight 40, scrollOffset 0 and position 130, n is
			// (130-40)/40 = 2.
			if (scrollViewPos > lastScrollPos && scrollViewPos > table.scrollOffset + (table.model.rowHeight) ) {
				
				// point到达下一个点的距离
				n = (int)(scrollViewPos - (table.model.rowHeight) - table.scrollOffset) / (table.model.rowHeight);
				
				for (int i = 0; i < n; ++ i) {
					// Stops when the slot's next row would be past the last model row. For
					// example, with rowCount 30, pageSize 20 and rowHeight 40, it stops at
					// scrollOffset 400.
					if ( (table.scrollOffset/(table.model.rowHeight)+table.model.pageSize) > (table.model.rowCount-1)) { 
						break;
					}
					
					// 滚动偏移量
					table.scrollOffset += (table.model.rowHeight);
					// y of the new bottom slot; divided by rowHeight it gives the model row to
					// show.
					int newOffset	= table.scrollOffset+(table.model.pageSize-1)*(table.model.rowHeight);
					
					// Clears the selection when the recycled slot held the selected row, so the
					// highlight does not follow the slot to a different row.
					if (table.firstRowIndex == table.model.selectedRow % table.model.pageSize) {
						table.model.selectRow(-1);	
					}
					// 当前需要更新的rowPanel
					table.leftRowPanels[table.firstRowIndex].setBounds(new RectF2(0, newOffset, table.model.currentPage + table.model.fixedCols * table.model.columnWidth, table.model.rowHeight));

					for (int j = 0; j < table.model.colCount; ++j) {
						if (j == 0) { // code
							table.cells[table.firstRowIndex][j].setText("  " + table.model.codes.elementAt(newOffset/(table.model.rowHeight)));
						}
						else if (1 == j) { // names
							table.cells[table.firstRowIndex][j].setText("  " + table.model.names.elementAt(newOffset/(table.model.rowHeight)));
						} else {
							table.cells[table.firstRowIndex][j].setText("--");
						}
					}
					table.rightRowPanels[table.firstRowIndex].setBounds(new RectF2(0, table.scrollOffset+(table.model.pageSize-1)*(table.model.rowHeight), (table.model.colCount - table.model.fixedCols) * table.model.columnWidth, table.model.rowHeight));

					// 到了最顶部加1,同时超出取模,循环
					++table.firstRowIndex;
					if (table.firstRowIndex >= table.model.pageSize) {
						table.firstRowIndex = 0;
					}
				}
			} else if (scrollViewPos < lastScrollPos && scrollViewPos < table.scrollOffset+(table.model.rowHeight)) {

				// point到达下一个点的距离
				n = (int)(table.scrollOffset + (table.model.rowHeight) - scrollViewPos) / (table.model.rowHeight);

		    	// n counts the rows crossed upward; for example, with scrollOffset 400, rowHeight
		    	// 40 and position 300, n is (440-300)/40 = 3. The loop stops at the top row.
		    	for (int i = 0; i < n; ++ i) {
		    		
		    		if( table. scrollOffset < (table.model.rowHeight)) {
		    			break;
		    		}
		    		
		    		table.scrollOffset -= (table.model.rowHeight);
		    		// The bottom slot is the one just before firstRowIndex, wrapped; for example,
		    		// with pageSize 20 and firstRowIndex 5, it is 24 - 20 = 4.
		    		int oldIndex = table.firstRowIndex+(table.model.pageSize-1);
		    		if (oldIndex >= table.model.pageSize) {
		    			oldIndex = oldIndex - table.model.pageSize;
		    		}
		    		int newOffset	= table.scrollOffset;
		    		
		    		if (oldIndex == table.model.selectedRow % table.model.pageSize) {
		    			table.model.selectRow(-1);	
		    		}
		    		// 当前需要更新的rowPanel
		    		table.leftRowPanels[oldIndex].setBounds(new RectF2(0, newOffset, table.model.currentPage + table.model.fixedCols * table.model.columnWidth, table.model.rowHeight));
		    		
		    		for (int j = 0; j < table.model.colCount; ++j) {
		    			if (j == 0) { // code
		    				table.cells[oldIndex][j].setText("  " + table.model.codes.elementAt( newOffset/(table.model.rowHeight)));
		    			}
		    			else if (1 == j) { // names
		    				table.cells[oldIndex][j].setText("  " + table.model.names.elementAt( newOffset/(table.model.rowHeight)));
		    			} else {
		    				table.cells[oldIndex][j].setText("--");
		    			}
		    		}
		    		table.rightRowPanels[oldIndex].setBounds(new RectF2(0, table.scrollOffset, (table.model.colCount - table.model.fixedCols) * table.model.columnWidth, table.model.rowHeight));
		    		
		    		// The recycled slot becomes the new top, wrapping to pageSize-1.
		    		table.firstRowIndex--;
		    		if ( table.firstRowIndex < 0 ) {
		    			table.firstRowIndex = table.model.pageSize-1;
		    		}
		    	}
			} 


			lastScrollPos = (int)scrollViewPos;

		} catch ( Exception e ) {
			// Recorded on failure too, so a failed pass does not skew the next direction test.
			lastScrollPos = (int)scrollViewPos;
			System.out.println("TableViewDelegate.Scrolled, exception");
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollIdle(ScrollContainer sv) {
		adjustScroll(sv);
	}
};
