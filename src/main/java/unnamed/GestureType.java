/*
 * Gesture kinds held as singletons and compared by identity. They serve both as the mode a
 * listener subscribes to and as the payload of dispatched events. GestureView and SlotTouchView
 * treat touchAll and touchAny alike, as matching every gesture they report. Those views deliver
 * only down, tapUp, longPress, scroll and fling, plus none from SlotTouchView.
 */
package unnamed;

/**
 * gesture types
 */
public class GestureType {

	private GestureType() {
	}

	public static final GestureType none = new GestureType();

	public static final GestureType idle = new GestureType();

	public static final GestureType hover = new GestureType();

	public static final GestureType down = new GestureType();

	public static final GestureType longPress = new GestureType();

	public static final GestureType doubleTap = new GestureType();

	public static final GestureType drop = new GestureType();

	public static final GestureType tapUp = new GestureType();

	public static final GestureType dragEnd = new GestureType();

	public static final GestureType scroll = new GestureType();

	public static final GestureType fling = new GestureType();

	public static final GestureType enterLeave = new GestureType();

	public static final GestureType focus = new GestureType();

	public static final GestureType zoom = new GestureType();

	public static final GestureType rotate = new GestureType();

	public static final GestureType pinch = new GestureType();

	public static final GestureType swipe = new GestureType();

	/**
	 * matches every gesture
	 */
	public static final GestureType touchAll = new GestureType();

	/**
	 * matches every gesture
	 */
	public static final GestureType touchAny = new GestureType();

}
