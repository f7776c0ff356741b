package app.pos;

import android.app.Activity;
import android.app.Dialog;

/**
 * The wallet dialog shown while the wallet list loads.
 */
public class OtpDialog extends Dialog {
    public final PosApplication app;

    public OtpDialog(Activity activity, PosApplication app) {
        super(activity);
        this.app = app;
        setTitle("Wallet");
    }
}
