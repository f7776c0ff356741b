package devices;

import static devices.QposReader.bytesHex;
import static devices.QposReader.hex;
import static devices.QposReader.tlv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import b9.TlvItem;
import b9.TlvParser;

/**
 * Stand-in for the Bluetooth P2PE card reader (the device itself), at the other end of its RFCOMM
 * link. It reads the host's frames (NAD, PCB, LEN, command APDU, LRC: XOR of all bytes before it)
 * and answers each with a solicited frame: its data, then the status words (90 00 done; 9F 25 no
 * card). A card inserted in its slot is reported unsolicited (PCB 40): card status tag 48 "03".
 *
 * The chip card: start transaction (DE D1) counts the ATC and asks for online authorisation (template
 * E4) with the card's data and an ARQC; the online PIN request (DE D6) takes the PIN keyed on the
 * reader and gives the card's SRED data (its track 2) and the PIN block, with their KSNs; continue
 * transaction (DE D2) takes the issuer's answer (tag 8A): "00" (hex 3030) is approved (E3, with a
 * TC), anything else declined (E5, AAC).
 */
public class P2peReader {
    private static final String KSN = "FFFF9876543210E00001";
    private static final String CARD_KEY = "0123456789ABCDEFFEDCBA9876543210";

    public volatile QposReader.Card card;
    // what it did, read by tests while it runs
    public final List<String> log = new CopyOnWriteArrayList<String>();
    // the PIN the cardholder keys when the reader asks for it
    public volatile String keyedPin;

    private OutputStream toHost;
    private long amount;
    private int atc;

    /** The cardholder inserts the card: its status goes to the host. */
    public void insert(QposReader.Card c) throws IOException {
        card = c;
        send(0x40, tlv("E1", tlv("48", "0300")));
    }

    public void attach(final InputStream fromHost, OutputStream toHost) {
        this.toHost = toHost;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        int nad = fromHost.read(), pcb = fromHost.read(), len = fromHost.read();
                        if (len < 0) {
                            return;
                        }
                        byte[] apdu = new byte[len];
                        int lrc = nad ^ pcb ^ len;
                        for (int i = 0; i < len; i++) {
                            apdu[i] = (byte) fromHost.read();
                            lrc ^= apdu[i] & 0xFF;
                        }
                        if (fromHost.read() != lrc) {
                            log.add("bad LRC");
                            continue;
                        }
                        handle(bytesHex(apdu));
                    } catch (IOException e) {
                        // the host thread that last wrote has ended (a pipe's limit, not the link's): wait for its next frame
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException stop) {
                            return;
                        }
                    }
                }
            }
        }, "p2pe-reader");
        t.setDaemon(true);
        t.start();
    }

    // CLA INS P1 P2, then Lc and data when there is data, then Le
    private synchronized void handle(String apdu) throws IOException {
        String command = apdu.substring(0, 4);
        String data = apdu.length() > 10 ? apdu.substring(10, 10 + 2 * Integer.parseInt(apdu.substring(8, 10), 16)) : "";
        Map<String, String> tags = new HashMap<String, String>();
        for (TlvItem item : TlvParser.parse(data)) {
            tags.put(item.tag, item.value);
        }
        if (command.equals("D201")) {
            log.add("display " + new String(hex(data), StandardCharsets.US_ASCII));
            reply("", "9000");
        } else if (command.equals("DED1")) {
            startTransaction(tags);
        } else if (command.equals("DED6")) {
            onlinePin();
        } else if (command.equals("DED2")) {
            continueTransaction(tags);
        } else {
            log.add("command " + command);
            reply("", "9000");
        }
    }

    private void startTransaction(Map<String, String> tags) throws IOException {
        QposReader.Card c = card;
        if (c == null) {
            reply("", "9F25");
            return;
        }
        amount = Long.parseLong(tags.get("9F02"));
        atc++;
        log.add("amount " + amount);
        reply(tlv("E4", cardTlv(c) + tlv("9F27", "80") + tlv("9F26", cryptogram("80"))), "9000");
    }

    // the card's SRED data (its track 2, which the payment server reads) and the keyed PIN's block
    private void onlinePin() throws IOException {
        QposReader.Card c = card;
        for (int wait = 0; keyedPin == null && wait < 200; wait++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        String pin = keyedPin;
        keyedPin = null;
        if (pin == null) {
            reply("", "9F41");
            return;
        }
        log.add("online pin");
        reply(tlv("E4", tlv("DFAE02", track2(c)) + tlv("DFAE03", KSN) + tlv("DFAE04", pinBlock(pin, c.pan)) + tlv("DFAE05", KSN)), "9000");
    }

    private void continueTransaction(Map<String, String> tags) throws IOException {
        boolean approved = "3030".equals(tags.get("8A"));
        log.add((approved ? "approved online " : "declined online ") + amount);
        String type = approved ? "40" : "00";
        reply(tlv(approved ? "E3" : "E5", cardTlv(card) + tlv("9B", "E800") + tlv("9F27", type) + tlv("9F26", cryptogram(type))), "9000");
    }

    private String cardTlv(QposReader.Card c) {
        String masked = c.pan.substring(0, 6) + "XXXXXX".substring(0, c.pan.length() - 10) + c.pan.substring(c.pan.length() - 4);
        return tlv("9F02", String.format("%012d", amount)) + tlv("5F2A", "0356") + tlv("9F36", String.format("%04X", atc))
                + tlv("5F20", bytesHex(c.holder.getBytes(StandardCharsets.US_ASCII))) + tlv("5F24", c.expiry + "31")
                + tlv("9F34", "420300") + tlv("DFAE5A", bytesHex(masked.getBytes(StandardCharsets.US_ASCII)));
    }

    private static String track2(QposReader.Card c) {
        String t = c.pan + "D" + c.expiry + c.serviceCode + "10000000000";
        return t.length() % 2 == 0 ? t : t + "F";
    }

    // ISO 9564 format 0: the PIN field XOR the PAN field (the 12 digits before the check digit)
    private static String pinBlock(String pin, String pan) {
        String pinField = String.format("0%X%s", pin.length(), pin) + "FFFFFFFFFFFFFF".substring(0, 14 - pin.length());
        String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            block.append(Integer.toHexString(Character.digit(pinField.charAt(i), 16) ^ Character.digit(panField.charAt(i), 16)).toUpperCase());
        }
        return block.toString();
    }

    // the first 8 bytes of a SHA-256 over the card's key, amount, ATC and cryptogram type
    private String cryptogram(String type) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            byte[] mac = digest.digest((CARD_KEY + String.format("%012d%04X", amount, atc) + type).getBytes(StandardCharsets.US_ASCII));
            return bytesHex(mac).substring(0, 16);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void reply(String data, String statusWords) throws IOException {
        send(0x00, data + statusWords);
    }

    private synchronized void send(int pcb, String dataHex) throws IOException {
        byte[] data = hex(dataHex);
        byte[] frame = new byte[data.length + 4];
        frame[0] = 0x01;
        frame[1] = (byte) pcb;
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        int lrc = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        frame[frame.length - 1] = (byte) lrc;
        toHost.write(frame);
        toHost.flush();
    }
}
