/*
 * Fetches a transaction list and publishes it through AppData.packagesUrl before notifying the
 * caller. fetchTransactions queues a request whose listeners put back that call's callback on the
 * shared instance, then hand off to onResponse or onErrorResponse. A body whose statuscode is
 * SUCCESS is parsed into Transaction objects, stored, and reported as "ATM". Other bodies store an
 * empty list and report "ATM0". Volley errors report "ERROR" with a message chosen by HTTP status.
 */
package app.report.transactions;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import config.AppConfig;
import crash.CrashReporter;
import pc.AppData;
import db.FileSearchCallback;
import fb.MapStringRequest;
import fb.NetworkHelper;
import session.SessionManager;

public class TransactionFetcher implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "g";
    public static TransactionFetcher instance;
    public Context context;
    public RequestQueue requestQueue;
    public static SessionManager prefsHelper;
    public FileSearchCallback callback;
    /**
     * Replaced with a new list at the start of every onResponse, and that same list object is what
     * AppData.packagesUrl receives.
     */
    public List<Transaction> transactions;
    /**
     * Holds the URL and parameters of the most recent fetchTransactions call and is added to every
     * crash record.
     */
    public String requestDescription = "blank";

    public TransactionFetcher(Context context) {
        this.context = context;
        requestQueue = NetworkHelper.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance, so its context and SessionManager are kept for all
     * later callers.
     */
    public static TransactionFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionFetcher(context);
            prefsHelper = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse networkResponse = volleyError.networkResponse;
            // Errors that carry a response body are mapped by status code. Errors without a network
            // response report the internal error title.
            if (networkResponse != null && networkResponse.data != null) {
                // 404, 500, 503 and 504 each map to their own AppConfig message; any other code,
                // for example 502, gets internalErrorTitle.
                if (networkResponse.statusCode == 404) {
                    callback.onResult("ERROR", AppConfig.notFoundMessage);
                } else if (networkResponse.statusCode == 500) {
                    callback.onResult("ERROR", AppConfig.genericErrorMessage);
                } else if (networkResponse.statusCode == 503) {
                    callback.onResult("ERROR", AppConfig.maintenanceMessage);
                } else if (networkResponse.statusCode == 504) {
                    callback.onResult("ERROR", AppConfig.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", AppConfig.internalErrorTitle);

                }
                if (AppConfig.enabledFlag)
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                callback.onResult("ERROR", AppConfig.internalErrorTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConfig.internalErrorTitle);
        }
        // Recorded after whichever branch ran, so every error, mapped or not, reaches the crash
        // reporter.
        CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + volleyError.toString()));
    }



    @Override
    public void onResponse(String response) {
        try {
            transactions = new ArrayList<>();
            // For the bodies "null", "" and "[]" an empty list is stored and "ATM0" is reported.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // The body must be a JSON object; any other text, including a non-empty top-level
                // array, throws and is reported as "ERROR".
                JSONObject jsonObject  = new JSONObject(response);
                // A missing statuscode becomes "" and so follows the "ATM0" path; this key, not
                // "status", decides success.
                String status = jsonObject.has("statuscode") ? jsonObject.getString("statuscode") : "";
                String message = jsonObject.has("status") ? jsonObject.getString("status") : "";
                if (status.equals("SUCCESS")) {
                    // A missing data key falls back to "[]", so the reply is still "ATM" but the
                    // stored list is empty.
                    String data = jsonObject.has("data")?jsonObject.getString("data"):"[]";
                    JSONArray dataArray = new JSONArray(data);

                    for (int i = 0; i < dataArray.length(); i++) {
                        // Every element must be an object holding all 20 keys read below. One
                        // missing key throws, and the whole reply becomes "ERROR". In that case
                        // AppData.packagesUrl keeps its previous list, because it is assigned only
                        // after the loop.
                        JSONObject obj = dataArray.getJSONObject(i);
                        Transaction transaction = new Transaction();
                        transaction.setUsername(obj.getString("username"));
                        transaction.setFirstName(obj.getString("FirstName"));
                        transaction.setMiddleName(obj.getString("MiddleName"));
                        transaction.setLastName(obj.getString("LastName"));
                        transaction.setOutletName(obj.getString("outletname"));
                        transaction.setAmount(obj.getString("amt"));
                        transaction.setSettledAmount(obj.getString("settledamt"));
                        transaction.setStatus(obj.getString("status"));
                        transaction.setPgRefNo(obj.getString("pgrefno"));
                        transaction.setIpAddress(obj.getString("ipaddress"));
                        transaction.setTransactionStatus(obj.getString("transactionStatus"));
                        transaction.setMobile(obj.getString("mobile"));
                        transaction.setErrorMessage(obj.getString("errorMessage"));
                        transaction.setBankRrn(obj.getString("bankRRN"));
                        transaction.setMerchantName(obj.getString("merchantName"));
                        transaction.setTerminalId(obj.getString("terminalID"));
                        transaction.setBankName(obj.getString("bankName"));
                        transaction.setCardNumber(obj.getString("cardNumber"));
                        transaction.setTimestamp(obj.getString("ist"));
                        transaction.setRequestedTimestamp(obj.getString("requestedTimestamp"));
                        transactions.add(transaction);
                    }
                    // Stored before the callback runs, so the caller can read the parsed list as
                    // soon as it receives "ATM".
                    AppData.packagesUrl = transactions;
                    callback.onResult("ATM", "");
                } else {
                    // Reached when statuscode is anything but SUCCESS; the empty list still
                    // replaces any earlier one.
                    AppData.packagesUrl = transactions;
                    callback.onResult("ATM0", "transaction record not found!");
                }
            } else {
                AppData.packagesUrl = transactions;
                callback.onResult("ATM0", "transaction record not found!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
            if (AppConfig.enabledFlag)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.enabledFlag)
            Log.e(TAG, "Response  :: " + response);
    }

    public void fetchTransactions(FileSearchCallback callback, String urls, Map<String, String> parm) {
        // Captured per call so each reply restores its own caller even after later calls overwrite
        // the shared callback.
        final FileSearchCallback requestCallback = callback;
        this.callback = callback;
        Request<String> jsonObjReq = new MapStringRequest(urls, parm, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TransactionFetcher.this.callback = requestCallback;
                TransactionFetcher.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TransactionFetcher.this.callback = requestCallback;
                TransactionFetcher.this.onErrorResponse(volleyError);
            }
        });
        if (AppConfig.enabledFlag)
            Log.e(TAG, urls.toString() + parm.toString());
        requestDescription = urls.toString() + parm.toString();
        // Timeout 300000 ms with one retry and backoff multiplier 1.0. The retry's timeout grows
        // to 300000 + 300000 × 1.0 = 600000 ms. A request can therefore wait up to 900000 ms
        // before onErrorResponse runs.
        int socketTimeout = 300000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0f);
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }


}
