/*
 * Header view with a 100-wide centred white title and a 30-wide settings button at x 110, both as
 * tall as the given rect. A press on the button is routed through a CallbackHolder to the
 * SectorMenuScreen, which opens the sector settings. dispose releases both children and clears the
 * fields.
 */
package unnamed;

/**
 * 板块标题和右边的设置按钮
 */
class SectorHeader extends ViewNode {

	private TextLabel title = new TextLabel();

	ButtonWidget settingsButton;

	public SectorHeader(RectF2 rect, String sectorTitle, SectorMenuScreen sectorMenuScreen){
		super(rect);
		title.setBounds(new RectF2(0.0F, 0.0F, 100.0F, rect.getHeight()));
		title.setTextColor(Color.getWhite());
		title.setText(sectorTitle);
		title.setTextStyle(UiTheme.boldFont18);
		title.setAlignment(TextAlignment.CENTER);
		title.setBackground(Color.getTransparent());
		
		settingsButton = ButtonWidget.create(ViewSpec.DEFAULT);
		settingsButton.setBounds(new RectF2(110.0F, 0.0F, 30.0F, rect.getHeight()));
		settingsButton.setImage(BitmapLoader.fromPath("options.png"), SlotKind.primary);
		settingsButton.attach(new CallbackHolder(sectorMenuScreen), GestureType.down);
		addChild(title);
		addChild(settingsButton);
	}

	@Override
	protected void dispose(boolean isExplicit){
		if (isExplicit){
			Disposer.dispose(title);
			Disposer.dispose(settingsButton);
			title = null;
			settingsButton = null;
		}
		super.dispose(isExplicit);
	}
}
