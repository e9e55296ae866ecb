package unnamed;

/**
 * Receives each integer value with its ItemSettings when primary fields appeared.
 */
public interface SettingListener
{
	void onSetting( int value, ItemSettings settings );
}
