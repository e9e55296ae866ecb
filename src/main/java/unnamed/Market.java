/*
 * Holds one URL, which both getUrl and getSource return.
 */
package unnamed;

/**
 * The address of a web page request (wrapped by Holding): the URL to load, also reported as the
 * source of the page that was loaded.
 */
public class Market
{
	private String url;

	public Market( String url )
	{
		this.url = url;
	}

	public String getUrl( )
	{
		return this.url;
	}

	public String getSource( )
	{
		return this.url;
	}
}
