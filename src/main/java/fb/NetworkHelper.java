/*
 * Callers share the queue through getInstance, which builds it on first use; the constructor is
 * public, so calling it directly makes a separate queue that is not kept in instance.
 */
package fb;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class NetworkHelper {
    public static NetworkHelper instance;
    public RequestQueue requestQueue;

    public NetworkHelper(Context context) {
        // The application context keeps the queue from holding on to an Activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized NetworkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkHelper(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
