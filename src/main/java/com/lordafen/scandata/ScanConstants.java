/*
 * Shared intent actions, request code and extra keys that link the launcher, the scan activity,
 * its caller and the RD service apps.
 */
package com.lordafen.scandata;

public final class ScanConstants {

    public static final ScanConstants INSTANCE = new ScanConstants();

    /**
     * Passed to startActivityForResult by the launcher, so the caller matches the result against
     * it.
     */
    public static int REQUEST_CODE = 11204;

    public static String ACTION_INFO = "in.gov.uidai.rdservice.fp.INFO";

    public static String ACTION_CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    public static final class ScanExtras {

        public static final ScanConstants.ScanExtras INSTANCE = new ScanConstants.ScanExtras();

        public static String EXTRA_CAPTURE_STATUS = "captureDataStatus";

        public static String EXTRA_CAPTURE_DATA = "captureData";

        public static String EXTRA_DEVICE_LIST = "deviceList";
    }
}
