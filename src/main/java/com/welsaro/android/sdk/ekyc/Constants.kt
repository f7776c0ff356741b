package com.welsaro.android.sdk.ekyc

/**
 * Process-wide mutable settings. Every setter changes the value for all later readers, including
 * code that has already built intents with the old one.
 */
object Constants {

    /**
     * Intent actions that an installed fingerprint RD service must handle. If either string
     * changes, the request no longer reaches that service.
     */
    var CUSTOM_ACTION_INFO_FINGERPRINT = "in.gov.uidai.rdservice.fp.INFO"

    /**
     * After a setter runs, intents built earlier still carry the old string. Results matched
     * against the new value then no longer line up.
     */
    var CUSTOM_ACTION_CAPTURE_FINGERPRINT = "in.gov.uidai.rdservice.fp.CAPTURE"

    /**
     * This is an extra name, not a value. The sender and the reader must both use it, so change it
     * only before any request is built.
     */
    var PID_OPTIONS = "PID_OPTIONS"

    /**
     * Request codes for startActivityForResult. All five must stay distinct, or their results
     * cannot be told apart in onActivityResult.
     */
    var FINGER_SCAN_REQUEST = 10201

    var SCAN_INFO_REQUEST = 11201

    var SCAN_CAPTURE_REQUEST = 11202

    var LOCATION_PERMISSION_CODE = 310

    /**
     * Public and writable directly, with no getter or setter like the other codes.
     */
    @JvmField
    var GPS_REQUEST = 312

    /**
     * Extra names shared by the sender and the receiver of intents. Both sides must read the same
     * current values.
     */
    object INTENTS {

        var MINI_STATEMENT_DATA = "mini_statement_data"

        var ACTION = "action"

        var MESSAGE = "message"

        /**
         * The stored key is "deviceName", not the constant's name. Match on the value when reading
         * extras sent from elsewhere.
         */
        var SELECTED_DEVICE = "deviceName"

        var SELECTED_MODE = "selectedMode"

        var SELECTED_BANK = "selectedBank"

        var CUSTOMER_MOBILE = "customerMobile"

        var CUSTOMER_AADHAR = "customerAadhar"

        var ENTERED_AMOUNT = "enteredAmount"

        var TRANSACTION_TYPE = "transactionType"

        var PROCESS_SUCCESS_MESSAGE = "processSuccessMessage"

        var PROCESS_CANCEL_MESSAGE = "processCancelMessage"

        var PROCESS_TRANSACTION_TYPE = "processTransactionType"
    }
}
