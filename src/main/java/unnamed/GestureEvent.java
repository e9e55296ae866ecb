/*
 * Carries one payload object; the shown views pass a GestureType constant.
 */
package unnamed;

public class GestureEvent {

	private Object payload;

	public GestureEvent(Object payload) {
		this.payload = payload;
	}

}
