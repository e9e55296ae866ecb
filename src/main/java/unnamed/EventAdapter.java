package unnamed;

/**
 * Drag callbacks with empty bodies; subclasses override only the ones they need.
 */
public class EventAdapter extends Component {
	
	public void onEnter(DragItem item, PlaceholderView container) {
	}
	
	public void onLeave(DragItem item, PlaceholderView container) {
	}
	
	public void onDrag(DragItem item, PlaceholderView container) {
	}
	
	public void onDrop(DragItem item, PlaceholderView container) {
	}

}
