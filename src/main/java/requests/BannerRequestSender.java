/*
 * Loads the top slider's banner list and reports the outcome to a FileSearchCallback. sendRequest
 * stores the callback and a url-plus-params description, then queues a form request with this
 * object as both listeners, so Volley answers through onResponse or onErrorResponse. The single
 * shared instance holds one callback, so each reply reaches whichever callback the latest
 * sendRequest stored. AppData.primaryBanners is replaced before the callback runs, so the callback
 * already sees the new list.
 */
package requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravabex.model.BannerBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import config.AppConfig;
import crash.CrashReporter;
import db.FileSearchCallback;
import fb.MapStringRequest;
import fb.NetworkHelper;
import pc.AppData;

/**
 * The top banner slider's images (sliderImagesUrl). On SUCCESS the reply's "data" array of
 * {bannerurl} replaces AppData.primaryBanners and the callback gets ("899", status); otherwise the
 * reply's statuscode and status, or ("ERROR", message).
 */
public class BannerRequestSender implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "BannerRequestSender";
    public static BannerRequestSender instance;
    public RequestQueue requestQueue;
    public FileSearchCallback callback;
    public String requestDescription = "blank";

    public BannerRequestSender(Context context) {
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    /**
     * The first Context given creates the instance; later calls return it and ignore their
     * Context.
     */
    public static BannerRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new BannerRequestSender(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every VolleyError, whether a timeout or an HTTP error status, gets this same connection
        // message; the actual error goes only to the crash report, with the URL and params.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String statusCode = object.getString("statuscode");
            if (statusCode.equals(AppConfig.statusSuccess)) {
                // If "data" is missing or not an array this throws before assigning, so the
                // previous banners stay; an empty array gives an empty list.
                AppData.primaryBanners = new Gson().fromJson(object.getJSONArray("data").toString(),
                        new TypeToken<ArrayList<BannerBean>>() {}.getType());
                callback.onResult("899", object.optString("status"));
            } else {
                callback.onResult(statusCode, object.optString("status"));
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
        if (AppConfig.enabledFlag)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(FileSearchCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        requestDescription = url + params;
        Request<String> request = new MapStringRequest(url, params, this, this);
        // Five-minute timeout (300000 ms) and zero retries, so Volley sends the form at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0f));
        requestQueue.add(request);
    }
}
