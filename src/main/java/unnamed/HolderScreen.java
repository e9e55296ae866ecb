/*
 * A Screen that keeps the Context2 it was built with and returns it from getContext.
 */
package unnamed;

public class HolderScreen extends Screen
{
	private Context2 holder;

	public HolderScreen( Context2 owner )
	{
		holder = owner;
	}

	public final Context2 getContext()
	{
		return holder;
	}
}
