/*
 * Builds two static lookup tables when the class loads. markets pairs each market code with its
 * position. rules is a 128-slot array of CodeRule indexed by code type, with unused slots left
 * null. getExchangePrefix turns a market position into a suffix such as ".SH".
 */
package unnamed;

public class MarketInfo {
    private static String[] MARKET_CODES =  {"SH", "SZ", "HK", "IB", "DQ", "OF", "WI", "MI", "SI", "XI", "CI", "IL", "HI", "GI", "NM", "US", "SG", "OV", "ZC", "CRB", "IR","FX", "CZC", "DCE", "SHF", "IPE", "NYM", "ME", "CFF"};
    public static MarketItem[] markets;
    public static CodeRule[] rules;

    static
    {
        markets = new MarketItem[MARKET_CODES.length];
        for (int i = 0; i < MARKET_CODES.length; i++)
        {
            markets[i] = new MarketItem();
            markets[i].code = MARKET_CODES[i];
            markets[i].index = (byte)i;
        }
        // Each slot index equals the rule's type, so a rule is found as rules[type]. Types are
        // bytes, so they must stay below 128.
        rules = new CodeRule[128];
        rules[3] = createRule((byte) 3, 0, 999, 6, 100, "SH");
        rules[4] = createRule((byte) 4, 399000, 399999, 6, 100, "SZ");
        // Types 60 to 69 each cover a band of 100 codes. For example, type 62 runs from 600000 +
        // 200 = 600200 to 600000 + 300 - 1 = 600299.
        int j = 60;
        while (j <= 69)
        {
            rules[j] = createRule((byte)j, 600000 + 100 * (j - 60), 600000 + 100 * (j - 60 + 1) - 1, 6, 100, "SH");
            j++;
        }
        // Types 40 to 49 follow the same pattern starting at 601000, so type 41 covers 601100 to
        // 601199.
        j = 40;
        while (j <= 49)
        {
            rules[j] = createRule((byte)j, 601000 + 100 * (j - 40), 601000 + 100 * (j - 40 + 1) - 1, 6, 100, "SH");
            j++;
        }
        // Types 30 to 39 start at 0, so type 35 covers 500 to 599.
        j = 30;
        while (j <= 39)
        {
            rules[j] = createRule((byte)j, 0 + 100 * (j - 30), 0 + 100 * (j - 30 + 1) - 1, 6, 100, "SZ");
            j++;
        }
        rules[2] = createRule((byte)2, 2000, 2999, 6, 100, "SZ");
        rules[50] = createRule((byte)50, 500000, 500999, 6, 1000, "SH");
        rules[18] = createRule((byte)18, 184000, 184999, 6, 1000, "SZ");
        rules[58] = createRule((byte)58, 580000, 580999, 6, 1000, "SH");
        rules[59] = createRule((byte)59, 580900, 580999, 6, 1000, "SH");
        rules[5] = createRule((byte)5, 30000, 31999, 6, 1000, "SZ");
        rules[6] = createRule((byte)6, 38000, 39999, 6, 1000, "SZ");
        rules[7] = createRule((byte)7, 900900, 900999, 6, 1000, "SH");
        rules[20] = createRule((byte)20, 200000, 209999, 6, 1000, "SZ");
        rules[16] = createRule((byte)16, 160000, 169999, 6, 1000, "SZ");
        rules[19] = createRule((byte)19, 150000, 159999, 6, 1000, "SZ");
        rules[51] = createRule((byte)51, 510000, 510999, 6, 1000, "SH");
        rules[100] = createRule((byte)100, 0, 4999, 4, 1000, "HK");
        rules[111] = createRule((byte)111, 800000, 899999, 6, 100, "SI");
        rules[112] = createRule((byte)112, 800000, 899999, 6, 100, "CI");
        rules[113] = createRule((byte)113, 800000, 899999, 6, 100, "WI");
        rules[114] = createRule((byte)114, 800000, 899999, 6, 100, "XI");
        rules[115] = createRule((byte)115, 130000, 899999, 6, 100, "MI");
        rules[29] = createRule((byte)29, 0, 999999, 6, 10000, "OF");
        rules[121] = createRule((byte)121, 0, 999999, 6, 100, "SZ");
        rules[122] = createRule((byte)122, 0, 999999, 6, 100, "SH");
    }

    public static CodeRule createRule(byte codeType, int minCode,     int maxCode, int digits, int unit, String exchange)
    {
        CodeRule rule = new CodeRule();
        rule.type = codeType;
        rule.minCode = minCode;
        rule.maxCode = maxCode;
        rule.digits = digits;
        rule.unit = unit;
        rule.exchange = exchange;
        return rule;
    }

    /**
     * Finds the position by scanning for a matching index. Because index equals position,
     * marketIndex 1 gives "." + "SZ" = ".SZ". Values at or past the table length, and negative
     * values, match nothing and give "".
     */
    public static String getExchangePrefix(byte marketIndex)
    {
        byte i = 0;
        String result = "";
        if (marketIndex < markets.length)
        {
            while (i < markets.length)
            {
                if (markets[i].index == marketIndex)
                {
                    result = "." + markets[i].code;
                    break;
                }
                i = (byte)(i + 1);
            }
        }
        return result;
    }
}
