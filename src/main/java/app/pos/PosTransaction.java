package app.pos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.vfi.smartpos.deviceservice.aidl.IBeeper;
import com.vfi.smartpos.deviceservice.aidl.IEMV;
import com.vfi.smartpos.deviceservice.aidl.IMagCardReader;
import com.vfi.smartpos.deviceservice.aidl.IPinpad;
import com.vfi.smartpos.deviceservice.aidl.IPrinter;
import com.vfi.smartpos.deviceservice.aidl.key_manager.ISecurityManager;

import org.json.JSONObject;

/**
 * A card transaction on the Verifone X990 through its device service: loads the terminal's EMV
 * application ids and CA keys, and hands the issuer's answer to the EMV kernel.
 */
public class PosTransaction {
    private static PosTransaction instance;
    public Context context;
    public PosApplication app;
    public Activity activity;
    public IMagCardReader cardReader;
    public IPinpad pinpad;
    public IPrinter printer;
    public IEMV emv;
    public ISecurityManager securityManager;
    public IBeeper beeper;

    public static synchronized PosTransaction getInstance(Context context, PosApplication app, Activity activity,
                                                          IMagCardReader cardReader, IPinpad pinpad, IPrinter printer,
                                                          IEMV emv, ISecurityManager securityManager, IBeeper beeper) {
        if (instance == null) {
            instance = new PosTransaction();
        }
        instance.context = context;
        instance.app = app;
        instance.activity = activity;
        instance.cardReader = cardReader;
        instance.pinpad = pinpad;
        instance.printer = printer;
        instance.emv = emv;
        instance.securityManager = securityManager;
        instance.beeper = beeper;
        return instance;
    }

    // Loads the terminal's application ids and CA public keys into the kernel once
    public void setAidRid() {
        if (app.isAidRidSet() || emv == null) {
            return;
        }
        try {
            TerminalController terminal = new TerminalController(context, app, activity);
            for (String aid : terminal.aidList) {
                if (!aid.isEmpty()) {
                    emv.updateAID(1, aid);
                }
            }
            for (String rid : terminal.publicKeyTags) {
                if (!rid.isEmpty()) {
                    emv.updateRID(1, rid);
                }
            }
            app.setAidRidFlag(true);
        } catch (RemoteException e) {
            new ErrorReporter(e, " setAidRid", app);
        }
    }

    // The issuer's answer: the response code and the EMV data (tag 91, scripts 71/72) as TLV
    public void handleScriptUpdate(Bundle args, String issuerData, JSONObject response) {
        try {
            args.putString("respCode", app.getJsonString(response, "responseCode"));
            args.putString("field55", issuerData);
            emv.inputOnlineResult(args);
        } catch (RemoteException e) {
            new ErrorReporter(e, " handleScriptUpdate", app);
        }
    }
}
