package unnamed;

/**
 * Wheel model filled line by line. Each Notice's id is the total line count.
 */
class StringListModel2
	extends WheelAdapter
{
	private int			selectedIndex	= 0;
	private String[]	items			= null;
	private int			count			= 0;
	private boolean		ready			= false;

	/**
	 * 傳回項目筆數
	 * @param view 清單控制
	 * @param column 控制項在清單的第幾欄
	 */
	@Override
	public int getItemCount( WheelPicker view, int column )
	{
		// Throws until addLine has run at least once, because items is still null.
		return items.length;
	}

	/**
	 * 依索引值來傳回項目文字
	 * @param view 清單控制
	 * @param index 控制項在清單的索引值
	 * @param column 控制項在清單的第幾欄
	 */
	@Override
	public String getItemText( WheelPicker view, int index, int column )
	{
		return items[index];
	}

	public void addLine( Notice line )
	{
		// 收到第一筆時依總筆數建立陣列
		if( count == 0 ) {
			items = new String[line.id];
		}
		items[count] = line.content;
		count++;
		// Once all lines have arrived the count resets so the next line starts a new batch, and
		// ready stays true from then on.
		if( count == line.id ) {
			count = 0;
			ready = true;
		}
	}

	public boolean isReady()
	{
		return ready;
	}

	/**
	 * 傳回項目高度
	 * @param view 清單控制
	 * @param column 控制項在清單的第幾欄
	 */
	@Override
	public float getItemHeight( WheelPicker view, int column )
	{
		return 35.0f;
	}

	/**
	 * 項目被選中時調用
	 * @param view 清單控制
	 * @param index 控制項在清單的索引值
	 * @param column 控制項在清單的第幾欄
	 */
	@Override
	public void onItemSelected( WheelPicker view, int index, int column )
	{
		int cc = getColumnCount( view );
		if( column < cc ) {
			if( column == 0 ) {
				// Only indexes within the list in column 0 are stored. Any other selection keeps the
				// previous index.
				if( index >= 0 && index < items.length ) {
					selectedIndex = index;
				}
			}
		}
	}

	@Override
	protected void dispose( boolean disposing )
	{
		items = null;
		super.dispose( disposing );
	}

	public String[] getItems()
	{
		return items;
	}

	/**
	 * 傳回清單各欄的寬度
	 * @param view 清單控制
	 * @param column 控制項在清單的第幾欄
	 */
	@Override
	public float getColumnWidth( WheelPicker view, int column )
	{
		// Column 0 takes the full view width. Other columns get an equal share of it.
		float width = view.getBounds().getWidth() / getColumnCount( view );
		switch( column ) {
			case 0:
				width = view.getBounds().getWidth();
				break;
		}
		return width;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public String getSelectedItem()
	{
		return items[selectedIndex];
	}
}
