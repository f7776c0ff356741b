package com.welsaro.android.sdk.ekyc

/**
 * The RD service's PID_DATA reply, read by SplitXML: the Resp, DeviceInfo, Skey, Hmac and Data
 * elements of PidData.
 */
class CaptureResponse {
    var errCode: String? = null
    var errInfo: String? = null
    var fCount: String? = null
    var fType: String? = null
    var iCount: String? = null
    var iType: String? = null
    var pCount: String? = null
    var pType: String? = null
    var nmPoints: String? = null
    var qScore: String? = null
    var dpID: String? = null
    var rdsID: String? = null
    var rdsVer: String? = null
    var dc: String? = null
    var mi: String? = null
    var mc: String? = null
    var ci: String? = null
    var sessionKey: String? = null
    var hmac: String? = null
    var pidDatatype: String? = null
    var piddata: String? = null
}
