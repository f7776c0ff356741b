package pinpad;

import android.os.Bundle;

/**
 * Pin pad settings: the DUKPT header and the look of the online PIN screen.
 */
public class PinPadConfig {
    public static String header = PinPadUtils.getDefaultHeader();

    public static Bundle getConfig() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_password_box", true);
        bundle.putBoolean("show_title_head", true);
        bundle.putString("title_head_content", "Please enter PIN \n");
        return bundle;
    }
}
