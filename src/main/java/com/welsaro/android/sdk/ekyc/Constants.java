/*
 * Process-wide, mutable store of the fingerprint intent action names, the PID options key and the
 * request codes, with the names of intent extras kept in INTENTS. Every value sits in a static
 * field behind a getter and setter on the single INSTANCE, so a setter call changes the value for
 * all later readers in the process. String setters refuse null through
 * Intrinsics.checkNotNullParameter. Integer setters take any value, including one that duplicates
 * another code.
 */
package com.welsaro.android.sdk.ekyc;

import kotlin.jvm.internal.Intrinsics;

public final class Constants {


    public static final int $stable = 8;

    public static final Constants INSTANCE = new Constants();

    /**
     * Action string for the fingerprint info request; the capture action below differs only in its
     * last segment.
     */
    private static String CUSTOM_ACTION_INFO_FINGERPRINT = "in.gov.uidai.rdservice.fp.INFO";

    private static String CUSTOM_ACTION_CAPTURE_FINGERPRINT = "in.gov.uidai.rdservice.fp.CAPTURE";

    /**
     * The default value is the same text as the constant's name.
     */
    private static String PID_OPTIONS = "PID_OPTIONS";

    /**
     * Request codes 10201, 11201, 11202, 310 and 312 start out distinct; no setter checks that
     * they stay distinct.
     */
    private static int FINGER_SCAN_REQUEST = 10201;

    private static int SCAN_INFO_REQUEST = 11201;

    private static int SCAN_CAPTURE_REQUEST = 11202;

    private static int LOCATION_PERMISSION_CODE = 310;

    /**
     * A public mutable field with no getter or setter, so it is read and written directly as
     * Constants.GPS_REQUEST.
     */
    public static int GPS_REQUEST = 312;

    private Constants() {
    }

    public final String getCUSTOM_ACTION_CAPTURE_FINGERPRINT() {
        return CUSTOM_ACTION_CAPTURE_FINGERPRINT;
    }

    public final String getCUSTOM_ACTION_INFO_FINGERPRINT() {
        return CUSTOM_ACTION_INFO_FINGERPRINT;
    }

    public final int getFINGER_SCAN_REQUEST() {
        return FINGER_SCAN_REQUEST;
    }

    public final int getLOCATION_PERMISSION_CODE() {
        return LOCATION_PERMISSION_CODE;
    }

    public final String getPID_OPTIONS() {
        return PID_OPTIONS;
    }

    public final int getSCAN_CAPTURE_REQUEST() {
        return SCAN_CAPTURE_REQUEST;
    }

    public final int getSCAN_INFO_REQUEST() {
        return SCAN_INFO_REQUEST;
    }

    /**
     * Replaces the action for every later caller; a value read before this call keeps the old
     * text.
     */
    public final void setCUSTOM_ACTION_CAPTURE_FINGERPRINT(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        CUSTOM_ACTION_CAPTURE_FINGERPRINT = str;
    }

    public final void setCUSTOM_ACTION_INFO_FINGERPRINT(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        CUSTOM_ACTION_INFO_FINGERPRINT = str;
    }

    /**
     * Accepts any int, zero and negatives included, with no range check.
     */
    public final void setFINGER_SCAN_REQUEST(int i) {
        FINGER_SCAN_REQUEST = i;
    }

    public final void setLOCATION_PERMISSION_CODE(int i) {
        LOCATION_PERMISSION_CODE = i;
    }

    public final void setPID_OPTIONS(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        PID_OPTIONS = str;
    }

    public final void setSCAN_CAPTURE_REQUEST(int i) {
        SCAN_CAPTURE_REQUEST = i;
    }

    public final void setSCAN_INFO_REQUEST(int i) {
        SCAN_INFO_REQUEST = i;
    }

    /**
     * Names of intent extras, kept in the same static getter-and-setter form as the outer class; a
     * sender and receiver agree on a key only while both read the same current value.
     */
    public static final class INTENTS {

        public static final int $stable = 8;

