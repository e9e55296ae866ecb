/*
 * Default WebPane callbacks: page loads are ignored and every load request is allowed to proceed.
 */
package unnamed;

public class WebListener extends Component
{
	public void onPageLoaded( WebPane pane )
	{
	}

	public boolean shouldOverrideLoad( WebPane pane, Holding request, NavigationType type )
	{
		return true;
	}
}
