/*
 * Holds process-wide static settings for the audio link to the card device and derives per-handset
 * tuning from the platform brand and model strings. init must run first, so that adjustVolume and
 * isNetworkConnected have a Context; both return false without one. buildConfig is the main
 * consumer: it picks decoding parameters and thresholds from brand and model, and builds a
 * terminal report when network checking is on and a network is connected. It adjusts the volume
 * only when an explicit factor text is set, and returns everything in a Hashtable keyed by fixed
 * strings.
 */
package vpos;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

public class DeviceConfig {
    /**
     * Read once at class load, so every brand and model check below sees the same two strings.
     */
    public static String deviceBrand = Build.BRAND;
    public static String deviceModel = Build.MODEL;
    public static Context appContext = null;

    /**
     * These identity fields default to empty strings and are copied into the terminal report in
     * buildConfig.
     */
    public static String terminalSn = "";
    public static String appKey = "";
    public static String terminalType = "";
    public static String merchantId = "";
    public static String deviceId = "";
    public static String hardwareId = "";
    public static String extraInfo = "";
    public static boolean debugMode = false;
    public static String deviceUid = "";

    public static boolean byteByByte = false;
    public static boolean networkCheck = false;
    public static boolean audioControl = true;
    /**
     * When non-empty, this decimal text replaces the brand/model table in getVolumeFactor and
     * makes buildConfig adjust the volume; text that is not a number makes Integer.parseInt throw.
     */
    public static String volumeFactorText = "";

    /**
     * Four rows of ten bytes. buildConfig selects row 0, 1 or 3 by decodeIndex and puts the row
     * itself, not a copy, under "paras", so a caller that changes it also changes later tables.
     */
    public static byte[][] decodeParams = {
            {9, 1, 18, 1, 0, 127, 32, 2, 9, 16},
            {9, 1, 18, 1, 0, 3, 3, 2, 9, 16},
            {9, 1, 18, 1, 1, 127, 127, 2, 9, 16},
            {18, 1, 36, 1, 0, 127, 127, 4, 18, 32}
    };

    public static void init(Context context, String appKey) {
        PosLogger.logWarn("phone brand: " + deviceBrand + ",model: " + deviceModel);
        appContext = context;
        DeviceConfig.appKey = appKey;
    }

    public static void setTerminalSn(String terminalSn) {
        DeviceConfig.terminalSn = terminalSn;
    }

    public static boolean getAudioControl() {
        return audioControl;
    }

    public static boolean getNetworkCheck() {
        return networkCheck;
    }

