/*
 * Base class for form requests whose reply the screen parses itself. execute stores the callback
 * and a description and queues the request with this object as both listeners. onResponse forwards
 * the raw body tagged with code, and onErrorResponse reports ERROR. Subclasses fix code in their
 * constructors and keep their own singletons; each instance keeps one callback, and every execute
 * replaces it.
 */
package sb;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import config.AppConfig;
import crash.CrashReporter;
import db.FileSearchCallback;
import fb.MapStringRequest;
import fb.NetworkHelper;

/**
 * Posts a form and hands the reply body, unparsed, to the callback under this request's code, so
 * one screen can tell the replies of its requests apart. An empty reply gives ("ELSE", …), a
 * failed request ("ERROR", …).
 */
public class InfoRequest implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Set once per instance. It is both the callback's result code for a usable body and the log
     * tag.
     */
    public final String code;
    public RequestQueue requestQueue;
    public FileSearchCallback callback;
    public String requestDescription = "blank";

    public InfoRequest(Context context, String code) {
        this.code = code;
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        // Only the exact texts "null", "" and "[]" are refused; any other body, even invalid JSON,
        // is forwarded.
        if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
            callback.onResult(code, response);
        } else {
            callback.onResult("ELSE", "Server not Responding!");
            CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        if (AppConfig.enabledFlag)
            Log.e(code, "Response  :: " + response);
    }

    public void execute(FileSearchCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        requestDescription = url + params;
        Request<String> request = new MapStringRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
