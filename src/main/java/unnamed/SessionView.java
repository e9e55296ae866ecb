package unnamed;

class SessionView extends DefaultEditListener implements Context2 {

	private SelectableItem view;
	private StockSearchScreen panel;
	private AppController model;

	public SessionView(AppController model) {
		this.model = model;
	}

	@Override
	public void release(Refreshable refreshable) {
		Disposer.dispose((Refreshable) view);
		Disposer.dispose((Refreshable) panel);
		view = null;
		panel = null;
	}

	@Override
	protected void close(boolean dispose) {
		if (dispose) {
			Disposer.dispose((Refreshable) panel);
			Disposer.dispose((Refreshable) view);
		}
		super.close(dispose);
	}

	@Override
	public boolean initialize(EditTextField textField) {
		textField.initView();

		panel = new StockSearchScreen(textField.getText2(), this);
		panel.getStyle().setBackgroundColor(Color.getWhite());

		view = new SelectableItem(panel);
		view.setPreferredSize(new Gesture(250.0F, 400.0F));
		panel.setContainer(view);
		RectF2 bounds = (model.panel.getView().getBounds(model.panel.getView().getAnchorX(), model.panel
				.getView().getAnchorY()));
		view.showAt(bounds,
				model.panel.getView(),
				PopupAnchor.ANCHOR_TOP, true);
		return false;
	}

}
