package sb;

import android.content.Context;

/**
 * DTH subscriber lookup by registered mobile number. Its reply reaches the callback as ("DTH_MOB", body).
 */
public class RofferRequest extends InfoRequest {
    public static RofferRequest instance;

    public RofferRequest(Context context) {
        super(context, "DTH_MOB");
    }

    public static RofferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RofferRequest(context);
        }
        return instance;
    }
}
