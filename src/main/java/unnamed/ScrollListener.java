/*
 * Base scroll listener whose three callbacks do nothing unless a subclass overrides them.
 */
package unnamed;

public class ScrollListener extends Component {
	
	public void onScrolled(ScrollContainer container) {
		
	}
	
	public void onTouchState(ScrollContainer container, boolean released) {
		
	}
	
	public void onScrollIdle(ScrollContainer container) {
		
	}
}
