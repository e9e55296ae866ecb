/*
 * Callback whose onLoad receives a string key, a Vector of data and a boolean flag.
 */
package unnamed;

import java.util.Vector;

public interface DataCallback {

    void onLoad(String key, Vector vector, boolean flag);
}
