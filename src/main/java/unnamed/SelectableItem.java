/*
 * A popup that tells its holder when it closes: dismiss runs the base dismissal and then
 * holder.onDismiss, while setSelectedBase dismisses without telling the holder.
 */
package unnamed;

public class SelectableItem extends PopupWindow {
	
	private Context2 holder;

	public SelectableItem(Screen parent, Context2 holder) {
		super(parent);
		this.holder = holder;
	}
	
	public SelectableItem(HolderScreen parent) {
		this(parent, parent.getContext());
	}
	
	@Override
	public void dismiss(boolean result) {
		super.dismiss(result);
		holder.onDismiss(this);
	}
	
	public void setSelectedBase(boolean result) {
		super.dismiss(result);
	}

	public final Context2 getHolder() {
		return holder;
	}
}
