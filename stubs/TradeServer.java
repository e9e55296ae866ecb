package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.quickfixj.CharsetSupport;

import quickfix.Application;
import quickfix.DefaultMessageFactory;
import quickfix.FieldNotFound;
import quickfix.IncorrectTagValue;
import quickfix.MemoryStoreFactory;
import quickfix.Message;
import quickfix.RejectLogon;
import quickfix.ScreenLogFactory;
import quickfix.Session;
import quickfix.SessionID;
import quickfix.SessionNotFound;
import quickfix.SessionSettings;
import quickfix.ThreadedSocketAcceptor;
import quickfix.UnsupportedMessageType;
import quickfix.mina.acceptor.DynamicAcceptorSessionProvider;
import unnamed.TradeTags;

/**
 * Stand-in for the broker's trade server (the host:port of the broker list's servers[0]; FIX 4.4 after
 * a "mobile" preamble, GBK; gaps/fix.md §6-§8). A relay on 127.0.0.1 answers the preamble and then
 * pipes the bytes to QuickFIX/J's acceptor (dynamic sessions: any SenderCompID towards "WES_Wind").
 * It keeps one trade account per user (password, shareholder account per exchange, cash, positions,
 * orders, deals, bank accounts, transfers) and answers each trade request from that state; every reply
 * carries 45 = the request's 34. Custom tags and message types are the project's (unnamed.TradeTags).
 * Accounts: 880001 / 111111 (holds 600000, a deal of yesterday, bank 0102), 880002 / 222222 (cash,
 * bank 0105). Orders fill at once when the limit reaches the stand-in's price, else stay open until
 * the price moves to them (setPrice); the account's sessions then get a push (WS1 with 144 = "P").
 */
public class TradeServer implements Application {
	static final String TARGET = "WES_Wind";
	static final String WES = "[WES]";

	/** A stock the server trades: exchange SS/SZ and its current price. */
	static final class Stock {
		final String code, name, exchange;
		final double price;

		Stock(String code, String name, String exchange, double price) {
			this.code = code;
			this.name = name;
			this.exchange = exchange;
			this.price = price;
		}
	}

	static final class Position {
		final String code;
		int quantity, boughtToday, frozen;
		double cost;

		Position(String code) {
			this.code = code;
		}
	}

	static final class Order {
		String id, date, exchange, board, shareholder, code;
		Date time;
		char side, status;
		double price, dealPrice, frozenCash;
		int quantity, dealQuantity;
	}

	static final class Deal {
		Order order;
		String date;
		Date time;
		double price, amount, commission, stampTax, transferFee, net;
		int quantity;
	}

	static final class Bank {
		final String code, name, account, password;

		Bank(String code, String name, String account, String password) {
			this.code = code;
			this.name = name;
			this.account = account;
			this.password = password;
		}
	}

	static final class Transfer {
		String date, serial, type, remark;
		Bank bank;
		double amount;
	}

	/** One trade account and everything in it. */
	public static final class Account {
		final String user, password;
		final Map<String, String> shareholders = new LinkedHashMap<>();
		final Map<String, Position> positions = new LinkedHashMap<>();
		final List<Order> orders = new ArrayList<>();
		final List<Deal> deals = new ArrayList<>();
		final List<Bank> banks = new ArrayList<>();
		final List<Transfer> transfers = new ArrayList<>();
		double cash;

		Account(String user, String password, double cash) {
			this.user = user;
			this.password = password;
			this.cash = cash;
		}

		double frozenCash() {
			double sum = 0;
			for (Order o : orders) if (o.status == '0') sum += o.frozenCash;
			return sum;
		}

		double available() {
			return cash - frozenCash();
		}
	}

	private final Map<String, Stock> stocks = new LinkedHashMap<>();
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final Map<SessionID, Account> sessions = new ConcurrentHashMap<>();
	private final Map<Socket, Boolean> clients = new ConcurrentHashMap<>();
	private final AtomicInteger nextOrderId = new AtomicInteger(10001);
	private ServerSocket relay;
	/** While set, the relay answers the preamble but passes nothing on: a server that never answers a logon. */
	public volatile boolean mute;
	private ThreadedSocketAcceptor acceptor;

