/*
 * A caller starts the activity through DeviceListLauncher with a JSON device list and three mode
 * flags, and onCreate decodes the list into the adapter. Tapping a row stores selectedDevice and
 * checks that its package is installed, opening the store page if it is not. It then sends the
 * INFO action to that package through infoLauncher. onDeviceInfoResult checks the reply, picks PID
 * options XML for the active mode and sends the CAPTURE action through captureLauncher.
 * onCaptureResult parses PID_DATA and, when session key, HMAC and data are all present, finishes
 * with SUCCESS and the response as JSON.
 */
package com.lordafen.scandata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;

import rdparser.PidOptions;
import rdparser.SplitXML;
import rdservice.CaptureResponse;
import rdservice.DeviceInfo;
import rdservice.R;
import rdservice.RdDevice;

// Lists the RD service devices, asks the selected one for its info, starts a capture
// and returns the capture status and data as the activity result.
public final class ScanFingerprintDataActivity extends AppCompatActivity implements DeviceListAdapter.OnDeviceSelectedListener {

    /**
     * Shared launcher with no state; callers use it so the extras they send match the keys
     * onCreate reads.
     */
    public static final DeviceListLauncher launcher = new DeviceListLauncher();
    /**
     * Mode flags taken from the launching intent. onDeviceInfoResult checks eKYC first, then AEPS,
     * then 2FA, so if several are true only the first one counts. If none is true, pidOptions
     * stays empty and no capture is sent.
     */
    public boolean requestAeps;
    public boolean requestEkyc;
    public boolean request2fa;
    public ConstraintLayout rootLayout;
    public TextView debugText;
    /**
     * Parsed from the DEVICE_INFO extra of the most recent INFO reply.
     */
    public DeviceInfo deviceInfo;
    /**
     * Set on every tap and read by every later step, including both result callbacks, which use
     * its package name as the intent target.
     */
    public RdDevice selectedDevice;
    /**
     * Created once in onCreate and shown again on each tap.
     */
    public LoadingDialogFragment loadingDialog;
    public ActivityResultLauncher<Intent> infoLauncher;
    public ActivityResultLauncher<Intent> captureLauncher;

