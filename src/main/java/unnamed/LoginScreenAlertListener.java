/*
 * Dialog callback that clears the owning login screen's view when button 0 is pressed; other
 * buttons do nothing.
 */
package unnamed;

class LoginScreenAlertListener extends DialogCallback {

    final LoginScreen2 owner;

    LoginScreenAlertListener(LoginScreen2 loginscreen) {
        owner = loginscreen;
    }

    @Override
    public void onButtonClick(MessageDialog messagedialog, int i) {
        if (i == 0) {
            owner.clearView();
        }
    }
}
