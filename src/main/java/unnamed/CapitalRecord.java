/*
 * Plain mutable holder of one transfer row; every field is public and is set by the constructors.
 */
package unnamed;

/**
 * One bank/securities transfer of the transfer query, with the count of records in the reply
 * (0 = none): bank name (code), bank code (name), time, type ("01" bank to securities), amount,
 * remark; the first two fill the columns 银行名称 and 银行代码 of the transfer query.
 */
public class CapitalRecord
{
	public int count;
	public String code;
	public String name;
	public String time;
	public String typeCode;
	public double amount;
	public String remark;

	/**
	 * Used when only the count is known, for example count 0 for an empty reply; the text fields
	 * then stay null and amount stays 0.0.
	 */
	public CapitalRecord(int count)
	{
		this.count = count;
	}

	public CapitalRecord(int count, String code, String name, String time, String typeCode, double amount,
			String remark)
	{
		this.count = count;
		this.code = code;
		this.name = name;
		this.time = time;
		this.typeCode = typeCode;
		this.amount = amount;
		this.remark = remark;
	}
}