    /**
     * Both launchers are registered in the constructor because the Activity Result API requires
     * registration before the activity reaches STARTED; registering later, for example inside a
     * tap handler, throws IllegalStateException.
     */
    public ScanFingerprintDataActivity() {
        super();
        ActivityResultLauncher<Intent> infoRegistration = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                onDeviceInfoResult(ScanFingerprintDataActivity.this, result);
            }
        });
        this.infoLauncher = infoRegistration;
        ActivityResultLauncher<Intent> captureRegistration = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                onCaptureResult(ScanFingerprintDataActivity.this, result);
            }
        });
        this.captureLauncher = captureRegistration;
    }

    /**
     * Ends with status CANCELLED and empty data. The result code is still -1 (RESULT_OK), so
     * callers tell a cancel from a success only by the status extra.
     */
    public static final void onCancelClick(ScanFingerprintDataActivity scanFingerprintDataActivity, View view) {
        scanFingerprintDataActivity.finishWithResult("CANCELLED", "");
    }

    /**
     * Handles the RD service's answer to INFO. Any result code other than -1 (Activity.RESULT_OK)
     * is ignored and no message is shown.
     */
    public static final void onDeviceInfoResult(ScanFingerprintDataActivity scanFingerprintDataActivity, ActivityResult result) {
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            // A null data intent leaves all four strings null, which falls through to the "RD Info
            // empty" message.
            String deviceNotConnected = data != null ? data.getStringExtra("DNC") : null;
            String deviceNotRegistered = data != null ? data.getStringExtra("DNR") : null;
            String rdDeviceInfo = data != null ? data.getStringExtra("DEVICE_INFO") : null;
            String rdServiceInfo = data != null ? data.getStringExtra("RD_SERVICE_INFO") : null;
            Snackbar snackbar;
            // The checks run in order, so a DNC or DNR extra is reported even when the info
            // strings are also present. A Snackbar duration of 0 is LENGTH_LONG.
            if (deviceNotConnected != null) {
                snackbar = Snackbar.make(scanFingerprintDataActivity.rootLayout, "Device not connected", 0);
            } else if (deviceNotRegistered != null) {
                snackbar = Snackbar.make(scanFingerprintDataActivity.rootLayout, "Device not registered", 0);
            } else if (rdServiceInfo == null || rdServiceInfo.length() == 0) {
                snackbar = Snackbar.make(scanFingerprintDataActivity.rootLayout, "RD Info empty", 0);
            } else if (new SplitXML().splitRdServiceInfo(rdServiceInfo) != null) {
                // Device info that is null, empty or only whitespace skips the capture and shows
                // "Device info not found".
                if (scanFingerprintDataActivity.isValidString(rdDeviceInfo)) {
                    DeviceInfo splitDeviceInfo = new SplitXML().splitDeviceInfo(rdDeviceInfo);
                    scanFingerprintDataActivity.deviceInfo = splitDeviceInfo;
                    PidOptions options = new PidOptions();
                    options.fCount = "1";
                    options.fType = "0";
                    options.format = "0";
                    options.posh = "1";
                    options.timeout = "15000";
                    String pidOptions = "";
                    options.wadh = "";
                    options.env = "P";
                    // For eKYC the XML is a fixed string chosen by the RD service package name. A
                    // null name, or a package with no case, leaves pidOptions empty, so the length
                    // check stops before any capture.
                    if (scanFingerprintDataActivity.requestEkyc) {
                        RdDevice selectedDevice = scanFingerprintDataActivity.selectedDevice;
                        String packageName = selectedDevice.getPackageName();
                        if (packageName != null) {
                            switch (packageName) {
                                case "com.scl.rdservice":
                                    options.posh = "UNKNOWN";
                                    pidOptions = "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"200\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\" /><Demo></Demo><CustOpts><Param name=\"\" value=\"\" /></CustOpts></PidOptions>";
                                    break;
                                case "com.secugen.rdservice":
                                    pidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" format=\"0\" timeout=\"10000\" pidVer=\"2.0\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"LEFT_THUMB\"  /></PidOptions>";
                                    break;
                                case "com.nextbiometrics.rdservice":
                                    pidOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" format=\"0\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" pidVer=\"2.0\"/><Demo></Demo><CustOpts></CustOpts></PidOptions>";
                                    break;
                                case "com.mantra.rdservice":
                                    pidOptions = "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"  /></PidOptions>";
                                    break;
                                case "com.evolute.rdservice":
                                    pidOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"/><Demo></Demo><CustOpts><Param name=\"\" value=\"\"/> <Param name=\"Connection\" value=\"Y\"/></CustOpts></PidOptions>";
                                    break;
                                case "com.tatvik.bio.tmf20":
                                    options.posh = "UNKNOWN";
                                    pidOptions = "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"200\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\" /><Demo></Demo><CustOpts><Param name=\"\" value=\"\" /></CustOpts></PidOptions>";
                                    break;
                                case "com.acpl.registersdk":
                                    pidOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" env=\"P\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"/><Demo/><CustOpts><Param name=\"\" value=\"\"/></CustOpts></PidOptions>";
                                    break;
                                case "":
                                    pidOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver=\"1.0\" ><Opts fCount=\"1\" fType=\"2\"  format=\"0\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"Unknown\" env=\"P\"/></PidOptions>";
                                    break;
                            }
                        }
                    } else if (scanFingerprintDataActivity.requestAeps) {
                        RdDevice selectedDevice2 = scanFingerprintDataActivity.selectedDevice;
                        // A device with no AEPS options leaves pidOptions empty, so the length
                        // check below stops before capturing.
                        pidOptions = selectedDevice2.getAepsPidOptions() != null ? String.valueOf(selectedDevice2.getAepsPidOptions()) : "";
                    } else if (scanFingerprintDataActivity.request2fa) {
                        // 2FA reads the device's own options in the same way as AEPS; null also
                        // gives an empty string and therefore no capture.
                        RdDevice selectedDevice3 = scanFingerprintDataActivity.selectedDevice;
                        pidOptions = selectedDevice3.getTwoFactorPidOptions() != null ? String.valueOf(selectedDevice3.getTwoFactorPidOptions()) : "";
                    }
                    // The chosen XML is shown in the debug text before the empty check, so an
                    // empty debug view means no options were found for the active mode.
                    TextView textView = scanFingerprintDataActivity.debugText;
                    textView.setText(pidOptions);
                    // Returning here shows no Snackbar; the only visible sign is the empty debug
                    // text.
                    if (pidOptions.length() <= 0) {
                        return;
                    }
                    Intent intent = new Intent();
                    // Sent to the selected device's RD service app. The PID_OPTIONS
                    // extra carries the XML built above, and the reply arrives in onCaptureResult.
                    intent.setAction(ScanConstants.ACTION_CAPTURE);
                    intent.setPackage(scanFingerprintDataActivity.selectedDevice.getPackageName());
                    intent.putExtra("PID_OPTIONS", pidOptions);
                    // The reply is delivered to onCaptureResult through the launcher registered in
                    // the constructor.
                    scanFingerprintDataActivity.captureLauncher.launch(intent);
                    return;
                }
                snackbar = Snackbar.make(scanFingerprintDataActivity.rootLayout, "Device info not found", 0);
            } else {
                snackbar = Snackbar.make(scanFingerprintDataActivity.rootLayout, "Device not connected! Please confirm", 0);
            }
            snackbar.show();
        }
    }

    /**
     * Handles the capture reply; any result code other than -1 is ignored and no message is shown.
     */
    public static final void onCaptureResult(ScanFingerprintDataActivity scanFingerprintDataActivity, ActivityResult result) {
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            String pidDataXml = data != null ? data.getStringExtra("PID_DATA") : null;
            SplitXML splitXML = new SplitXML();
            // A missing PID_DATA extra is passed to the parser as null.
            CaptureResponse captureResponse = splitXML.splitPidData(pidDataXml);
            Snackbar snackbar;
            if (captureResponse != null) {
                String sessionKey = captureResponse.getSessionKey();
                String hmac = captureResponse.getHmac();
                String encryptedData = captureResponse.getData();
                // The session key, HMAC and encrypted data must all be non-blank. Otherwise the
                // response's errInfo is shown and the user can tap a device to try again.
                if (scanFingerprintDataActivity.isValidString(sessionKey) && scanFingerprintDataActivity.isValidString(hmac) && scanFingerprintDataActivity.isValidString(encryptedData)) {
                    // The raw PID block is attached to the response before it is turned into JSON
                    // for the caller.
                    captureResponse.pidData = SplitXML.extractPidData(pidDataXml);
                    scanFingerprintDataActivity.returnCaptureResponse(captureResponse);
                    return;
                }
                snackbar = Snackbar.make(scanFingerprintDataActivity.rootLayout, captureResponse.errInfo, 0);
            } else {
                snackbar = Snackbar.make(scanFingerprintDataActivity.rootLayout, "Retry! Capture Failed", 0);
            }
            snackbar.show();
        }
    }

    /**
     * Always sets result code -1 (RESULT_OK); success and cancel differ only in the status extra.
     */
    public final void finishWithResult(String status, String captureData) {
        Intent intent = new Intent();
        intent.putExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_STATUS, status);
        intent.putExtra(ScanConstants.ScanExtras.EXTRA_CAPTURE_DATA, captureData);
        setResult(-1, intent);
        finish();
    }

    /**
     * Checks only whether the package exists: getPackageInfo throws NameNotFoundException for an
     * unknown package, and that exception becomes false.
     */
    public final boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void returnCaptureResponse(CaptureResponse captureResponse) {
        // Gson turns the response's fields into JSON, so the caller must parse captureData back as
        // a CaptureResponse.
        String json = new Gson().toJson(captureResponse);
        finishWithResult("SUCCESS", json);
    }

    // True when something other than characters up to ' ' is left after trimming both ends
    public final boolean isValidString(String str) {
        boolean isEmpty;
        boolean isValid = false;
        if (str != null) {
            int end = str.length() - 1;
            int start = 0;
            boolean startFound = false;
            // Example: for "  ab " (end 4), start moves from 0 to 2 at 'a', then end drops to 3 at
            // 'b', leaving "ab", so the result is true. For "   ", start passes end, the range is
            // empty and the result is false.
            while (start <= end) {
                // Until the first non-blank character is found, the front is tested; after that,
                // the back is tested.
                boolean isWhitespace = str.charAt(!startFound ? start : end) <= ' ';
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else if (!isWhitespace) {
                    break;
                } else {
                    end--;
                }
            }
            if (str.subSequence(start, end + 1).toString().length() != 0) {
                isEmpty = false;
            } else {
                isEmpty = true;
            }
            if (!isEmpty) {
                isValid = true;
            }
            return isValid;
        }
        // A null string counts as not valid.
        return isValid;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scan_fingerprint_data);
        View parentView = findViewById(R.id.parent);
        this.rootLayout = (ConstraintLayout) parentView;
        ((ImageView) findViewById(R.id.closeImageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCancelClick(ScanFingerprintDataActivity.this, view);
            }
        });
        // These keys must match the ones DeviceListLauncher.launch writes; a missing extra reads
        // as false.
        this.requestAeps = getIntent().getBooleanExtra("requestaeps", false);
        this.requestEkyc = getIntent().getBooleanExtra("requestekyc", false);
        this.request2fa = getIntent().getBooleanExtra("request2fa", false);
        this.loadingDialog = LoadingDialogFragment.factory.newInstance("Loading...");
        // The extra holds the JSON written by DeviceListLauncher. DeviceListTypeToken gives Gson
        // the generic element type so each entry becomes an RdDevice.
        ArrayList arrayList = (ArrayList) new Gson().fromJson(String.valueOf(this.getIntent().getStringExtra(ScanConstants.ScanExtras.EXTRA_DEVICE_LIST)), new DeviceListTypeToken().getType());
        DeviceListAdapter deviceListAdapter = new DeviceListAdapter(this, arrayList, this);
        View debugView = findViewById(R.id.debugText);
        this.debugText = (TextView) debugView;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(deviceListAdapter);
    }

    @Override
    public void onDeviceSelected(RdDevice device) {
        // Stored first because the install check, the INFO call and both result callbacks all read
        // it.
        this.selectedDevice = device;
        LoadingDialogFragment dialog = this.loadingDialog;
        // Shown while the install check runs; both ensureDeviceAppInstalled and
        // startCaptureFingerPrint dismiss it.
        dialog.show(getSupportFragmentManager(), "loadingDialog");
        try {
            // Only an installed package goes on to INFO. Otherwise the store page has been opened,
            // and the flow stops until the user taps a device again.
            if (ensureDeviceAppInstalled()) {
                startCaptureFingerPrint();
            }
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the store intent or the INFO action. The message is
            // shown and the install check runs again in its own try.
            ConstraintLayout constraintLayout = this.rootLayout;
            Snackbar snackbar = Snackbar.make(constraintLayout, String.valueOf(e.getMessage()), 0);
            snackbar.show();
            try {
                ensureDeviceAppInstalled();
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Asks the selected package for its device and service info; the reply goes to
     * onDeviceInfoResult. The loading dialog is dismissed before the launch.
     */
    public final void startCaptureFingerPrint() {
        Intent intent = new Intent();
        intent.setAction(ScanConstants.ACTION_INFO);
        intent.setPackage(this.selectedDevice.getPackageName());
        dismissLoadingDialog();
        this.infoLauncher.launch(intent);
    }

    // Opens the store page of the selected device's RD service when it is not installed
    public final boolean ensureDeviceAppInstalled() {
        RdDevice device = this.selectedDevice;
        // String.valueOf turns a null package name into the text "null", which is then looked up
        // like any other name.
        boolean isPackageInstalled = isPackageInstalled(this, String.valueOf(device.getPackageName()));
        dismissLoadingDialog();
        if (isPackageInstalled) {
            return true;
        }
        // A market: URI opens the store page for the package. If no app handles it, startActivity
        // throws ActivityNotFoundException back to onDeviceSelected.
        Intent intent = new Intent("android.intent.action.VIEW");
        StringBuilder sb = new StringBuilder();
        sb.append("market://details?id=");
        RdDevice device2 = this.selectedDevice;
        sb.append(device2.getPackageName());
        intent.setData(Uri.parse(sb.toString()));
        startActivity(intent);
        return false;
    }

    /**
     * On a normal tap this runs twice: after the install check and again just before INFO is
     * launched.
     */
    public final void dismissLoadingDialog() {
        LoadingDialogFragment dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static final class DeviceListLauncher {
        public DeviceListLauncher() {
        }

        /**
         * Sends the list as a JSON string extra. It uses startActivityForResult with REQUEST_CODE,
         * so the calling activity gets the status and data extras in onActivityResult under that
         * code.
         */
        public final void launch(Activity activity, ArrayList<RdDevice> arrayList, boolean request2fa, boolean requestAeps, boolean requestEkyc) {
            Intent intent = new Intent(activity, ScanFingerprintDataActivity.class);
            intent.putExtra(ScanConstants.ScanExtras.EXTRA_DEVICE_LIST, new Gson().toJson(arrayList));
            intent.putExtra("requestaeps", requestAeps);
            intent.putExtra("request2fa", request2fa);
            intent.putExtra("requestekyc", requestEkyc);
            activity.startActivityForResult(intent, ScanConstants.REQUEST_CODE);
        }
    }
}
