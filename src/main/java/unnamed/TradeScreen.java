/*
 * Dialog with a navigation bar and a wheel picker listing the given stocks, with the current stock
 * preselected. The button in the back slot passes the adapter's selected item to the callback's
 * onSelect, and any other sender calls onReset. The constructor finds selectedIndex, which
 * createPane then applies to the picker.
 */
package unnamed;

import java.util.Vector;

/**
 * 股支对话框
 */
public class TradeScreen extends Screen  implements EventHandler{
	private NavBar header;
	private NavPage tabs;
	private CallbackHolder listener;
	private ButtonModel buyButton;
	private ButtonModel sellButton;
	private WheelPicker list;
	private CodeSelectionListener callback = null;
	private ItemListAdapter adapter = null;
	private int selectedIndex = 0;
	
	public TradeScreen(Vector stocks, CodeKey current) {
		super();
		adapter = new ItemListAdapter(stocks);
		// With no stocks or no current stock, index 0 stays selected. The adapter is created
		// before this return, so it always exists.
		if (stocks == null || stocks.size() <= 0 || 
				current == null)return;
		
		for (int i = 0; i < stocks.size(); i ++) {
			// The first stock that matches wins; if none matches, index 0 is used.
			if (((CodeKey)stocks.elementAt(i)).matches(current)) {
				selectedIndex = i;
				break;
			}
		}
	}

	/**
	 * 点击对话框按钮
	 */
	@Override
	public void handleEvent(Object sender, GestureEvent args) {
		// Any sender other than buyButton calls onReset. Without a callback, both cases do
		// nothing.
		if (sender == buyButton) {
			if (callback != null)
				callback.onSelect(adapter.getSelectedItem());
		} else {
			if (callback != null) {
				callback.onReset();
			}
		}
	}
	
	public void setCallback(CodeSelectionListener callback) {
		this.callback = callback;
	}
	
	/**
	 * 释放资源
	 * 
	 * @param shouldDispose
	 *            是否释放资源
	 */
	@Override
	protected void dispose(boolean shouldDispose) {
		if (shouldDispose) {
			Disposer.dispose(adapter);
			Disposer.dispose(header);
			Disposer.dispose(tabs);
			Disposer.dispose(listener);
			Disposer.dispose(buyButton);
			Disposer.dispose(sellButton);
			Disposer.dispose(list);
			adapter = null;
			header = null;
			tabs = null;
			listener = null;
			buyButton = null;
			sellButton = null;
			list = null;
			callback = null;
		}
		super.dispose(shouldDispose);
	}

	/**
	 * 初始化股支对话框
	 */
	@Override
	public void createPane() {
		super.createPane();

		// Fixed size: a 300x44 bar over a 300x156 picker starting at y 44, 200 high in total.
		header = new NavBar(new RectF2(0, 0, 300, 44));
		tabs = new NavPage();
		header.setStyle(Tier.SECOND);
		tabs = new NavPage(StringTable.getInstance().getString(134));
		listener = new CallbackHolder(this);
		buyButton = new ButtonModel(StringTable.getInstance().getString(113),
				ButtonMode.DISABLED, listener);
		tabs.setBackItem(buyButton);
		sellButton = new ButtonModel(StringTable.getInstance().getString(114),
				ButtonMode.DISABLED, listener);
		tabs.setRightItem(sellButton);
		header.pushPage(tabs, true);
		setPane(header);
		
		list = new WheelPicker(new RectF2(0, 44, 300, 156));
		list.setAdapter(adapter);
		list.setBackground(Color.getWhite());
		// Applies the index found in the constructor.
		list.setSelection(selectedIndex, 0, true);
		list.setEnabledState(true);
		setPane(list);
	}
}
