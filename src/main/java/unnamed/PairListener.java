/*
 * Single-method listener whose onPair receives two strings.
 */
package unnamed;

public interface PairListener {

    void onPair(String first, String second);
}
