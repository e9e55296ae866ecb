/*
 * Carries the logon inputs as public strings; the port is also kept as text.
 */
package unnamed;

/**
 * What the trade logon needs: account, trade password, trade server host and port, branch
 * code, the "broker-branch" name shown for the user, and the account type.
 */
public class LogonData
{
	public String loginId;
	public String password;
	public String host;
	public String port;
	public String brokerNo;
	public String userName;
	public String accountType;

	public LogonData(String loginId, String password, String host, String port, String brokerNo,
			String userName, String accountType)
	{
		this.loginId = loginId;
		this.password = password;
		this.host = host;
		this.port = port;
		this.brokerNo = brokerNo;
		this.userName = userName;
		this.accountType = accountType;
	}
}
