/*
 * Typed getters for an execution report, most paired with an isSet check. The same class serves
 * both order answers and deal records, so callers test isSet before reading a field.
 */
package unnamed;

/**
 * Execution report (8): the answer to an order or a cancel (status 39, order id 37 or the error
 * text 58), or one deal record with the record count: date, code, side, price, quantity, amount,
 * fees, net amount, order id.
 */
public class ExecutionReport extends FixMessage
{
	/**
	 * True when the record count is present, which marks a deal record rather than the answer to
	 * an order or a cancel.
	 */
	public boolean isSetRealOrderNumber()
	{
		return hasField(TradeTags.RECORD_COUNT);
	}

	public IntField getRealOrderNumber()
	{
		return getIntField(TradeTags.RECORD_COUNT);
	}

	public boolean isSetOrderDate()
	{
		return hasField(60);
	}

	public DateField getOrderDate()
	{
		return getDateField(60);
	}

	public boolean isSetBusinessDate()
	{
		return hasField(TradeTags.BUSINESS_TIME);
	}

	public DateField getBusinessDate()
	{
		return getDateField(TradeTags.BUSINESS_TIME);
	}

	public boolean isSetBigCode()
	{
		return hasField(75);
	}

	/**
	 * Reads tag 75 (TradeDate in FIX) as plain text.
	 */
	public Field getBigCode()
	{
		return getField(75);
	}

	public Field getCode()
	{
		return getField(48);
	}

	/**
	 * Reads Side (54) as a single character.
	 */
	public CharField getAveragePrice()
	{
		return getCharField(54);
	}

	/**
	 * Reads tag 31, LastPx in FIX.
	 */
	public DoubleField getRealNumber()
	{
		return getDoubleField(31);
	}

	/**
	 * Reads tag 32, LastQty in FIX.
	 */
	public DoubleField getRealPrice()
	{
		return getDoubleField(32);
	}

	public boolean isSetRealBusinessAmount()
	{
		return hasField(381);
	}

	public DoubleField getRealBusinessAmount()
	{
		return getDoubleField(381);
	}

	public boolean isSetBusinessRealNumber()
	{
		return hasField(12);
	}

	public DoubleField getBusinessRealNumber()
	{
		return getDoubleField(12);
	}

	public boolean isSetLocalCharge()
	{
		return hasField(TradeTags.STAMP_TAX);
	}

	public DoubleField getLocalCharge()
	{
		return getDoubleField(TradeTags.STAMP_TAX);
	}

	public boolean isSetOverCharge()
	{
		return hasField(TradeTags.TRANSFER_FEE);
	}

	public DoubleField getOverCharge()
	{
		return getDoubleField(TradeTags.TRANSFER_FEE);
	}

	public boolean isSetReturnCharge()
	{
		return hasField(TradeTags.OTHER_FEE);
	}

	public DoubleField getReturnCharge()
	{
		return getDoubleField(TradeTags.OTHER_FEE);
	}

	public boolean isSetRealBusinessBalance()
	{
		return hasField(118);
	}

	/**
	 * Reads NetMoney (118), the amount after fees.
	 */
	public DoubleField getRealBusinessBalance()
	{
		return getDoubleField(118);
	}

	public boolean isSetQueryFlag()
	{
		return hasField(37);
	}

	/**
	 * Reads OrderID (37) of the order the report refers to.
	 */
	public Field getQueryFlag()
	{
		return getField(37);
	}

	public boolean isSetOrderStatus()
	{
		return hasField(39);
	}

	public CharField getOrderStatus()
	{
		return getCharField(39);
	}

	public boolean isSetErrorText()
	{
		return hasField(58);
	}

	public Field getErrorText()
	{
		return getField(58);
	}
}
