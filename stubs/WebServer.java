/*
 * Seeds securities, accounts with watchlists and news items in the constructor; start() then binds
 * the HTTP server to an ephemeral loopback port plus a second loopback socket whose accepted
 * connections are relayed to it, and records that relay's address under every HOSTS key not
 * already set. Requests are routed by lower-cased path, and the framed data path picks a handler
 * from the type query value, each handler appending its reply to one little-endian Out buffer that
 * is compressed only above 200 bytes. Logins, SMS checks and watchlist edits change the shared
 * user, token and SMS maps from pool threads, so those maps are concurrent and watchlists are
 * iterated and edited under their User's lock. getPort() and the generated URLs need start()
 * first, and values given to setHost or setTradePort show up only in replies built after they are
 * set.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;

/**
 * Stand-in for the HTTP web service (host key "wbbWebService", and the F9 page hosts F9Domain1..3 and
 * Windin; gaps/network.md §6): a JDK HttpServer on 127.0.0.1 that answers /WBBWebService/DataGetor.aspx
 * (framed: '~', flag, little-endian payload, zlib when flagged), the unframed broker list under
 * /WBBWebService/website/, and every other path as a plain-HTML F9 page (403 for a session without F9
 * permission). Answers come from its own small data (users, watchlists, securities, news, brokers, SMS
 * codes, an update record) and from the request. The SESSION tokens it hands out at login are the ones
 * the session stand-in accepts: see {@link #lookupToken}. The app sends some query characters raw ('|',
 * non-ASCII) that HttpServer refuses, so a small relay on the public port percent-encodes those first.
 */
public class WebServer {

	/** What a SESSION token stands for. */
	public static final class Token {
		public final String user;
		public final boolean trade, f9;

		Token(String user, boolean trade, boolean f9) {
			this.user = user;
			this.trade = trade;
			this.f9 = f9;
		}
	}

	private static final class User {
		final String name, nick;
		String password;
		final boolean trade, f9Tab, f9;
		final Map<String, List<String>> lists = new LinkedHashMap<>();

		User(String name, String password, String nick, boolean trade, boolean f9Tab, boolean f9) {
			this.name = name;
			this.password = password;
			this.nick = nick;
			this.trade = trade;
			this.f9Tab = f9Tab;
			this.f9 = f9;
		}
	}

	private static final class Sec {
		final String code, name, initials;
		final int type; // high byte of the search reply's type word: 1 A share, 13 index, 22 future, 30 fund
		final String desc;

		Sec(String code, String name, String initials, int type, String desc) {
			this.code = code;
			this.name = name;
			this.initials = initials;
			this.type = type;
			this.desc = desc;
		}
	}

	private static final class News {
		final int id, type, daysAgo;
		final String code, title, body;

		News(int id, int type, String code, int daysAgo, String title, String body) {
			this.id = id;
			this.type = type;
			this.code = code;
			this.daysAgo = daysAgo;
			this.title = title;
			this.body = body;
		}
	}

	/** The host keys of the server list that name this stand-in. */
	public static final String[] HOSTS = { "wbbWebService", "F9Domain1", "F9Domain2", "F9Domain3", "Windin", "IwindCalander",
			"ReportAttachWebSite", "ZSSec" };
	private final Map<String, User> users = new ConcurrentHashMap<>();
	private final Map<String, Token> tokens = new ConcurrentHashMap<>();
	private final Map<String, Sec> secs = new LinkedHashMap<>();
	private final List<News> news = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final Map<String, String> hosts = new LinkedHashMap<>();
	private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>(); // phone -> {code, expiry ms}
	private final Map<String, Integer> smsCount = new ConcurrentHashMap<>(); // phone + date -> requests
	private final Map<String, String> weiboUsers = new ConcurrentHashMap<>(); // user -> password
	private final Map<String, String> weiboKeys = new ConcurrentHashMap<>(); // user -> issued key
	private final Map<String, String[]> weiboLast = new ConcurrentHashMap<>(); // user -> {content, time ms}
	private final SecureRandom rnd = new SecureRandom();
	private final String dataTime = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "080000";
	private final String latestVersion = "2.1.0";
	private int tradePort;
	private HttpServer server;
	private ServerSocket front;
	private ExecutorService pool;

