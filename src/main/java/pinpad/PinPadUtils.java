/*
 * Drives the device pin pad for online and offline PIN entry and DUKPT data encryption, plus small
 * string and hex helpers. The show methods query the pad, send the user to the overlay-permission
 * settings when status -7000 comes back, and otherwise start entry with an anonymous listener that
 * passes the PIN result to PinPadResultCallback and failures to the transaction listener. Both
 * static fields are shared: context must be set before checkOverlayPermission can open settings,
 * and pinBlock holds the last raw online result.
 */
package pinpad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.pos.AppLog;
import app.pos.TransactionController;
import callback.PinPadResultCallback;
import device.DeviceService;
import pinpad.dukpt.DukptCalc;
import pinpad.dukpt.PinPadInputListener;

public class PinPadUtils {

    /**
     * Raw bytes from the last online PIN completion, stored before the bypass check and before
     * trimming to 8 bytes.
     */
    public static byte[] pinBlock = null;
    /**
     * Used only to start the overlay settings activity, so it must be assigned before a -7000
     * status reaches checkOverlayPermission.
     */
    public static Context context;


    public static String getDefaultHeader() {
        String res = "09000000";
        return res;
    }

    /**
     * "L" in any case prepends c once per missing character, whatever c's length; any other
     * direction appends c (length - len) / c.length() times, e.g. a 20-character source with "46"
     * and length 32 gets 6 copies. A source already at or past length comes back unchanged.
     */
    public static String padString(String source, String c, int length, String direction) {
        if (source == null) {
            source = "";
        }

        int len = source.length();

        if ("L".equalsIgnoreCase(direction)) {

            for (int i = 0; i < length - len; i++) {
                source = c + source;
            }

        } else {
            for (int i = 0; i < (length - len) / c.length(); i++) {
                source = source + c;
            }
        }

        return source;
    }

    /**
     * Pads the data to a multiple of 16 characters, has the pin pad encrypt it with DUKPT in CBC
     * mode under key index 0, and returns the "dukptData" string from the result bundle; the
     * returned KSN is only logged.
     */
    public static String encryptDukpt(DeviceService dev,String orgnlData) throws RemoteException {
        String header = PinPadConfig.header;
        DukptCalc.DukptAlgorithm alg = DukptCalc.DukptAlgorithm.DUKPT_ALG_CBC;
        DukptCalc.DukptOperation op = DukptCalc.DukptOperation.DUKPT_ENCRYPT;
        DukptCalc.DukptKeyType kt = DukptCalc.DukptKeyType.DUKPT_DES_KEY_DATA1;
        DukptCalc.DukptKeyIndex ki = DukptCalc.DukptKeyIndex.KEY_INDEX_0;

        String pData = padToBlockSize(orgnlData);
        AppLog.debug("Padded data length=========" + pData.length());
        DukptCalc dk = new DukptCalc(ki, kt, op, alg, pData);

        Bundle ret = dev.getPinPad().dukptEncrypt(dk);
        String calData = ret.getString("dukptData");
        String keyKsn = ret.getString("dukptKsn");

        AppLog.debug("Calculation Data:::::::::::::::::::::::::::::::::::::::" + calData);
        AppLog.debug("Print Ksn:::::::::::::::::::" + keyKsn);

        return calData;
    }


