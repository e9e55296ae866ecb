/*
 * Component that holds a reference to its source Market and a value. dispose drops the market
 * reference before the parent's dispose runs.
 */
package unnamed;

public class Holding extends Component
{

	private double value;
	private Market source;

	public Holding( Market source )
	{
		this.source = source;
	}

	public final Market getSource( )
	{
		return this.source;
	}

	public final double getValue( )
	{
		return this.value;
	}

	@Override
	protected void dispose( boolean clearChildren )
	{
		this.source = null;
        super.dispose( clearChildren );
	}
	
	
}
