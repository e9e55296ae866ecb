/*
 * Turns touch events that enter or drop onto this scroll container into listener callbacks, with
 * coordinates relative to the cell, and clears the listener on disposal.
 */
package unnamed;

public class ClickableCell extends ScrollContainer{

	private GestureListener listener = null;
	
	public ClickableCell(RectF2 bounds, GestureListener listener) {
		super(bounds);
		this.listener = listener;
	}
	
	@Override
	public void onEnter(TouchEvent event, PlaceholderView view) {
        CoordinateMapper e = (CoordinateMapper)event.getPayload();
        if(listener != null){
        	listener.onMove(e.computeOffset(this).getX(), e.computeOffset(this).getY());
        }
	}

	@Override
	protected void dispose(boolean recycled) {
        listener = null;
        // Clears the inherited scroll listener too; the cast selects the ScrollListener overload
        // for the null argument.
        setListener((ScrollListener)null);
        super.dispose(recycled);
	}

	@Override
	public void onDrop(TouchEvent event, PlaceholderView view) {
		CoordinateMapper e = (CoordinateMapper)event.getPayload();
        if(listener != null){
        	listener.onScale(e.computeOffset(this).getX(), e.computeOffset(this).getY());
        }
	}

}
