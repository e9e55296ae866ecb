/*
 * Callback whose onEvent receives a PagedDataView and a RowLocation.
 */
package unnamed;

public interface PagedViewListener {

    void onEvent(PagedDataView pagedDataView, RowLocation rowLocation);
}
