package rdparser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import rdservice.CaptureResponse;
import rdservice.DeviceInfo;

/** Reads what an RD service app answers: RD_SERVICE_INFO, DEVICE_INFO and PID_DATA. */
public class SplitXML {

    /** The RDService element's status (READY, NOTREADY …), or null when the text is not RD service info. */
    public String splitRdServiceInfo(String xml) {
        Element root = root(xml, "RDService");
        return root == null ? null : root.getAttribute("status");
    }

    /** The DeviceInfo element's attributes, or null when the text is not device info. */
    public DeviceInfo splitDeviceInfo(String xml) {
        Element root = root(xml, "DeviceInfo");
        if (root == null) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.dpId = root.getAttribute("dpId");
        info.rdsId = root.getAttribute("rdsId");
        info.rdsVer = root.getAttribute("rdsVer");
        info.mi = root.getAttribute("mi");
        info.mc = root.getAttribute("mc");
        info.dc = root.getAttribute("dc");
        return info;
    }

    /**
     * The Resp errInfo and the Skey, Hmac and Data texts of a PidData reply (empty when the capture
     * failed), or null when the text is not PidData.
     */
    public CaptureResponse splitPidData(String xml) {
        Element root = root(xml, "PidData");
        if (root == null) {
            return null;
        }
        NodeList resp = root.getElementsByTagName("Resp");
        String errInfo = resp.getLength() == 0 ? null : ((Element) resp.item(0)).getAttribute("errInfo");
        return new CaptureResponse(errInfo, text(root, "Skey"), text(root, "Hmac"), text(root, "Data"));
    }

    /** The PidData element of the reply as it was sent, without anything before or after it. */
    public static String extractPidData(String xml) {
        int start = xml.indexOf("<PidData");
        int end = xml.lastIndexOf("</PidData>");
        return start < 0 || end < 0 ? xml : xml.substring(start, end + "</PidData>".length());
    }

    private static Element root(String xml, String tag) {
        if (xml == null) {
            return null;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
            return tag.equals(root.getTagName()) ? root : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(Element root, String tag) {
        NodeList nodes = root.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