	public TradeServer() {
		stock("600000", "浦发银行", "SS", 10.00);
		stock("600036", "招商银行", "SS", 30.00);
		stock("000001", "平安银行", "SZ", 12.00);
		stock("000002", "万科A", "SZ", 8.00);

		Account a = new Account("880001", "111111", 100000.00);
		a.shareholders.put("SS", "A100000001");
		a.shareholders.put("SZ", "0100000001");
		a.banks.add(new Bank("0102", "工商银行", "6222020000000001", "123456"));
		Position p = new Position("600000");
		p.quantity = 1000;
		p.cost = 9.50;
		a.positions.put(p.code, p);
		Date yesterday = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
		Order o = order(a, "SS", "A", "600000", '1', 9.50, 1000, yesterday);
		o.status = '2';
		o.dealPrice = 9.50;
		o.dealQuantity = 1000;
		a.deals.add(deal(o, yesterday));
		accounts.put(a.user, a);

		Account b = new Account("880002", "222222", 50000.00);
		b.shareholders.put("SS", "A100000002");
		b.shareholders.put("SZ", "0100000002");
		b.banks.add(new Bank("0105", "建设银行", "6227000000000002", "654321"));
		accounts.put(b.user, b);
	}

	private void stock(String code, String name, String exchange, double price) {
		stocks.put(code, new Stock(code, name, exchange, price));
	}

