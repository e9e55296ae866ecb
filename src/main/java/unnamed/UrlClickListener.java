/*
 * Opens the stored link through the current activity, but only when the dialog's button at index 0
 * is clicked.
 */
package unnamed;

class UrlClickListener extends DialogCallback {

	private String url;

	public UrlClickListener(String url) {
		this.url = url;
	}

	@Override
	public void onButtonClick(MessageDialog dialog, int buttonIndex) {
		if (buttonIndex == 0)
			BaseActivity.getCurrent().handleLink(url);
	}

}