	public WebServer() {
		sec("000001.SH", "上证指数", "SZZS", 13, "上海证券交易所编制，样本为在上交所上市的全部股票，以1990年12月19日为基日，基点100点。");
		sec("399001.SZ", "深证成指", "SZCZ", 13, "深圳证券交易所编制，从深市上市公司中选取有代表性的股票为样本，以1994年7月20日为基日，基点1000点。");
		sec("HSI.HI", "恒生指数", "HSZS", 13, "恒生指数有限公司编制，样本为在香港联合交易所上市的蓝筹股，以1964年7月31日为基日，基点100点。");
		sec("DJI.GI", "道琼斯工业指数", "DQSGYZS", 13, "标普道琼斯指数公司编制，由美国30家大型上市公司组成的价格加权指数。");
		sec("600000.SH", "浦发银行", "PFYH", 1, null);
		sec("600036.SH", "招商银行", "ZSYH", 1, null);
		sec("601318.SH", "中国平安", "ZGPA", 1, null);
		sec("000001.SZ", "平安银行", "PAYH", 1, null);
		sec("000002.SZ", "万科A", "WKA", 1, null);
		sec("0005.HK", "汇丰控股", "HFKG", 15, null);
		sec("000001.OF", "华夏成长", "HXCZ", 30, null);
		sec("IF1412.CFF", "沪深300指数期货1412", "HS300ZSQH1412", 22, "交易所: 中国金融期货交易所\n标的: 沪深300指数\n合约乘数: 每点300元\n最小变动价位: 0.2点\n"
				+ "涨跌停板幅度: 上一交易日结算价的±10%\n最后交易日: 合约到期月份的第三个周五\n交割方式: 现金交割");

		addUser(new User("demo", "demo123", "演示用户", true, true, true), "我的自选", "600000.SH|000001.SZ|600036.SH", "银行股", "600000.SH|600036.SH|000001.SZ");
		addUser(new User("guest", "guest123", "访客", false, false, false), "我的自选", "000002.SZ|601318.SH");
		addUser(new User("expired", "expired123", "过期用户", false, true, false), "我的自选", "600000.SH");
		weiboUsers.put("wbdemo", "wb123456");

		String[][] columns = { { "61", "两市早盘震荡整理", "央行开展逆回购操作", "沪深300股指期货主力合约小幅上涨", "港股恒生指数高开", "美股道指收涨" },
				{ "90", "陆家嘴早餐：市场关注经济数据", "陆家嘴早餐：外资持续流入" }, { "91", "沪指站稳关键点位", "两市成交额明显放大" },
				{ "92", "银行板块整体走强", "保险股午后拉升" }, { "93", "一季度国内生产总值同比增长", "居民消费价格指数温和上涨" },
				{ "94", "新能源汽车产销两旺", "光伏产业链价格企稳" }, { "95", "偏股型基金净值普遍上涨", "货币基金收益率小幅回落" },
				{ "96", "股指期货升水收窄", "商品期货夜盘多数收涨" }, { "97", "国际金价高位震荡", "人民币汇率中间价上调" },
				{ "98", "国债期货全线上涨", "信用债发行规模回升" }, { "99", "银行理财产品收益率走低", "个人养老金产品扩容" },
				{ "100", "多家公司披露股权转让公告", "产权交易市场成交活跃" } };
		for (String[] col : columns) {
			for (int i = 1; i < col.length; i++) {
				addNews(Integer.parseInt(col[0]), null, i - 1, col[i]);
			}
		}
		int flash = 0; // more flash items than one page of 20, so the lists offer the next page
		for (Sec s : secs.values()) {
			addNews(61, null, 5 + flash / 2, s.name + "早盘交投活跃");
			addNews(61, null, 5 + flash++ / 2, s.name + "尾盘资金流入");
		}
		for (Sec s : secs.values()) {
			addNews(1, s.code, 0, s.name + "：经营情况稳定，机构关注度提升");
			addNews(1, s.code, 2, s.name + "：成交活跃，市场人士看好后市");
			addNews(0, s.code, 1, s.name + "：关于召开年度股东大会的通知");
			addNews(0, s.code, 5, s.name + "：年度报告摘要");
		}
	}

