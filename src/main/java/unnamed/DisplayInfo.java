/*
 * Lazily creates one shared holder of the activity's default display and reports its size as
 * bounds at the origin, with 25 pixels taken off the height.
 */
package unnamed;

import android.view.Display;

public class DisplayInfo extends Component {
	
	private static DisplayInfo instance;
	
	private Display display;
	
	private DisplayInfo() {
		display = MainActivity.getInstance().getWindowManager().getDefaultDisplay();
	}
	
	public static final DisplayInfo getInstance() {
		if (instance == null) {
			instance = new DisplayInfo();
		}
		
		return instance;
	}
	
	public final RectF2 getBounds() {
		return new RectF2(0.0F,0.0F,display.getWidth(),display.getHeight() - 25);
	}
}