	public synchronized void start() throws IOException {
		try {
			CharsetSupport.setCharset("GBK");
			int fixPort;
			try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
				fixPort = probe.getLocalPort();
			}
			SessionSettings settings = new SessionSettings();
			settings.setString("ConnectionType", "acceptor");
			settings.setString("NonStopSession", "Y");
			settings.setString("UseDataDictionary", "N");
			settings.setString("ResetOnLogon", "Y");
			settings.setString("ResetOnLogout", "Y");
			settings.setString("ResetOnDisconnect", "Y");
			settings.setString("CheckLatency", "N");
			settings.setString("SocketAcceptAddress", "127.0.0.1");
			settings.setLong("SocketAcceptPort", fixPort);
			SessionID template = new SessionID("FIX.4.4", TARGET, "*");
			settings.setString(template, "AcceptorTemplate", "Y");
			MemoryStoreFactory store = new MemoryStoreFactory();
			ScreenLogFactory log = new ScreenLogFactory(false, false, true);
			DefaultMessageFactory messages = new DefaultMessageFactory();
			acceptor = new ThreadedSocketAcceptor(this, store, settings, log, messages);
			acceptor.setSessionProvider(new InetSocketAddress("127.0.0.1", fixPort),
					new DynamicAcceptorSessionProvider(settings, template, this, store, log, messages));
			acceptor.start();
			relay = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			thread(() -> acceptLoop(fixPort), "trade-accept");
		} catch (quickfix.ConfigError e) {
			throw new IOException(e);
		}
	}

	public int getPort() {
		return relay.getLocalPort();
	}

	public synchronized void stop() {
		try {
			if (relay != null) relay.close();
		} catch (IOException ignored) {
		}
		for (Socket s : clients.keySet()) close(s);
		if (acceptor != null) acceptor.stop(true);
	}

	private static void thread(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException ignored) {
		}
	}

	// ---- the relay: preamble, then bytes both ways ----

	private void acceptLoop(int fixPort) {
		try {
			while (!relay.isClosed()) {
				Socket client = relay.accept();
				clients.put(client, Boolean.TRUE);
				thread(() -> serve(client, fixPort), "trade-relay");
			}
		} catch (IOException ignored) {
		}
	}

	private void serve(Socket client, int fixPort) {
		try {
			InputStream in = client.getInputStream();
			byte[] preamble = in.readNBytes(6);
			if (!new String(preamble, StandardCharsets.US_ASCII).equals("mobile")) {
				close(client);
				return;
			}
			client.getOutputStream().write("OK".getBytes(StandardCharsets.US_ASCII));
			client.getOutputStream().flush();
			if (mute) {
				in.transferTo(OutputStream.nullOutputStream());
				close(client);
				return;
			}
			Socket fix = new Socket("127.0.0.1", fixPort);
			clients.put(fix, Boolean.TRUE);
			thread(() -> pipe(fix, client), "trade-relay-out");
			pipe(client, fix);
		} catch (IOException e) {
			close(client);
		}
	}

	private void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException ignored) {
		} finally {
			clients.remove(from);
			clients.remove(to);
			close(from);
			close(to);
		}
	}

	// ---- FIX application ----

	public void onCreate(SessionID id) {
	}

	public void onLogon(SessionID id) {
		Account a = sessions.get(id);
		if (a == null) return;
		synchronized (a) {
			// the logon reply names the fund account (the user) the client shows and carries in every request
			boolean first = true;
			for (Map.Entry<String, String> e : a.shareholders.entrySet()) {
				Message m = reply(TradeTags.LOGON_REPLY, 1);
				m.setString(207, e.getKey());
				m.setString(TradeTags.SHAREHOLDER_ACCOUNT, e.getValue());
				if (first) m.setString(TradeTags.TOKEN, a.user);
				first = false;
				send(m, id);
			}
		}
	}

	public void onLogout(SessionID id) {
		sessions.remove(id);
	}

	public void toAdmin(Message message, SessionID id) {
	}

	public void toApp(Message message, SessionID id) {
	}

	/** Logon: the account (553) must exist and the password (554) match, with an account type given. */
	public void fromAdmin(Message m, SessionID id) throws FieldNotFound, RejectLogon {
		if (!m.getHeader().getString(35).equals("A")) return;
		Account a = accounts.get(m.isSetField(553) ? m.getString(553) : "");
		if (a == null || !m.isSetField(554) || !a.password.equals(m.getString(554)))
			throw new RejectLogon("1001" + WES + "登录失败" + WES + "账号或密码错误");
		if (!m.isSetField(TradeTags.ACCOUNT_TYPE))
			throw new RejectLogon("1002" + WES + "登录失败" + WES + "缺少账户类型");
		sessions.put(id, a);
	}

	public void fromApp(Message m, SessionID id) throws FieldNotFound, IncorrectTagValue, UnsupportedMessageType {
		Account a = sessions.get(id);
		if (a == null || !a.user.equals(m.getString(TradeTags.TOKEN)))
			throw new IncorrectTagValue(TradeTags.TOKEN);
		int ref = m.getHeader().getInt(34);
		String type = m.getHeader().getString(35);
		List<Message> replies;
		synchronized (a) {
			if (type.equals("D")) replies = List.of(newOrder(a, m, ref));
			else if (type.equals("F")) replies = List.of(cancel(a, m, ref));
			else if (type.equals("AN")) replies = positions(a, ref);
			else if (type.equals(TradeTags.CAPITAL_REQUEST)) replies = List.of(capital(a, ref));
			else if (type.equals(TradeTags.ORDER_LIST_REQUEST)) replies = orders(a, m.getString(916), m.getString(917), ref);
			else if (type.equals(TradeTags.DEAL_REQUEST)) replies = deals(a, today(), today(), false, ref);
			else if (type.equals(TradeTags.DEAL_HISTORY_REQUEST)) replies = deals(a, m.getString(916), m.getString(917), true, ref);
			else if (type.equals(TradeTags.MAX_QUANTITY_REQUEST)) replies = List.of(maxQuantity(a, m, ref));
			else if (type.equals(TradeTags.BANK_LIST_REQUEST)) replies = banks(a, ref);
			else if (type.equals(TradeTags.TRANSFER_REQUEST)) replies = List.of(transfer(a, m, ref));
			else if (type.equals(TradeTags.TRANSFER_LIST_REQUEST)) replies = transfers(a, m.getString(916), m.getString(917), ref);
			else throw new UnsupportedMessageType();
		}
		for (Message r : replies) send(r, id);
	}

	private static void send(Message m, SessionID id) {
		try {
			Session.sendToTarget(m, id);
		} catch (SessionNotFound e) {
			throw new IllegalStateException(e);
		}
	}

	private static Message reply(String type, int ref) {
		Message m = new Message();
		m.getHeader().setString(35, type);
		m.setInt(45, ref);
		return m;
	}

	private static String format(Date date, String pattern, boolean utc) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		if (utc) f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}

	private static String today() {
		return format(new Date(), "yyyyMMdd", false);
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static double commission(double amount) {
		return round(Math.max(5.0, amount * 0.0003));
	}

	// ---- orders ----

	private Order order(Account a, String exchange, String board, String code, char side, double price, int quantity,
			Date time) {
		Order o = new Order();
		o.id = String.valueOf(nextOrderId.getAndIncrement());
		o.date = format(time, "yyyyMMdd", false);
		o.time = time;
		o.exchange = exchange;
		o.board = board;
		o.shareholder = a.shareholders.get(exchange);
		o.code = code;
		o.side = side;
		o.price = price;
		o.quantity = quantity;
		o.status = '0';
		a.orders.add(o);
		return o;
	}

	private static Deal deal(Order o, Date time) {
		Deal d = new Deal();
		d.order = o;
		d.time = time;
		d.date = format(time, "yyyyMMdd", false);
		d.price = o.dealPrice;
		d.quantity = o.dealQuantity;
		d.amount = round(d.price * d.quantity);
		d.commission = commission(d.amount);
		d.stampTax = o.side == '2' ? round(d.amount * 0.001) : 0;
		d.transferFee = o.exchange.equals("SS") ? round(d.amount * 0.00002) : 0;
		double fees = d.commission + d.stampTax + d.transferFee;
		d.net = round(o.side == '1' ? -(d.amount + fees) : d.amount - fees);
		return d;
	}

	private static int sellable(Position p) {
		return p == null ? 0 : p.quantity - p.boughtToday - p.frozen;
	}

	private static Message orderAnswer(int ref, Order o, String error) {
		Message r = reply("8", ref);
		if (error != null) {
			r.setChar(39, '8');
			r.setString(58, error);
		} else {
			r.setChar(39, o.status == '4' ? '4' : '0');
			r.setString(37, o.id);
		}
		return r;
	}

	/** Buy '1' / sell '2' at a limit: checks the account, price, lot size, cash or position. */
	private Message newOrder(Account a, Message m, int ref) throws FieldNotFound {
		String exchange = m.getString(207), code = m.getString(48);
		char side = m.getChar(54);
		double price = m.getDouble(44);
		int quantity = m.getInt(38);
		Stock s = stocks.get(code);
		if (s == null || !s.exchange.equals(exchange)) return orderAnswer(ref, null, "证券代码不存在");
		if (!m.getString(TradeTags.SHAREHOLDER_ACCOUNT).equals(a.shareholders.get(exchange)))
			return orderAnswer(ref, null, "股东账号错误");
		if (price <= 0) return orderAnswer(ref, null, "委托价格错误");
		Position p = a.positions.get(code);
		if (side == '1') {
			if (quantity <= 0 || quantity % 100 != 0) return orderAnswer(ref, null, "买入数量必须为100股的整数倍");
			double cost = round(price * quantity) + commission(price * quantity);
			if (cost > a.available()) return orderAnswer(ref, null, "可用资金不足");
			Order o = order(a, exchange, m.getString(65), code, side, price, quantity, new Date());
			o.frozenCash = cost;
			if (price >= s.price) fill(a, o, s.price);
			return orderAnswer(ref, o, null);
		}
		if (side != '2') return orderAnswer(ref, null, "买卖方向错误");
		int free = sellable(p);
		if (quantity <= 0 || quantity > free) return orderAnswer(ref, null, "可卖数量不足");
		if (quantity % 100 != 0 && quantity != free) return orderAnswer(ref, null, "卖出数量必须为100股的整数倍");
		Order o = order(a, exchange, m.getString(65), code, side, price, quantity, new Date());
		p.frozen += quantity;
		if (price <= s.price) fill(a, o, s.price);
		return orderAnswer(ref, o, null);
	}

	private void fill(Account a, Order o, double price) {
		o.status = '2';
		o.dealPrice = price;
		o.dealQuantity = o.quantity;
		Deal d = deal(o, new Date());
		a.deals.add(d);
		a.cash = round(a.cash + d.net);
		Position p = a.positions.computeIfAbsent(o.code, Position::new);
		if (o.side == '1') {
			p.cost = (p.cost * p.quantity - d.net) / (p.quantity + o.quantity);
			p.quantity += o.quantity;
			p.boughtToday += o.quantity;
		} else {
			p.frozen -= o.quantity;
			p.quantity -= o.quantity;
			if (p.quantity == 0) a.positions.remove(o.code);
		}
	}

	/**
	 * The market moves: the stock's price becomes the given one, the open orders it reaches fill at
	 * that price, and every session of an account with a filled order is told by a push (WS1 with
	 * header 144 = "P"), on which the client reloads its trade data.
	 */
	public void setPrice(String code, double price) {
		Stock s = stocks.get(code);
		stocks.put(code, new Stock(code, s.name, s.exchange, price));
		for (Account a : accounts.values()) {
			boolean filled = false;
			synchronized (a) {
				for (Order o : new ArrayList<>(a.orders)) {
					if (o.status != '0' || !o.code.equals(code) || (o.side == '1' ? o.price < price : o.price > price))
						continue;
					fill(a, o, price);
					filled = true;
				}
			}
			if (filled) push(a);
		}
	}

	/** Tells every session of the account that its orders changed (WS1 with 144 = "P"). */
	private void push(Account a) {
		for (Map.Entry<SessionID, Account> e : sessions.entrySet()) {
			if (e.getValue() != a) continue;
			Message push = new Message();
			push.getHeader().setString(35, TradeTags.ORDER_LIST);
			push.getHeader().setString(144, "P");
			push.setInt(TradeTags.RECORD_COUNT, 0);
			send(push, e.getKey());
		}
	}

	/** The account's cash and the part of it not frozen by open buy orders. */
	public double cash(String user) {
		return accounts.get(user).cash;
	}

	public double available(String user) {
		Account a = accounts.get(user);
		synchronized (a) {
			return round(a.available());
		}
	}

	/** The shares of the stock the account holds, and how many of them it may sell now. */
	public int quantity(String user, String code) {
		Position p = accounts.get(user).positions.get(code);
		return p == null ? 0 : p.quantity;
	}

	public int sellable(String user, String code) {
		return sellable(accounts.get(user).positions.get(code));
	}

	/** The id of the account's latest order, and an order's status: '0' open, '2' filled, '4' cancelled. */
	public String lastOrder(String user) {
		Account a = accounts.get(user);
		synchronized (a) {
			return a.orders.get(a.orders.size() - 1).id;
		}
	}

	public char status(String user, String id) {
		Account a = accounts.get(user);
		synchronized (a) {
			for (Order o : a.orders)
				if (o.id.equals(id)) return o.status;
		}
		return 0;
	}

	/** Money the account's owner moves at the bank's counter from the first bank into the account. */
	public void bankTransfer(String user, double amount) {
		Account a = accounts.get(user);
		synchronized (a) {
			book(a, "01", a.banks.get(0), amount, "");
		}
	}

	/** Moves the amount between the bank and the account ("01" into the account) and records the transfer. */
	private static void book(Account a, String type, Bank bank, double amount, String remark) {
		a.cash = round(a.cash + (type.equals("01") ? amount : -amount));
		Transfer t = new Transfer();
		t.date = today();
		t.serial = String.valueOf(a.transfers.size() + 1);
		t.type = type;
		t.bank = bank;
		t.amount = round(amount);
		t.remark = remark;
		a.transfers.add(t);
	}

	/** The stock's price at the stand-in. */
	public double price(String code) {
		return stocks.get(code).price;
	}

	/**
	 * An order entered for the account at another of its terminals (the broker's PC client): checked
	 * and filled as one from this link would be; every session of the account is then told by a push
	 * (WS1 with header 144 = "P"). Returns the order id, or the refusal text.
	 */
	public String orderElsewhere(String user, String code, char side, double price, int quantity) throws FieldNotFound {
		Account a = accounts.get(user);
		Stock s = stocks.get(code);
		Message m = new Message();
		m.setString(207, s.exchange);
		m.setString(48, code);
		m.setChar(54, side);
		m.setDouble(44, price);
		m.setInt(38, quantity);
		m.setString(65, "A");
		m.setString(TradeTags.SHAREHOLDER_ACCOUNT, a.shareholders.get(s.exchange));
		Message answer;
		synchronized (a) {
			answer = newOrder(a, m, 0);
		}
		push(a);
		return answer.isSetField(37) ? answer.getString(37) : answer.getString(58);
	}

	/** Whether the account has a session logged on. */
	public boolean isLoggedOn(String user) {
		return sessions.containsValue(accounts.get(user));
	}

	private Message cancel(Account a, Message m, int ref) throws FieldNotFound {
		String id = m.getString(37);
		for (Order o : a.orders) {
			if (!o.id.equals(id)) continue;
			if (o.status != '0') return orderAnswer(ref, null, "该委托已成交或已撤销，不能撤单");
			o.status = '4';
			if (o.side == '2') a.positions.get(o.code).frozen -= o.quantity;
			return orderAnswer(ref, o, null);
		}
		return orderAnswer(ref, null, "委托不存在");
	}

	private Message maxQuantity(Account a, Message m, int ref) throws FieldNotFound {
		String code = m.getString(48);
		double price = m.getDouble(44);
		int max = 0;
		if (m.getChar(54) == '2') {
			max = sellable(a.positions.get(code));
		} else if (price > 0 && stocks.containsKey(code)) {
			max = (int) (a.available() / price) / 100 * 100;
			while (max > 0 && round(price * max) + commission(price * max) > a.available()) max -= 100;
		}
		Message r = reply(TradeTags.MAX_QUANTITY_REPLY, ref);
		r.setDouble(TradeTags.MAX_QUANTITY, max);
		return r;
	}

	// ---- queries ----

	private Message capital(Account a, int ref) {
		double value = 0;
		for (Position p : a.positions.values()) value += p.quantity * stocks.get(p.code).price;
		Message r = reply(TradeTags.CAPITAL, ref);
		r.setInt(TradeTags.RECORD_COUNT, 1);
		r.setString(15, "CNY");
		r.setDouble(TradeTags.AVAILABLE_FUNDS, round(a.available()));
		r.setDouble(TradeTags.FROZEN_FUNDS, round(a.frozenCash()));
		r.setDouble(TradeTags.STOCK_VALUE, round(value));
		r.setDouble(TradeTags.TOTAL_ASSETS, round(a.cash + value));
		return r;
	}

	private List<Message> positions(Account a, int ref) {
		List<Message> out = new ArrayList<>();
		for (Position p : a.positions.values()) {
			Stock s = stocks.get(p.code);
			Message r = reply("AP", ref);
			r.setInt(TradeTags.RECORD_COUNT, a.positions.size());
			r.setString(48, p.code);
			r.setString(107, s.name);
			r.setInt(TradeTags.POSITION_QTY, p.quantity);
			r.setInt(TradeTags.SELLABLE_QTY, sellable(p));
			r.setDouble(TradeTags.COST_PRICE, round(p.cost));
			r.setDouble(TradeTags.PROFIT, round((s.price - p.cost) * p.quantity));
			r.setDouble(TradeTags.LAST_PRICE, s.price);
			r.setDouble(TradeTags.MARKET_VALUE, round(s.price * p.quantity));
			r.setInt(TradeTags.FROZEN_QTY, p.frozen);
			r.setDouble(TradeTags.PROFIT_RATE, round((s.price - p.cost) / p.cost * 100));
			out.add(r);
		}
		return out.isEmpty() ? List.of(empty("AP", ref)) : out;
	}

	private static Message empty(String type, int ref) {
		Message r = reply(type, ref);
		r.setInt(TradeTags.RECORD_COUNT, 0);
		if (type.equals(TradeTags.ORDER_LIST)) r.getHeader().setString(144, "R");
		return r;
	}

	private List<Message> orders(Account a, String from, String to, int ref) {
		List<Order> found = new ArrayList<>();
		for (Order o : a.orders) if (o.date.compareTo(from) >= 0 && o.date.compareTo(to) <= 0) found.add(o);
		List<Message> out = new ArrayList<>();
		for (Order o : found) {
			Message r = reply(TradeTags.ORDER_LIST, ref);
			r.getHeader().setString(144, "R");
			r.setInt(TradeTags.RECORD_COUNT, found.size());
			r.setString(48, o.code);
			r.setString(107, stocks.get(o.code).name);
			r.setChar(54, o.side);
			r.setDouble(44, o.price);
			r.setInt(38, o.quantity);
			r.setDouble(6, o.dealPrice);
			r.setInt(14, o.dealQuantity);
			r.setString(75, o.date);
			r.setString(60, format(o.time, "yyyyMMdd-HH:mm:ss", true));
			r.setChar(39, o.status);
			r.setString(TradeTags.SHAREHOLDER_ACCOUNT, o.shareholder);
			r.setString(37, o.id);
			out.add(r);
		}
		return out.isEmpty() ? List.of(empty(TradeTags.ORDER_LIST, ref)) : out;
	}

	private List<Message> deals(Account a, String from, String to, boolean history, int ref) {
		List<Deal> found = new ArrayList<>();
		for (Deal d : a.deals) if (d.date.compareTo(from) >= 0 && d.date.compareTo(to) <= 0) found.add(d);
		List<Message> out = new ArrayList<>();
		for (Deal d : found) {
			Message r = reply("8", ref);
			r.setInt(TradeTags.RECORD_COUNT, found.size());
			r.setString(60, format(d.time, "yyyyMMdd-HH:mm:ss", true));
			if (history) {
				r.setString(75, d.date);
				r.setString(TradeTags.BUSINESS_TIME, format(d.time, "yyyyMMdd-HH:mm:ss", true));
			}
			r.setString(48, stocks.get(d.order.code).name);
			r.setChar(54, d.order.side);
			r.setDouble(31, d.price);
			r.setInt(32, d.quantity);
			r.setDouble(381, d.amount);
			r.setDouble(12, d.commission);
			r.setDouble(TradeTags.STAMP_TAX, d.stampTax);
			r.setDouble(TradeTags.TRANSFER_FEE, d.transferFee);
			r.setDouble(TradeTags.OTHER_FEE, 0);
			r.setDouble(118, d.net);
			r.setString(37, d.order.id);
			out.add(r);
		}
		return out.isEmpty() ? List.of(empty("8", ref)) : out;
	}

	// ---- bank transfers ----

	private List<Message> banks(Account a, int ref) {
		List<Message> out = new ArrayList<>();
		for (Bank b : a.banks) {
			Message r = reply(TradeTags.BANK_LIST, ref);
			r.setInt(TradeTags.RECORD_COUNT, a.banks.size());
			r.setString(TradeTags.BANK_CODE, b.code);
			r.setString(TradeTags.BANK_NAME, b.name);
			r.setString(TradeTags.BANK_ACCOUNT, b.account);
			out.add(r);
		}
		return out.isEmpty() ? List.of(empty(TradeTags.BANK_LIST, ref)) : out;
	}

	/** "01" moves money from the bank (bank password), anything else back to it (fund password). */
	private Message transfer(Account a, Message m, int ref) throws FieldNotFound {
		Message r = reply(TradeTags.TRANSFER_RESULT, ref);
		Bank bank = null;
		for (Bank b : a.banks) if (b.code.equals(m.getString(TradeTags.BANK_CODE))) bank = b;
		double amount;
		try {
			amount = round(Double.parseDouble(m.getString(TradeTags.TRANSFER_AMOUNT)));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		String type = m.getString(TradeTags.TRANSFER_TYPE);
		String error = null;
		if (bank == null) error = "银行代码错误";
		else if (amount <= 0) error = "转账金额错误";
		else if (type.equals("01") && !bank.password.equals(m.isSetField(60225) ? m.getString(60225) : ""))
			error = "银行密码错误";
		else if (!type.equals("01") && !a.password.equals(m.isSetField(60032) ? m.getString(60032) : ""))
			error = "资金密码错误";
		else if (!type.equals("01") && amount > a.available()) error = "可取资金不足";
		if (error != null) {
			r.setString(58, error);
			return r;
		}
		book(a, type, bank, amount, m.isSetField(TradeTags.TRANSFER_REMARK) ? m.getString(TradeTags.TRANSFER_REMARK) : "");
		r.setString(58, "转账成功");
		return r;
	}

	private List<Message> transfers(Account a, String from, String to, int ref) {
		List<Transfer> found = new ArrayList<>();
		for (Transfer t : a.transfers) if (t.date.compareTo(from) >= 0 && t.date.compareTo(to) <= 0) found.add(t);
		List<Message> out = new ArrayList<>();
		for (Transfer t : found) {
			Message r = reply(TradeTags.TRANSFER_LIST, ref);
			r.setInt(TradeTags.RECORD_COUNT, found.size());
			r.setString(TradeTags.BANK_CODE, t.bank.code);
			r.setString(TradeTags.BANK_NAME, t.bank.name);
			r.setString(TradeTags.TRANSFER_SERIAL, t.serial);
			r.setString(TradeTags.TRANSFER_TYPE, t.type);
			r.setDouble(TradeTags.TRANSFER_AMOUNT, t.amount);
			if (!t.remark.isEmpty()) r.setString(TradeTags.TRANSFER_REMARK, t.remark);
			out.add(r);
		}
		return out.isEmpty() ? List.of(empty(TradeTags.TRANSFER_LIST, ref)) : out;
	}
}
