package sb;

import android.content.Context;

/**
 * An operator's recharge plans. Its reply reaches the callback as ("PLANS", body).
 */
public class PlansRequest extends InfoRequest {
    public static PlansRequest instance;

    public PlansRequest(Context context) {
        super(context, "PLANS");
    }

    public static PlansRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PlansRequest(context);
        }
        return instance;
    }
}
