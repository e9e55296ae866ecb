/*
 * Marks a message as a position request by setting header tag 35 to "AN".
 */
package unnamed;

/**
 * Request for the positions of the account (RequestForPositions, job 258); replies are AP records.
 */
public class PositionReportRequest extends FixMessage
{
	public PositionReportRequest()
	{
		getHeader().setString(35, "AN");
	}
}
