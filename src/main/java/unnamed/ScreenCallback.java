/*
 * Back-button handler for a BaseScreen. On an event it asks the screen's handleAction and, if that
 * returns true, pops the screen from its container. dispose drops the screen reference.
 */
package unnamed;

public class ScreenCallback implements Refreshable, EventHandler
{

	private BaseScreen screen;
	
	public ScreenCallback(BaseScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public void handleEvent(Object sender, GestureEvent args)
	{
		if(screen.handleAction(sender, args))
		{
			screen.getContainer().pop(true);
		}
	}

	@Override
	public void dispose()
	{
		screen = null;
	}
	
}
