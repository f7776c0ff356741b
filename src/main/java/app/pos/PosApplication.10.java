package app.pos;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import java.io.File;
import java.util.ArrayList;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pinpad.PinpadService;
import pinpad.TlvUtils;
import printer.PrinterInstance;
import vpos.ConfigCallback;

public class PosApplication extends Application implements CardReaderListener {

    public String selectedDevice;
    public boolean connected;
    public String apiKey;
    public TransactionController mf919Device;
    public TerminalProtocol deviceManager;
    public ConfigCallback posDevice;
    public PosTransactionListener binValidator;
    public String deviceId;
    public JSONObject configJson;
    public String requestType;
    public Context context;
    public Dispatcher dispatcher;
    public String currencyCode;
    public String responseCode;
    public AppContext.TransactionType pendingTxnState;
    public KeyManager binStore;
    public String sessionKey;
    public String walletName;
    public String cardScheme;
    public boolean isCancelled;
    public String accountNumber;
    public final String merchantId;
    public String billId;
    public boolean batchOpen;
    public String customerPhone;
    public String emvTags;
    public boolean autoReversal;
    public boolean isWalletTxn;
    public String bankName;
    public boolean debugMode;
    public String cardTypeName;
    public String authCode;
    public boolean autoPrint;
    public String sessionId;
    public String connectionMode;
    public Handler uiHandler;
    public String deviceSerial;
    public SecretKey encryptionKey;
    public ArrayList<String> nameList;
    public ArrayList<String> valueList;
    public int maxAttempts;
    public String errorDetail;

    public JSONObject getResponseJson() {
        return this.configJson;
    }


    public void loadWalletList(String rsp) {
        final Dialog marqueeDialog = new OtpDialog(this.getCurrentActivity(), this);
        marqueeDialog.show();
        this.nameList.clear();
        try {
            JSONArray messages = new JSONArray(rsp);
            String[] walletList = new String[messages.length()];
            if (this.getBankSpinner() != null) {
                // The placeholder takes index 0 of both lists, so real wallets start at index 1.
                this.nameList.add("NA");
                this.valueList.add("--Select Wallet--");
                this.getBankSpinner().setAdapter(new WalletAdapter(this.getCurrentActivity(), this.nameList, this.valueList));
                int wallet_count = messages.length();
                int i = 0;
                while (i < wallet_count) {
                    JSONObject walletObj = new JSONObject(messages.getString(i).toString());
                    // Only an exact "Y" status lists a wallet.
                    if (walletObj.getString("status").equals("Y")) {
                        String value2 = walletObj.getString("code");
                        this.nameList.add(value2);
                        String name = walletObj.getString("name");
                        this.valueList.add(name);
                        walletList[i] = value2;
                        AppLog.d("Wallet Name:::" + name);
                        this.getBankSpinner().setAdapter(new WalletAdapter(this.getCurrentActivity(), this.nameList, this.valueList));
                    }
                    ++i;
                }
            }

            // walletList is indexed by JSON position, so inactive wallets leave null slots. With
            // no spinner it is passed on with every slot null.
            setMenuItems(walletList);
        } catch (JSONException e) {
            // The dialog is dismissed only when the JSON fails to parse.
            marqueeDialog.dismiss();
            e.printStackTrace();
        }
    }

    public String getWalletName() {
        return walletName;
    }


    public void connectOrRetry() {
        // With a card reader the login is checked; otherwise a fresh handshake is sent.
        if (this.hasCardReader()) {
            this.checkLogin();
        } else {
            this.connect2();
        }
    }

    public void setSelectedDevice(String bankCode){
        this.selectedDevice=bankCode;
    }

    public String getConnectionMode() {
        return connectionMode;
    }



    public String getSessionId2() {
        return sessionId;
    }



    public boolean isConnected2() {
        return this.connected;
    }


    // Reports an MF919 terminal and records it as the device vendor.
    public boolean isDeviceC() {
        if (getDeviceModel2().equals("MF919")) {
            setDeviceVendor("MF919");
            return true;
        }
        return false;
    }



