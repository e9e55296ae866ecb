/*
 * A singleton over the record store named STORE: each accessor reads or writes one string key
 * through RecordStorage.open, and no value is held in this class. Booleans are written as "true"
 * or "false" and read back as true only for exactly "true"; the font size is decimal text.
 * Free-form values go under "value." plus the caller's key, so they cannot collide with the fixed
 * keys.
 */
package unnamed;

/**
 * The saved user settings (server list, logins, trade account, news layout, micro-blog binding,
 * licence flag), kept in the record store "UserSettings" so they survive a restart. Every value
 * is a string under its own key; a getter gives null for a value never saved.
 */
public class UserSettings {
    private static final String STORE = "UserSettings";
    private static UserSettings instance;

    /**
     * synchronized so that two threads calling at first use still share one instance.
     */
    public static synchronized UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    private String get(String key) {
        // The store is opened on every call; nothing is cached, so every read goes back to the
        // store.
        return RecordStorage.open(STORE).get(key);
    }

    private void put(String key, String value) {
        RecordStorage.open(STORE).put(key, value);
    }

    /** "name,value;name,value;" as HostConfig writes and reads it. */
    public String getServerList() {
        return get("serverList");
    }

    public void setServerList(String list) {
        put("serverList", list);
    }

    public String getString(String key) {
        // getString("x") reads the key "value.x"; setString writes the same key.
        return get("value." + key);
    }

    public void setString(String key, String value) {
        put("value." + key, value);
    }

    public String getAccount() {
        return get("account");
    }

    public void setAccount(String account) {
        put("account", account);
    }

    public String getPassword() {
        return get("password");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getAuthUser() {
        return get("authUser");
    }

    public void setAuthUser(String user) {
        put("authUser", user);
    }

    public String getAuthPassword() {
        return get("authPassword");
    }

    public void setAuthPassword(String password) {
        put("authPassword", password);
    }

    public boolean isLicence() {
        // A missing value (null) or any text other than "true" gives false.
        return "true".equals(get("licence"));
    }

    public void setLicence(boolean accepted) {
        // String.valueOf(boolean) writes "true" or "false", the form that isLicence tests.
        put("licence", String.valueOf(accepted));
    }

    /** Keep the app's entry in the status bar; no screen sets it, so it is false unless saved. */
    public boolean isInfoBarResident() {
        return "true".equals(get("infoBarResident"));
    }

    public String getTradeCompany() {
        return get("tradeCompany");
    }

    public void setTradeCompany(String company) {
        put("tradeCompany", company);
    }

    public String getTradeDept() {
        return get("tradeDept");
    }

    public void setTradeDept(String dept) {
        put("tradeDept", dept);
    }

    public String getTradeType() {
        return get("tradeType");
    }

    public void setTradeType(String type) {
        put("tradeType", type);
    }

    public void setTradeArea(String area) {
        put("tradeArea", area);
    }

    public String getTradeAccount() {
        return get("tradeAccount");
    }

    public void setTradeAccount(String account) {
        put("tradeAccount", account);
    }

    public boolean isTradeSet() {
        return "true".equals(get("tradeSet"));
    }

    public void setTradeSet(boolean set) {
        put("tradeSet", String.valueOf(set));
    }

    /** The saved "company-account" pairs, each followed by "|"; "" when none is saved. */
    public String getTradeCompanyDept() {
        // Null becomes "" so the appending setter never writes the text "null".
        String saved = get("tradeCompanyDept");
        return saved == null ? "" : saved;
    }

    /** Adds one "company-account" pair to the saved list. */
    public void setTradeCompanyDept(String entry) {
        // Appends and never replaces: saved "A-1|" plus entry "B-2" gives "A-1|B-2|"; the same
        // entry added twice appears twice.
        put("tradeCompanyDept", getTradeCompanyDept() + entry + "|");
    }

    /** The news article font size; 0 when none is saved. */
    public int getNewsFont() {
        String size = get("newsFont");
        // Integer.parseInt throws NumberFormatException if the saved text is not a number;
        // setNewsFont writes only decimal text.
        return size == null ? 0 : Integer.parseInt(size);
    }

    public void setNewsFont(int size) {
        put("newsFont", String.valueOf(size));
    }

    /**
     * The news columns as "name,number|name,number|". Until the user reorders them, the columns
     * are the news categories of the label table (keys 90 to 100), each numbered by its key.
     */
    public String getNewsColumns() {
        String columns = get("newsColumns");
        // The default is not saved; it is rebuilt on each call until setNewsColumns stores a
        // value. Key 90 gives "<label 90>,90|", and so on for eleven entries up to 100.
        if (columns == null) {
            StringBuffer buffer = new StringBuffer();
            for (int key = 90; key <= 100; key++) {
                buffer.append(StringTable.getInstance().getString(key)).append(',').append(key).append('|');
            }
            columns = buffer.toString();
        }
        return columns;
    }

    public void setNewsColumns(String columns) {
        put("newsColumns", columns);
    }

    public String getPhoneCode() {
        return get("phoneCode");
    }

    public void setPhoneCode(String phone) {
        put("phoneCode", phone);
    }

    public String getWeiboUsername() {
        return get("weiboUsername");
    }

    /** Each micro-blog value is kept only while remember is set; otherwise it is cleared. */
    public void setWeiboUsername(String name, boolean remember) {
        put("weiboUsername", remember ? name : null);
    }

    public String getWeiboPassword() {
        return get("weiboPassword");
    }

    public void setWeiboPassword(String password, boolean remember) {
        put("weiboPassword", remember ? password : null);
    }

    public String getWeiboUserkey() {
        return get("weiboUserkey");
    }

    public void setWeiboUserkey(String key, boolean remember) {
        put("weiboUserkey", remember ? key : null);
    }

    public String getWeiboNickname() {
        return get("weiboNickname");
    }

    public void setWeiboNickname(String nickname, boolean remember) {
        put("weiboNickname", remember ? nickname : null);
    }
}
