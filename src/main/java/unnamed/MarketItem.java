/*
 * Pairs a market code string with its position in MarketInfo.markets.
 */
package unnamed;

class MarketItem {
    public String code;

    public byte index;
}