    public static boolean adjustVolume() {
        if (DeviceConfig.appContext == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) DeviceConfig.appContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int factor = getVolumeFactor();
        // Integer division truncates: a stream maximum of 15 gives 9 with factor 6 and 6 with
        // factor 4.
        int targetVolume = (maxVolume * factor) / 10;
        PosLogger.logInfo("max volume = " + maxVolume + ",current = " + currentVolume + " ,need set volume = " + targetVolume + ",factor = " + factor);
        // The volume is written only when it differs from the current level, and FLAG_PLAY_SOUND
        // asks the system to play a sound as it changes.
        if (targetVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_PLAY_SOUND);
        }
        return true;
    }

    // Volume factor in tenths of the maximum, tuned per brand and model
    public static int getVolumeFactor() {
        // A set override wins outright; the table below is used only when the text is null or
        // empty.
        if (!"".equals(volumeFactorText) && (volumeFactorText != null)) {
            return Integer.parseInt(volumeFactorText);
        }
        int factor = 6;
        // Brands are compared without regard to case through toUpperCase or toLowerCase, while
        // models are matched exactly or by prefix. A brand not listed gets 10, so the initial 6
        // survives only where a branch sets it again.
        if (deviceBrand.toUpperCase().equals("MOTO")) {
            factor = 4;
        } else if (deviceBrand.toUpperCase().equals("MOTO_RTEU")) {
            factor = 4;
        } else if (deviceBrand.toLowerCase().equals("motorola")) {
            factor = 4;
        } else if (deviceBrand.toLowerCase().equals("google")) {
            factor = 8;
        } else if (deviceBrand.toLowerCase().equals("samsung")) {
            if (deviceModel.equals("OMAP_SS")) {
                factor = 6;
            } else {
                if (deviceModel.equals("GT-N7000")) {
                    factor = 8;
                } else if (deviceModel.equals("GT-N7100")) {
                    factor = 10;
                } else if (deviceModel.equals("GT-S5570")) {
                    factor = 10;
                } else if (deviceModel.equals("SM-N9008")) {
                    factor = 10;
                } else if (deviceModel.equals("SM-N9109W")) {
                    factor = 8;
                } else {
                    factor = 9;
                }
            }
        } else if (deviceBrand.toUpperCase().equals("ZTE")) {
            if (deviceModel.equals("ZTE U970")) {
                factor = 4;
            } else if (deviceModel.equals("ZTE U930")) {
                factor = 4;
            } else {
                factor = 6;
            }
        } else if (deviceBrand.toUpperCase().equals("LENOVO")) {
            if (deviceModel.equals("Lenovo A366t")) {
                factor = 10;
            } else if (deviceModel.equals("Lenovo A66t")) {
                factor = 8;
            } else {
                factor = 9;
            }
        } else if (deviceBrand.toLowerCase().equals("coolpad")) {
            if (deviceModel.equals("Coolpad W706")) {
                factor = 8;
            } else {
                factor = 10;
            }
        } else if (deviceBrand.toLowerCase().equals("alps")) {
            factor = 8;
        } else if (deviceBrand.toLowerCase().equals("xiaomi")) {
            if (deviceModel.startsWith("MI 1S")) {
            }
            factor = 8;
        } else if (deviceBrand.toLowerCase().equals("lge")) {
            factor = 10;
        } else if (deviceBrand.toLowerCase().equals("huawei")) {
            if (deviceModel.equals("PE-TL20")) {
                factor = 9;
            } else {
                factor = 10;
            }
        } else if (deviceBrand.toLowerCase().equals("honor")) {
            if (deviceModel.equals("Che1-CL20")) {
                factor = 8;
            } else {
                factor = 10;
            }
        } else {
            factor = 10;
        }
        // These model checks run after the brand chain and override its result whatever the brand,
        // so a model listed here always gets this value.
        if (deviceModel.equals("U9200")) {
            factor = 8;
        } else if (deviceModel.equals("LG-P970")) {
            factor = 10;
        } else if (deviceModel.equals("HUAWEI T8600")) {
            factor = 4;
        } else if (deviceModel.equals("C8500")) {
            factor = 8;
        } else if (deviceModel.equals("MT887")) {
            factor = 4;
        }
        return factor;
    }

    public static boolean isNetworkConnected() {
        // Returns false without querying when checking is disabled, so with the default
        // networkCheck of false no connection is ever reported.
        if (getNetworkCheck() == false) {
            return false;
        }
        if (appContext == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        // Each network's state and type are logged up to the first one in CONNECTED state, which
        // returns true at once.
        NetworkInfo[] mNetworkInfo = connectivity.getAllNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.length > 0) {
            for (int i = 0; i < mNetworkInfo.length; i++) {
                PosLogger.logWarn(i + "===状态===" + mNetworkInfo[i].getState());
                PosLogger.logWarn(i + "===类型===" + mNetworkInfo[i].getTypeName());
                if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }

            }
        }
        return false;
    }

    public static Hashtable<String, Object> buildConfig() {
        // Defaults for any device not matched below: row 0, buffer coefficient 2, thresholds 200
        // and 50.
        int decodeIndex = 0;
        int PLAY_BUF_SIZE_COO = 2;
        int positive = 200;
        int negatvie = 50;
        try {
            // Only the first matching branch applies, so the order matters. Some brand tests
            // ignore case and others are exact, so the later exact "Huawei", "samsung" and
            // "Xiaomi" checks miss other spellings. An exception while matching leaves the
            // defaults in place.
            if (deviceBrand.toLowerCase().equals("alps") && deviceModel.toUpperCase().equals("QDB_E11")) {
                decodeIndex = 1;
                positive = 1600;
                negatvie = 20;
            } else if (deviceBrand.toLowerCase().equals("samsung") && deviceModel.equals("SM-N9109W")) {
                positive = 500;
                negatvie = 8;
            } else if (deviceBrand.toLowerCase().equals("htc") && deviceModel.startsWith("HTC 802t")) {
                negatvie = 20;
            } else if (deviceBrand.toLowerCase().equals("huawei") && deviceModel.startsWith("HUAWEI P7")) {
                negatvie = 20;
            } else if (deviceBrand.toLowerCase().equals("huawei") && deviceModel.startsWith("PE-TL")) {
                negatvie = 20;
            } else if (deviceBrand.toUpperCase().equals("UOOGOU") && deviceModel.toUpperCase().equals("UOOGOU")) {
                negatvie = 8;
                PLAY_BUF_SIZE_COO = 1;
            } else if (deviceBrand.equals("Honor") && deviceModel.equals("Che1-CL20")) {
                decodeIndex = 3;
            } else if (deviceBrand.equals("Huawei") && deviceModel.equals("C8817D")) {
                decodeIndex = 3;
            } else if (deviceBrand.equals("samsung") && deviceModel.equals("SM-G5308W")) {
                decodeIndex = 3;
            } else if (deviceBrand.equals("samsung") && deviceModel.startsWith("SM-A5")) {
                decodeIndex = 3;
            } else if (deviceBrand.equals("Xiaomi") && deviceModel.startsWith("201")) {
                decodeIndex = 3;
            } else if (deviceBrand.equals("docomo") && deviceModel.startsWith("SO-03F")) {
                PosLogger.logInfo("sony*****");
                // This branch also turns audio control off globally, and the change shows in this
                // table and in every later one.
                DeviceConfig.setAudioControl(false);
                decodeIndex = 3;
                PLAY_BUF_SIZE_COO = 1;
            } else if (deviceBrand.equals("samsung") && deviceModel.toUpperCase().equals("SM-N9008")) {
                positive = 500;
                negatvie = 8;
                PLAY_BUF_SIZE_COO = 1;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Runs only when network checking is enabled and a network is connected; the report
        // collects the identity fields along with a yyyyMMddHHmmss timestamp.
        if (getNetworkCheck() && isNetworkConnected()) {
            deviceUid = String.valueOf(com.dspread.xpos.a_2.a().aU());
            TerminalReport tr = new TerminalReport();
            tr.setBrand(deviceBrand);
            tr.setModel(deviceModel);
            tr.setTerminalSn(terminalSn);
            tr.setDeviceUid(deviceUid);
            tr.setAppKey(appKey);
            tr.setTime(new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()));
            tr.setDebugMode(debugMode);
            tr.setDeviceId(deviceId);
            tr.setHardwareId(hardwareId);
            tr.setTerminalType(terminalType);
            tr.setMerchantId(merchantId);
            tr.setExtraInfo(extraInfo);
            String fixedDev = (deviceBrand.trim() + "_" + deviceModel.trim()).toUpperCase().replace(" ", "_");
        }
        // Only an explicit factor text triggers adjustVolume from this method; the brand/model
        // factor alone never does.
        if ((volumeFactorText != null && !"".equals(volumeFactorText))) {
            adjustVolume();
        }
        byte[] decodeConfig = decodeParams[decodeIndex];
        Hashtable<String, Object> configTable = new Hashtable<String, Object>();
        // The keys are fixed strings, and readers of the table must match them exactly, including
        // "negatvie".
        configTable.put("audio_decode_config_index", decodeIndex);
        configTable.put("PLAY_BUF_SIZE_COO", PLAY_BUF_SIZE_COO);
        configTable.put("positive", positive);
        configTable.put("negatvie", negatvie);
        configTable.put("audioControl", DeviceConfig.getAudioControl());
        configTable.put("paras", decodeConfig);

        return configTable;
    }

    public static void setAudioControl(boolean audioControlEnable) {
        audioControl = audioControlEnable;
    }
}
