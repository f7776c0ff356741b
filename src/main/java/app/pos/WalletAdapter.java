package app.pos;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The wallet choices of the wallet spinner: shows the names; the values are the wallet ids in the
 * same order.
 */
public class WalletAdapter extends ArrayAdapter<String> {
    public final ArrayList<String> values;

    public WalletAdapter(Activity activity, ArrayList<String> names, ArrayList<String> values) {
        super(activity, android.R.layout.simple_spinner_item, names);
        this.values = values;
    }
}
