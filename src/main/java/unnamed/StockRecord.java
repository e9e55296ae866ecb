/*
 * Serves both as a single stock record (group, market, name, code) and, through the shared
 * instance, as an in-memory registry of such records with lookups and removal by group.
 */
package unnamed;

import java.util.Vector;

public class StockRecord {

    private static StockRecord instance = null;

    public String group;
    public String market;
    public String name;
    public String code;
    private Vector records;

    /**
     * Only this constructor creates the records list; instances built with the four-field
     * constructor keep records null, so getRecordsByGroup returns null for them.
     */
    public StockRecord() {
        this.records = new Vector();
    }

    public StockRecord(String group, String market, String name, String code) {
        this.group = group;
        this.market = market;
        this.name = name;
        this.code = code;
    }

    public static StockRecord getInstance() {
        if (instance == null) {
            instance = new StockRecord();
        }
        return instance;
    }

    public Vector getRecordsByGroup(String group) {
        Vector vector;
        Vector matches;
        StockRecord record;
        // An absent or empty list is returned as it is (null or the same empty Vector); otherwise
        // a new Vector holds the matches in their original order.
        if (this.records == null || this.records.size() == 0) {
            vector = this.records;
        } else {
            matches = new Vector();
            for (int i = 0; i < this.records.size(); i++) {
                record = (StockRecord) this.records.elementAt(i);
                if (record.group.equals(group)) {
                    matches.addElement(record);
                }
            }
            vector = matches;
        }
        return vector;
    }

    public Vector getRecordsByGroupAndMarket(String group, String market) {
        Vector vector;
        Vector matches;
        StockRecord record;
        if (this.records == null || this.records.size() == 0) {
            vector = this.records;
        } else {
            matches = new Vector();
            for (int i = 0; i < this.records.size(); i++) {
                record = (StockRecord) this.records.elementAt(i);
                // Unlike getRecordsByGroup, this skips null entries.
                if (record != null && record.group.equals(group) && record.market.equals(market)) {
                    matches.addElement(record);
                }
            }
            vector = matches;
        }
        return vector;
    }

    public void addRecord(StockRecord record) {
        this.records.addElement(record);
    }

    /**
     * Returns the first record in the group whose code is equal, or null when the group is empty
     * or no code matches.
     */
    public StockRecord findByCode(String group, String code) {
        new Vector();
        Vector groupRecords = getRecordsByGroup(group);
        if (groupRecords == null || groupRecords.size() == 0) {
            return null;
        }
        for (int i = 0; i < groupRecords.size(); i++) {
            StockRecord record = (StockRecord) groupRecords.elementAt(i);
            if (record.code.equals(code)) {
                return record;
            }
        }
        return null;
    }

    public void removeGroup(String group) {
        if (this.records != null && group != null) {
            for (int i = 0; i < this.records.size(); i++) {
                // Stepping i back after a removal rechecks the element that shifted into slot i:
                // with [A, A, B] and group A, both A records are removed and B stays.
                if (((StockRecord) this.records.get(i)).group.equals(group)) {
                    this.records.remove(i);
                    i--;
                }
            }
        }
    }
}
