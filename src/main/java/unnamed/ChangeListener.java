/*
 * Edit listener for a SectorSidebar. On focus it records the field's text as the sidebar's title,
 * and on blur it collapses the sidebar only when the text has changed from that recorded title.
 */
package unnamed;

class ChangeListener extends DefaultEditListener {

	SectorSidebar owner;

	public ChangeListener(SectorSidebar owner){
		this.owner = owner;
	}

	@Override
	public void onFocus(EditTextField field){
		owner.title = field.getText();
	}

	@Override
	public void onBlur(EditTextField field){
		if (!StringUtil.isEqual(owner.title, field.getText()))
			owner.collapse();
	}

	@Override
	protected void dispose(boolean isExplicit){
		owner = null;
		super.dispose(isExplicit);
	}

}
