/*
 * Gives typed access to one WS13 record: text getters for the bank and transfer columns, a decimal
 * getter for the amount, and isSetRemark because the remark may be absent.
 */
package unnamed;

/**
 * One transfer record (WS13) with the record count (0 = none): bank name, bank code, serial number,
 * transfer type, amount, remark (the columns of the transfer query, in their order).
 */
public class CapitalReply extends FixMessage
{
	public IntField getListRecord()
	{
		return getIntField(TradeTags.RECORD_COUNT);
	}

	/**
	 * Reads the bank name tag.
	 */
	public Field getDateTime()
	{
		return getField(TradeTags.BANK_NAME);
	}

	/**
	 * Reads the bank code tag.
	 */
	public Field getEnterSide()
	{
		return getField(TradeTags.BANK_CODE);
	}

	/**
	 * Reads the transfer serial number tag.
	 */
	public Field getVolOrAmount()
	{
		return getField(TradeTags.TRANSFER_SERIAL);
	}

	public Field getVarMoney()
	{
		return getField(TradeTags.TRANSFER_TYPE);
	}

	public DoubleField getUsableMoney()
	{
		return getDoubleField(TradeTags.TRANSFER_AMOUNT);
	}

	public boolean isSetRemark()
	{
		return hasField(TradeTags.TRANSFER_REMARK);
	}

	public Field getRemark()
	{
		return getField(TradeTags.TRANSFER_REMARK);
	}
}
