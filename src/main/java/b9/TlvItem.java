package b9;

/**
 * One BER-TLV entry; tag and value are hex.
 */
public class TlvItem {
    public String tag;
    public String value;

    public TlvItem(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }
}
