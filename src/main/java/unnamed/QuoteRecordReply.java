/*
 * Reads an order record by standard FIX tag numbers, but the getter names do not match the values:
 * 48 is SecurityID, 107 SecurityDesc, 54 Side, 44 Price, 38 OrderQty, 6 AvgPx, 14 CumQty, 75
 * TradeDate, 60 TransactTime, 39 OrdStatus and 37 OrderID. The typed getters parse the text of
 * those fields.
 */
package unnamed;

/**
 * One order record (WS1) with the record count (0 = no orders): code, name, side, price,
 * quantity, deal price, deal quantity, date, time, status, shareholder account, order id. Header
 * 144 is "P" on a push.
 */
public class QuoteRecordReply extends FixMessage
{
	/**
	 * The record count is read as an int.
	 */
	public IntField getListRecord()
	{
		return getIntField(TradeTags.RECORD_COUNT);
	}

	public Field getTotalBase()
	{
		return getField(48);
	}

	public Field getTotalAmount()
	{
		return getField(107);
	}

	public CharField getStFrozenMoney()
	{
		return getCharField(54);
	}

	public DoubleField getUsableMoney()
	{
		return getDoubleField(44);
	}

	public DoubleField getBeaFrozenMoney()
	{
		return getDoubleField(38);
	}

	public DoubleField getRealStBuyDoneMoney()
	{
		return getDoubleField(6);
	}

	public DoubleField getRealBeaBuyDoneMoney()
	{
		return getDoubleField(14);
	}

	public Field getRealSellDoneMoney()
	{
		return getField(75);
	}

	public DateField getBuyCapitalRate()
	{
		return getDateField(60);
	}

	public CharField getInitCapital()
	{
		return getCharField(39);
	}

	public Field getRegularAccount()
	{
		return getField(TradeTags.SHAREHOLDER_ACCOUNT);
	}

	public Field getExtendedInfo()
	{
		return getField(37);
	}
}
