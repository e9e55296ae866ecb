/*
 * A white list row whose left-aligned label reads the pair's code, four spaces, then its name;
 * RowClickHandler splits on those spaces.
 */
package unnamed;

class NewsRowItem extends TexturePanel {
	public NewsRowItem(SpawnKind kind, String tag, CodePair code, RectF2 bounds) {
		super(kind, tag);
		this.setBackground(Color.getWhite());
		
		TextLabel label = this.getGeometry();
		label.setText(code.code + "    " + code.name);
		label.setAlignment(TextAlignment.LEFT);
		label.setBackground(Color.getWhite());
		label.setTextColor(UiTheme.panelColor);
		label.setTextStyle(UiTheme.listFont14);
	}
}
