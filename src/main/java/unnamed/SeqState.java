/*
 * Holds a Vector and a counter, starting empty and at zero.
 */
package unnamed;

import java.util.Vector;

public class SeqState {
	
	public SeqState() {
		items = new Vector();
		count = 0;
	}
	
	private Vector items;
	private int count;	
	
}
