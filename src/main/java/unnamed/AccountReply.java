/*
 * Gives typed read access to one position record: each getter fetches one fixed tag from the
 * message body and returns it as a text, whole-number or decimal field, so each column comes back
 * in the type it needs.
 */
package unnamed;

/**
 * One position record (AP, PositionReport) with the record count (0 = no positions): code, name,
 * quantity, sellable quantity, cost price, profit, last price, market value, frozen quantity,
 * profit rate.
 */
public class AccountReply extends FixMessage
{
	public IntField getPosRecDataLen()
	{
		return getIntField(TradeTags.RECORD_COUNT);
	}

	/**
	 * Reads tag 48, the record's stock code.
	 */
	public Field getTotalAccAmt()
	{
		return getField(48);
	}

	public boolean isSetStockName()
	{
		return hasField(107);
	}

	/**
	 * Reads tag 107, the stock name; isSetStockName tells whether the record carries it.
	 */
	public Field getStockName()
	{
		return getField(107);
	}

	public IntField getLastTotalAcc()
	{
		return getIntField(TradeTags.POSITION_QTY);
	}

	public IntField getPlNtAmt()
	{
		return getIntField(TradeTags.SELLABLE_QTY);
	}

	public DoubleField getPlAmt()
	{
		return getDoubleField(TradeTags.COST_PRICE);
	}

	public DoubleField getStNotAmt()
	{
		return getDoubleField(TradeTags.PROFIT);
	}

	public DoubleField getStPlAmt()
	{
		return getDoubleField(TradeTags.LAST_PRICE);
	}

	public DoubleField getPoAmt()
	{
		return getDoubleField(TradeTags.MARKET_VALUE);
	}

	public IntField getIntrustTotalVol()
	{
		return getIntField(TradeTags.FROZEN_QTY);
	}

	public DoubleField getOpAmt()
	{
		return getDoubleField(TradeTags.PROFIT_RATE);
	}
}
