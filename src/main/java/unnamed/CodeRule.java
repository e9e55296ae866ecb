/*
 * Plain record of one code rule, filled in by MarketInfo.createRule.
 */
package unnamed;

class CodeRule {
    public byte type;

    public int minCode;

    public int maxCode;

    public int digits;

    public int unit;

    public String exchange;
}
