/*
 * Parses RD service XML with Android's pull parser through read, which walks every start tag and
 * passes it to a callback. Each public method picks out the elements it needs into local state.
 * Malformed input stops the walk, and any fields set before the error stay set. splitRDServiceInfo
 * gives a status only for READY, splitDeviceInfo always returns an object whose missing attributes
 * are null, and splitCaptureResponse returns null unless a PidData element was seen.
 */
package com.welsaro.android.sdk.ekyc

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Reads the XML replies of a UIDAI RD service app: RD_SERVICE_INFO, DEVICE_INFO and PID_DATA.
 */
class SplitXML {

    /**
     * The RDService element's status when the device is READY, else null (not connected, not
     * ready, or not RD service XML).
     */
    fun splitRDServiceInfo(xml: String): Any? {
        var status: String? = null
        // A later RDService tag overwrites an earlier one, so the last one decides.
        read(xml) { parser -> if (parser.name == "RDService") status = parser.getAttributeValue(null, "status") }
        // For example status="NOTREADY" gives null, the same as XML with no RDService element.
        return status?.takeIf { it == "READY" }
    }

    /**
     * With no DeviceInfo element, or with bad XML, all fields stay null; pidDatatype is never set
     * here.
     */
    fun splitDeviceInfo(xml: String): DeviceInfo {
        val info = DeviceInfo()
        read(xml) { parser ->
            if (parser.name == "DeviceInfo") {
                info.dpId = parser.getAttributeValue(null, "dpId")
                info.rdsId = parser.getAttributeValue(null, "rdsId")
                info.rdsVer = parser.getAttributeValue(null, "rdsVer")
                info.dc = parser.getAttributeValue(null, "dc")
                info.mi = parser.getAttributeValue(null, "mi")
                info.mc = parser.getAttributeValue(null, "mc")
            }
        }
        return info
    }

    /**
     * Null when there is no PID_DATA or it is not PidData XML.
     */
    fun splitCaptureResponse(xml: String?): CaptureResponse? {
        if (xml == null) return null
        val response = CaptureResponse()
        var isPidData = false
        read(xml) { parser ->
            val attr = { name: String -> parser.getAttributeValue(null, name) }
            when (parser.name) {
                "PidData" -> isPidData = true
                "Resp" -> {
                    response.errCode = attr("errCode")
                    response.errInfo = attr("errInfo")
                    response.fCount = attr("fCount")
                    response.fType = attr("fType")
                    response.iCount = attr("iCount")
                    response.iType = attr("iType")
                    response.pCount = attr("pCount")
                    response.pType = attr("pType")
                    response.nmPoints = attr("nmPoints")
                    response.qScore = attr("qScore")
                }
                "DeviceInfo" -> {
                    response.dpID = attr("dpId")
                    response.rdsID = attr("rdsId")
                    response.rdsVer = attr("rdsVer")
                    response.dc = attr("dc")
                    response.mi = attr("mi")
                    response.mc = attr("mc")
                }
                "Skey" -> {
                    response.ci = attr("ci")
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // read's next call to next carries on after this element.
                    response.sessionKey = parser.nextText()
                }
                "Hmac" -> response.hmac = parser.nextText()
                "Data" -> {
                    response.pidDatatype = attr("type")
                    response.piddata = parser.nextText()
                }
            }
        }
        // Resp or Data elements without a PidData tag still give null.
        return if (isPidData) response else null
    }

    /** Calls onStart for each start tag; stops quietly at malformed XML. */
    private fun read(xml: String, onStart: (XmlPullParser) -> Unit) {
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) onStart(parser)
                event = parser.next()
            }
        } catch (e: Exception) {
            // The exception is logged and swallowed, and callers see only what was read before it.
            e.printStackTrace()
        }
    }
}
