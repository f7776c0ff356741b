package pinpad;

import android.content.Context;

/**
 * Gives the pin pad code the context it opens settings screens from.
 */
public class PinpadService {
    private static PinpadService instance;

    public static synchronized PinpadService getInstance() {
        if (instance == null) {
            instance = new PinpadService();
        }
        return instance;
    }

    public void init(Context context) {
        PinPadUtils.context = context;
    }
}
