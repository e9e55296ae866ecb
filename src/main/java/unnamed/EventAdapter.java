/*
 * Base class whose four touch hooks all do nothing; a subclass overrides only the ones it needs.
 */
package unnamed;

public class EventAdapter extends Component {
	
	public void onEnter(TouchEvent item, PlaceholderView container) {
	}
	
	public void onLeave(TouchEvent item, PlaceholderView container) {
	}
	
	public void onDrag(TouchEvent item, PlaceholderView container) {
	}
	
	public void onDrop(TouchEvent item, PlaceholderView container) {
	}

}
