package app.pos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.HashMap;

/**
 * The request side of the POS part: builds each request for the payment server, posts it and hands
 * the server's reply to the app on the main thread.
 */
public class AppContext {

    /**
     * The requests and transactions the app knows. PosTransactionController.onFailure switches on
     * the ordinals, so the order is fixed. The code is the transaction type id the payment server
     * knows a card transaction by.
     */
    public enum TransactionType {
        SIGN_IN, OFFLINE_SIGN_IN, KEY_SYN_SIGN_IN, SIGN_UP,
        SALE(1), SALE_TIP(6), PRE_AUTH(5), CAPTURE_SIGNATURE, TRANSACTION_RECEIPT, PRINT_RECEIPT,
        VOID, VOID_LIST, SALE_COMPLETE_LIST, SALE_COMPLETE, SMS, EMAIL,
        TIP, HISTORY, ADVANCE_HISTORY, UPDATE_TC, CASH(2), RECEIPT, CHECK_INVOICE, LAST_TXN_RECEIPT,
        REFUND(4), SIGANTURE_BLANK, SUMMARY_REPORT, DETAIL_SUMMARY, SETTLEMENT, LAST_BATCH_REPORT, HAND_SHAKE, KEY_SYNC,
        CBWP(10), FETCH_OFFLINE_KEY, KEY_SYNC_OFFLINE, OFFLINE_POST, INITIALIZATION, INITIALIZATION_HAND_SHAKE,
        PWCB(11), CHEQUE(3), CASH_WITHDRAWAL(36), BHARAT_QR, BHARAT_QR_CHECK_STATUS, UPI_QR,
        BALANCE_ENQUIRY(29), UPI_COLLECT, UPI_TXN_STATUS, UPI_CHECK, EMI_ENQUIRY, EMI_HDFC_ENQUIRY,
        EMI_SALE(16), INITIALIZATION_FETCH_OFFLINE_KEY, EMI_PROGRAM_ENQUIRY, BRAND_EMI(40), CASH_BACK, PAY_BY_LINK,
        WALLET, WALLET_STATUS, DEBIT_WALLET, GET_OTP, RESET_PIN, LOGON, TMK_DOWNLOAD, KEYINJECTION,
        FIRMWARE_UPDATE, SI;

        private final int code;

        TransactionType() {
            this.code = 0;
        }

        TransactionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private static AppContext instance;
    private PosApplication posApplication;
    private Context context;
    private TransactionType transactionType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void setCallback(PosApplication posApplication) {
        this.posApplication = posApplication;
    }

    public PosApplication getPosApplication() {
        return posApplication;
    }

    public PosApplication getSettings() {
        return posApplication;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public TransactionType getPostType() {
        return posApplication.postType;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    // the verdict of the last reply
    public String getStatus() {
        ResponseCode last = posApplication.getResponseHolder();
        return last == null ? "" : last.name();
    }

    /**
     * Builds the request of the type and posts it on a worker thread. Without network (the offline
     * branch of sendTransaction) the request is stored as an offline record instead, which
     * PostingService posts once the network is back.
     */
    public void dispatchRequest(TransactionType type) {
        transactionType = type;
        RequestBuilder requestBuilder = new RequestBuilder(this);
        HashMap<String, String> params = requestBuilder.buildRequestMap(type, !posApplication.isNetworkAvailable());
        if (!posApplication.isNetworkAvailable()) {
            posApplication.setDeviceModel(String.valueOf(params));
            posApplication.processOfflineTransaction(requestBuilder.getEndpoint(type), "OFFLINE");
            return;
        }
        new Thread(new HttpPostTask(params, requestBuilder.getEndpoint(transactionType))).start();
    }

    /**
     * The server's reply (null when none came) goes to the app on the main thread. A handshake's
     * reply carries the session key, which is stored first; the login is then checked, as
     * connectOrRetry does when the key is there.
     */
    public void handleResponse(final String response) throws JSONException {
        final ResponseCode responseCode = response == null ? ResponseCode.FAILED : ResponseCode.of(response);
        final boolean handshake = transactionType == TransactionType.HAND_SHAKE && !responseCode.isError();
        if (handshake) {
            posApplication.parseJson2(response);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                posApplication.setCurrentRequest(responseCode);
                if (handshake) {
                    posApplication.checkLogin();
                } else {
                    posApplication.handleDecryptedResponse(responseCode.getJsonData(), transactionType, responseCode);
                }
            }
        });
    }
}
