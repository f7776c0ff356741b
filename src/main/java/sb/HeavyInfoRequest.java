package sb;

import android.content.Context;

/**
 * DTH heavy refresh (re-sends the subscriber's entitlements) through the plan service. Its reply reaches the callback as ("DTHH", body).
 */
public class HeavyInfoRequest extends InfoRequest {
    public static HeavyInfoRequest instance;

    public HeavyInfoRequest(Context context) {
        super(context, "DTHH");
    }

    public static HeavyInfoRequest getInstance(Context context) {
        if (instance == null) {
            instance = new HeavyInfoRequest(context);
        }
        return instance;
    }
}
