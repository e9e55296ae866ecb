/*
 * Wraps one text button in a panel and reports which entry was pressed: the button's down gesture
 * goes through a CallbackHolder to handleEvent, which passes the index fixed at construction to
 * the IndexCallback.
 */
package unnamed;

class ItemPanel extends TexturePanel implements EventHandler {
	
	private ButtonWidget button;
	private CallbackHolder holder;
	private IndexCallback callback;
	private int index;
	
	public ItemPanel(String title, float width, float height, IndexCallback callback, int index) {
		super(SpawnKind.DEFAULT, null);
		
		
		button = new ButtonWidget(new RectF2(0, 0, width, height));
		button.setText(title, SlotKind.primary);
		button.setTextColor(UiTheme.secondaryColor,SlotKind.primary);
		button.attach(holder = new CallbackHolder(this),GestureType.down);
		
		this.callback = callback;
		this.index = index;
		this.addChild(button);
	}
	@Override
	public void handleEvent(Object widget, GestureEvent args) {
		this.callback.onIndexSelected(index);
	}
	@Override
	protected void dispose(boolean f) {
		// Only the button and holder are disposed; the callback is merely dropped.
		if (f) {
			Disposer.dispose(button);
			Disposer.dispose(holder);
			callback = null;
			button = null;
			holder = null;
		}
		super.dispose(f);
	}
}
