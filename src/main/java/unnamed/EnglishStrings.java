/*
 * English string table: getString maps an integer index to a fixed English UI label or message and
 * returns an empty string for any index without an entry. StringProvider.create builds it for
 * index 0 and then reuses that one instance.
 */
package unnamed;

class EnglishStrings extends StringProvider {

    EnglishStrings() {
    }

    /**
     * Each lookup is a single switch on the index; no state is read, so the same index always
     * returns the same text.
     */
    @Override
    public String getString(int i) {
        // Indices run from 0 to 144 without gaps, then only 188, 200 to 202 and 282 follow; every
        // other value falls to the default.
        switch (i) {
            // Indices 0 to 9 are field labels and names for an information screen: product,
            // version, server, user, blog, contact, website and information.
            case 0:
                return "Product:";
            case 1:
                return "Version:";
            case 2:
                return "Server:";
            case 3:
                return "User:";
            case 4:
                return "Blog:";
            case 5:
                return "Contact Us:";
            case 6:
                return "Website:";
            case 7:
                return "CapitalChina";
            case 8:
                return "Main Server";
            case 9:
                return "Information:";
            // 10 to 12 are a stock list title and two prompts about syncing that list with an
            // account.
            case 10:
                return "My Stocks";
            case 11:
                return "Please click here to set up if your account has been synchronized";
            case 12:
                return "Click here to synch with your PC account’s watch lists";
            // 13 to 16 serve a licence screen: its title, the agree button, the full disclaimer
            // paragraph and a verification prompt.
            case 13:
                return "The END-USER LICENSE AGREEMENT";
            case 14:
                return "Agree";
            case 15:
                return "This information is provided to you by Northgate for information purposes only.No representation is made that this information is accurate or complete or that any returns will be achieved. This information has been provided solely for your own internal use and information purposes without regard to your specific objectives, financial situation and needs.Using this terminal might incur fees charged by your network carrier for data usage; Northgate Analytics Co. does not assume any responsibility for such cost. Signing up for monthly subscription packages is recommended; please contact your local operator for more information.";
            case 16:
                return "please virefy...";
            // 17 to 23 label the login form: its title, the user name and password fields, the
            // remember option, and the cancel, go and open-account actions.
            case 17:
                return "Log In";
            case 18:
                return "UserName:";
            case 19:
                return "Password:";
            case 20:
                return "Remember";
            case 21:
                return "Cancel";
            case 22:
                return "Go";
            case 23:
                return "Open an Account";
            // 24 to 29 are top-level section names such as code, market, news and indices.
            case 24:
                return "Code";
            case 25:
                return "Market";
            case 26:
                return "News";
            case 27:
                return "Indices";
            case 28:
                return "Gain & Loss";
            case 29:
                return "Stock News";
            // 30 to 35 name broad market categories, and 36 to 52 name the boards, funds, futures,
            // commodity lists and index component lists within them.
            case 30:
                return "China Equity";
            case 31:
                return "China Sector";
            case 32:
                return "Thematic";
            case 33:
                return "HK Equity";
            case 34:
                return "Global Equity";
            case 35:
                return "Global Commodities";
            case 36:
                return "A Share";
            case 37:
                return "SSE A Share";
            case 38:
                return "SZSE A Share";
            case 39:
                return "B Share";
            case 40:
                return "SME Board";
            case 41:
                return "ChiNext";
            case 42:
                return "Close-End Mutual Fund";
            case 43:
                return "ETF Fund";
            case 44:
                return "CSI 300 Futures";
            case 45:
                return "SHFE Commodities";
            case 46:
                return "DCE Commodities";
            case 47:
                return "ZCE Commodities";
            case 48:
                return "HSI Components";
            case 49:
                return "HKEx Share";
            case 50:
                return "SP500 Components";
            case 51:
                return "FTSE100 Components";
            case 52:
                return "China Concept ";
            // 53 to 65 are column headers for quote tables: name, code, prices, changes, amount,
            // volume and period returns.
            case 53:
                return "Name";
            case 54:
                return "Code";
            case 55:
                return "Last";
            case 56:
                return "% Chg";
            case 57:
                return "Change";
            case 58:
                return "Amount";
            case 59:
                return "Volume";
            case 60:
                return "Prev.";
            case 61:
                return "Open";
            case 62:
                return "High";
            case 63:
                return "Low";
            case 64:
                return "5Days %";
            case 65:
                return " YTD %";
            // 66 to 75 label five bid levels followed by five ask levels, numbered 1 to 5 within
            // each side.
            case 66:
                return "Bid1";
            case 67:
                return "Bid2";
            case 68:
                return "Bid3";
            case 69:
                return "Bid4";
            case 70:
                return "Bid5";
            case 71:
                return "Ask1";
            case 72:
                return "Ask2";
            case 73:
                return "Ask3";
            case 74:
                return "Ask4";
            case 75:
                return "Ask5";
            // 76 to 78 are watch list editing and navigation buttons.
            case 76:
                return "Edit Watchlist";
            case 77:
                return "Done";
            case 78:
                return "Back";
            // 79 to 89 name stock detail tabs and candle intervals from five minutes to weekly,
            // plus indicators; the daily interval sits apart at 188.
            case 79:
                return "Intraday";
            case 80:
                return "Candle";
            case 81:
                return "News";
            case 82:
                return "Announcements";
            case 83:
                return "Des";
            case 84:
                return "5Min";
            case 85:
                return "10Min";
            case 86:
                return "30Min";
            case 87:
                return "60Min";
            case 88:
                return "Weekly";
            case 89:
                return "Indicators";
            // 90 to 100 are news category names.
            case 90:
                return "MorningDigest";
            case 91:
                return "Headline";
            case 92:
                return "StockNews";
            case 93:
                return "Economic";
            case 94:
                return "Industrial";
            case 95:
                return "MutualFunds";
            case 96:
                return "Commodity";
            case 97:
                return "FX";
            case 98:
                return "Bond";
            case 99:
                return "PersonalFinance";
            case 100:
                return "M&A";
            // 101 to 109 are valuation and trading column headers; 101 and 109 both read MKT Cap.
            case 101:
                return "MKT Cap";
            case 102:
                return "Avg. Px";
            case 103:
                return "B/A. %";
            case 104:
                return "PE 10A";
            case 105:
                return "PE 11E";
            case 106:
                return "PB";
            case 107:
                return "EPS 11E";
            case 108:
                return "FLT Cap";
            case 109:
                return "MKT Cap";
            // 110 to 114 belong to the about screen and to an unbind confirmation with yes and
            // cancel.
            case 110:
                return "About Us";
            case 111:
                return "No User";
            case 112:
                return "Unbind";
            case 113:
                return "Yes";
            case 114:
                return "Cancel";
            // 115 to 118 are list and sharing actions: forward, email and blog.
            case 115:
                return "List";
            case 116:
                return "Forward";
            case 117:
                return "Email";
            case 118:
                return "Blog/Twitter";
            // 119 to 128 form another set of table headers plus two B share board names, repeating
            // some earlier labels under new indices.
            case 119:
                return "Code";
            case 120:
                return "Name";
            case 121:
                return "Turnover";
            case 122:
                return "Ratio";
            case 123:
                return "PE";
            case 124:
                return "Open";
            case 125:
                return "SSE B Share";
            case 126:
                return "SZSE B Share";
            case 127:
                return "Amount";
            case 128:
                return "Volume";
            // 129 to 143 cover adding to a watch list, an empty-list message, section choice,
            // extra headers and miscellaneous actions.
            case 129:
                return "Add Watchlist";
            case 130:
                return "No stock records";
            case 131:
                return "Global Forex";
            case 132:
                return "Prev";
            case 133:
                return "Info";
            case 134:
                return "Choose Section";
            case 135:
                return "T/O. %";
            case 136:
                return "PE";
            case 137:
                return "%Chg";
            case 138:
                return "Sync";
            case 139:
                return "cancel";
            case 140:
                return "Open the link";
            // 141 and 142 are the loading and load-failure messages.
            case 141:
                return "Loading...";
            case 142:
                return "Loading failed";
            case 143:
                return "Send";
            // 144 is a third News label, after 26 and 81, so identical text can sit at several
            // indices and callers choose by index.
            case 144:
                return "News";
            case 188:
                return "Daily";
            // 200 to 202 are short volume and amount headers; 282 labels blog binding.
            case 200:
                return "Vol. %";
            case 201:
                return "Vol.";
            case 202:
                return "Amt.";
            case 282:
                return "Blog Bind";
            // Any other index, including negatives and the gaps, yields an empty string, never
            // null.
            default:
                return "";
        }
    }
}
