/*
 * Price snapshot for one code. The constructor sets price, open, close and volume; high and low
 * stay 0.0 until assigned.
 */
package unnamed;

public class Quote {
    public String code;
    public double high;
    public double low;
    public double price;
    public double open;
    public double close;
    public double volume;

    public Quote(String code, double price, double open, double close, double volume) {
        this.code = code;
        this.price = price;
        this.open = open;
        this.close = close;
        this.volume = volume;
    }
}
