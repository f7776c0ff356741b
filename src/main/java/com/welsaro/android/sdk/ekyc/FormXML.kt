package com.welsaro.android.sdk.ekyc

/**
 * Builds the PidOptions XML that the RD service's CAPTURE intent takes as PID_OPTIONS.
 */
class FormXML {
    var fCount: String? = null
    var fType: String? = null
    var format: String? = null
    var posh: String? = null
    var timeout: String? = null
    var env: String? = null
    var wadh: String? = null

    fun formCaptureRequestXML(): String? {
        return "<PidOptions ver=\"1.0\"><Opts fCount=\"$fCount\" fType=\"$fType\" format=\"$format\" " +
                "pidVer=\"2.0\" timeout=\"$timeout\" posh=\"$posh\" env=\"$env\" wadh=\"$wadh\"/></PidOptions>"
    }
}
