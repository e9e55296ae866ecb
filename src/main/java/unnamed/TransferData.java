/*
 * Carries one transfer's form values as public strings, assigned as given. TransferPanel builds it
 * as the payload of pending request 770, with the account and code of the chosen bank line, a
 * fixed currency of CNY and an empty remark.
 */
package unnamed;

/**
 * A bank/securities transfer as entered: type ("01" bank to securities, else securities to
 * bank), bank account and code, amount, fund and bank passwords, currency, remark.
 */
public class TransferData
{
	public String transferType;
	public String bankAccount;
	public String bankCode;
	/**
	 * Holds the trimmed typed text; the panel checks only that it parses to a value above 0.
	 */
	public String amount;
	public String fundPassword;
	public String bankPassword;
	public String currency;
	public String remark;

	public TransferData(String transferType, String bankAccount, String bankCode, String amount,
			String fundPassword, String bankPassword, String currency, String remark)
	{
		this.transferType = transferType;
		this.bankAccount = bankAccount;
		this.bankCode = bankCode;
		this.amount = amount;
		this.fundPassword = fundPassword;
		this.bankPassword = bankPassword;
		this.currency = currency;
		this.remark = remark;
	}
}
