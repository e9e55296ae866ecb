/*
 * Builds a two-step delete control over one cell: a toggle button on the left and a delete button
 * on the right that starts hidden. Tapping the toggle flips confirming, shows or hides the delete
 * button and swaps the toggle's image. Tapping the delete button removes this node and reports an
 * ACTION event for its cell to the table's adapter. TableContent pools these nodes and calls
 * resetConfirm when it reuses one.
 */
package unnamed;

class DeleteCell extends ViewNode implements EventHandler {
	
	private BitmapHolder icon;
	private BitmapHolder deleteIconAlt;
	private ButtonWidget button;
	private ButtonWidget deleteButton;
	private boolean confirming;
	private RowLocation cell;
	
	final TableContent owner;

	public DeleteCell(TableContent owner, RectF2 bounds, RowLocation index) {
		super(bounds);
		this.owner = owner;
		
		setBackground(Color.getTransparent());
		
		cell = index;
		icon = BitmapLoader.fromPath("predelete.png");
		BitmapHolder deleteIcon = BitmapLoader.fromPath("deletebtn.png");
		// The button sits 5 from the left and is centred vertically: a 44-high cell with a 24-high
		// icon places it at y 10.
		button = new ButtonWidget(new RectF2(5,(bounds.getHeight() - icon.getBounds().getHeight()) / 2.0F,icon.getBounds().getWidth() + 10.0F,icon.getBounds().getHeight()));
		deleteButton = new ButtonWidget(new RectF2(bounds.getWidth() - deleteIcon.getBounds().getWidth() - 5,(bounds.getHeight() - deleteIcon.getBounds().getHeight()) / 2.0F,deleteIcon.getBounds().getWidth(),deleteIcon.getBounds().getHeight()));
		// One handler serves both buttons; handleEvent tells them apart by comparing its first
		// argument with button.
		CallbackHolder handler = new CallbackHolder(this);
		button.setImage(icon, SlotKind.primary);
		button.attach(handler, GestureType.down);
		deleteButton.setImage(deleteIcon, SlotKind.primary);
		deleteButton.setHidden(true);
		deleteButton.attach(handler, GestureType.down);
		
		addChild(button);
		addChild(deleteButton);
		
		confirming = false;
	}

	@Override
	public void handleEvent(Object handler, GestureEvent state) {
		if (handler == button) {
			confirming = !confirming;
			deleteButton.setHidden(!confirming);
			if (confirming) {
				if (deleteIconAlt == null) {
					deleteIconAlt = BitmapLoader.fromPath("delete.png");
				}
				button.setImage(deleteIconAlt, SlotKind.primary);
			} else {
				button.setImage(icon, SlotKind.primary);
			}
		} else {
			removeFromParent();
			((TableView)owner.table).adapter.onEvent(owner.table, ResultKind.ACTION, cell);
		}
	}
	
	public void resetConfirm() {
		if (confirming) {
			deleteButton.setHidden(true);
			button.setImage(icon, SlotKind.primary);
		}
	}
}
