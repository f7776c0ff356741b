/*
 * Background service that sends one stored request on each start. It reads the records from
 * KeyStorage, decrypts their requestMessage and posts it with deviceId and image as a URL-encoded
 * form to the stored url. When the reply's "result" maps to SUCCESS or DA, it calls updateLimit
 * with the record id. The work runs on a new thread synchronized on the service, so overlapping
 * starts run one after another, and stopSelf is called when a run ends whatever its outcome.
 */
package app.pos;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmiRequestService extends Service {

    public HashMap<String, String> requestData;
    /**
     * Reused across runs; the same three keys are overwritten on each run.
     */
    public HashMap<String, String> formParams;

    public AppContext appContext;
    public PosApplication transactionStore;
    public KeyStorage sessionCache;
    public KeyManager networkHelper;

    public StringBuilder responseBuilder;

    public String requestId;
    public int requestCode;
    public String responseBody;

    public boolean serviceRunning = false;
    public boolean hasPendingCheck = false;

    @Override
    public IBinder onBind(Intent intent) {

        Log.i("ServiceClass", ">>Service onBind");
        // Returns null, so clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        AppLog.d(">>Service onCreate");
        serviceRunning = true;
        responseBuilder = new StringBuilder();
        requestData = new HashMap<String, String>();
        formParams = new HashMap<String, String>();
        sessionCache = new KeyStorage(this.getApplicationContext());
        appContext = AppContext.getInstance();
        transactionStore = appContext.getPosApplication();
        networkHelper = new KeyManager(transactionStore.getContext());
    }

    @Override
    public void onDestroy() {
        serviceRunning = false;
        Log.i("ServiceClass", ">>Service onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("ServiceClass", ">>Service onStartCommand");

        responseBuilder.setLength(0);

        Thread backThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Locks on the service instance so threads from repeated starts never share the
                // fields below at the same time.
                synchronized (EmiRequestService.this) {
                try {
                    requestData = sessionCache.getAllRecords();
                    requestId = requestData.get("id");
                    // Without an "id" record nothing is sent, and the thread goes straight to
                    // stopSelf.
                    if (requestId != null) {
                        // A non-numeric id throws NumberFormatException, which the outer catch
                        // absorbs before stopSelf.
                        requestCode = Integer.parseInt(requestId);
                        formParams.put("requestMessage", transactionStore.decryptData(requestData.get("requestMessage")));
                        formParams.put("deviceId", requestData.get("deviceId"));
                        formParams.put("image", requestData.get("image"));

                        AppLog.log(">>DES3Key in >>Service");

                        // Reset per run so an earlier reply or result cannot carry over; with no
                        // network responseBody stays empty and no check runs.
                        responseBody = "";
                        hasPendingCheck = false;
                        if (transactionStore.isNetworkAvailable()) {
                            responseBody = postForm(requestData.get("url"), formParams);
                        }

                        if (!responseBody.equals("")) {
                            hasPendingCheck = checkServiceResult(responseBody);
                        }

                        // updateLimit runs only after a success result, so a failed or empty reply
                        // leaves the record count unchanged.
                        if (hasPendingCheck) {
                            sessionCache.updateLimit(requestCode);
                            AppLog.d("After removing value:::::" + sessionCache.getUpdateTcCount());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the catch so the service stops after both successful and failed
                // runs.
                stopSelf();
                }
            }
        });
        backThread.start();
        // START_STICKY lets the system restart the service after it is killed.
        return Service.START_STICKY;
    }

    public final boolean checkServiceResult(String response) {
        boolean isSuccess = isResponseSuccess(transactionStore.parseJson(response));
        return isSuccess;
    }

    /**
     * Order follows HashMap iteration, not insertion. Example: {deviceId=A 1, image=null} gives
     * "deviceId=A+1&image=" in some order, since null values become empty strings and spaces
     * encode as "+".
     */
    public final String buildQuery(HashMap<String, String> formValues) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : formValues.entrySet()) {
            if (first) first = false;
            else result.append("&");

            String key = entry.getKey();
            String value = entry.getValue();
            if (entry.getValue() == null)
                value = "";

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value, "UTF-8"));
        }
        return result.toString();
    }

    public String postForm(String urlString, HashMap<String, String> formValues) {
        HttpURLConnection urlConnection = null;
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both the read and connect timeouts are 600000 ms, ten minutes each.
            urlConnection.setReadTimeout(600000);
            urlConnection.setConnectTimeout(600000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(buildQuery(formValues));
            writer.flush();
            writer.close();
            os.close();

            int responseCode = urlConnection.getResponseCode();
            // getResponseCode returns -1 for a reply that is not valid HTTP, which yields "". For
            // status 400 and above getInputStream throws, the catch handles it, and the
            // still-empty builder also yields "".
            if (responseCode > 0) {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = null;
                // Read Server Response
                while ((line = br.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
            } else {
                sb = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return sb != null ? sb.toString() : "";
    }


    /**
     * Returns null when the key is missing or the value cannot be read as a string.
     */
    public final String getStringOrNull(JSONObject json, String key) {
        String value = null;
        try {
            value = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public final boolean isResponseSuccess(JSONObject json) {
        String resultCode = getStringOrNull(json, "result");
        ResponseCode result = ResponseCode.fromValue(resultCode);
        // Only SUCCESS and DA count as success; any other result, including one built from a
        // missing "result", returns false.
        if (result == ResponseCode.SUCCESS || result == ResponseCode.DA) {
            AppLog.d(">>Service response success: " + result);
            return true;
        } else {
            AppLog.d(">>Service response fail: " + result);
            return false;
        }
    }
}
