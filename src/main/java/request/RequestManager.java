/*
 * Sends a form POST and hands the reply's statuscode and status to the caller without interpreting
 * them. send captures the callback and the url-plus-params description in final locals and gives
 * the request its own listeners, so each queued request reports to the caller that sent it even
 * when several overlap on this singleton. The instance's own onResponse and onErrorResponse read
 * the fields instead, which hold the values of the latest send.
 */
package request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

import config.AppConfig;
import crash.CrashReporter;
import db.FileSearchCallback;
import fb.MapStringRequest;
import fb.NetworkHelper;

/**
 * Eko money transfer request whose reply is a status code and a remark (the bank's IFSC and
 * verification rule, adding a recipient): the callback gets the reply's statuscode and status, or
 * ("ERROR", message) when the request fails.
 */
public class RequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "RequestManager";
    public static RequestManager instance;
    public RequestQueue requestQueue;
    public FileSearchCallback callback;
    public String requestDescription = "blank";

    public RequestManager(Context context) {
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Uses the fields of the latest send, not those of any particular request.
        deliverError(callback, requestDescription, volleyError);
    }

    private void deliverError(FileSearchCallback callback, String requestDescription, VolleyError volleyError) {
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        deliverResponse(callback, requestDescription, response);
    }

    /**
     * Status codes are not checked: success and failure codes alike go to the callback. A reply
     * that is not JSON or lacks "statuscode" gives ERROR, and a missing "status" gives "".
     */
    private void deliverResponse(FileSearchCallback callback, String requestDescription, String response) {
        try {
            JSONObject object = new JSONObject(response);
            callback.onResult(object.getString("statuscode"), object.optString("status"));
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        if (AppConfig.enabledFlag)
            Log.e(TAG, "Response  :: " + response);
    }

    public void send(FileSearchCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        requestDescription = url + params;
        // Copies taken now, so a later send that changes the fields cannot redirect this request's
        // reply or crash label.
        final FileSearchCallback requestCallback = callback;
        final String description = requestDescription;
        Request<String> request = new MapStringRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deliverResponse(requestCallback, description, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                deliverError(requestCallback, description, volleyError);
            }
        });
        // Five-minute timeout and zero retries, so the request is sent once.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
