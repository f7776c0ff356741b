package com.welsaro.android.sdk.ekyc

/**
 * The RD service's DEVICE_INFO reply (its DeviceInfo element's attributes), read by SplitXML.
 */
class DeviceInfo {
    var dpId: String? = null
    var rdsId: String? = null
    var rdsVer: String? = null
    var dc: String? = null
    var mi: String? = null
    var mc: String? = null
    var pidDatatype: String? = null
}
