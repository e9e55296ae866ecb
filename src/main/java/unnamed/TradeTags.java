/*
 * Gathers the dialect's custom integer tags and MsgType strings in one place, so request builders
 * and reply readers share the same numbers. Tags 60001–60005 go with the logon, 600xx below 60100
 * carry request fields, and 601xx are reply fields grouped by reply. Requests and replies pair up
 * as WS0 to WS1, WS2 to WS4, WS12 to WS13, WS14 to WS15, WS16 to WS17 and WS23 to WS24.
 */
package unnamed;

/**
 * Tag numbers and message types of the broker's FIX 4.4 dialect that are not standard FIX:
 * the session token, the custom logon fields, the custom request and reply types and the
 * fields of the replies. TradeManager sets the order and transfer fields by number (60031,
 * 60015...); those numbers are named here as well, so that both ends read one list.
 */
public interface TradeTags
{
	/** Session token, in the body of every request (MessageHeader). */
	public static final int TOKEN = 60001;

	/** Logon fields taken from the session settings of the same name. */
	public static final int ACCOUNT_TYPE = 60002;		// WNDACCOUNTTYPE
	public static final int BROKER_NO = 60003;			// WndBrokerNo
	public static final int IP_ADDRESS = 60004;			// WndIPAddress
	public static final int MAC_ADDRESS = 60005;		// WndMacAddress

	/** Record count of a list reply (every record carries it; 0 = no records). */
	public static final int RECORD_COUNT = 60100;

	/**
	 * Transfer and order request fields; the numbers are not contiguous, so each has to be set
	 * through its own constant.
	 */
	public static final int SHAREHOLDER_ACCOUNT = 60031;
	public static final int TRANSFER_TYPE = 60097;		// "01" bank to securities, else securities to bank
	public static final int BANK_ACCOUNT = 60016;
	public static final int BANK_CODE = 60015;
	public static final int BANK_NAME = 60017;
	public static final int TRANSFER_AMOUNT = 60018;
	public static final int TRANSFER_SERIAL = 60019;	// the transfer's serial number (流水号)
	public static final int TRANSFER_REMARK = 60033;

	/** Capital reply. */
	public static final int AVAILABLE_FUNDS = 60102;
	public static final int FROZEN_FUNDS = 60103;
	public static final int STOCK_VALUE = 60104;
	public static final int TOTAL_ASSETS = 60105;

	/** Position reply. */
	public static final int POSITION_QTY = 60112;
	public static final int SELLABLE_QTY = 60113;
	public static final int COST_PRICE = 60114;
	public static final int PROFIT = 60115;
	public static final int LAST_PRICE = 60116;
	public static final int MARKET_VALUE = 60117;
	public static final int FROZEN_QTY = 60118;
	public static final int PROFIT_RATE = 60119;

	/** Execution reply: fees and the business date of a deal from the history. */
	public static final int STAMP_TAX = 60121;
	public static final int TRANSFER_FEE = 60122;
	public static final int OTHER_FEE = 60123;
	public static final int BUSINESS_TIME = 60126;

	/** Maximum order quantity reply. */
	public static final int MAX_QUANTITY = 60130;

	/** Requests of the dialect (reply type in the comment). */
	public static final String ORDER_LIST_REQUEST = "WS0";		// -> WS1
	public static final String CAPITAL_REQUEST = "WS2";			// -> WS4
	/**
	 * Both deal requests are answered with standard ExecutionReport messages (MsgType 8), one per
	 * record, not with a WS reply; the history form uses FIX 4.4 StartDate 916 and EndDate 917.
	 */
	public static final String DEAL_REQUEST = "WS5";			// -> 8 records, today
	public static final String DEAL_HISTORY_REQUEST = "WS6";	// -> 8 records, 916..917
	public static final String TRANSFER_LIST_REQUEST = "WS12";	// -> WS13
	public static final String TRANSFER_REQUEST = "WS14";		// -> WS15
	public static final String MAX_QUANTITY_REQUEST = "WS16";	// -> WS17
	public static final String BANK_LIST_REQUEST = "WS23";		// -> WS24

	/** Replies of the dialect. */
	public static final String ORDER_LIST = "WS1";
	/**
	 * No request listed above names WS3 as its reply.
	 */
	public static final String LOGON_REPLY = "WS3";
	public static final String CAPITAL = "WS4";
	public static final String TRANSFER_LIST = "WS13";
	public static final String TRANSFER_RESULT = "WS15";
	public static final String MAX_QUANTITY_REPLY = "WS17";
	public static final String BANK_LIST = "WS24";
}
