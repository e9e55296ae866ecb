/*
 * Base class for views that receive quote buffers and stock data blocks through two abstract
 * callbacks.
 */
package unnamed;

public abstract class AbstractDataView extends ViewNode
{
	public abstract void onQuote(ChartBuffer quote);
	public abstract void onBlock(StockData block);
	
	public AbstractDataView(RectF2 bounds)
	{
		super(bounds);
	}
}
