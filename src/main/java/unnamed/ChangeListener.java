package unnamed;

class ChangeListener extends DefaultEditListener {

	SectorSidebar owner;

	public ChangeListener(SectorSidebar owner){
		this.owner = owner;
	}

	@Override
	public void onFocus(EditTextField field){
		owner.title = field.getText();
		// Focusing the field remembers its text so onBlur can detect an edit.
		owner.initView().dismiss(false);
	}

	@Override
	public void onBlur(EditTextField field){
		// Collapses only when the text changed during editing.
		if (!StringUtil.isEqual(owner.title, field.getText()))
			owner.collapse();
	}

	@Override
	protected void release(boolean isExplicit){
		owner = null;
		super.release(isExplicit);
	}

}