	private void sec(String code, String name, String initials, int type, String desc) {
		secs.put(code, new Sec(code, name, initials, type, desc));
	}

	private void addUser(User u, String... lists) {
		for (int i = 0; i < lists.length; i += 2) {
			u.lists.put(lists[i], new ArrayList<>(List.of(lists[i + 1].split("\\|"))));
		}
		users.put(u.name, u);
	}

	private void addNews(int type, String code, int daysAgo, String title) {
		int id = 1000 + news.size();
		StringBuilder body = new StringBuilder(title).append("\n\n");
		for (int i = 0; i < 4; i++) {
			body.append("　　").append(LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("M月d日"))).append("消息，")
					.append(title).append("。").append(i == 0 ? "市场人士表示，相关情况仍需持续观察。" : i == 1 ? "分析认为，短期内市场波动或将加大，投资者应注意风险。"
							: i == 2 ? "数据显示，近期成交量较前期有所变化，资金面保持平稳。" : "（本文编号" + id + "，仅供参考，不构成投资建议。）").append("\n");
		}
		news.add(new News(id, type, code, daysAgo, title, body.toString()));
	}

	/** Publishes a news item of a list type (61 the flash list, 90..100 the columns) as the newest of today. */
	public synchronized void publishNews(int type, String title) {
		addNews(type, null, 0, title);
	}

	/** The codes of a user's server watchlist, in order, or null. */
	public List<String> watchlist(String user, String name) {
		User u = users.get(user);
		if (u == null) {
			return null;
		}
		synchronized (u) {
			List<String> list = u.lists.get(name);
			return list == null ? null : new ArrayList<>(list);
		}
	}

	/** The last post forwarded to a microblog account, or null. */
	public String lastWeiboPost(String user) {
		String[] last = weiboLast.get(user);
		return last == null ? null : last[0];
	}

	/** Sets a host-table entry that every login reply sends (e.g. "hqService" → "127.0.0.1:port"). */
	public synchronized void setHost(String key, String value) {
		hosts.put(key, value);
	}

	/** The port of the trade stand-in named as servers[0] of every broker in the broker list. */
	public void setTradePort(int port) {
		this.tradePort = port;
	}

	/** The user, trade and F9 permission a SESSION token was issued for, or null for an unknown token. */
	public Token lookupToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** The SMS code last issued to a phone number and not yet used (what the person would read on the phone). */
	public String smsCode(String phone) {
		String[] c = smsCodes.get(phone);
		return c == null ? null : c[0];
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 20);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "web-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		pool.execute(() -> {
			while (!front.isClosed()) {
				try {
					Socket c = front.accept();
					pool.execute(() -> relay(c));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		String self = "127.0.0.1:" + getPort();
		for (String key : HOSTS) {
			hosts.putIfAbsent(key, self);
		}
	}

	public int getPort() {
		return front.getLocalPort();
	}

	public synchronized void stop() {
		if (server != null) {
			try {
				front.close();
			} catch (IOException e) {
				// already closed
			}
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	/** One request per connection: the request line made URI-safe, "Connection: close", then the reply piped back. */
	private void relay(Socket c) {
		try (Socket client = c; Socket back = new Socket(InetAddress.getByName("127.0.0.1"), server.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				head.write(b);
				if (b == '\n' && head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
					break;
				}
			}
			String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
			int sp1 = lines[0].indexOf(' '), sp2 = lines[0].lastIndexOf(' ');
			StringBuilder out = new StringBuilder(lines[0].substring(0, sp1 + 1));
			for (char ch : lines[0].substring(sp1 + 1, Math.max(sp1 + 1, sp2)).toCharArray()) {
				out.append(ch > ' ' && ch < 0x7F && "\"<>\\^`{|}".indexOf(ch) < 0 ? String.valueOf(ch) : String.format("%%%02X", (int) ch));
			}
			out.append(lines[0].substring(Math.max(sp1, sp2))).append("\r\n");
			for (int i = 1; i < lines.length; i++) {
				if (!lines[i].toLowerCase().startsWith("connection:")) {
					out.append(lines[i]).append("\r\n");
				}
			}
			back.getOutputStream().write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			back.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException | RuntimeException e) {
			// the client went away
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().toLowerCase();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.equals("/wbbwebservice/website/datagetor.aspx")) {
				byte[] json = brokers(q).getBytes(StandardCharsets.UTF_8);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				body.write(1);
				body.write(zlib(json));
				reply(ex, 200, "application/octet-stream", body.toByteArray());
			} else if (path.equals("/wbbwebservice/datagetor.aspx")) {
				Out out = new Out();
				if (!dataGetor(q.getOrDefault("type", ""), q, out)) {
					reply(ex, 404, "text/plain", "unknown type".getBytes(StandardCharsets.UTF_8));
					return;
				}
				byte[] payload = out.toByteArray();
				boolean zip = payload.length > 200;
				if (zip) {
					payload = zlib(payload);
				}
				byte[] body = new byte[payload.length + 2];
				body[0] = '~';
				body[1] = (byte) (zip ? 1 : 0);
				System.arraycopy(payload, 0, body, 2, payload.length);
				reply(ex, 200, "application/octet-stream", body);
			} else if (path.startsWith("/news/")) {
				News n = newsItem(path.substring(6).replaceFirst("\\.htm$", ""));
				String html = n == null ? "<html><body>未找到</body></html>"
						: "<html><head><meta charset=\"utf-8\"><title>" + n.title + "</title></head><body><pre>" + n.body + "</pre></body></html>";
				reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				f9Page(ex, q);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private boolean dataGetor(String type, Map<String, String> q, Out out) {
		switch (type) {
		case "01000013":
			login(q, out);
			return true;
		case "91000024": {
			boolean newer = compareVersions(latestVersion, q.getOrDefault("v", "").replaceFirst("^[Vv]", "")) > 0;
			out.b(newer ? 1 : 0).bstr(latestVersion);
			if (newer) {
				out.lp("http://127.0.0.1:" + getPort() + "/download/app-" + latestVersion + ".apk").lp("发现新版本" + latestVersion + "，是否升级？");
			}
			return true;
		}
		case "91000025": {
			boolean newer = dataTime.compareTo(q.getOrDefault("date", "")) > 0;
			out.i32(newer ? 1 : 0);
			if (newer) {
				StringBuilder content = new StringBuilder();
				for (Sec s : secs.values()) {
					content.append(s.name).append(',').append(s.code).append('|');
				}
				out.lp("a").lp(content.toString()).lp(dataTime);
			}
			return true;
		}
		case "11000058": {
			User u = users.get(q.getOrDefault("as", ""));
			List<String> list = u == null ? null : u.lists.get(q.getOrDefault("sn", ""));
			if (list == null) {
				out.b(0).bstr(u == null ? "用户不存在" : "自选股板块不存在");
			} else {
				synchronized (u) {
					out.b(1).i32(list.size());
					for (String code : list) {
						Sec s = secs.get(code);
						out.bstr(code).bstr(s == null ? code : s.name);
					}
				}
			}
			return true;
		}
		case "11000009": {
			User u = users.get(q.getOrDefault("as", ""));
			if (u == null) {
				out.b(0).bstr("用户不存在");
				return true;
			}
			synchronized (u) {
				List<String> list = u.lists.computeIfAbsent(q.getOrDefault("sn", ""), k -> new ArrayList<>());
				for (String code : q.getOrDefault("wc", "").split("\\|")) {
					if (code.isEmpty()) {
						continue;
					}
					if ("true".equals(q.get("t"))) {
						if (!list.contains(code)) {
							list.add(0, code);
						}
					} else {
						list.remove(code);
					}
				}
			}
			out.b(1);
			return true;
		}
		case "21000001": {
			String wc = q.getOrDefault("wc", "").trim().toUpperCase();
			List<Sec> hits = new ArrayList<>();
			for (Sec s : secs.values()) {
				if (!wc.isEmpty() && (s.code.startsWith(wc) || s.initials.startsWith(wc) || s.name.contains(wc))) {
					hits.add(s);
				}
			}
			out.i32(1).i32(hits.size());
			for (Sec s : hits) {
				out.lp(s.code).lp(s.name).i16(s.type << 8);
			}
			return true;
		}
		case "51000020":
			newsPage(q, out);
			return true;
		case "51000009": {
			News n = newsItem(q.get("newsid"));
			out.lp(n == null ? "" : n.body);
			return true;
		}
		case "51000019": {
			Sec s = secs.get(q.getOrDefault("wc", ""));
			out.lp(s == null || s.desc == null ? "" : s.name + "（" + s.code + "）\n" + s.desc);
			return true;
		}
		case "01000005":
			smsRequest(q.getOrDefault("mn", ""), out);
			return true;
		case "01000006":
			smsCheck(q.getOrDefault("mn", ""), q.getOrDefault("ac", ""), out);
			return true;
		case "01000016":
			weibo(q, out);
			return true;
		default:
			return false;
		}
	}

	/** kind 0 ok, 4 anonymous device (master) account, 1 wrong password, 2 unknown user; then the host table. */
	private void login(Map<String, String> q, Out out) {
		String name = q.getOrDefault("u", ""), pwd = q.getOrDefault("p", "");
		User u = users.get(name);
		if (name.isEmpty()) {
			User m = users.get(q.getOrDefault("au", ""));
			if (m == null || !m.name.startsWith("m") || !m.password.equals(q.get("ap"))) {
				m = new User("m" + (100000 + rnd.nextInt(900000)), hex(bytes(8)), "", false, false, false);
				users.put(m.name, m);
			}
			out.b(4).lp(m.name).lp(m.password).bstr("").lp(token(m)).i32(1);
		} else if (u == null || !md5(u.password).equalsIgnoreCase(pwd)) {
			out.b(u == null ? 2 : 1).lp(u == null ? "用户名不存在！" : "密码错误，请重新输入！").bstr("");
		} else {
			out.b(0).bstr(u.nick);
			synchronized (u) {
				out.b(u.lists.isEmpty() ? 0 : 1);
				if (!u.lists.isEmpty()) {
					out.b(u.lists.size());
					for (String list : u.lists.keySet()) {
						out.bstr(list);
					}
				}
			}
			out.lp(token(u)).i32(u.f9Tab ? 1 : 0);
		}
		synchronized (this) {
			out.i32(hosts.size());
			for (Map.Entry<String, String> e : hosts.entrySet()) {
				out.lp(e.getKey()).lp(e.getValue());
			}
		}
	}

	private String token(User u) {
		String t = hex(bytes(16));
		tokens.put(t, new Token(u.name, u.trade, u.f9));
		return t;
	}

	/** The news item of an id, or null. */
	private News newsItem(String id) {
		for (News n : news) {
			if (String.valueOf(n.id).equals(id)) {
				return n;
			}
		}
		return null;
	}

	private void newsPage(Map<String, String> q, Out out) {
		int type = parse(q.get("newstype"), -1), size = Math.max(1, parse(q.get("pagesize"), 20)), page = Math.max(1, parse(q.get("pageno"), 1));
		String wc = q.getOrDefault("wc", "");
		List<News> hits = new ArrayList<>();
		for (News n : news) {
			if (n.type == type && (wc.isEmpty() || wc.equals(n.code) || n.title.contains(wc))) {
				hits.add(n);
			}
		}
		hits.sort((a, b) -> a.daysAgo != b.daysAgo ? a.daysAgo - b.daysAgo : b.id - a.id);
		int pages = (hits.size() + size - 1) / size;
		out.i32(pages);
		if (pages != 0) {
			List<News> rows = hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size));
			out.i32(rows.size());
			for (News n : rows) {
				out.lp(String.valueOf(n.id)).lp(LocalDate.now().minusDays(n.daysAgo).format(DateTimeFormatter.ofPattern("MM-dd"))).lp(n.title)
						.lp("http://127.0.0.1:" + getPort() + "/news/" + n.id + ".htm");
			}
		}
	}

	private void smsRequest(String phone, Out out) {
		if (!phone.matches("1\\d{10}")) {
			out.b(1);
			return;
		}
		String day = phone + LocalDate.now();
		if (smsCount.merge(day, 1, Integer::sum) > 6) {
			out.b(2);
			return;
		}
		String code = String.format("%04d", rnd.nextInt(10000));
		smsCodes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis() + 300000) });
		System.err.println("[web stand-in] SMS to " + phone + ": " + code);
		out.b(0).b(5); // 5 = minutes the code stays valid
	}

	/** A right code registers (or finds) the phone's user and sends its id and its password's MD5 (bytes, Base64; shown as hex). */
	private void smsCheck(String phone, String code, Out out) {
		String[] c = smsCodes.get(phone);
		if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
			out.b(6);
			return;
		}
		smsCodes.remove(phone);
		User u = users.get(phone);
		if (u == null) {
			users.put(phone, u = new User(phone, hex(bytes(4)), phone, false, false, false));
			u.lists.put("我的自选", new ArrayList<>());
		}
		byte[] key = unhex(md5(u.password)); // the password's MD5, which the login form then sends as it is
		out.b(0).bstr(u.name).bstr(Base64.getEncoder().encodeToString(key));
	}

	/** Binds a microblog account (key issued at the first good password) and posts the content. */
	private void weibo(Map<String, String> q, Out out) {
		String user = q.getOrDefault("userid", ""), key = q.getOrDefault("key", "");
		String content = q.getOrDefault("content", "").replace("%25", "%");
		boolean keyOk = !key.isEmpty() && key.equals(weiboKeys.get(user));
		if (!keyOk && !q.getOrDefault("password", "").equals(weiboUsers.get(user)) || user.isEmpty()) {
			out.i32(2);
			return;
		}
		if (content.codePointCount(0, content.length()) > 140) {
			out.i32(3);
			return;
		}
		String[] last = weiboLast.get(user);
		long now = System.currentTimeMillis();
		if (last != null && last[0].equals(content)) {
			out.i32(1).i32(0);
			return;
		}
		if (last != null && now - Long.parseLong(last[1]) < 3000) {
			out.i32(4);
			return;
		}
		weiboLast.put(user, new String[] { content, String.valueOf(now) });
		String issued = weiboKeys.computeIfAbsent(user, k -> hex(bytes(8)));
		out.i32(0).lp(user).i32(1).lp(issued);
	}

	/** {"time","brokers":[…]} for code=0, {"code","time","regions":[…]} for one broker. */
	private String brokers(Map<String, String> q) {
		String port = String.valueOf(tradePort), code = q.getOrDefault("code", "0");
		String[][] brokers = { { "8001", "模拟证券", "模拟证券股份有限公司" }, { "8002", "演示证券", "演示证券有限责任公司" } };
		StringBuilder sb = new StringBuilder();
		if (code.equals("0")) {
			sb.append("{\"time\":\"").append(dataTime).append("\",\"brokers\":[");
			for (int i = 0; i < brokers.length; i++) {
				sb.append(i > 0 ? "," : "").append("{\"code\":\"").append(brokers[i][0]).append("\",\"name\":\"").append(brokers[i][1])
						.append("\",\"fullname\":\"").append(brokers[i][2]).append("\",\"servers\":[{\"addr\":\"127.0.0.1\",\"port\":\"").append(port).append("\"}]}");
			}
			return sb.append("]}").toString();
		}
		String[][] regions = { { "上海", "01", "上海浦东营业部", "02", "上海徐汇营业部" }, { "北京", "01", "北京金融街营业部" } };
		sb.append("{\"code\":\"").append(code).append("\",\"time\":\"").append(dataTime).append("\",\"regions\":[");
		boolean known = code.equals(brokers[0][0]) || code.equals(brokers[1][0]);
		for (int r = 0; known && r < regions.length; r++) {
			sb.append(r > 0 ? "," : "").append("{\"name\":\"").append(regions[r][0]).append("\",\"branches\":[");
			for (int b = 1; b < regions[r].length; b += 2) {
				sb.append(b > 1 ? "," : "").append("{\"code\":\"").append(code).append(r).append(regions[r][b]).append("\",\"name\":\"").append(regions[r][b + 1]).append("\"}");
			}
			sb.append("]}");
		}
		return sb.append("]}").toString();
	}

	/** Any other path: an F9/research page about the security named in the URL; 403 when the session lacks F9 permission. */
	private void f9Page(HttpExchange ex, Map<String, String> q) throws IOException {
		String session = q.get("wind.sessionid");
		Token t = lookupToken(session);
		if (session != null && (t == null || !t.f9)) {
			reply(ex, 403, "text/html; charset=utf-8", "<html><body><h1>403</h1><p>无F9访问权限，请登录。</p></body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String uri = ex.getRequestURI().toString().toUpperCase(), page = ex.getRequestURI().getPath();
		Sec sec = null;
		for (Sec s : secs.values()) {
			if (uri.contains(s.code.toUpperCase()) && (sec == null || s.code.length() > sec.code.length())) {
				sec = s;
			}
		}
		for (Sec s : secs.values()) {
			if (sec == null && uri.contains("=" + s.code.substring(0, s.code.indexOf('.')))) {
				sec = s;
			}
		}
		page = page.substring(page.lastIndexOf('/') + 1).replaceFirst("\\.\\w+$", "");
		String title = sec == null ? page : sec.name + "（" + sec.code + "）" + page;
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
				+ (sec == null ? "未找到证券" : "类型 " + sec.type + "，拼音简称 " + sec.initials) + "</p>" + (t == null ? "" : "<p>用户 " + t.user + "</p>") + "</body></html>";
		reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Query values: %XX decoded as UTF-8 bytes, '+' kept as is (the client percent-encodes every byte). */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (String part : raw == null ? new String[0] : raw.split("&")) {
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int i = 0; i < v.length(); i++) {
				char c = v.charAt(i);
				if (c == '%' && i + 2 < v.length() && isHex(v.charAt(i + 1)) && isHex(v.charAt(i + 2))) {
					b.write(Integer.parseInt(v.substring(i + 1, i + 3), 16));
					i += 2;
				} else {
					b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
				}
			}
			q.put(k, b.toString(StandardCharsets.UTF_8));
		}
		return q;
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = parse(i < x.length ? x[i] : "0", 0) - parse(i < y.length ? y[i] : "0", 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	static byte[] zlib(byte[] data) {
		Deflater d = new Deflater();
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			out.write(buf, 0, d.deflate(buf));
		}
		d.end();
		return out.toByteArray();
	}

	private static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] bytes(int n) {
		byte[] b = new byte[n];
		rnd.nextBytes(b);
		return b;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}

	private static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** Little-endian payload writer: byte, i16, i32, LP (i32 length + UTF-8), b-str (byte length + UTF-8). */
	private static final class Out extends ByteArrayOutputStream {
		Out b(int v) {
			write(v);
			return this;
		}

		Out i16(int v) {
			write(v);
			write(v >> 8);
			return this;
		}

		Out i32(int v) {
			return i16(v).i16(v >> 16);
		}

		Out lp(String s) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			i32(b.length);
			writeBytes(b);
			return this;
		}

		Out bstr(String s) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			b(Math.min(b.length, 127));
			write(b, 0, Math.min(b.length, 127));
			return this;
		}
	}
}
