/*
 * Public holder of one position row; the column fields follow the table's order rather than the
 * meaning of each value.
 */
package unnamed;

/**
 * One position of the account, with the count of positions in the reply (0 = none): stock
 * code, name, quantity, sellable quantity, cost price, profit, last price, market value (the
 * seven columns of the positions table), frozen quantity and profit rate.
 */
public class HistoryItem
{
	public int rowCount;
	public String code;
	public String firstColumn;
	public int secondColumn;
	public int thirdColumn;
	public double fourthColumn;
	public double fifthColumn;
	public double sixthColumn;
	public double seventhColumn;
	public int frozen;
	public double profitRate;

	/**
	 * For an empty reply only the count is set; the strings stay null and the numbers stay 0.
	 */
	public HistoryItem(int rowCount)
	{
		this.rowCount = rowCount;
	}

	/**
	 * Maps name to firstColumn, quantity to secondColumn, sellable to thirdColumn, cost to
	 * fourthColumn, profit to fifthColumn, price to sixthColumn and value to seventhColumn.
	 */
	public HistoryItem(int rowCount, String code, String name, int quantity, int sellable, double cost,
			double profit, double price, double value, int frozen, double profitRate)
	{
		this.rowCount = rowCount;
		this.code = code;
		this.firstColumn = name;
		this.secondColumn = quantity;
		this.thirdColumn = sellable;
		this.fourthColumn = cost;
		this.fifthColumn = profit;
		this.sixthColumn = price;
		this.seventhColumn = value;
		this.frozen = frozen;
		this.profitRate = profitRate;
	}
}
