package unnamed;

/**
 * Marker for the screen that hosts a stock's detail panels (handed to ViewHostPanel,
 * StockDetailPanel and TradeHistoryPanel); also the root of the record-store interfaces.
 */
public interface DataSource
{
}
