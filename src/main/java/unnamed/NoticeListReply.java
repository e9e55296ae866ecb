/*
 * Reads a linked-bank record, but the getter names do not describe it: getNoticeTitle returns the
 * bank code, getNoticeDate the bank name and getNoticeContent the bank account. Each isSet method
 * checks the same tag as its getter.
 */
package unnamed;

/**
 * One linked bank account (WS24) with the record count: bank code, bank name, bank account.
 */
public class NoticeListReply extends FixMessage
{
	public IntField getListRecord()
	{
		return getIntField(TradeTags.RECORD_COUNT);
	}

	public boolean isSetNoticeTitle()
	{
		return hasField(TradeTags.BANK_CODE);
	}

	public Field getNoticeTitle()
	{
		return getField(TradeTags.BANK_CODE);
	}

	public boolean isSetNoticeDate()
	{
		return hasField(TradeTags.BANK_NAME);
	}

	public Field getNoticeDate()
	{
		return getField(TradeTags.BANK_NAME);
	}

	public boolean isSetNoticeContent()
	{
		return hasField(TradeTags.BANK_ACCOUNT);
	}

	public Field getNoticeContent()
	{
		return getField(TradeTags.BANK_ACCOUNT);
	}
}
