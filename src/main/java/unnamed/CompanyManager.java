/*
 * Turns broker and region JSON into the in-memory Broker, TradeRegion and StockRecord lists, and
 * builds from them the name lists that screens show. loadBrokers and saveRegions take fresh JSON,
 * cache the raw text in UserSettings under Broker.CACHE_KEY, then rebuild the lists. Broker text
 * is cached under the key alone and region text under the key plus the company code.
 * loadCachedCompanies replays both from that cache once per process. Per-company time stamps are
 * kept in companyTimes and read by getCompanyTime, and account type labels map to codes by their
 * position in getAccountTypes.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;

public class CompanyManager
{
    private static CompanyManager instance = null;
    private Vector companyNames;
    private Vector regionNames;
    private Vector branchNames;
    /**
     * Maps a company code to the time string from that company's region JSON; filled by
     * loadCachedCompanies and saveRegions.
     */
    private Hashtable companyTimes = new Hashtable();
    /**
     * Static, so it is shared by all instances; it limits loadCachedCompanies to reading the cache
     * at most once.
     */
    private static boolean loaded = false;

    public static CompanyManager getInstance()
    {
        if (instance == null)
            instance = new CompanyManager();
        return instance;
    }

    /**
     * Rebuilds branchNames on every call from the code of each StockRecord matching group and
     * marketCode, in record order. Returns null, not an empty vector, when no record matches.
     */
    public Vector getBranchNames(String group, String marketCode)
    {
        this.branchNames = new Vector();
        Vector records = StockRecord.getInstance().getRecordsByGroupAndMarket(group, marketCode);
        Vector result = null;
        if ((records != null) && (records.size() != 0))
            for (int i = 0; ; i++) {
                if (i >= records.size())
                    return this.branchNames;
                StockRecord record = (StockRecord)records.elementAt(i);
                this.branchNames.addElement(record.code);
            }
        return result;
    }

    public void loadCachedCompanies() throws JSONException
    {
        int i;
        if (!loaded)
        {
            // The flag is set before parsing, so if parsing throws, a later call does not try the
            // cache again.
            loaded = true;
            String name = UserSettings.getInstance().getString(Broker.CACHE_KEY);
            if (name != null)
            {
                JsonObjectWrapper Json = JsonObjectWrapper.parse(name);
                Broker.updateTime = Json.getString("time");
                JsonArrayWrapper jsonArray = Json.getArray("brokers");
                i = jsonArray.getLength();
                Broker[] brokers = new Broker[i];
                String[] codeObj = new String[i];
                String[] nameObj = new String[i];
                String[] fullNameObj = new String[i];
                String[] hostObj = new String[i];
                String[] portObj = new String[i];
                // Same broker parsing as loadBrokers, except that the text is not written back to
                // the cache.
                for (int j = 0; ; j++)
                {
                    if (j >= i)
                    {
                        CompanyManager.getInstance().saveBrokers(brokers);
                        break;
                    }
                    JsonObjectWrapper item = jsonArray.getItem(j);
                    codeObj[j] = item.getString("code");
                    nameObj[j] = item.getString("name");
                    fullNameObj[j] = item.getString("fullname");
                    // Only the first entry of servers is read, and it fills both the main and the
                    // backup host and port.
                    item = item.getArray("servers").getItem(0);
                    hostObj[j] = item.getString("addr");
                    portObj[j] = item.getString("port");
                    brokers[j] = new Broker(codeObj[j], nameObj[j], fullNameObj[j], hostObj[j], hostObj[j], portObj[j], portObj[j]);
                }
                // Each broker code also keys a cached region document, so regions are restored
                // only for brokers in the cached broker list.
                int m = codeObj.length;
                for (int n = 0; n < m; n++)
                {
                    String json = UserSettings.getInstance().getString(Broker.CACHE_KEY + codeObj[n]);
                    if (json != null)
                    {
                        Vector regionNames = new Vector();
                        Vector branchNames = new Vector();
                        JsonObjectWrapper jsonObj = JsonObjectWrapper.parse(json);
                        JsonArrayWrapper jsonArray1 = jsonObj.getArray("regions");
                        String code = jsonObj.getString("code");
                        StringUtil.put(companyTimes, code, (jsonObj.getString("time")));
                        for (int i2 = 0; i2 < jsonArray1.getLength(); i2++) {
                            JsonObjectWrapper regionObj = jsonArray1.getItem(i2);
                            try {
                                // Region codes are "0" plus the region's position, so position 3
                                // gives "03" and position 12 gives "012". The branch records of
                                // that region get the same code, which links them. A region that
                                // throws while being built is skipped, but its branches are still
                                // read.
                                TradeRegion region = new TradeRegion(code, "0" + i2, regionObj.getString("name"));
                                regionNames.add(region);
                            }
                            catch (Exception ignored) {
                            }
                            JsonArrayWrapper branchArray = regionObj.getArray("branches");
                            for (int i4 = 0; i4 < branchArray.getLength(); i4++) {
                                JsonObjectWrapper branchObj = branchArray.getItem(i4);
                                StockRecord record = new StockRecord(code, "0" + i2, branchObj.getString("code"), branchObj.getString("name"));
                                branchNames.add(record);
                            }
                        }
                        // Called once per company, so each call replaces only that company's
                        // regions and branches.
                        CompanyManager.getInstance().saveRegionsAndBranches(regionNames, branchNames);
                    }
                }
            }
        }
    }

    public void loadBrokers(String name)
            throws JSONException
    {
        // Parsing runs before caching, so text that makes parse throw is never stored.
        JsonObjectWrapper json = JsonObjectWrapper.parse(name);
        UserSettings.getInstance().setString(Broker.CACHE_KEY, name);
        Broker.updateTime = json.getString("time");
        JsonArrayWrapper jsonArray = json.getArray("brokers");
        int i = jsonArray.getLength();
        Broker[] brokers = new Broker[i];

        String[] codeObj = new String[i];
        String[] nameObj = new String[i];
        String[] fullNameObj = new String[i];
        String[] hostObj = new String[i];
        String[] portObj = new String[i];
        for (int j = 0; ; j++)
        {
            if (j >= i)
            {
                // The array is handed over only after every entry is built. An exception part-way
                // through leaves the previous broker list in place.
                CompanyManager.getInstance().saveBrokers(brokers);
                break;
            }
            JsonObjectWrapper item = jsonArray.getItem(j);
            codeObj[j] = item.getString("code");
            nameObj[j] = item.getString("name");
            fullNameObj[j] = item.getString("fullname");
            item = item.getArray("servers").getItem(0);
            hostObj[j] = item.getString("addr");
            portObj[j] = item.getString("port");
            brokers[j] = new Broker(codeObj[j], nameObj[j], fullNameObj[j], hostObj[j], hostObj[j], portObj[j], portObj[j]);
        }
    }

    /**
     * Parses one company's region document, caches it under CACHE_KEY plus its code, records its
     * time, and replaces that company's regions and branch records.
     */
    public void saveRegions(String name)
            throws JSONException
    {
        JsonObjectWrapper jsonObj = JsonObjectWrapper.parse(name);
        String code = jsonObj.getString("code");
        UserSettings.getInstance().setString(Broker.CACHE_KEY + code, name);
        JsonArrayWrapper jsonArray = jsonObj.getArray("regions");
        Vector regions = new Vector();
        code = jsonObj.getString("code");
        if (StringUtil.containsKey(companyTimes, code)) {
            StringUtil.remove(companyTimes, code);
        }
        StringUtil.put(companyTimes, code, jsonObj.getString("time"));
        Vector stocks = new Vector();
        for (int j = 0; j < jsonArray.getLength(); j++) {
            JsonObjectWrapper regionObj = jsonArray.getItem(j);
            try {
                TradeRegion region = new TradeRegion(code, "0" + j, regionObj.getString("name"));
                regions.add(region);
            } catch (Exception ignored) {
            }
            JsonArrayWrapper branchArray = regionObj.getArray("branches");
            for (int m = 0; m < branchArray.getLength(); m++) {
                JsonObjectWrapper branchObj = branchArray.getItem(m);
                StockRecord record = new StockRecord(code, "0" + j, branchObj.getString("code"), branchObj.getString("name"));
                stocks.add(record);
            }
        }
        CompanyManager.getInstance().saveRegionsAndBranches(regions, stocks);
    }

    /**
     * A company with no recorded time gives "0", the same as the default of Broker.updateTime.
     */
    public String getCompanyTime(String companyCode) {
        Object value = StringUtil.get(companyTimes, companyCode);
        String str;
        if (value == null)
            str = "0";
        else {
            str = (String)value;
        }
        return str;
    }

    /**
     * Old entries are removed before new ones are added. The company comes from the first region
     * and the group from the first stock record, so every entry in a vector should share them.
     * With no regions, removeRegionsByCompany(null) removes nothing, so the company's older
     * regions stay.
     */
    public void saveRegionsAndBranches(Vector regions, Vector stocks) {
        int i = regions.size();
        String code = "";
        if (i == 0) {
            TradeRegion.getInstance().removeRegionsByCompany(null);
        } else {
            code = ((TradeRegion)regions.get(0)).companyCode;
            TradeRegion.getInstance().removeRegionsByCompany(code);
        }

        for (int j = 0; j < i; j++) {
            TradeRegion.getInstance().addRegion((TradeRegion)regions.elementAt(j));
        }

        String str1 = "";
        if (stocks.size() == 0) {
            StockRecord.getInstance().removeGroup(null);
        } else {
        	str1 = ((StockRecord)stocks.get(0)).group;
            StockRecord.getInstance().removeGroup(str1);
        }
        int k = stocks.size();

        for (int m = 0; m < k; m++) {
            StockRecord.getInstance().addRecord((StockRecord)stocks.elementAt(m));
        }
    }

    public void saveBrokers(Broker[] brokers) {
        // The list is cleared before refilling, so afterwards it holds exactly the given brokers
        // in array order.
        Broker.getInstance().clearBrokers();
        for (int i = 0; i < brokers.length; i++)
            Broker.getInstance().addBroker(brokers[i]);
    }

    /**
     * Returns broker names in list order, or null rather than an empty vector when there are no
     * brokers.
     */
    public Vector getCompanyNames()
    {
        this.companyNames = new Vector();
        Vector brokers = Broker.getInstance().getBrokers();
        Vector result = null;
        if ((brokers != null) && (brokers.size() != 0))
            for (int i = 0; ; i++) {
                if (i >= brokers.size())
                    return this.companyNames;
                Broker broker = (Broker)brokers.elementAt(i);
                this.companyNames.addElement(broker.name);
            }
        return result;
    }

    /**
     * The order matters: getAccountTypeCode maps these labels to "0" through "7" in this same
     * order.
     */
    public Vector getAccountTypes() {
        Vector vector = new Vector();
        vector.addElement("客户号");
        vector.addElement("沪A股东");
        vector.addElement("深A股东");
        vector.addElement("沪B股东");
        vector.addElement("深B股东");
        vector.addElement("三板A股");
        vector.addElement("三板B股");
        vector.addElement("港股");
        return vector;
    }

    /**
     * Returns one company's region names in list order, or null when the company has no regions.
     */
    public Vector getRegionNames(String companyCode) {
        this.regionNames = new Vector();
        Vector regions = TradeRegion.getInstance().getRegionsByCompany(companyCode);
        Vector result = null;
        if ((regions != null) && (regions.size() != 0))
            for (int i = 0; ; i++) {
                if (i >= regions.size())
                    return this.regionNames;
                TradeRegion region = (TradeRegion)regions.elementAt(i);
                this.regionNames.addElement(region.regionName);
            }
        return result;
    }

    /**
     * For example, the third label of getAccountTypes gives "2". A null, empty or unknown name
     * gives "".
     */
    public String getAccountTypeCode(String accountName) {
        String str = "";
        if ((accountName != null) && (!accountName.equals("")))
           if (accountName.equals("客户号"))
                str = "0";
            else if (accountName.equals("沪A股东"))
                str = "1";
            else if (accountName.equals("深A股东"))
                str = "2";
            else if (accountName.equals("沪B股东"))
                str = "3";
            else if (accountName.equals("深B股东"))
                str = "4";
            else if (accountName.equals("三板A股"))
                str = "5";
            else if (accountName.equals("三板B股"))
                str = "6";
            else if (accountName.equals("港股"))
                str = "7";
        return str;
    }

    /**
     * Splits the stored company and department string on "|". Returns null when nothing is stored.
     */
    public Vector getSavedCompanies()
    {
        Vector hashtable = null;
        String saved = UserSettings.getInstance().getTradeCompanyDept();
        if ((saved != null) && (!saved.equals("")))
            hashtable = DataUtils.splitByDelimiter(saved, "|");
        return hashtable;
    }
}
