package app.pos;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application-wide state for the point-of-sale app. It receives the card reader callbacks and
 * drives offline posting one record at a time. Each record is identified by its transaction
 * counter, cid, and results are gathered into a success list and a failure list until a report is
 * published.
 */
public class PosApplication extends Application implements CardReaderListener {
    public AppStatus listener;
    public String accountNo;
    public String merchantId2;
    public String cardNumber2;
    public String customerPhone2;
    public boolean busy2;
    public String deviceNames[];
    public com.vfi.smartpos.deviceservice.aidl.s_2 deviceService3;
    public boolean connectedFlag = false;
    public String bankCode;
    public ServiceConnection serviceConnection;

    public String cardScheme;
    public String responseCode;
    public String finalRC;
    public int keyLength;
    public KeyManager binStore;
    //all offline posting variables
    public JSONArray cardAppList;
    /**
     * Each entry is a one-key object mapping a cid to its reply. cardAppList gathers successful
     * posts and batchArray gathers failed ones. cardAppList is replaced with an empty array every
     * time a report is published.
     */
    public JSONArray batchArray;
    /**
     * postingReport is reused across runs, so each report overwrites its successTransactions and
     * failedTransactions keys.
     */
    public JSONObject finalResult, postingReport;

    public String cardNumber3;
    public String currentTransactionId;
    public Handler mainHandler;
    public Context context;

