package unnamed;

import java.util.Hashtable;

public class AppState
{
    private static AppState instance = null;
    public String token = "";
    public String account = "";
    public String userName = "";
    public Hashtable params = null;
    public Hashtable extraParams = null;
    public static boolean initialized = false;

    public static AppState getInstance()
    {
        if (instance == null)
        {
            instance = new AppState();
        }
        return instance;
    }

    public static void reset()
    {
        initialized = false;
        instance = null;
    }

    public AppState()
    {
        params = new Hashtable();
        extraParams = new Hashtable();
    }
}