    public void processPrintRequest(Context c, PrinterInstance pPrinterInstance,
                                    JSONObject printMessage,boolean printerBusy) {
        // An empty print message prints nothing and reports MD58.
        if(printMessage.length() == 0){
            this.publishResult("Print Last Batch Report", Boolean.FALSE, "MD58",
                    lookupMessage("MD58"), "NA", "NA", null);
        }else
            try {
                // Models are tried in order A, B, C; if none matches, nothing is printed and no
                // result is published.
                if(isDeviceA()){
                    ReceiptPrinter rp = new ReceiptPrinter();
                    rp.startPrint(this, c, pPrinterInstance,
                            printMessage);
                }else if(isDeviceB()){
                    ReceiptPrinter3 rp = new ReceiptPrinter3();
                    rp.printLastBatchReport(this, c,
                            printMessage);
                }else if(isDeviceC()){
                    try {
                        mf919Device = new TransactionController(this, getCurrentActivity());
                        mf919Device.startTransaction(printMessage,this);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }


    // Offline transactions need EMV cryptogram tags and a supported BIN before they are completed.
    public void handleTransaction() {
        AppLog.b("Handle Transaction"+getResultMap());
            AppLog.b("PostType"+this.getPendingTxnState());
            String serviceCode = this.getResultMap().get("serviceCode");
               // The EMV and BIN checks run only without network; with network the transaction
               // goes straight to completion.
               if (this.isNetworkAvailable2() == false) {
                // Offline completion needs both offline mode and a connected device; otherwise
                // MD17 is published and nothing is completed.
                if (this.isOffline() == true && this.isDeviceConnected()) {
                    if (this.getResultMap().get("transactionMode").equals("1")) {
                        // Mode "1" needs both 9F26 and 9F27 present with non-null values; a
                        // missing key and a null value are rejected alike with MD64.
                        if (!this.getResultMap().containsKey("9F26") || !this.getResultMap().containsKey("9F27") || this.getResultMap().get("9F27") == null || this.getResultMap().get("9F26") == null) {
                            this.publishResult("Missing 9F26 and 9F27", Boolean.FALSE, "MD64", lookupMessage("MD64"), "NA", this.getAmount(), null);
                            // MF919, DX8000 and X990 get no cancelTransaction here; every other
                            // model has its transaction cancelled on the device.
                            if(getDeviceModel2().equalsIgnoreCase("MF919")||getDeviceModel2().equalsIgnoreCase("DX8000")||getDeviceModel2().equalsIgnoreCase("X990")){

                            }else
                                posDevice.cancelTransaction();
                            return;
                        }
                    }
                    // The BIN is the first six characters of the masked PAN, e.g.
                    // "412345XXXXXX1234" gives "412345"; a PAN shorter than six characters throws
                    // here.
                    String bin = this.getResultMap().get("maskedPAN").substring(0, 6);
                    AppLog.b("HANDLE TRANSACTion bin "+bin);
                    if(!binValidator.isBinSupported(bin))
                    {
                        AppLog.b("HANDLE TRANSACTion bin present fail:::::::::::::: handle Transaction"+bin);
                        this.publishResult("Bin check", Boolean.FALSE, "MD57", lookupMessage("MD57"), "", this.getAmount(), null);
                        posDevice.cancelTransaction();
                        return;
                    }
                    AppLog.b("Service code:::::::::::::: handle Transaction"+serviceCode);
                    AppLog.b("serviceCode::: " + serviceCode+" transactionMode:: "+this.getResultMap().get("transactionMode"));

                } else {
                    this.publishResult("No internet connection", Boolean.FALSE, "MD17", lookupMessage("MD17"), "", "", null);
                    return;
                }
            }
        // Reached online, or offline once the cryptogram and BIN checks pass.
        this.completeTransaction(this.getPendingTxnState());
    }

    public void setDeviceSerial(String deviceNo) {
        this.deviceSerial = deviceNo;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public final void startMf919Session(){
        // The vendor is set before the controller is built, and each call builds a new controller.
        setDeviceVendor("MF919");
        mf919Device = new TransactionController(this, getCurrentActivity());
        mf919Device.startEmvFlow();
    }


    /**
     * Without network this does nothing and reports nothing.
     */
    public void syncKeys() {
        if (this.isNetworkAvailable2()) {
            // The session is reset before the key sync is posted.
            this.binStore.resetSession();
            this.setPostType(AppContext.TransactionType.KEY_SYNC);
            this.completeTransaction(AppContext.TransactionType.KEY_SYNC);
        }
    }

    public final void initMf919Device() {
        // Only MF919 initialises the pinpad service and registers for TLV callbacks.
        if (this.getDeviceModel2().equals("MF919")) {
            PinpadService.getInstance().init(getContext().getApplicationContext());
            TlvUtils.getInstance().register(this);
        }
    }


    public void connect2() {
        // Each handshake starts from a reset session.
        this.binStore.resetSession();
        this.sendTransaction(AppContext.TransactionType.HAND_SHAKE, "Connecting&#8230;");
    }

    public void requestTransaction(CardReaderDialog.ReaderState timeoutReader) {
        this.showProgressDialog(timeoutReader, this.autoPrint, null);
    }

    public void requestTransactionWithService(CardReaderDialog.ReaderState timeoutReader, String serviceCode) {
        // A service-code request never auto-prints, whatever autoPrint holds.
        this.showProgressDialog(timeoutReader, false, serviceCode);
    }

    public void setEncryptionKey(SecretKey encryptionKey2) {
        this.encryptionKey = encryptionKey2;
    }

    // The offline BIN table counts as present only once it holds more than 1 KB.
    public boolean hasBinsDataFile() {
        String path = Environment.getExternalStorageDirectory().toString() + "/.MosambeeOffline/";
        File file = new File(path, "BinsData.txt");
        // A file of exactly 1024 bytes still counts as absent.
        return file.exists() == true && file.length() > 1024;
    }
}
