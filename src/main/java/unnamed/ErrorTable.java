/*
 * Creates tag 380 with a starting value of 0.
 */
package unnamed;

/**
 * The BusinessRejectReason field (380); RejectReasonTable adds the texts of its values.
 */
public class ErrorTable extends IntField
{
	public ErrorTable()
	{
		super(380, 0);
	}
}
