/*
 * Plain data holder of a name, price, quantity, code, market and a single-character side; the
 * constructor sets all six public fields.
 */
package unnamed;

public class PriceLevel {

    public String name;
    public double price;
    public int quantity;
    public String code;
    public String market;
    public char side;

    public PriceLevel(String name, double price, int quantity, String code, String market, char side) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.code = code;
        this.market = market;
        this.side = side;
    }
}
