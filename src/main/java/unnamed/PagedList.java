/*
 * Carries one page of a list reply as public fields that are set by its reader.
 */
package unnamed;

import java.util.Vector;

/**
 * One page of a market list (type-40 reply): the request id it answers, the total row count,
 * the index of its first and last row, and its rows (StockData with code and name).
 */
public class PagedList {

	public Vector items;

	public int requestId;

	public int total;

	public int offset;

	public int last;
}
