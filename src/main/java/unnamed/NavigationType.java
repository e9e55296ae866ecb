/*
 * Fixed set of navigation kinds as singleton instances compared by identity. The private
 * constructor prevents any further instances from being created.
 */
package unnamed;

public class NavigationType
{
	public static final NavigationType LINK = new NavigationType();
	public static final NavigationType FORM = new NavigationType();
	public static final NavigationType RELOAD = new NavigationType();
	public static final NavigationType BACK = new NavigationType();
	public static final NavigationType FORWARD = new NavigationType();
	public static final NavigationType OTHER = new NavigationType();

	private NavigationType()
	{
	}
}
