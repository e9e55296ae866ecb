/*
 * Wraps a platform CheckBox, created in the constructor, as this gesture view's native view;
 * applyState ignores its animated flag and sets the checked state just as setChecked does.
 */
package unnamed;

import android.widget.CheckBox;

public class CheckBoxItem extends GestureView {

	public CheckBoxItem(RectF2 bounds) {
		super(bounds);
		
		createCheckBox();
	}
	
	private void createCheckBox() {
		view = new CheckBox(MainActivity.getInstance());
	}
	
	public void applyState(boolean checked, boolean animated) {
		((CheckBox)view).setChecked(checked);
	}

	public final boolean isChecked() {
		return ((CheckBox)view).isChecked();
	}
	
	public final void setChecked(boolean checked) {
		((CheckBox)view).setChecked(checked);
	}
}
