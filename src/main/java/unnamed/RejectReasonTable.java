/*
 * Static lookup from integer codes to reason texts, filled once when the class loads; textFor
 * returns the text stored for a code.
 */
package unnamed;

import java.util.Hashtable;

public class RejectReasonTable extends ErrorTable
{

    public RejectReasonTable()
    {
    }

    public static String textFor(int i)
    {
        return (String)StringUtil.lookupInt(errorTexts, i);
    }

    private static Hashtable errorTexts = new Hashtable();

    static 
    {
        // Nine entries: codes 0 through 7, plus 380.
        StringUtil.putEntry(errorTexts, 380, "Field");
        StringUtil.putEntry(errorTexts, 0, "Other");
        StringUtil.putEntry(errorTexts, 1, "Unknown ID");
        StringUtil.putEntry(errorTexts, 2, "Unknown Security");
        StringUtil.putEntry(errorTexts, 3, "Unsupported Message Type");
        StringUtil.putEntry(errorTexts, 4, "Application Not Available");
        StringUtil.putEntry(errorTexts, 5, "Conditionally Required Field Missing");
        StringUtil.putEntry(errorTexts, 6, "Not authorized");
        StringUtil.putEntry(errorTexts, 7, "DeliverTo Firm Not Available At This Time");
    }
}
