/*
 * Builds a fixed 90-by-44 title bar holding an info button. A touch-down on the button opens a
 * 280-by-344 popup list, anchored to the top of this node's bounds as mapped into the application
 * pane. The popup's list view and adapter exist only while it is shown: onDismiss disposes them. A
 * warm dispose releases every image, widget and listener the node holds.
 */
package unnamed;

public class InfoWindow extends ViewNode implements Context2, EventHandler {
	private SelectableItem listView;
	private MarketSyncScreen listAdapter;
	private ImageView2 titleBar;
	private ButtonWidget infoButton;
	private CallbackHolder infoClickListener;
	private BitmapHolder titleBgImage;
	private BitmapHolder infoIcon;

	public InfoWindow() {
		super();
		titleBar = new ImageView2(titleBgImage = BitmapLoader.fromPath("titlebarbgimg.png"));
		titleBar.setBounds(new RectF2(0f, 0f, 90f, 44f));
		addChild(titleBar);
		infoButton = new ButtonWidget();
		infoIcon = BitmapLoader.fromPath("info.png");
		// The y offset centres the icon vertically in the 44-unit bar; a 24-high icon gives (44 -
		// 24) / 2 = 10.
		infoButton.setBounds(new RectF2(25f, (int) ((44f - infoIcon.getBounds().getHeight()) / 2f),
				(int) infoIcon.getBounds().getWidth(), (int) infoIcon.getBounds().getHeight()));
		infoButton.setBackgroundImage(infoIcon, SlotKind.primary);
		titleBar.addChild(infoButton);
		infoButton.attach(infoClickListener = new CallbackHolder(this), GestureType.down);
	}

	@Override
	public void onDismiss(Refreshable r) {
		Disposer.dispose((Refreshable) listView);
		Disposer.dispose((Refreshable) listAdapter);
		listAdapter = null;
		listView = null;
	}

	@Override
	public void handleEvent(Object src, GestureEvent e) {
		// Each event builds a fresh adapter and list. The adapter is given the list as its
		// callback only after both exist.
		listAdapter = new MarketSyncScreen(this);
		listView = new SelectableItem(listAdapter);
		listView.setSizer(new Gesture(280f, 344f));
		listAdapter.setCallback(listView);
		RectF2 abs = transformBounds(getBounds(), AppController.getInstance().getPane());
		listView.show(abs, this, PopupAnchor.ANCHOR_TOP, true);
	}

	@Override
	protected void dispose(boolean warm) {
		if (warm) {
			Disposer.dispose((Refreshable) titleBgImage);
			Disposer.dispose((Refreshable) infoIcon);
			Disposer.dispose((Refreshable) infoButton);
			Disposer.dispose((Refreshable) titleBar);
			Disposer.dispose((Refreshable) listView);
			Disposer.dispose((Refreshable) listAdapter);
			Disposer.dispose(infoClickListener);
			titleBgImage = null;
			infoIcon = null;
			infoButton = null;
			titleBar = null;
			listView = null;
			listAdapter = null;
			infoClickListener = null;
		}
		super.dispose(warm);
	}

}
