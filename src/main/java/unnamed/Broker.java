/*
 * Broker serves two roles: a single broker record (code, names, host and port) and, through the
 * getInstance singleton, the shared list of all brokers. CompanyManager.saveBrokers clears and
 * refills that list, and findByName looks entries up in it. The static updateTime holds the time
 * field of the last broker list parsed, and is "0" until one is parsed.
 */
package unnamed;

import java.util.Vector;

public class Broker
{
    private static Broker instance = null;

    public static String CACHE_KEY = "TRADECOMPANYINFO";
    public static String updateTime = "0";
    public String name;
    public String code;
    public String host;
    public String port;
    public String fullName;
    public String backupHost;
    public String backupPort;

    private Vector brokers;

    public static Broker getInstance() {
        if (instance == null) {
            instance = new Broker();
        }
        return instance;
    }

    public Broker() {
        brokers = new Vector();
    }

    /**
     * This constructor leaves brokers null, so only the getInstance or no-argument instance holds
     * a list. On these record instances clearBrokers returns false and findByName returns null.
     */
    public Broker(String code_, String name_, String fullName_, String host_, String backupHost_, String port_, String backupPort_)
    {
        this.code = code_;
        this.name = name_;
        this.fullName = fullName_;
        this.host = host_;
        this.backupHost = backupHost_;
        this.port = port_;
        this.backupPort = backupPort_;
    }

    public void addBroker(Broker broker) {
        this.brokers.addElement(broker);
    }

    public Vector getBrokers() {
        return this.brokers;
    }

    public boolean clearBrokers() {
        boolean result;
        if (this.brokers != null) {
            this.brokers.clear();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public Broker findByName(String name) {
        if ((this.brokers == null) || (this.brokers.size() == 0)) {
            return null;
        }
        for (int i = 0; i < this.brokers.size(); i++) {
            Broker broker = (Broker)this.brokers.elementAt(i);
            if (broker.name.equals(name)) {
                return broker;
            }
        }
        return null;
    }
}
