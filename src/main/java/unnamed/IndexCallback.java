/*
 * Callback contract that receives the integer index of a selected item.
 */
package unnamed;

interface IndexCallback {
    void onIndexSelected(int index);
}
