package pinpad;

import b9.TlvItem;
import b9.TlvParser;

/**
 * EMV tag values of the card and the PIN block kept for the transaction's data.
 */
public class TlvUtils {
    private static TlvUtils instance;
    public String pinBlock;
    // the app the PIN blocks are kept for
    public android.content.Context app;

    public static synchronized TlvUtils getInstance() {
        if (instance == null) {
            instance = new TlvUtils();
        }
        return instance;
    }

    // The value of tag in the BER-TLV hex, or "" when absent
    public static String getTagValue(String tag, String tlv) {
        TlvItem item = TlvParser.find(TlvParser.parse(tlv), tag);
        return item == null ? "" : item.value;
    }

    public void register(android.content.Context app) {
        this.app = app;
    }

    public void storePinBlock(String pinBlock) {
        this.pinBlock = pinBlock;
    }
}
