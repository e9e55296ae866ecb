/*
 * Classifies integer type codes: 17 through 22 are futures codes, 1, 2 and 97 are index codes, and
 * any other value is neither.
 */
package unnamed;

public class FutureCodes {

    public static boolean isFuturesCode(int i) {
        if (i == 17 || i == 18 || i == 19 || i == 20 || i == 21 || i == 22) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isIndexCode(int i) {
        if (i == 1 || i == 2 || i == 97) {
            return true;
        } else {
            return false;
        }
    }
}
