package unnamed;

/**
 * Makes the message object for a received message type: the trade replies and the admin
 * messages the trade code reads get their own classes, every other type a plain FixMessage.
 */
public class MessageFactory
{
	public FixMessage create(String beginString, String msgType)
	{
		if (msgType.equals(TradeTags.ORDER_LIST))
			return new QuoteRecordReply();
		if (msgType.equals(TradeTags.LOGON_REPLY))
			return new LogonReply();
		if (msgType.equals(TradeTags.CAPITAL))
			return new QuoteReply();
		if (msgType.equals(TradeTags.TRANSFER_LIST))
			return new CapitalReply();
		if (msgType.equals(TradeTags.TRANSFER_RESULT))
			return new NoticeReply();
		if (msgType.equals(TradeTags.MAX_QUANTITY_REPLY))
			return new DoubleReply();
		if (msgType.equals(TradeTags.BANK_LIST))
			return new NoticeListReply();
		if (msgType.equals("AP"))
			return new AccountReply();
		if (msgType.equals("8"))
			return new ExecutionReport();
		if (msgType.equals("3"))
			return new Reject();
		if (msgType.equals("5"))
			return new ErrorReply();
		return new FixMessage();
	}
}
