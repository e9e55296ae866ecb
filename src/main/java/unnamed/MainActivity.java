package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * Activity that publishes itself and a shared Handler statically so other classes can reach its
 * Resources and post work.
 */
public class MainActivity extends Activity
{
	private static Handler      handler = new MessageHandler();
	private static MainActivity instance;

	static public Handler getHandler()
	{
		return handler;
	}
	
	static public MainActivity getInstance()
	{
		return instance;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// Before this runs getInstance returns null, so callers such as DrawableLoader need
		// onCreate to have happened.
		instance = this;
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
	}
}