    /**
     * Starts online PIN entry and falls back to the card's PAN when none is given; the result
     * arrives later through the listener, not through this method's return.
     */
    public static void showOnlinePinPad(final DeviceService dev, final PinPadResultCallback callback,
                                        String pan, final TransactionController.TransactionListener listener, final TlvUtils tlvUtils, final boolean appendEmvTag) throws RemoteException {
        AppLog.info("++++++++++++++++++++PinPadTest showOnlinePinPanKeyK");
        dev.getPinPad().queryPinPad(1);

        // A null or empty PAN is replaced by the value of tag 5A parsed from dev.getPan().
        if (TextUtils.isEmpty(pan)) {
            AppLog.debug("++++++++PinPadTest TextUtils is Empty Pan ");
            pan = TlvUtils.getTagValue("5A", dev.getPan());
            AppLog.debug("++++++++PinPadTest TextUtils is Empty Pan read from card");
        }

        // Every "F" is removed, and the pad then receives the bytes of the PAN's characters.
        byte[] textByte = pan.replace("F", "").getBytes();
        AppLog.debug("++++++++PinPadTest TextUtils " + textByte);
        AppLog.debug("++++++++PinPadTest Pan length " + (pan == null ? 0 : pan.length()));
        Log.d("PinPadTest", "pan length =" + (pan == null ? 0 : pan.length()));

        dev.getPinPad().setSupportedLengths(new int[]{4, 12});

        int pinPadStatus = dev.getPinPad().queryPinPad(0);
        AppLog.debug("++++++++PinPadTest Pan " + pinPadStatus);
        // When the pad reports -7000, the settings screen opens, the callback gets null and entry
        // is not started.
        if (checkOverlayPermission(callback, pinPadStatus)) {
            AppLog.debug("++++++++PinPadTest checkPinPadNeedAllowPermission =true");
            Log.d("PinPadTest", "checkPinPadNeedAllowPermission =  true");
            return;
        }

        Bundle bundle = PinPadConfig.getConfig();
        AppLog.debug("++++++++PinPadTest bundle" + bundle);
        int ret = dev.getPinPad().getOnlinePinBlock(bundle, textByte, 0, 0, new PinPadInputListener.InputListenerStub() {
            @Override
            public void onInputCompleted(int ret, byte[] bytes, String s) throws RemoteException {
                AppLog.debug("++++++++++++++PinPadTest onInputResult ");
                AppLog.debug("++++++++++++++PinPadTest onInputResult " + (bytes == null ? 0 : bytes.length));
                Log.d("PinPadTest", "onInputResult =  " + "PINBLOCK" + " length " + (bytes == null ? 0 : bytes.length));
                pinBlock = bytes;

                // Twelve zero hex digits, that is six zero bytes, mark a bypassed PIN; the
                // callback then gets null instead of a block.
                boolean isBypassed = "000000000000".equals(HexUtils.bytesToHexOrNull(bytes));

                AppLog.debug("++++++++++++++PinPadTest onInputResult " + isBypassed);
                Log.d("PinPadTest", "onInputResult =  " + isBypassed);
                // A null callback also lands in the else branch, so the failure message shows even
                // when ret is 0.
                if (callback != null && ret == 0) {
                    AppLog.debug("++++++++++++++PinPadTest onInputResult Success ");
                    // subBytes always returns 8 bytes and zero-fills them if the pad returned
                    // fewer.
                    byte[] pinBlock = isBypassed ? null : HexUtils.subBytes(bytes, 0, 8);
                    callback.onResult(pinBlock);
                    // The stored EMV value is the full raw result as hex, not the trimmed block,
                    // and it is stored for a bypass as well.
                    if (appendEmvTag)
                    tlvUtils.storePinBlock(HexUtils.bytesToHexOrNull(bytes));

                } else {
                    AppLog.debug("++++++++++++++PinPadTest onInputResult Fail ");
                    listener.showMessage("online pin : " + ret);
                }
            }

            @Override
            public void onKeyPressed(byte keyCode) throws RemoteException {
                AppLog.debug("PinPadTest onSendKey  keyCode" + keyCode);
                Log.d("PinPadTest", "keyCode = " + keyCode);
                // Cancel is reported as a null result plus a message; this listener acts on no
                // other key.
                if (keyCode == -94) {// cancel key
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    listener.showMessage("Pin Pad is cancel.");
                }
            }

        });
        // The status returned by getOnlinePinBlock gets the same -7000 check, so the callback can
        // also receive null from here.
        checkOverlayPermission(callback, ret);


    }


