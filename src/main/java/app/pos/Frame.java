package app.pos;

import android.app.Activity;
import android.os.Bundle;

/**
 * The wallet screen the app opens after a wallet reply.
 */
public class Frame extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Wallet");
    }
}
