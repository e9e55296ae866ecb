/*
 * Immutable kind and payload pair that PagedDataView posts to itself: a PointF for VIEW_SCROLLER
 * and an Integer column index for SCROLL_TO.
 */
package unnamed;

class Message2 {
	
	public static final int VIEW_SCROLLER = 1;	
	public static final int SCROLL_TO = 2;	
	
	private int kind;
	
	
	private Object payload;
	
	
	
	Message2(int type, Object payload) {
		this.kind = type;		
		this.payload = payload;
	}
	
	public int getKind() {
		return kind;
	}
	
	public Object getPayload() {
		return payload;
	}

}
