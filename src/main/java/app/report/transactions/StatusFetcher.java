/*
 * Sends one request per fetchStatus call through the shared Volley queue and turns the reply into
 * a status code and message for a FileSearchCallback. fetchStatus builds the request with its own
 * anonymous listeners. Each listener puts back its call's callback and description on the shared
 * instance, then hands off to onResponse or onErrorResponse. Any non-empty body is passed on raw
 * as "0000". The bodies "null", "" and "[]" become "ELSE", and any Volley error becomes "ERROR".
 * Both the "ELSE" and the "ERROR" cases are recorded with the crash reporter, prefixed by
 * requestDescription.
 */
package app.report.transactions;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import config.AppConfig;
import crash.CrashReporter;
import db.FileSearchCallback;
import fb.MapStringRequest;
import fb.NetworkHelper;
import session.SessionManager;

/**
 * Single shared instance. callback and requestDescription are set again from each request's own
 * listener before its reply is handled, so every reply reaches the callback of its own call.
 */
public class StatusFetcher implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "f";
    public static StatusFetcher instance;
    public Context context;
    public RequestQueue requestQueue;
    public static SessionManager prefsHelper;
    public FileSearchCallback callback;
    public String requestDescription = "blank";

    public StatusFetcher(Context context) {
        this.context = context;
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance on the first call only, so later calls ignore their context argument
     * and reuse the queue and SessionManager built from the first one.
     */
    public static StatusFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new StatusFetcher(context);
            prefsHelper = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The same connection message is reported for every kind of Volley error, whether a
        // timeout, an HTTP error status or a parse failure.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConfig.enabledFlag)
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        // requestDescription holds the URL and parameter map of the failing call, so the crash
        // record shows which request failed.
        CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + volleyError.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // A null body would throw on equals and be reported through the catch below as
            // "ERROR".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // The body is passed on as text without parsing, so callers must interpret it
                // themselves.
                callback.onResult("0000", response);
            } else {
                callback.onResult("ELSE", "Server not Responding!");
                CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.enabledFlag)
                Log.e(TAG, e.toString());
            CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        if (AppConfig.enabledFlag)
            Log.e(TAG, "Response  :: " + response);
    }

    public void fetchStatus(final FileSearchCallback callback, String urls, Map<String, String> parm) {
        this.callback = callback;
        // Captured per call so that a later fetchStatus, which overwrites the shared field, cannot
        // change the description reported for this reply.
        final String description = urls.toString() + parm.toString();
        Request<String> jsonObjReq = new MapStringRequest(urls, parm, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                StatusFetcher.this.callback = callback;
                requestDescription = description;
                StatusFetcher.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                StatusFetcher.this.callback = callback;
                requestDescription = description;
                StatusFetcher.this.onErrorResponse(volleyError);
            }
        });
        if (AppConfig.enabledFlag)
            Log.e(TAG, urls.toString() + parm.toString());
        requestDescription = urls.toString() + parm.toString();
        // 300000 ms is a five-minute socket timeout. With zero retries and a zero backoff
        // multiplier, the request is tried once, and onErrorResponse fires after that single
        // timeout.
        int socketTimeout = 300000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                0.0f);
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }


}
