/*
 * Stores the arguments of a paged list request in fields that are set once in the constructor and
 * read back through getters, along with the Packet it belongs to.
 */
package unnamed;

/**
 * Packet body of a paged list request (type 40): the list key, the codes already shown (or null),
 * page size, page index, sort field, sort direction and the request id.
 */
public class QueryMessage implements BytesSource {

	public QueryMessage(Packet owner, String symbol, String[] names, int start, int end, int step, int count, int flags) {
		super();

		this.session = owner;
		this.symbol = symbol;
		this.names = names;
		this.start = start;
		this.end = end;
		this.step = step;
		this.count = count;
		this.flags = flags;
	}

	@Override
	public byte[] getBytes() {
		return(null);
	}

	public String getSymbol() {
		return(this.symbol);
	}

	public String[] getNames() {
		return(this.names);
	}

	public int getStart() {
		return(this.start);
	}

	public int getEnd() {
		return(this.end);
	}

	public int getStep() {
		return(this.step);
	}

	public int getCount() {
		return(this.count);
	}

	public int getFlags() {
		return(this.flags);
	}

	@Override
	public Owner getOwner() {
		return(null);
	}

	/**
	 * The owning packet is fixed when the object is built.
	 */
	final Packet session;
	private String symbol;
	private String[] names;
	private int start;
	private int end;
	private int step;
	private int count;
	private int flags;
}
