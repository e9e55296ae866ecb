/*
 * Public-field quote record: identifiers, name, status and flag characters, open, high, low and
 * close prices, a date, a remark and an exchange.
 */
package unnamed;

import java.util.Date;

public class QuoteRecord {

    public int id;
    public String code;
    public String name;
    public char status;
    public double open;
    public double high;
    public double low;
    public double close;
    public String symbol;
    public Date date;
    public char flag;
    public String remark;
    public String exchange;

    /**
     * Sets only id; the other twelve fields keep their Java defaults.
     */
    public QuoteRecord(int id) {
        this.id = id;
    }

    /**
     * Copies all thirteen arguments into the matching fields.
     */
    public QuoteRecord(int id, String code, String name, char status, double open, double high, double low, double close, String symbol, Date date, char flag, String remark, String exchange) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.status = status;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.symbol = symbol;
        this.date = date;
        this.flag = flag;
        this.remark = remark;
        this.exchange = exchange;
    }
}
