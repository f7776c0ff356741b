package b9;

import java.util.ArrayList;
import java.util.List;

/**
 * BER-TLV parser for EMV data given as hex. Entries of constructed tags (templates such as 70 or
 * 77) are listed, followed by their own entries.
 */
public class TlvParser {

    public static List<TlvItem> parse(String hex) {
        List<TlvItem> items = new ArrayList<TlvItem>();
        String data = hex == null ? "" : hex.toUpperCase();
        int i = 0;
        while (i + 4 <= data.length()) {
            int tagStart = i;
            int first = Integer.parseInt(data.substring(i, i + 2), 16);
            i += 2;
            if ((first & 0x1F) == 0x1F) {
                // more tag bytes follow while bit 8 is set
                while (i + 2 <= data.length() && (Integer.parseInt(data.substring(i, i + 2), 16) & 0x80) != 0) {
                    i += 2;
                }
                i += 2;
            }
            String tag = data.substring(tagStart, Math.min(i, data.length()));
            if (i + 2 > data.length()) {
                break;
            }
            int len = Integer.parseInt(data.substring(i, i + 2), 16);
            i += 2;
            if (len > 0x80) {
                int count = len - 0x80;
                len = Integer.parseInt(data.substring(i, i + 2 * count), 16);
                i += 2 * count;
            }
            if (i + 2 * len > data.length()) {
                break;
            }
            String value = data.substring(i, i + 2 * len);
            i += 2 * len;
            items.add(new TlvItem(tag, value));
            if ((first & 0x20) != 0) {
                items.addAll(parse(value));
            }
        }
        return items;
    }

    // The first entry with the tag, or null
    public static TlvItem find(List<TlvItem> items, String tag) {
        for (TlvItem item : items) {
            if (item.tag.equalsIgnoreCase(tag)) {
                return item;
            }
        }
        return null;
    }
}
