package app.pos;

import android.content.Context;

/**
 * Keeps the Bharat QR fields the payment server sent, from which the QR payload is built, and the
 * status of the last QR.
 */
public class QrHelper {
    private static final String PREFS = "pos_qr";

    public static void save(Context context, String qrFields) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("qrFields", qrFields).apply();
    }

    public static String read(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("qrFields", "{}");
    }

    public static void saveStatus(Context context, String status) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("status", status).apply();
    }
}
