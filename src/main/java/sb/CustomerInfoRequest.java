package sb;

import android.content.Context;

/**
 * DTH customer info (subscriber, plan, balance, next recharge date) from the plan service. Its reply reaches the callback as ("SUCCESS", body).
 */
public class CustomerInfoRequest extends InfoRequest {
    public static CustomerInfoRequest instance;

    public CustomerInfoRequest(Context context) {
        super(context, "SUCCESS");
    }

    public static CustomerInfoRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerInfoRequest(context);
        }
        return instance;
    }
}
