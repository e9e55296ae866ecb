/*
 * Turns queued PendingMessage requests into FIX 4.4 messages, sends them over one static session
 * and routes each reply to the callback that asked for it. processPending, driven by the queue
 * thread, builds a message per type code, sends it and records the returned sequence number in
 * receiverMap (number to callback) and requestCodes (type to number). onAppMessage reads tag 45 of
 * each reply, turns its body into a result object with a method code and looks up the callback by
 * that number. Logon must come first, and a timer started at logon logs out if no logon reply
 * arrives in time.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;

public class TradeManager implements ResultCallback, AdminMessageListener, TickCallback
{
    /**
     * 函数调用接收者器
     */
    protected static Hashtable receiverMap;

    /**
     * Maps a request type code to the sequence number of its most recent send. A repeated request
     * of the same type uses this to drop the older callback from receiverMap.
     */
    protected static Hashtable requestCodes;
    /**
     * Rebuilt on every logon and nulled by logout and close. sendMessage addresses every outgoing
     * message to it.
     */
    private static SessionId sessionId;

    /**
     * Static so the static isLogon and logout can reach it. Non-null only between logon and
     * logout.
     */
    private static FixSession session;
    /**
     * Logon timeout timer. Created by onResult(null) and cancelled by a WS3 reply, a type "5"
     * admin message or close.
     */
    private TimerHandle timer;
    private MessageDialog dialog;

    /**
     * Converted to milliseconds in onResult: 20 * 1000 = 20000 ms.
     */
    private int timeoutSeconds = 20;

    /**
     * 用户交易调度器，所有交易对象封装后经过该调度器
     */
    public TradeManager()
    {
        // The maps are static, so constructing another instance replaces them and discards
        // callbacks registered through earlier ones.
        this.receiverMap = new Hashtable();
        this.requestCodes = new Hashtable();
    }

    /**
     * [下单]对象处理，对象封装为FIX协议对象返回
     * @param type 交易类型码
     * @param data 交易对象
     * @return FIX对象
     */
    private FixMessage buildNewOrder(int type, Object data)
    {
        System.out.println("doNewOrderSingle()");

        // data must be a PriceLevel. A ClassCastException here is caught in processPending, which
        // then returns false.
        PriceLevel temp = (PriceLevel) data;
        NewOrderMessage message = new NewOrderMessage();

        // Every builder uses the current token in the header and sets header tag 145 to "T". A
        // first WS3 reply may replace the token, and later messages then carry the new one.
        message.set(new MessageHeader(AppContext.getInstance().token));
        message.getHeader().setString(145, "T");
        // Reads params under the order's code. params is filled by the WS3 branch of onAppMessage,
        // keyed by the reply's exchange value.
        message.setField(60031, (String)StringUtil.get(AppContext.getInstance().params,temp.code));
        // Type 513 sets side '1' and 514 sets side '2'. processPending only calls this with those
        // two types, so side is never left unset.
        if (type == 513)
        {
            message.setField(54, '1');
        }
        else if (type == 514)
        {
            message.setField(54, '2');
        }
        // Order type is fixed at '2' here, and a price (tag 44) is always supplied.
        message.setField(40, '2');
        message.setField(207, temp.code);
        message.setField(65, temp.market);
        message.setField(48, temp.name);
        message.setField(38, temp.quantity);
        message.setField(44, temp.price);
        return message;
    }

    /**
     * [行情请求]对象处理，对象封装为FIX协议对象返回
     * @param code 股票代码
     * @return FIX对象
     */
    private FixMessage buildOrderRequest(String code)
    {
        System.out.println("doOrderRequest(" + code + ")");
        MarketDataRequest message = null;
        String sElName = "";
        String sKeyElemName = "";

        // Input without "<|>", or null, fills both 916 and 917 with the same value. "A<|>B" gives
        // 916=A and 917=B. A split into fewer than two parts returns null, which processPending
        // turns into a false result.
        if (code == null || code.indexOf("<|>") <= -1)
        {
            sKeyElemName = code;
            sElName = code;
        }
        else
        {
            String arrArgs[] = DataUtils.splitToArray(code, "<|>");
            if (arrArgs.length < 2)
                return null;
            sElName = arrArgs[0];
            sKeyElemName = arrArgs[1];
        }
        message = new MarketDataRequest();
        message.set(new MessageHeader(AppContext.getInstance().token));
        message.getHeader().setString(145, "T");
        message.setField(916, sElName);//行情要求的元素名
        message.setField(917, sKeyElemName);//行情要求的元素名称
        return message;
    }

    /**
     * [普通成交查询]对象处理，对象封装为FIX协议对象返回
     * @param data 查询类型(1)和编号(2)
     * @return  FIX对象
     */
    private FixMessage buildExecutionRequest(String data)
    {
        System.out.println("doExecutionRequest(" + data + ")");
        MarketDataQuery message = null;

        // Unlike buildOrderRequest, a separator is required here. "X<|>Y" gives 916=X and 917=Y,
        // and any third part is ignored.
        String[] parse = DataUtils.splitToArray(data, "<|>");
        if (parse.length < 2)
            return null;
        message = new MarketDataQuery();
        message.set(new MessageHeader(AppContext.getInstance().token));
        message.getHeader().setString(145, "T");
        message.setField(916, parse[0]);
        message.setField(917, parse[1]);

        return message;
    }

    /**
     * 登录,使用下列参数创建FIX会话,进而连接服务器
     * @param data 登录需要的参数
     */
    private void logon(Object data)
    {
        System.out.println("doLogon()");
        LogonData temp = (LogonData)data;

        // Both values go into the global context first because the session settings below read
        // Username and Password back from there.
        AppContext.getInstance().token = temp.loginId;
        AppContext.getInstance().account = temp.password;
        AppContext.getInstance().userName = temp.userName;

        try
        {

            // Posts a null result to this object, and onResult treats null as the signal to start
            // the logon timeout timer.
            MessageUtil.post(this, null);

            AdminListenerAdapter sessionListener = new AdminListenerAdapter(this);

            Date now = new Date();
            // Appends the first four hex digits of the current time's low 32 bits to the login id.
            // For example, a hex string of "5f3a1c2b" makes the id loginId + "5f3a", so each logon
            // gets a fresh session id.
            String sessionId = Integer.toHexString((int)now.getTime());
            sessionId = sessionId.substring(0, 4);
            sessionId = temp.loginId.concat(sessionId);
            TradeManager.sessionId = new SessionId("FIX.4.4", sessionId, "WES_Wind");

            SessionSettings sessionSettings = new SessionSettings();
            SettingsDictionary settingsDictionary = new SettingsDictionary();

            settingsDictionary.setString("ConnectionType", "initiator");
            settingsDictionary.setString("BeginString", "FIX.4.4");
            // The session runs as a connecting initiator with a 30-second heartbeat. It resets on
            // logon, logout and disconnect, so sequence numbers start over for each session.
            settingsDictionary.setString("HeartBtInt", "30");
            settingsDictionary.setString("StartTime", "00:00:00");
            settingsDictionary.setString("EndTime", "00:00:00");
            settingsDictionary.setString("ReconnectInterval", "1");
            settingsDictionary.setString("UseDataDictionary", "N");
            settingsDictionary.setString("DataDictionary", "fix44.xml");
            settingsDictionary.setString("SocketConnectHost", temp.host);
            settingsDictionary.setString("SocketConnectPort", temp.port);
            settingsDictionary.setString("WndBrokerNo", temp.brokerNo);
            settingsDictionary.setString("ResetOnLogon", "Y");
            settingsDictionary.setString("ResetOnLogout", "Y");
            settingsDictionary.setString("ResetOnDisconnect", "Y");
            settingsDictionary.setString("FileStorePath", "store");
            settingsDictionary.setString("FileLogPath", "log");
            settingsDictionary.setString("CheckLatency", "N");
            settingsDictionary.setString("AcceptorType", "Client");

            settingsDictionary.setString("Username", AppContext.getInstance().token);
            settingsDictionary.setString("Password", AppContext.getInstance().account);
            // An account type that is null or empty is sent as "0".
            settingsDictionary.setString("WNDACCOUNTTYPE", temp.accountType == null || temp.accountType.length() < 1 ? "0" : temp.accountType);

            String IMEI = StringUtil.getDeviceId(BaseActivity.getCurrent());
            // A missing device id becomes the literal text "null", and the same value fills both
            // address settings.
            IMEI = (IMEI == null || IMEI.length() < 1 ? "null" : IMEI);
            System.out.println("ADDRESS = " + temp.host + ":" + temp.port);
            System.out.println("IMEI = " + IMEI);
            settingsDictionary.setString("WndIPAddress", IMEI);
            settingsDictionary.setString("WndMacAddress", IMEI);

            // SSL is turned off only when host:port equals the address HostConfig picks for that
            // key. Every other server gets SSL with the keystore file.
            if ((temp.host + ":" + temp.port).equals(HostConfig.getInstance().pickHost("TradeWindExperience")))
                settingsDictionary.setString("SocketUseSSL", "N");
            else
                settingsDictionary.setString("SocketUseSSL", "Y");
            settingsDictionary.setString("SocketKeyStore", "cacert.der");
            settingsDictionary.setString("SocketKeyStorePassword", "KEYSTORE_PASSWORD");

            // The store, log factory and session are all built from this one settings object,
            // keyed by the new session id.
            sessionSettings.set(TradeManager.sessionId, settingsDictionary);

            MessageStore messageStore = new MessageStore(sessionSettings);
            LogFactory logFactory = new LogFactory(sessionSettings);
            MessageFactory messageFactory = new MessageFactory();
            TradeManager.session = new FixSession(sessionListener, messageStore, sessionSettings, logFactory, messageFactory);

            // The logon outcome arrives asynchronously: a WS3 reply in onAppMessage, a type "5"
            // message in onAdminMessage, or onTick on timeout.
            TradeManager.session.start();
        }
        catch (MessageException e)
        {
            // Failures are only printed. processPending still returns true, so a failed setup
            // surfaces only when the timeout fires.
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否已经成功登录
     * @return 布尔值:true 已登录 false 没有登录
     */
    public static boolean isLogon()
    {
        boolean result = false;

        // Returns true only when a session exists and reports itself logged on.
        if (TradeManager.session == null || !TradeManager.session.isLoggedOn())
            System.out.println("NOT LOGON");
        else
            result = true;

        return result;
    }

    /**
     * [求委托号]对象处理，对象封装为FIX协议对象返回
     * @param data 交易对象
     * @return FIX对象
     */
    private FixMessage buildMaxOrderNumberRequest(Object data)
    {
        System.out.println("doRequestForMaxOrderNumber()");

        // Built like buildNewOrder, except the side comes from the PriceLevel and no quantity is
        // sent. The WS17 reply comes back with method code 516.
        PriceLevel temp = (PriceLevel) data;
        MaxOrderNumberRequest message = new MaxOrderNumberRequest();

        message.set(new MessageHeader(AppContext.getInstance().token));
        message.getHeader().setString(145, "T");
        message.setField(60031, (String)StringUtil.get(AppContext.getInstance().params,temp.code));
        message.setField(40, '2');
        message.setField(54, temp.side);
        message.setField(207, temp.code);
        message.setField(65, temp.market);
        message.setField(48, temp.name);
        message.setField(44, temp.price);

        return message;
    }

    /**
     * [转账查询]对象处理，对象封装为FIX协议对象返回
     * @param data 转账查询数据
     * @return FIX对象
     */
    private FixMessage buildTransferAccountRequest(String data)
    {
        System.out.println("doRequestForTransferAccount(" + data + ")");

        TransferAccountRequest message = null;
        // Uses the same "<|>" parsing as buildExecutionRequest and returns null for fewer than two
        // parts.
        String[] parse = DataUtils.splitToArray(data, "<|>");

        if (parse.length < 2)
            return null;
        else
        {
            message = new TransferAccountRequest();
            message.set(new MessageHeader(AppContext.getInstance().token));
            message.getHeader().setString(145, "T");
            message.setField(916, parse[0]);
            message.setField(917, parse[1]);
        }

        return message;
    }

    /**
     * [委托单撤]对象处理，对象封装为FIX协议对象返回
     * @param data 交易对象
     * @return FIX对象
     */
    private FixMessage buildOrderCancel(Object data)
    {
        System.out.println("doOrderCancelRequest()");

        // Unlike the order builders, tag 60031 comes from the cancel data's account id rather than
        // from params.
        OrderCancelData temp = (OrderCancelData)data;

        OrderCancelMessage message = new OrderCancelMessage();

        message.set(new MessageHeader(AppContext.getInstance().token));
        message.getHeader().setString(145, "T");
        message.setField(207, temp.code);
        message.setField(60031, temp.accountId);
        message.setField(65, temp.market);
        message.setField(37, temp.orderId);

        return message;
    }

    /**
     * 注销,断开到服务器的连接
     */
    public static void logout()
    {
        System.out.println("doLogout()");

        // Global context and caches are cleared before the callback runs, so the logout callback
        // sees the cleared state.
        AppContext.reset();
        QuoteCache.getInstance().clear();
        ResponseCache.getInstance().clear();
        // The callback registered under "logout" (case 2 of processPending) receives (null, 2).
        // Its exceptions are swallowed so the teardown still finishes.
        ResponseCallback responseCallback = (ResponseCallback) StringUtil.get(receiverMap, "logout");
        if (responseCallback != null)
            try
            {
                responseCallback.onEvent(null, 2);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        if (session != null)
        {
            // Nulling the session makes isLogon return false from here on.
            session.stop();
            session = null;
        }
        sessionId = null;
        // Clearing the maps drops every pending callback, including "logon". That is why
        // onAdminMessage and onTick notify the logon callback before calling logout.
        receiverMap.clear();
        requestCodes.clear();
    }

    /**
     * [资金查询]对象处理，对象封装为FIX协议对象返回
     * @return FIX对象
     */
    private FixMessage buildCapitalRequest()
    {
        System.out.println("doCapitalRequest()");
        // Request type 257. The matching WS4 reply is delivered with method code 257.
        CapitalRequest message = new CapitalRequest();

        message.set(new MessageHeader(AppContext.getInstance().token));
        message.getHeader().setString(145, "T");

        return message;
    }

    /**
     * [转帐]对象处理，对象封装为FIX协议对象返回
     * @param data 转账对象
     * @return FIX对象
     */
    private FixMessage buildTransferAccount(Object data)
    {
        System.out.println("doTransferAccount()");
        TransferData temp = (TransferData)data;

        // Every transfer field is copied as given, with no checks.
        TransferMessage message = new TransferMessage();
        message.set(new MessageHeader(AppContext.getInstance().token));
        message.getHeader().setString(145, "T");
        message.setField(60097, temp.transferType);
        message.setField(60016, temp.bankAccount);
        message.setField(60015, temp.bankCode);
        message.setField(60018, temp.amount);
        message.setField(60032, temp.fundPassword);
        message.setField(60225, temp.bankPassword);
        message.setField(60226, temp.currency);
        message.setField(60033, temp.remark);
        return message;
    }

    /**
     * [请求持仓信息]对象处理，对象封装为FIX协议对象返回
     * @return FIX对象
     */
    private FixMessage buildPositionReport()
    {
        System.out.println("doPositionReport()");

        PositionReportRequest message = new PositionReportRequest();
        message.set(new MessageHeader(AppContext.getInstance().token));
        message.getHeader().setString(145, "T");
        return message;
    }

    /**
     * [查询帐户]对象处理，对象封装为FIX协议对象返回
     * @return FIX对象
     */
    private FixMessage buildAccountQuery()
    {
        AccountQueryRequest message = new AccountQueryRequest();
        message.set(new MessageHeader(AppContext.getInstance().token));
        message.getHeader().setString(145, "T");

        return message;
    }

    /**
     * [查询银行代码]对象处理，对象封装为FIX协议对象返回
     * @return FIX对象
     */
    private FixMessage buildBankCodeRequest()
    {
        System.out.println("doRequestForBankCode()");

        BankCodeRequest message = new BankCodeRequest();
        message.set(new MessageHeader(AppContext.getInstance().token));
        message.getHeader().setString(145, "T");

        return message;
    }

    /**
     * 释放资源
     */
    public void close()
    {
        // The maps are static, so this affects every instance. Unlike logout, it nulls them
        // instead of only clearing them.
        if(receiverMap != null)
            receiverMap.clear();
        receiverMap = null;

        if (requestCodes != null)
            requestCodes.clear();
        requestCodes = null;

        sessionId = null;

        this.session = null;

        // The timer is cancelled before it is disposed, so onTick cannot fire after close.
        if (timer != null)
        {
            timer.cancel();
            Disposer.dispose((Refreshable) timer);
            timer = null;
        }

        Disposer.dispose((Refreshable) dialog);
        dialog = null;
    }

    /**
     * 开启或重置超时定时器
     */
    @Override
    public void onResult(Object obj)
    {
        // A null result, posted by logon, creates a 20000 ms timer that calls onTick. Any non-null
        // result, such as processPending's "reset Timer", resets the controller's timer instead.
        if (obj == null)
        {
            System.out.println("timer start");
            timer = TimerHandle.create(timeoutSeconds * 1000, this, false);
        }
        else
            TimerController.getInstance().resetTimer();
    }

    @Override
    public void onAppMessage(FixMessage message)
    {
        // Shares this object's monitor with onAdminMessage, so replies are handled one at a time.
        synchronized (this)
        {
            try
            {
                Object data = null;
                int errorCode = 0;
                int methondCode = -1;
                // Tag 35 selects the branch. Each branch sets errorCode from tag 45, which is
                // matched against the sequence numbers stored by processPending.
                String msgType = message.getHeader().getString(35);
                if (msgType.equals("WS3"))
                {
                    // A logon reply ends the timeout, so onTick will not log the user out.
                    if (timer != null)
                    {
                        System.out.println("timer close");
                        timer.cancel();
                        timer = null;
                    }

                    methondCode = 1;
                    LogonReply reply = (LogonReply) message;
                    // Each WS3 replaces the params entry for its exchange with that exchange's
                    // shareholder account. buildNewOrder and buildMaxOrderNumberRequest later read
                    // these entries.
                    if (StringUtil.containsKey(AppContext.getInstance().params, reply.getExchange().getValue()))
                        StringUtil.remove(AppContext.getInstance().params, reply.getExchange().getValue());
                    StringUtil.put(AppContext.getInstance().params, reply.getExchange().getValue(), reply.getShareholderAccount().getValue());

                    // Only the first WS3 after a reset sets initialized, may adopt the server's
                    // token, notifies the "logon" callback with (true, 1) and returns. Later WS3
                    // replies fall through with data null and reach no callback.
                    if (!AppContext.getInstance().initialized)//第一次登录
                    {

                        AppContext.getInstance().initialized = true;

                        if (reply.isSetToken())
                            AppContext.getInstance().token = reply.getToken().getValue();

                        ResponseCallback responseCallback = (ResponseCallback) StringUtil.get(receiverMap, "logon");
                        if (responseCallback != null)
                            responseCallback.onEvent(new Boolean(true), 1);

                        return;
                    }
                }
                else if (msgType.equals("WS4"))
                {
                    methondCode = 257;
                    QuoteReply reply = (QuoteReply) message;
                    errorCode = reply.getInt(45);
                    // data stays null unless the reply number is positive, so an empty reply
                    // reaches no callback.
                    if (reply.getReplyNo().getValue() > 0)
                        data = new Quote(reply.getFundBalance().getValue(), reply.getAvailableFunds().getValue(), reply.getFrozenFunds().getValue(), reply.getStockValue().getValue(), reply.getTotalAssets().getValue());
                }
                else if (msgType.equals("AP"))
                {
                    methondCode = 258;
                    AccountReply reply = (AccountReply) message;
                    errorCode = reply.getInt(45);
                    // A positive record length yields a full HistoryItem, and exactly 0 yields
                    // HistoryItem(0) so the caller still learns there is no data. A negative
                    // length leaves data null.
                    if (reply.getPosRecDataLen().getValue() > 0)
                    {
                        data = new HistoryItem(
                                reply.getPosRecDataLen().getValue(),
                                reply.getTotalAccAmt().getValue(),
                                (reply.isSetStockName() ? reply.getStockName().getValue() : null),
                                reply.getLastTotalAcc().getValue(),
                                reply.getPlNtAmt().getValue(),
                                reply.getPlAmt().getValue(),
                                reply.getStNotAmt().getValue(),
                                reply.getStPlAmt().getValue(),
                                reply.getPoAmt().getValue(),
                                reply.getIntrustTotalVol().getValue(),
                                reply.getOpAmt().getValue()
                                );
                    }
                    else if (reply.getPosRecDataLen().getValue() == 0)
                    {
                        data = new HistoryItem(0);
                    }
                }
                else if (msgType.equals("WS1"))
                {
                    methondCode = 259;
                    QuoteRecordReply reply = (QuoteRecordReply) message;

                    // When header tag 144 is "P", the message type is forwarded to
                    // HomeScreen.instance if it exists. It never reaches a request callback.
                    if (reply.getHeader().getString(144).equals("P"))
                    {
                        if (HomeScreen.instance != null)
                            MessageUtil.post(HomeScreen.instance, msgType);
                        return;
                    }

                    errorCode = reply.getInt(45);
                    if (reply.getListRecord().getValue() > 0)
                    {
                        data = new QuoteRecord(
                                reply.getListRecord().getValue(),
                                reply.getTotalBase().getValue(),
                                reply.getTotalAmount().getValue(),
                                reply.getStFrozenMoney().getValue(),
                                reply.getUsableMoney().getValue(),
                                reply.getBeaFrozenMoney().getValue(),
                                reply.getRealStBuyDoneMoney().getValue(),
                                reply.getRealBeaBuyDoneMoney().getValue(),
                                reply.getRealSellDoneMoney().getValue(),
                                reply.getBuyCapitalRate().getValue(),
                                reply.getInitCapital().getValue(),
                                reply.getRegularAccount().getValue(),
                                reply.getExtendedInfo().getValue()
                                );
                    }
                    else if (reply.getListRecord().getValue() == 0)//无数据
                    {
                        data = new QuoteRecord(0);
                    }
                }
                else if (msgType.equals("8"))
                {
                    // methondCode stays -1 in this branch unless the order status is '4'.
                    ExecutionReport reply = (ExecutionReport) message;
                    errorCode = reply.getInt(45);
                    if(reply.isSetRealOrderNumber())
                    {
                        if(reply.getRealOrderNumber().getValue() > 0)
                        {
                            // A missing order date or business date defaults to now. The business
                            // date is used when a big code is present, and the order date
                            // otherwise.
                            Date date1 = reply.isSetOrderDate() ? reply.getOrderDate().getValue() : new Date();
                            Date date2 = reply.isSetBusinessDate() ? reply.getBusinessDate().getValue() : new Date();
                            Date realDate = reply.isSetBigCode() ? date2 : date1;

                            data = new QuoteBar(
                                    reply.getRealOrderNumber().getValue(),
                                    (reply.isSetBigCode() ? reply.getBigCode().getValue() : null),
                                    realDate,
                                    reply.getCode().getValue(),
                                    reply.getAveragePrice().getValue(),
                                    reply.getRealNumber().getValue(),
                                    reply.getRealPrice().getValue(),
                                    (reply.isSetRealBusinessAmount() ? reply.getRealBusinessAmount().getValue() : 0.0),
                                    (reply.isSetBusinessRealNumber() ? reply.getBusinessRealNumber().getValue() : 0.0),

                                    (reply.isSetLocalCharge() ? reply.getLocalCharge().getValue() : 0.0),
                                    (reply.isSetOverCharge() ? reply.getOverCharge().getValue() : 0.0),
                                    (reply.isSetReturnCharge() ? reply.getReturnCharge().getValue() : 0.0),
                                    (reply.isSetRealBusinessBalance() ? reply.getRealBusinessBalance().getValue() : 0.0),

                                    (reply.isSetQueryFlag() ? reply.getQueryFlag().getValue() : null));
                        }
                        else if(reply.getRealOrderNumber().getValue() == 0)
                        {
                            // A real order number of 0 yields QuoteBar(0), meaning no records.
                            data = new QuoteBar(0);
                        }
                    }
                    else if(reply.isSetOrderStatus())
                    {
                        // Without a real order number, the status path applies. Error text yields
                        // a failed ConfigEntry. Status '0' yields success with the query flag and
                        // code -1. Status '4' yields success with code 515. Any other status
                        // leaves data null and no callback fires.
                        if(reply.isSetErrorText())
                        {
                            data = new ConfigEntry(false,null, reply.getErrorText().getValue());
                        }
                        else
                        {
                            char orderStatus = reply.getOrderStatus().getValue();
                            switch(orderStatus)
                            {
                                case '0':
                                    data = new ConfigEntry(true, reply.getQueryFlag().getValue(), null);
                                    break;
                                case '4':
                                    data = new ConfigEntry(true, null, null);
                                    methondCode = 515;
                                    break;
                            }
                        }
                    }

                }
                else if (msgType.equals("WS15"))
                {
                    methondCode = 770;
                    NoticeReply reply = (NoticeReply) message;
                    errorCode = reply.getInt(45);
                    // data is never null here (an empty string when content is missing), so this
                    // reply reaches its callback whenever tag 45 is positive.
                    data = reply.isSetContent() ? reply.getContent().getValue() : "";
                }
                else if (msgType.equals("WS13"))//资金变动信息
                {
                    methondCode = 771;
                    CapitalReply reply = (CapitalReply) message;
                    errorCode = reply.getInt(45);
                    // Same count rule as the AP branch: positive gives a full record, 0 gives
                    // CapitalRecord(0), negative gives nothing.
                    if (reply.getListRecord().getValue() > 0)
                    {
                        data = new CapitalRecord(
                                reply.getListRecord().getValue(),
                                reply.getDateTime().getValue(),
                                reply.getEnterSide().getValue(),
                                reply.getVolOrAmount().getValue(),
                                reply.getVarMoney().getValue(),
                                reply.getUsableMoney().getValue(),
                                (reply.isSetRemark() ? reply.getRemark().getValue() : null)
                                );
                    }
                    else if (reply.getListRecord().getValue() == 0)//无数据
                    {
                        data = new CapitalRecord(0);
                    }
                }
                else if (msgType.equals("WS17"))//求订单号、查询最大可买股票数、查询最大可卖股票数
                {
                    methondCode = 516;
                    DoubleReply reply = (DoubleReply) message;
                    errorCode = reply.getInt(45);

                    // Without the max-order-number field, data stays null and nothing is
                    // dispatched.
                    if (reply.isSetMaxOrderNumber())
                        data = new Double(reply.getMaxOrderNumber().getValue());
                }
                else if (msgType.equals("WS24"))
                {
                    methondCode = 769;
                    NoticeListReply reply = (NoticeListReply) message;
                    errorCode = reply.getInt(45);
                    // This branch has no zero-count case, so an empty notice list reaches no
                    // callback.
                    if (reply.getListRecord().getValue() > 0)
                    {
                        data = new Notice(reply.getListRecord().getValue(),
                                reply.isSetNoticeTitle() ? reply.getNoticeTitle().getValue() : null,
                                reply.isSetNoticeDate() ? reply.getNoticeDate().getValue() : null,
                                reply.isSetNoticeContent() ? reply.getNoticeContent().getValue() : null
                                );
                    }
                }

                // A callback fires only when tag 45 is positive and data was produced. The entry
                // is not removed, so several replies sharing a reference number reach the same
                // callback.
                if (errorCode > 0 && data != null)
                {
                    ResponseCallback responseCallback = (ResponseCallback) StringUtil.lookupInt(receiverMap, errorCode);
                    if (responseCallback != null)
                        responseCallback.onEvent(data, methondCode);
                }
            }
            catch (Exception e)
            {
                // Cast errors or missing fields are printed, and the reply is dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * 只处理发出的命令
     */
    protected boolean processPending(PendingMessage obj)
    {
        // Every request resets the timer via onResult, because the posted value is non-null.
        MessageUtil.post(this, "reset Timer");
        boolean messageHandled = false;
        try
        {
            FixMessage message = null;
            int type = obj.getType();
            Owner receiver = obj.getOwner();

            // Type 1 starts a logon only when not logged on and not yet initialized. It registers
            // the owner under "logon" and returns true even if the setup fails. A type 1 request
            // while logged on hits no case below and returns false.
            if(type == 1 && !isLogon() && !AppContext.getInstance().initialized )
            {
                StringUtil.put(receiverMap, "logon", receiver);
                logon(obj.getData());
                return true;
            }
            // Any request other than a logon while not logged on returns false, and the queue
            // thread reports that to the owner.
            if(isLogon())
            {
                switch (type)
                {
                    case 2:
                        StringUtil.put(receiverMap, "logout", receiver);
                        logout();
                        return true;
                    case 257:
                        message = buildCapitalRequest();
                        break;
                    case 258:
                        message = buildPositionReport();
                        break;
                    case 259:
                        message = buildOrderRequest(obj.getText());
                        break;
                    case 260:
                        message = buildAccountQuery();
                        break;
                    case 261:
                        message = buildExecutionRequest(obj.getText());
                        break;
                    case 513:
                        message = buildNewOrder(type, obj.getData());
                        break;
                    case 514:
                        message = buildNewOrder(type, obj.getData());
                        break;
                    case 515:
                        message = buildOrderCancel(obj.getData());
                        break;
                    case 770:
                        message = buildTransferAccount(obj.getData());
                        break;
                    case 516:
                        message = buildMaxOrderNumberRequest(obj.getData());
                        break;
                    case 769:
                        message = buildBankCodeRequest();
                        break;
                    case 771:
                        message = buildTransferAccountRequest(obj.getText());
                        break;
                }
                // A null message means the type has no case or a builder rejected its text.
                if(message == null)
                {
                    return false;
                }
                // The result is the message's sequence number, or -1 when sending fails.
                int code = sendMessage(message);

                if (code > 0 && receiver != null)
                {
                    // A newer request of the same type evicts the older callback. For example,
                    // type 257 sent as 12 and then as 15 removes entry 12, maps 15 to the owner
                    // and records 257 to 15.
                    if(StringUtil.lookupInt(requestCodes, type)!= null)
                    {
                        try
                        {
                            StringUtil.remove(receiverMap, StringUtil.lookupInt(requestCodes, type));
                            StringUtil.remove(requestCodes, Integer.valueOf(type));
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            System.out.println("get - _receiversControl, ERROR");
                        }
                    }
                    StringUtil.put(receiverMap, code, receiver);
                    StringUtil.put(requestCodes, type, code);
                }
                // Set even when sendMessage returned -1, so a failed send does not take the queue
                // thread's error path.
                messageHandled = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return messageHandled;
    }

    @Override
    public void onAdminMessage(FixMessage message)
    {
        // Shares this object's monitor with onAppMessage. Only FixException is caught here, so
        // other exceptions propagate to the caller.
        synchronized (this)
        {
            try
            {
                String msgType = message.getHeader().getString(35);
                // A type "3" message shows its text in a dialog titled by string 172 and triggers
                // no logout.
                if (msgType.equals("3"))
                {
                    Reject reply = (Reject) message;
                    if (reply.isSetText())
                    {
                        dialog = new MessageDialog(StringTable.getInstance().getString(
                                172), reply.getText().getValue(), null, "确定", null);
                        UiUtils.sendAction(dialog);
                    }
                }
                else if (msgType.equals("5"))
                {
                    // A type "5" message also ends the logon timeout before the logout below.
                    if (timer != null)
                    {
                        System.out.println("timer close");
                        timer.cancel();
                        timer = null;
                    }

                    ErrorReply reply = (ErrorReply) message;
                    if (reply.isSetText())
                    {
                        // The text is split on "[WES]", and the first part is ignored.
                        // "E1[WES]T[WES]C" shows title T and content C. With fewer than three
                        // parts, no dialog is shown.
                        String[] parse = DataUtils.splitToArray(reply.getText().getValue(), "[WES]");
                        if(parse.length >= 3)//ErrorCode[WES]title[WES]content
                        {
                            dialog = new MessageDialog(parse[1], parse[2],
                                    null, "确定", null);
                            UiUtils.sendAction(dialog);
                        }

                    }
                    // The logon callback must get (false, 1) before logout, because logout clears
                    // receiverMap.
                    ResponseCallback responseCallback = (ResponseCallback) StringUtil.get(receiverMap, "logon");
                    if(responseCallback != null)
                        try
                        {
                            responseCallback.onEvent(new Boolean(false), 1);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    logout();
                }

            }
            catch (FixException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送消息,返回消息序号,失败返回-1
     */
    public int sendMessage(FixMessage message)
    {
        try
        {
            // Sends to the static sessionId. Tag 34 is read after the send, and processPending
            // keys replies by that value.
            SessionSender.send(message, sessionId);
            return message.getHeader().getInt(34);

        }
        catch (MessageParseException e)
        {
            e.printStackTrace();
        }
        catch (FixException e)
        {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * 连接超时处理
     */
    @Override
    public void onTick()
    {
        // The logon timeout fired. The user sees a timeout dialog, the logon callback gets (false,
        // 1), and logout tears the session down, as for a type "5" message.
        System.out.println("---onTimer---");
        AppController.getInstance().refreshViews();
        dialog = new MessageDialog(StringTable.getInstance().getString(
                172), "连接超时,请稍后重试!", null, "确定", null);
        UiUtils.sendAction(dialog);
        ResponseCallback responseCallback = (ResponseCallback) StringUtil.get(receiverMap, "logon");
        if(responseCallback != null)
            try
            {
                responseCallback.onEvent(new Boolean(false), 1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        logout();
    }
}
