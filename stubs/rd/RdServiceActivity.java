package rd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.w3c.dom.Element;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Stand-in for a fingerprint device's RD service app (the vendor's UIDAI registered-device service,
 * e.g. com.mantra.rdservice), which can't be had here: it answers the two standard RD intents for
 * one connected, registered device.
 * <ul>
 * <li>in.gov.uidai.rdservice.fp.INFO: RD_SERVICE_INFO (RDService status READY and its two
 * interfaces) and DEVICE_INFO (dpId, rdsId, rdsVer, mi, mc = the device's public key, dc).</li>
 * <li>in.gov.uidai.rdservice.fp.CAPTURE: PID_DATA for the PID_OPTIONS request. The Pid block holds
 * one Bio per requested finger and record type (fCount; fType 0 FMR, 1 FIR, 2 both; posh) with a
 * freshly captured template, and the request's wadh. It is encrypted with a new AES-256 session key
 * (AES/GCM, the timestamp giving IV and AAD) into Data (type X for format 0, P for 1); Hmac is the
 * Pid's SHA-256 under the same key; Skey is the session key under the stand-in's RSA key, with the
 * certificate id (ci) of the request's env (P, PP or S). Resp errCode 0. A request that is not PidOptions
 * XML, or asks for no finger, gets errCode 710 and no data.</li>
 * </ul>
 */
public class RdServiceActivity extends Activity {
    public static final String ACTION_INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String ACTION_CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    static final String DP_ID = "STANDIN.RD";
    static final String RDS_ID = "STANDIN.WIN.001";
    static final String RDS_VER = "1.0.4";
    static final String MODEL = "SFP100";
    static final String SERIAL = "SFP100-000042";

    private static final SecureRandom random = new SecureRandom();
    private static KeyPair deviceKey;
    private static KeyPair encryptionKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent reply = new Intent();
        try {
            if (ACTION_INFO.equals(getIntent().getAction())) {
                reply.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"" + MODEL + " RD service\">"
                        + "<Interface id=\"DEVICEINFO\" path=\"" + ACTION_INFO + "\"/>"
                        + "<Interface id=\"CAPTURE\" path=\"" + ACTION_CAPTURE + "\"/></RDService>");
                reply.putExtra("DEVICE_INFO", deviceInfo());
            } else {
                reply.putExtra("PID_DATA", capture(getIntent().getStringExtra("PID_OPTIONS")));
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, reply);
        finish();
    }

    private static synchronized String deviceInfo() throws GeneralSecurityException {
        if (deviceKey == null) {
            deviceKey = rsaKey();
        }
        byte[] publicKey = deviceKey.getPublic().getEncoded();
        return "<DeviceInfo dpId=\"" + DP_ID + "\" rdsId=\"" + RDS_ID + "\" rdsVer=\"" + RDS_VER + "\" mi=\"" + MODEL
                + "\" mc=\"" + Base64.encodeToString(publicKey, Base64.NO_WRAP)
                + "\" dc=\"" + UUID.nameUUIDFromBytes(publicKey) + "\">"
                + "<additional_info><Param name=\"srno\" value=\"" + SERIAL + "\"/></additional_info></DeviceInfo>";
    }

    private static String capture(String pidOptions) throws GeneralSecurityException {
        Element opts = opts(pidOptions);
        int fingers = opts == null ? 0 : number(opts.getAttribute("fCount"), 1);
        if (fingers < 1) {
            return "<PidData><Resp errCode=\"710\" errInfo=\"Invalid PidOptions input\" fCount=\"0\" fType=\"0\""
                    + " nmPoints=\"0\" qScore=\"0\"/>" + deviceInfo() + "<Skey ci=\"\"></Skey><Hmac></Hmac><Data type=\"\"></Data></PidData>";
        }
        int fType = number(opts.getAttribute("fType"), 0);
        String posh = opts.getAttribute("posh").isEmpty() ? "UNKNOWN" : opts.getAttribute("posh");
        String env = opts.getAttribute("env").isEmpty() ? "P" : opts.getAttribute("env");
        String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());

        StringBuilder bios = new StringBuilder();
        StringBuilder points = new StringBuilder();
        StringBuilder scores = new StringBuilder();
        for (int finger = 0; finger < fingers; finger++) {
            // a minutiae template: 6 bytes a point
            int minutiae = 25 + random.nextInt(30);
            byte[] template = new byte[minutiae * 6];
            random.nextBytes(template);
            for (String type : fType == 2 ? new String[]{"FMR", "FIR"} : new String[]{fType == 1 ? "FIR" : "FMR"}) {
                bios.append("<Bio type=\"").append(type).append("\" posh=\"").append(escape(posh)).append("\">")
                        .append(Base64.encodeToString(template, Base64.NO_WRAP)).append("</Bio>");
            }
            points.append(finger == 0 ? "" : ",").append(minutiae);
            scores.append(finger == 0 ? "" : ",").append(60 + random.nextInt(36));
        }
        String pid = "<Pid ts=\"" + ts + "\" ver=\"" + escape(opts.getAttribute("pidVer")) + "\" wadh=\""
                + escape(opts.getAttribute("wadh")) + "\"><Bios>" + bios + "</Bios></Pid>";

        KeyGenerator aes = KeyGenerator.getInstance("AES");
        aes.init(256);
        SecretKey sessionKey = aes.generateKey();
        byte[] tsBytes = ts.getBytes(StandardCharsets.UTF_8);
        byte[] data = gcm(sessionKey, tsBytes, pid.getBytes(StandardCharsets.UTF_8));
        byte[] withTs = new byte[tsBytes.length + data.length];
        System.arraycopy(tsBytes, 0, withTs, 0, tsBytes.length);
        System.arraycopy(data, 0, withTs, tsBytes.length, data.length);
        byte[] hmac = gcm(sessionKey, tsBytes, MessageDigest.getInstance("SHA-256").digest(pid.getBytes(StandardCharsets.UTF_8)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, encryptionKey().getPublic());
        byte[] skey = rsa.doFinal(sessionKey.getEncoded());

        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PidData>"
                + "<Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fingers + "\" fType=\"" + fType
                + "\" iCount=\"0\" pCount=\"0\" nmPoints=\"" + points + "\" qScore=\"" + scores + "\"/>"
                + deviceInfo()
                + "<Skey ci=\"" + ci(env) + "\">" + Base64.encodeToString(skey, Base64.NO_WRAP) + "</Skey>"
                + "<Hmac>" + Base64.encodeToString(hmac, Base64.NO_WRAP) + "</Hmac>"
                + "<Data type=\"" + ("1".equals(opts.getAttribute("format")) ? "P" : "X") + "\">"
                + Base64.encodeToString(withTs, Base64.NO_WRAP) + "</Data></PidData>";
    }

    /** The Opts element of a PidOptions request, or null when the text is not one. */
    private static Element opts(String pidOptions) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(pidOptions.trim()))).getDocumentElement();
            return "PidOptions".equals(root.getTagName()) && root.getElementsByTagName("Opts").getLength() > 0
                    ? (Element) root.getElementsByTagName("Opts").item(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static int number(String value, int empty) {
        try {
            return value.isEmpty() ? empty : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // the certificate identifier of the encryption key for each UIDAI environment: its expiry day
    private static String ci(String env) {
        return "S".equals(env) ? "20271231" : "PP".equals(env) ? "20281231" : "20291231";
    }

    private static byte[] gcm(SecretKey key, byte[] ts, byte[] plain) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        byte[] iv = new byte[12];
        byte[] aad = new byte[16];
        System.arraycopy(ts, ts.length - iv.length, iv, 0, iv.length);
        System.arraycopy(ts, ts.length - aad.length, aad, 0, aad.length);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        cipher.updateAAD(aad);
        return cipher.doFinal(plain);
    }

    private static synchronized KeyPair encryptionKey() throws GeneralSecurityException {
        if (encryptionKey == null) {
            encryptionKey = rsaKey();
        }
        return encryptionKey;
    }

    private static KeyPair rsaKey() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
