/*
 * Public-field record of one price bar: identifiers, date, a type character, open, high, low and
 * close prices, volume, amount, turnover, change and a remark.
 */
package unnamed;

import java.util.Date;

public class QuoteBar {

    public int id;
    public String symbol;
    public Date date;
    public String code;
    public char type;
    public double open;
    public double high;
    public double low;
    public double close;
    public double volume;
    public double amount;
    public double turnover;
    public double change;
    public String remark;

    /**
     * Sets only id; every other field keeps its Java default (null, 0.0 or the zero char) until it
     * is assigned directly.
     */
    public QuoteBar(int id) {
        this.id = id;
    }

    /**
     * Copies all fourteen arguments into the matching fields in declaration order.
     */
    public QuoteBar(int id, String symbol, Date date, String code, char type, double open, double high, double low, double close, double volume, double amount, double turnover, double change, String remark) {
        this.id = id;
        this.symbol = symbol;
        this.date = date;
        this.code = code;
        this.type = type;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
        this.amount = amount;
        this.turnover = turnover;
        this.change = change;
        this.remark = remark;
    }
}
