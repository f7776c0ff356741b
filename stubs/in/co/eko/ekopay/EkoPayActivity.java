/*
 * Stand-in for Eko's EkoPay SDK screen (vendor AAR, not published). It takes the bundle the caller
 * sends (environment, product, the initiator's keys, user code, partner name ...); Eko's platform,
 * which runs the product, can't be reached here, so the screen ends at once as cancelled, with the
 * reason in the "result" extra the caller reads (a missing key is named).
 */
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {
    private static final String[] KEYS = {"environment", "product", "secret_key_timestamp", "secret_key", "developer_key",
            "initiator_id", "callback_url", "user_code", "initiator_logo_url", "partner_name"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String result = "Eko service not reachable";
        for (String key : KEYS) {
            if (extras == null || extras.getString(key) == null) {
                result = "Missing " + key;
                break;
            }
        }
        setResult(RESULT_CANCELED, new Intent().putExtra("result", result));
        finish();
    }
}