        public static final INTENTS INSTANCE = new INTENTS();

        /**
         * A changed key affects only extras written and read after the change.
         */
        private static String MINI_STATEMENT_DATA = "mini_statement_data";

        private static String ACTION = "action";

        private static String MESSAGE = "message";

        /**
         * The constant is named SELECTED_DEVICE but its default key text is deviceName, so code
         * that matches on the literal must use deviceName.
         */
        private static String SELECTED_DEVICE = "deviceName";

        private static String SELECTED_MODE = "selectedMode";

        private static String SELECTED_BANK = "selectedBank";

        private static String CUSTOMER_MOBILE = "customerMobile";

        private static String CUSTOMER_AADHAR = "customerAadhar";

        private static String ENTERED_AMOUNT = "enteredAmount";

        private static String TRANSACTION_TYPE = "transactionType";

        /**
         * These three process-prefixed keys, for a success message, a cancel message and a
         * transaction type, are separate from the MESSAGE and TRANSACTION_TYPE keys above.
         */
        private static String PROCESS_SUCCESS_MESSAGE = "processSuccessMessage";

        private static String PROCESS_CANCEL_MESSAGE = "processCancelMessage";

        private static String PROCESS_TRANSACTION_TYPE = "processTransactionType";

        private INTENTS() {
        }

        public final String getACTION() {
            return ACTION;
        }

        public final String getCUSTOMER_AADHAR() {
            return CUSTOMER_AADHAR;
        }

        public final String getCUSTOMER_MOBILE() {
            return CUSTOMER_MOBILE;
        }

        public final String getENTERED_AMOUNT() {
            return ENTERED_AMOUNT;
        }

        public final String getMESSAGE() {
            return MESSAGE;
        }

        public final String getMINI_STATEMENT_DATA() {
            return MINI_STATEMENT_DATA;
        }

        public final String getPROCESS_CANCEL_MESSAGE() {
            return PROCESS_CANCEL_MESSAGE;
        }

        public final String getPROCESS_SUCCESS_MESSAGE() {
            return PROCESS_SUCCESS_MESSAGE;
        }

        public final String getPROCESS_TRANSACTION_TYPE() {
            return PROCESS_TRANSACTION_TYPE;
        }

        public final String getSELECTED_BANK() {
            return SELECTED_BANK;
        }

        public final String getSELECTED_DEVICE() {
            return SELECTED_DEVICE;
        }

        public final String getSELECTED_MODE() {
            return SELECTED_MODE;
        }

        public final String getTRANSACTION_TYPE() {
            return TRANSACTION_TYPE;
        }

        /**
         * Nothing compares keys, so setting ACTION to another key's text makes two extras share
         * one slot in an Intent, where the later put wins.
         */
        public final void setACTION(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            ACTION = str;
        }

        public final void setCUSTOMER_AADHAR(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            CUSTOMER_AADHAR = str;
        }

        public final void setCUSTOMER_MOBILE(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            CUSTOMER_MOBILE = str;
        }

        public final void setENTERED_AMOUNT(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            ENTERED_AMOUNT = str;
        }

        public final void setMESSAGE(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            MESSAGE = str;
        }

        public final void setMINI_STATEMENT_DATA(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            MINI_STATEMENT_DATA = str;
        }

        public final void setPROCESS_CANCEL_MESSAGE(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            PROCESS_CANCEL_MESSAGE = str;
        }

        public final void setPROCESS_SUCCESS_MESSAGE(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            PROCESS_SUCCESS_MESSAGE = str;
        }

        public final void setPROCESS_TRANSACTION_TYPE(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            PROCESS_TRANSACTION_TYPE = str;
        }

        public final void setSELECTED_BANK(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            SELECTED_BANK = str;
        }

        public final void setSELECTED_DEVICE(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            SELECTED_DEVICE = str;
        }

        public final void setSELECTED_MODE(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            SELECTED_MODE = str;
        }

        public final void setTRANSACTION_TYPE(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            TRANSACTION_TYPE = str;
        }
    }
}