    /**
     * Starts offline PIN entry; unlike the online path, the callback gets the raw result bytes
     * with no bypass check or trimming.
     */
    public static void showOfflinePinPad(final DeviceService dev, final PinPadResultCallback callback,
                                         final TransactionController.TransactionListener listener) throws RemoteException {

        AppLog.debug("++++++++++++++++PinPadTest showOffLinePinKey");

        int textMode = 0;
        AppLog.debug("++++++++++++++++PinPadTest showOffLinePinKey textMode" + textMode);
        int pinPadStatus = dev.getPinPad().queryPinPad(textMode);
        AppLog.debug("++++++++++++++++PinPadTest showOffLinePinKey textMode" + pinPadStatus);
        if (checkOverlayPermission(callback, pinPadStatus)) {
            AppLog.debug("++++++++++++++++PinPadTest showOffLinePinKey checkPinPadNeedAllowPermission=true");
            Log.d("PinPadTest", "checkPinPadNeedAllowPermission =  true");
            return;
        }


        Bundle bundle = new Bundle();
        bundle.putBoolean("show_password_box", true);
        bundle.putBoolean("show_title_head", true);
        bundle.putString("title_head_content", "Pls put offline PIN \n");
        dev.getPinPad().setSupportedLengths(new int[]{4, 12});
        int ret = dev.getPinPad().getOfflinePin(bundle, new PinPadInputListener.InputListenerStub() {
            @Override
            public void onKeyPressed(byte keyCode) throws RemoteException {
                AppLog.info("+++++++++++++++++++PinPadTest onSendKey keyCode" + keyCode);
                Log.d("PinPadTest", "keyCode = " + keyCode);
                if (keyCode == -94) {// cancel key
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    AppLog.info("+++++++++++++++++++PinPadTest onSendKey Pin Pad is cancel");
                    listener.showMessage("Pin Pad is cancel.");
                }
            }

            @Override
            public void onInputCompleted(int ret, byte[] bytes, String s) throws RemoteException {
                Log.d("PinPadTest", "ret= " + ret + ",bytes = " + bytes);
                AppLog.info("++++++++++++++++++++++PinPadTest onInputResult");
                if (callback != null && ret == 0) {
                    callback.onResult(bytes);
                } else {
                    listener.showMessage("offline pin : " + ret);

                }

            }


        }, textMode);
        checkOverlayPermission(callback, ret);

    }

    /**
     * Returns true only for status -7000, after it opens the overlay permission settings as a new
     * task, shows a toast and sends null to a non-null callback; any other status only logs and
     * returns false.
     */
    public static boolean checkOverlayPermission(PinPadResultCallback callback, int status) throws RemoteException {
        AppLog.debug("+++++++++++PinPadTest checkPinPadNeedAllowPermission");
        // -7000: the pin pad cannot be shown until the overlay permission is granted
        if (status == -7000) {
            AppLog.debug("+++++++++++PinPadTest PinPad_Base_Error" + status);
            Log.d("PinPadTest", " =  " + status);
            final Intent intent12 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent12.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent12);
            AppLog.debug("+++++++++++PinPadTest checkPinPadNeedAllowPermission Please allow Acme App permission");
            Log.d("PinPadTest", " =   Please allow Acme App permission");
            Toast.makeText(TransactionController.getAppContext(),"Please allow Acme App permission",Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onResult(null);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * null, "NA" in any case and the exact string "NULL" give an empty result; otherwise each
     * two-digit pair becomes one char, so "4142" gives "AB".
     */
    public static String hexToAscii(String hexStr) {
        if (hexStr == null || hexStr.equalsIgnoreCase("NA") || hexStr.equals("NULL")) {
            return "";
        }
        StringBuilder output = new StringBuilder("");
        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        return output.toString();
    }

    /**
     * A length already divisible by 16 comes back unchanged; otherwise k is the next multiple,
     * e.g. length 20 gives (20 / 16 + 1) * 16 = 32, and padString appends "46" pairs toward it.
     */
    public static String padToBlockSize(String data) {

        int blockSize = 16;
        String padData = data;

        if ((padData.length() % blockSize) != 0)
        {
            int k = ((padData.length() / blockSize) + 1) * blockSize;
            padData = padString(padData, "46", k, "R");
        }
        return padData;
    }
}
