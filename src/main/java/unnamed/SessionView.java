package unnamed;

/**
 * Edit listener that, when a text field is done, shows a StockSearchScreen for the typed text in a
 * SelectableItem popup. The popup is anchored at the top of the bounds of the model panel's
 * listener. Dismissal or dispose(true) release both the screen and the popup.
 */
class SessionView extends DefaultEditListener implements Context2 {

	private SelectableItem view;
	private StockSearchScreen panel;
	private AppController model;

	public SessionView(AppController model) {
		this.model = model;
	}

	@Override
	public void onDismiss(Refreshable refreshable) {
		Disposer.dispose((Refreshable) view);
		Disposer.dispose((Refreshable) panel);
		view = null;
		panel = null;
	}

	@Override
	protected void dispose(boolean dispose) {
		if (dispose) {
			Disposer.dispose((Refreshable) panel);
			Disposer.dispose((Refreshable) view);
		}
		super.dispose(dispose);
	}

	@Override
	public boolean onDone(EditTextField textField) {
		textField.toggleKeyboard(false);

		// The screen receives the field's text and this object as its Context2.
		panel = new StockSearchScreen(textField.getText(), this);
		panel.getPane().setBackground(Color.getWhite());

		view = new SelectableItem(panel);
		view.setSizer(new Gesture(250.0F, 400.0F));
		// Registers the popup as the screen's callback before it is shown.
		panel.setCallback(view);
		RectF2 bounds = model.panel.getListener().getBounds();
		view.show(bounds,
				model.panel.getListener().getParentNode(),
				PopupAnchor.ANCHOR_TOP, true);
		return false;
	}

}
