/*
 * Turns the grid's vertical scroll position into row recycling for DataGridPanel, which keeps only
 * visibleRows panels for a table that can be longer. When the position passes a row boundary,
 * panels leaving one end move to the other end and are refilled from cellData, while the grid's
 * scrollOffset and firstRowIndex track the ring. It also passes each new position to the grid's
 * page so its side list scrolls along.
 */
package unnamed;

class GridScrollListener extends ScrollListener implements ResultCallback {

    final DataGridPanel owner;
    /**
     * Position handled last; a repeat of the same value does nothing.
     */
    private float lastPosition = 0;

    GridScrollListener(DataGridPanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * The position is in content pixels. The finally block records it on every path through the
     * try, early returns included.
     */
    public void onScrollPosition(float value) {
        if (value != lastPosition) {
            if (owner.owner != null) {
                owner.owner.scrollSideListTo(value);
            }
            try {
                if (owner.cellData == null) {
                    return;
                }
                // With no more rows than panels, every row already has a panel, so only the
                // position is kept.
                if (owner.cellData.length <= owner.visibleRows) {
                    lastPosition = value;
                    return;
                }
                if (value > lastPosition && value > owner.scrollOffset + owner.rowHeight) {
                    // scrolling down: move the top row panel below the last one
                    int rows = (int)((value - owner.rowHeight - owner.scrollOffset) / owner.rowHeight);
                    for (int i = 0; i < rows; i ++) {
                        // Stops once the bottom panel would go past the last data row.
                        if (owner.scrollOffset/owner.rowHeight+owner.visibleRows > owner.cellData.length - 1) {
                           lastPosition = value;
                           return;
                        }
                        owner.scrollOffset+=owner.rowHeight;
                        int newPos = owner.scrollOffset+owner.rowHeight*(owner.visibleRows-1);
                        owner.rowPanels[owner.firstRowIndex].setBounds(new RectF2(0, newPos,owner.getBounds().getWidth(), owner.rowHeight));
                        for (int j = 0; j < owner.cellData[owner.firstRowIndex].length; j++) {
                            owner.cells[owner.firstRowIndex][j].setText(owner.cellData[newPos/owner.rowHeight][j]);
                        }
                        owner.firstRowIndex++;
                        if (owner.firstRowIndex >= owner.visibleRows) {
                            owner.firstRowIndex = 0;
                        }
                    }
                }
                else if (value < lastPosition && value < owner.scrollOffset + owner.rowHeight) {
                    // scrolling up: move the bottom row panel above the first one
                    int rows = (int)((owner.scrollOffset + owner.rowHeight - value) / owner.rowHeight);
                    for (int i = 0; i < rows; i ++) {
                        if (owner.scrollOffset < owner.rowHeight) {
                            return;
                        }
                        owner.scrollOffset-=owner.rowHeight;
                        // The panel just before firstRowIndex in the ring is the one at the
                        // bottom.
                        int firstRowIndex = owner.firstRowIndex+(owner.visibleRows - 1);
                        if (firstRowIndex >= owner.visibleRows) {
                            firstRowIndex -= owner.visibleRows;
                        }
                        int newPos = owner.scrollOffset;
                        owner.rowPanels[firstRowIndex].setBounds(new RectF2(0, newPos,owner.getBounds().getWidth(), owner.rowHeight));
                        for (int j = 0; j < owner.cellData[firstRowIndex].length; j++) {
                            owner.cells[firstRowIndex][j].setText(owner.cellData[newPos/owner.rowHeight][j]);
                        }
                        owner.firstRowIndex--;
                        if (owner.firstRowIndex < 0) {
                            owner.firstRowIndex = owner.visibleRows-1;
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors while refilling are printed, and the position is still recorded.
                ex.printStackTrace();
            } finally {
                lastPosition = value;
            }
        }
    }


    @Override
    public void onScrolled(ScrollContainer sender) {
        // The container is posted through MessageUtil; onResult reads its y offset.
        MessageUtil.post(this, sender);
    }

    @Override
    public void onResult(Object result) {
        // Casts the result to ScrollContainer, the type that onScrolled posts.
        this.onScrollPosition(((ScrollContainer)result).getScrollOffset().getY());
    }

    @Override
    protected void dispose(boolean deep) {
        super.dispose(deep);
    }
}
