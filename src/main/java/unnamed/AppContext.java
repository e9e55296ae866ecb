/*
 * Holds shared string values and two parameter tables in one instance that getInstance creates on
 * first use, so every caller of getInstance sees the same fields until reset() drops that
 * instance.
 */
package unnamed;

import java.util.Hashtable;

public class AppContext
{
    private static AppContext instance = null;
    public String token = "";
    public String account = "";
    public String userName = "";
    public Hashtable params = null;
    public Hashtable extraParams = null;
    public static boolean initialized = false;

    public static AppContext getInstance()
    {
        if (instance == null)
        {
            instance = new AppContext();
        }
        return instance;
    }

    /**
     * After reset, the next getInstance builds a fresh object, so the old token, account and
     * tables can no longer be reached through it, and initialized reads false.
     */
    public static void reset()
    {
        initialized = false;
        instance = null;
    }

    public AppContext()
    {
        params = new Hashtable();
        extraParams = new Hashtable();
    }
}
