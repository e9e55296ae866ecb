/*
 * Reacts to status replies and results: a 403 status posts a message, and any String result opens
 * the login screen.
 */
package unnamed;

class ErrorResponseListener extends DefaultHandler2 implements ResultCallback {
    @Override
    public void onResult(Object result) {
        // Results of other types are ignored.
        if (result instanceof String) {
            AppController.getInstance().showLogin();
        }

    }

    @Override
    public void onMessage(Request request, PlainView view) {
        // The view must be a StatusResponse, or the cast throws.
        StatusResponse response = (StatusResponse) view;
        if (response.getStatusCode() == 403) {
            MessageUtil.post(this, "Response");
        }

    }
}
