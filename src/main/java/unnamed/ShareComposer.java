/*
 * Collects a subject and a body through setters. On show() it builds an ACTION_SEND intent and
 * starts it from BaseActivity.getCurrent(). Nothing happens when no activity is current.
 */
package unnamed;

import android.content.Intent;

/**
 * Hands an article's subject and body to the platform's mail composer (a send intent started
 * from the current activity), where the user picks the recipients and sends it.
 */
public class ShareComposer extends Component {
    private String subject;
    private String body;
    private AppController context;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setContext(AppController context) {
        this.context = context;
    }

    /** Opens the composer with the subject and body filled in. */
    public void show() {
        BaseActivity activity = BaseActivity.getCurrent();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the choices to apps that handle mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser lets the user pick an app each time, and the subject doubles as its title.
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    @Override
    protected void dispose(boolean disposing) {
        // The three references are dropped only when disposing is true; the base dispose runs
        // either way.
        if (disposing) {
            subject = null;
            body = null;
            context = null;
        }
        super.dispose(disposing);
    }
}
