/*
 * Keeps one shared list of recent stocks. addHistory edits it under the instance lock, while
 * getHistory hands out the same Vector, whose own methods are synchronized.
 */
package unnamed;

import java.util.Vector;

/**
 * Recently opened stocks (CodePair), most recent first, each code once, at most MAX_SIZE
 * entries. Filled by the quote screen, shown by the search list before a search is made.
 */
public class StockHistory {
	private static final int MAX_SIZE = 20;
	private static StockHistory instance = null;

	private Vector history = new Vector();

	public static synchronized StockHistory getInstance() {
		if (instance == null)
			instance = new StockHistory();
		return instance;
	}

	/**
	 * Puts the stock at the front; an earlier entry with the same code is removed and the oldest
	 * entries beyond MAX_SIZE are dropped.
	 */
	public synchronized void addHistory(CodePair stock) {
		if (stock == null || stock.code == null)
			return;
		// Walks backward so that removing an element does not skip the next one; every same-code
		// entry goes.
		for (int i = history.size() - 1; i >= 0; i--) {
			if (((CodePair) history.elementAt(i)).sameCode(stock))
				history.removeElementAt(i);
		}
		history.insertElementAt(stock, 0);
		// With 20 entries, a new code makes 21 and the last one is dropped; re-adding a listed
		// code keeps the count.
		while (history.size() > MAX_SIZE)
			history.removeElementAt(history.size() - 1);
	}

	/** The history list itself (never null). */
	public Vector getHistory() {
		return history;
	}
}
