/*
 * Plain holder with public fields and no methods; each row starts visible, and the other fields
 * stay null or zero until set.
 */
package unnamed;

/**
 * One security's row from a quote reply (snapshot, push or paged list): its code and name,
 * the field ids of the values (colors) and the values, the market id (size) and field 1 (kind).
 */
public class StockData {

	public String code;

	public String name;

	public int[] colors;

	public float[] values;

	public int size;

	public int kind;

	public boolean visible = true;
}
