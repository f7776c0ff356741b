/*
 * Sends a subject and body as an ACTION_SEND intent of type message/rfc822, started from the
 * stored context.
 */
package app.pos;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a report by mail through the device's mail app.
 */
public class MailSender {
    public final Context context;

    public MailSender(Context context) {
        this.context = context;
    }

    public void send(String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // NEW_TASK lets startActivity succeed when the context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
