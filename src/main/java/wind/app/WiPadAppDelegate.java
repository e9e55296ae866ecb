/*
 * Hooks the app's lifecycle: onAppStart builds the root content pane around the AppController's
 * pane and, once per process, may post an ongoing notification. The other callbacks forward to
 * controller client methods or show the low-memory alert. The back key is intercepted to show an
 * exit confirmation dialog.
 */
package wind.app;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import unnamed.AppController;
import unnamed.AppLifecycleActivity;
import unnamed.UserSettings;
import unnamed.BaseActivity;
import unnamed.ContentPane;
import unnamed.DisplayInfo;
import unnamed.ExitOnClickListener;
import unnamed.MainActivity;
import unnamed.MessageUtil;

public class WiPadAppDelegate extends AppLifecycleActivity {
	private AppController controller;
	private ContentPane contentPane;

	private int state = -1;

	/**
	 * Static so it outlives any single delegate instance; while it is null, the one-time
	 * notification setup has not run.
	 */
	private static NotificationManager notificationManager;
	private static int notificationId = 0;

	/**
	 * Needs notificationManager set by onAppStart first. The fixed id 0 makes a repeat call
	 * replace the existing notification, FLAG_NO_CLEAR keeps it through a clear-all, and tapping
	 * it opens WiPadAppDelegate.
	 */
	public static void showNotification() {
		Notification notification = new Notification(2130837648,
				null, System.currentTimeMillis());
		notification.flags = Notification.FLAG_NO_CLEAR;
		PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity
				.getInstance(), 0, new Intent(MainActivity.getInstance(),
				WiPadAppDelegate.class), 0);
		// The title and text are the controller's APP_NAME and INNER_VERSION attributes, which
		// must be Strings or the casts fail.
		notification
				.setLatestEventInfo(MainActivity.getInstance(),
						(String) AppController.getInstance().getAttribute(
								"APP_NAME"),
						(String) AppController.getInstance().getAttribute(
								"INNER_VERSION"), pendingIntent);
		notificationManager.notify(notificationId, notification);
	}

	@Override
	public void onAppStart(BaseActivity activity) {
		contentPane = new ContentPane(DisplayInfo.getInstance().getBounds());
		controller = AppController.getInstance();
		contentPane.addChild(controller.getPane());
		contentPane.initView();

		// Makes java.net prefer IPv4 addresses; this takes effect only if it is set before
		// java.net first reads the property.
		System.setProperty("java.net.preferIPv6Addresses", "false");

		// the notification is set up only once per process
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (UserSettings.getInstance().isInfoBarResident())
				showNotification();
		}
	}

	@Override
	public void onAppResume(BaseActivity activity) {
		controller.stopClients();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// the back key asks for confirmation instead of leaving
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// Only the release opens the dialog, so one press gives one dialog; both actions
			// return without calling super, so the default back handling never runs.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						MainActivity.getInstance());
				dialog.setTitle("提示");
				dialog.setMessage("是否退出\"Nimbus Pad\"?");
				dialog.setPositiveButton("是", new ExitOnClickListener(this));
				dialog.setNegativeButton("否", null);
				dialog.show();
				return false;
			} else
				return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onAppPause(BaseActivity activity) {
		controller.resumeClients();

	}

	@Override
	public void onAppDestroy(BaseActivity activity) {
		controller.pauseClients();
	}

	@Override
	public void onAppLowMemory(BaseActivity activity) {
		MessageUtil.lowMemoryAlert.show();
	}

}
