/*
 * Stand-in for the card reader SDK of the Bluetooth P2PE reader (MPI-style APDU protocol over RFCOMM; vendor
 * library, not published): commands framed as NAD, PCB, LEN, APDU, LRC, and the parser of the reader's frames.
 */
package protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import b9.TlvItem;
import b9.TlvParser;
import command.ResponseListener;
import command.UnsolicitedType;

/**
 * Reads the reader's frames on a thread: NAD, PCB (bit 0x40 marks an unsolicited message), LEN, data,
 * SW1 SW2 (solicited only) and LRC. The data's TLV (inside its template) goes to the listener.
 */
public class ResponseParser {
    private final InputStream input;
    private ResponseListener listener;
    private volatile boolean closed;
    private String nad, pcb, length, dataField, templateTag, sw1, sw2, lrc, checkedLrc;
    private boolean unsolicited, valid;
    private UnsolicitedType unsolicitedType;

    public ResponseParser(InputStream input) {
        this.input = input;
        Thread reader = new Thread(this::readFrames, "ResponseParser");
        reader.setDaemon(true);
        reader.start();
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void close() {
        closed = true;
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readFrames() {
        try {
            while (!closed) {
                int[] head = {input.read(), input.read(), input.read()};
                if (head[2] < 0) {
                    return;
                }
                byte[] body = new byte[head[2]];
                int read = 0;
                while (read < body.length) {
                    int n = input.read(body, read, body.length - read);
                    if (n < 0) {
                        return;
                    }
                    read += n;
                }
                int frameLrc = input.read();
                parse(head, body, frameLrc);
            }
        } catch (IOException e) {
            if (!closed) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void parse(int[] head, byte[] body, int frameLrc) {
        int x = head[0] ^ head[1] ^ head[2];
        StringBuilder hex = new StringBuilder();
        for (byte b : body) {
            x ^= b & 0xFF;
            hex.append(String.format("%02X", b));
        }
        nad = String.format("%02X", head[0]);
        pcb = String.format("%02X", head[1]);
        length = String.format("%02X", head[2]);
        lrc = String.format("%02X", frameLrc);
        checkedLrc = String.format("%02X", x & 0xFF);
        valid = lrc.equals(checkedLrc);
        unsolicited = (head[1] & 0x40) != 0;
        String data = hex.toString();
        if (!unsolicited && data.length() >= 4) {
            sw1 = data.substring(data.length() - 4, data.length() - 2);
            sw2 = data.substring(data.length() - 2);
            data = data.substring(0, data.length() - 4);
        }
        dataField = data;
        List<TlvItem> items = TlvParser.parse(data);
        templateTag = items.isEmpty() ? null : items.get(0).tag;
        Map<String, String> tags = new HashMap<String, String>();
        for (TlvItem item : items) {
            tags.put(item.tag, item.value);
        }
        if (listener == null) {
            return;
        }
        if (unsolicited) {
            unsolicitedType = UnsolicitedType.of(items.isEmpty() ? "" : items.get(items.size() > 1 ? 1 : 0).tag);
            listener.onUnsolicitedResponse(unsolicitedType, tags);
        } else {
            listener.onSolicitedResponse(ResponseKind.of(templateTag), tags);
        }
    }

    public boolean isUnsolicited() { return unsolicited; }
    public UnsolicitedType getUnsolicitedType() { return unsolicitedType; }
    public String getTemplateTag() { return templateTag; }
    public String getDataField() { return dataField; }
    public boolean isValid() { return valid; }
    public String getNad() { return nad; }
    public String getPcb() { return pcb; }
    public String getLength() { return length; }
    public String getSw1() { return sw1; }
    public String getSw2() { return sw2; }
    public String getLrc() { return lrc; }
    public String getCheckedLrc() { return checkedLrc; }
}
