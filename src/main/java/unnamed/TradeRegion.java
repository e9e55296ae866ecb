/*
 * TradeRegion is both a single region record (company code, region code and name) and, through the
 * getInstance singleton, the shared list of all regions. CompanyManager clears and refills one
 * company's entries at a time, and lookups filter the list by company code.
 */
package unnamed;

import java.util.Vector;

public class TradeRegion {
    public String companyCode;
    public String regionCode;
    public String regionName;
    private Vector regions;
    private static TradeRegion instance = null;

    private TradeRegion() {
        regions = new Vector();
    }

    public TradeRegion(String companyCode, String regionCode, String regionName) {
        this.companyCode = companyCode;
        this.regionCode = regionCode;
        this.regionName = regionName;
    }

    public static TradeRegion getInstance() {
        if (instance == null) {
            instance = new TradeRegion();
        }
        return instance;
    }

    /**
     * Returns a new vector of the matching regions in list order. When the shared list is empty,
     * it returns that list itself rather than a copy.
     */
    public Vector getRegionsByCompany(String companyCode) {
        Vector result = regions;
        if ((regions != null) && (regions.size() != 0)) {
            result = new Vector();
            for (int i = 0; i < regions.size(); i++) {
                TradeRegion region = (TradeRegion)regions.elementAt(i);
                if (region.companyCode.equals(companyCode)) {
                    result.addElement(region);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first region of the company whose name matches, or null if none does.
     */
    public TradeRegion findRegion(String companyCode, String regionName) {
        Vector vector = new Vector();
        vector = getRegionsByCompany(companyCode);
        if ((vector != null) && (vector.size() != 0)) {
            for (int i = 0; i < vector.size(); i++) {
                TradeRegion obj = (TradeRegion)vector.elementAt(i);
                if (obj.regionName.equals(regionName))
                    return obj;
            }

            return null;
        }
        return null;
    }

    public void addRegion(TradeRegion region) {
        regions.addElement(region);
    }

    /**
     * Stepping i back after a removal makes sure the element that shifted into slot i is checked
     * too; without it, the second of two adjacent matches would stay. A null companyCode removes
     * nothing.
     */
    public void removeRegionsByCompany(String companyCode) {
        if ((regions != null) && (companyCode != null)) {
            for (int i = 0; i < regions.size(); i++)
                if (((TradeRegion)regions.get(i)).companyCode.equals(companyCode)) {
                    regions.remove(i);
                    i--;
                }
        }
    }
}