    /**
     * Handles the reply for one offline-posted record. While getNameCode() is positive the next
     * record is posted through postOfflineData. Otherwise stored data is cleared and a report of
     * both lists is published with result "success", even if some transactions failed.
     */
    public void onPostPerformed(String response, String cid) {
        AppLog.debug("Manual Posting Response : " + response);
        AppLog.debug("Manual Posting Response TXN Counter: " + cid);
        AppLog.log("Manual Posting Response");
        AppLog.log("Offline Post Response:" + response);
        JSONObject j5 = null;
        JSONObject serverResponse = null;
        new ArrayList<>();
        JSONArray arrayList;

        // The text markers are checked on the raw string before any JSON parsing, so plain-text
        // replies such as "Duplicate" never reach parseJson.
        if (response == null || response.equals("") || response.trim().contains("IDK") || response.trim().contains("Duplicate") || response.trim().contains("Invalid") || response.trim().contains("Settled")) {
            AppLog.log("Offline Post Outer IF");
            AppLog.log("Failed Transaction Id" + cid);
            if (response == null) {
                AppLog.log("Response null");
                serverResponse = new JSONObject();
            }
            // An empty reply is logged and listed as failed with an empty value. This pass then
            // returns: no further record is posted and no report is published.
            if ("".equals(response)) {
                setDeviceLog(cid);
                j5 = new JSONObject();
                try {
                    j5.put(cid, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                batchArray.put(j5);
                return;
            } else {
                // IDK starts key synchronisation and returns before the record is listed or the
                // next one is posted. The record stays in binStore.
                if (response.contains("IDK")) {
                    AppLog.log("Received IDK::::: Starting handshake");
                    syncKeys();
                    return;
                } else {
                    j5 = new JSONObject();
                    try {
                        j5.put(cid, response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This is a substring test on the raw text. Only replies mentioning result or
                    // message are parsed to look for a timeout.
                    if (response.contains("result") || response.contains("message")) {
                        try {
                            JSONObject parsedServerResponse = new JSONObject(response);
                            // A result of "97", or a message starting with "97", counts as a
                            // timeout. For example, {"result":"97"} is not added to the failure
                            // list.
                            if (getJsonString(parsedServerResponse, "result").equalsIgnoreCase("97") || getJsonString(parsedServerResponse, "message").startsWith("97") || getJsonString(parsedServerResponse, "message").startsWith("97 Communication Error")) {
                                AppLog.debug("Timeout Case");
                            } else {
                                AppLog.log("Not Timeout");
                                batchArray.put(j5);
                                setDeviceLog(cid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            batchArray.put(j5);
                            setDeviceLog(cid);
                            if (getNameCode() > 0) {
                                postOfflineData();
                            } else {
                                clearStoredData();
                                try {
                                    postingReport.put("successTransactions", cardAppList);
                                    postingReport.put("failedTransactions", batchArray);
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                JSONObject j4 = new JSONObject();
                                try {
                                    j4.put("result", "success");
                                    j4.put("transactions", postingReport);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                finalResult = j4;
                                AppLog.log("Final JSON OBJECT" + finalResult);
                                publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                                setPostRequested(false);
                                AppLog.log("Manual Posting SET TO FALSE in response");
                                finalResult = new JSONObject();
                                // new JSONArray(new ArrayList()) gives an empty array, which
                                // starts the next run with no carried-over results.
                                cardAppList = new JSONArray(new ArrayList());
                                batchArray = new JSONArray(new ArrayList());
                            }
                        }
                    } else {
                        batchArray.put(j5);
                        setDeviceLog(cid);
                    }
                }
                // Duplicate and Settled replies remove the record from binStore in the same way a
                // success does. The server reply is still what gets logged for the cid.
                if (response.trim().contains("Duplicate") || response.trim().contains("Settled")) {
                    //delete
                    AppLog.log("Duplicate Transaction Found");
                    AppLog.log("Before removing value:::::" + binStore.getRecordTotal());
                    binStore.deleteRecords(cid);
                    AppLog.log("After removing value:::::" + binStore.getRecordTotal());
                    // A positive getNameCode() continues with the next record. Otherwise this pass
                    // ends with the published report.
                    if (getNameCode() > 0) {
                        postOfflineData();
                        return;
                    } else {
                        clearStoredData();
                        try {
                            postingReport.put("successTransactions", cardAppList);
                            postingReport.put("failedTransactions", batchArray);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        JSONObject j4 = new JSONObject();
                        try {
                            j4.put("result", "success");
                            j4.put("transactions", postingReport);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        finalResult = j4;
                        AppLog.log("Final JSON OBJECT" + finalResult);
                        publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                        setPostRequested(false);
                        AppLog.log("Manual Posting SET TO FALSE in response");
                        finalResult = new JSONObject();
                        cardAppList = new JSONArray(new ArrayList());
                        arrayList = new JSONArray(new ArrayList());
                    }
                } else {
                    try {
                        j5.put(cid, response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response.contains("result") && response.contains("message")) {
                        try {
                            JSONObject parsedServerResponse = new JSONObject(response);
                            if (getJsonString(parsedServerResponse, "result").equalsIgnoreCase("97") || getJsonString(serverResponse, "message").startsWith("97") || getJsonString(serverResponse, "message").startsWith("97 Communication Error"))
                                AppLog.debug("Timeout Case");
                            else {
                                AppLog.log("Not Timeout");
                                batchArray.put(j5);
                                setDeviceLog(cid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            batchArray.put(j5);
                            setDeviceLog(cid);
                            setDeviceLog(cid);
                            if (getNameCode() > 0) {
                                postOfflineData();
                            } else {
                                clearStoredData();
                                try {
                                    postingReport.put("successTransactions", cardAppList);
                                    postingReport.put("failedTransactions", batchArray);
                                } catch (JSONException e2) {
                                    StringWriter sw = new StringWriter();
                                    PrintWriter pw = new PrintWriter(sw);
                                    e2.printStackTrace(pw);
                                    String sStackTrace = sw.toString(); // stack trace as a string
                                    AppLog.debug(sStackTrace);
                                }
                            }
                        }
                    } else {
                        batchArray.put(j5);
                        setDeviceLog(cid);
                    }
                    setDeviceLog(cid);
                    if (getNameCode() > 0) {
                        postOfflineData();
                        return;
                    } else {
                        clearStoredData();
                        try {
                            postingReport.put("successTransactions", cardAppList);
                            postingReport.put("failedTransactions", batchArray);
                        } catch (JSONException e2) {
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            e2.printStackTrace(pw);
                            String sStackTrace = sw.toString(); // stack trace as a string
                            AppLog.debug(sStackTrace);
                        }
                        JSONObject j4 = new JSONObject();
                        try {
                            j4.put("result", "success");
                            j4.put("transactions", postingReport);
                        } catch (JSONException e) {
                            AppLog.error(e);
                        }
                        finalResult = j4;
                        AppLog.log("Final JSON OBJECT" + finalResult);
                        publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                        setPostRequested(false);
                        AppLog.log("Manual Posting SET TO FALSE in response");
                        finalResult = new JSONObject();
                        cardAppList = new JSONArray(new ArrayList());
                        arrayList = new JSONArray(new ArrayList());
                    }
                }
            }
        } else {
            // Replies without a failure marker are parsed, and checkServiceResponse decides
            // between success and failure.
            serverResponse = parseJson(response);
            if (checkServiceResponse(serverResponse)) {
                j5 = new JSONObject();
                try {
                    j5.put(cid, serverResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The success entry holds the parsed reply. The record is deleted from binStore
                // only after it has been added to cardAppList.
                cardAppList.put(j5);
                AppLog.log("Before removing value:::::" + binStore.getRecordTotal());
                binStore.deleteRecords(cid);
                AppLog.log("After removing value:::::" + binStore.getRecordTotal());
                if (getNameCode() > 0) {
                    postOfflineData();
                    return;
                } else {
                    clearStoredData();
                    try {
                        postingReport.put("successTransactions", cardAppList);
                        postingReport.put("failedTransactions", batchArray);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // the report goes into the existing result object
                    try {
                        finalResult.put("result", "success");
                        finalResult.put("transactions", postingReport);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    AppLog.log("Final JSON OBJECT" + finalResult);
                    publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                    setPostRequested(false);
                    AppLog.log("Manual Posting SET TO FALSE in response");
                    // The field is reassigned rather than cleared, so the object already handed to
                    // publishResult keeps its contents.
                    finalResult = new JSONObject();
                    cardAppList = new JSONArray(new ArrayList());
                    arrayList = new JSONArray(new ArrayList());
                }
            } else {
                AppLog.log("Offline Post Inner Else");
                AppLog.log("Failed Transaction Id in " + cid);
                j5 = new JSONObject();
                try {
                    j5.put(cid, serverResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Here the failure entry is added before the IDK check, so an IDK found in parsed
                // JSON still leaves the cid listed as failed.
                batchArray.put(j5);
                if (serverResponse == null) {
                    AppLog.log("Response null");
                    serverResponse = new JSONObject();
                }
                // IDK is searched for anywhere in the serialised reply, in keys as well as values.
                if (serverResponse.toString().contains("IDK")) {
                    AppLog.log("Received IDK::::: Starting handshake");
                    syncKeys();
                    return;
                }
                if (!response.contains("result") && !response.contains("message")) {
                    return;
                }
                try {
                    JSONObject parsedServerResponse = new JSONObject(response);
                    // This uses the same timeout rule as above: result "97" or a message starting
                    // with "97".
                    if (getJsonString(parsedServerResponse, "result").equalsIgnoreCase("97") || getJsonString(parsedServerResponse, "message").startsWith("97") || getJsonString(parsedServerResponse, "message").startsWith("97 Communication Error")) {
                        AppLog.debug("Timeout Case");
                    } else {
                        AppLog.log("Not Timeout");
                        batchArray.put(j5);
                        setDeviceLog(cid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    batchArray.put(j5);
                    setDeviceLog(cid);
                    if (getNameCode() > 0) {
                        postOfflineData();
                    } else {
                        clearStoredData();
                        try {
                            postingReport.put("successTransactions", cardAppList);
                            postingReport.put("failedTransactions", batchArray);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        JSONObject j4 = new JSONObject();
                        try {
                            j4.put("result", "success");
                            j4.put("transactions", postingReport);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        finalResult = j4;
                        AppLog.log("Final JSON OBJECT" + finalResult);
                        publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                        setPostRequested(false);
                        AppLog.log("Manual Posting SET TO FALSE in response");
                        finalResult = new JSONObject();
                        cardAppList = new JSONArray(new ArrayList());
                        batchArray = new JSONArray(new ArrayList());
                    }
                }
                // After the timeout check, this either continues with the next record or publishes
                // the report and resets the lists.
                if (getNameCode() > 0) {
                    postOfflineData();
                    return;
                } else {
                    clearStoredData();
                    try {
                        postingReport.put("successTransactions", cardAppList);
                        postingReport.put("failedTransactions", batchArray);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    JSONObject j4 = new JSONObject();
                    try {
                        j4.put("result", "success");
                        j4.put("transactions", postingReport);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    finalResult = j4;
                    AppLog.log("Final JSON OBJECT" + finalResult);
                    publishResult("Offline Post", true, "", "", "NA", "NA", finalResult);
                    setPostRequested(false);
                    AppLog.log("Manual Posting SET TO FALSE in response");
                    finalResult = new JSONObject();
                    cardAppList = new JSONArray(new ArrayList());
                    batchArray = new JSONArray(new ArrayList());
                    new JSONObject();
                    return;
                }
            }
        }
        batchArray = arrayList;
    }

    public void setListener(AppStatus theAppListener) {
        listener = theAppListener;
    }


    public void setDeviceName2(String deviceNumber) {
        accountNo = deviceNumber;
    }


    public void setPendingResponse(String pendingResponse) {
        merchantId2 = pendingResponse;
    }

    /**
     * Returns the value whose key equals description exactly, or "" when no key matches. The
     * lookup scans every entry of getCardEntryModes().
     */
    public String lookupParam(String description) {
        String result = "";
        for (Map.Entry entry : (Set<Map.Entry>) getCardEntryModes().entrySet()) {
            if (entry.getKey().equals(description)) {
                result = String.valueOf(entry.getValue());
            }
        }
        return result;
    }


    public String getTerminalSerial() {
        return cardNumber3;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }



    public String[] getDeviceNames() {
        return deviceNames;
    }


    public Set<BluetoothDevice> getPairedPosDevices() {
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        Set<BluetoothDevice> supportedDevices = new HashSet<>();
        // keep only paired readers whose names carry a known prefix
        for (BluetoothDevice device : pairedDevices) {
            // Prefix matching is case-sensitive, and the third prefix includes a trailing space.
            if (device.getName().startsWith("MPOS") || device.getName().startsWith("QPOS") || device.getName().startsWith("Mosambee ") || device.getName().startsWith("MP-")) {
                supportedDevices.add(device);
            }
        }
        // A new set is returned, so callers can modify it without affecting the adapter's bonded
        // set.
        return supportedDevices;
    }

    /**
     * Handles the reply to a single transaction post. Unlike onPostPerformed it builds no report.
     * When getNameCode() is positive it hands the remaining records to PostingService, otherwise
     * it clears stored data.
     */
    public void onServiceResponse(String response, String cid) {
        AppLog.debug("Service Response : " + response);
        AppLog.debug("Service Response TXN Counter: " + cid);
        if (response == null || response.equals("") || response.trim().contains("IDK") || response.trim().contains("Duplicate") || response.trim().contains("Invalid") || response.trim().contains("Settled")) {
            if (response.equals("")) {
                setDeviceLog(cid);
                if (getNameCode() > 0) {
                    //start posting intent
                    Intent posting = new Intent(getContext(), PostingService.class);
                    getContext().startService(posting);
                } else {
                    clearStoredData();
                }
            } else {

                // IDK only triggers key synchronisation. The record is kept, and no posting
                // service is started from this branch.
                if (response.trim().contains("IDK")) {
                    syncKeys();
                } else {
                    setDeviceLog(cid);
                    // Only Duplicate and Settled delete the record. An Invalid reply is logged and
                    // the record stays in binStore.
                    if (response.trim().contains("Duplicate") || response.trim().contains("Settled"))
                        binStore.deleteRecords(cid);
                    if (getNameCode() > 0) {
                        //start posting intent
                        Intent posting = new Intent(getContext(), PostingService.class);
                        getContext().startService(posting);
                    } else {
                        clearStoredData();
                    }
                }
            }
        } else {
            try {
                JSONObject j5 = parseJson(response);
                // If the reply cannot be parsed, this is only logged. The record is kept and no
                // follow-up posting starts.
                if (j5 == null) {
                    AppLog.debug("*******************COULD NOT POST*****************" + cid);
                } else {
                    if (checkServiceResponse(j5)) {
                        AppLog.log("TRANSACTION POsted");
                        AppLog.log("Before removing value:::::" + binStore.getRecordTotal());
                        binStore.deleteRecords(cid);
                        AppLog.log("After removing value:::::" + binStore.getRecordTotal());
                        if (getNameCode() > 0) {
                            // While a batch is open, posting continues in-process. Otherwise the
                            // remaining records go to PostingService.
                            if (isBatchOpen()) {
                                postOfflineData();
                            } else {//start posting intent
                                Intent posting = new Intent(getContext(), PostingService.class);
                                getContext().startService(posting);
                            }
                        } else {
                            clearStoredData();
                        }
                    } else {
                        // This checks for an IDK key in the parsed object. Plain-text IDK replies
                        // were already handled by the marker check above.
                        if (j5.has("IDK")) {
                            syncKeys();
                        } else {
                            if (j5.has("result") || j5.has("message")) {
                                try {
                                    // A "97" result or message is treated as a timeout and skips
                                    // setDeviceLog. Posting of the remaining records still goes
                                    // ahead below.
                                    if (getJsonString(j5, "result").equalsIgnoreCase("97") || getJsonString(j5, "message").startsWith("97") || getJsonString(j5, "message").startsWith("97 Communication Error"))
                                        AppLog.debug("Timeout Case");
                                    else {
                                        AppLog.log("Not Timeout");
                                        setDeviceLog(cid);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            AppLog.log("TRANSACTION Failed");
                            if (getNameCode() > 0) {
                                //start posting intent
                                Intent posting = new Intent(getContext(), PostingService.class);
                                getContext().startService(posting);
                            } else {
                                clearStoredData();
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Any exception in this branch, including one from starting the service, is only
                // printed, and the record stays in place.
                e.printStackTrace();
            }
        }
    }

}
