package unnamed;

/**
 * Lifecycle hooks for subclasses; each defaults to doing nothing.
 */
public class AppLifecycleActivity
  extends BaseActivity
{
  public void onAppStart(BaseActivity activity) {}
  
  public void onAppResume(BaseActivity activity) {}
  
  public void onAppPause(BaseActivity activity) {}
  
  public void onAppLowMemory(BaseActivity activity) {}
  
  public void onAppDestroy(BaseActivity activity) {}
  
  @Override
  protected void onDestroy()
  {
    // Hooks run before the superclass on teardown, and after it on start.
    onAppDestroy(this);
    super.onDestroy();
  }
  
  @Override
  public void onLowMemory()
  {
    onAppLowMemory(this);
    super.onLowMemory();
  }
  
  @Override
  protected void onPause()
  {
    onAppPause(this);
    super.onPause();
  }
  
  @Override
  protected void onResume()
  {
    onAppResume(this);
    super.onResume();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    onAppStart(this);
  }
}
