/*
 * Single-method listener whose onPick receives a CodeKey.
 */
package unnamed;

public interface DataListener {

    void onPick(CodeKey codeKey);
}
