package unnamed;

/**
 * Result wrapper posted through MessageUtil; kind carries the event code.
 */
class TaskResult
{
	final FundOrderTask owner;
	public int			kind;
	public Object		payload;

	public TaskResult( FundOrderTask owner, int status, Object payload )
	{
		this.owner = owner;
		this.kind = status;
		this.payload = payload;
	}
}
