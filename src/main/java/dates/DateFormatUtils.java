/*
 * Both formats use Locale.ENGLISH, so month names and AM/PM stay English on any device; a fresh
 * SimpleDateFormat per call keeps threads from sharing one.
 */
package dates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's timestamps ("2024-05-01 14:30:00") read, and shown as "01 May 2024, 02:30 PM".
 */
public class DateFormatUtils {
    public static Date parse(String timestamp) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(timestamp);
    }

    public static String format(Date date) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(date);
    }
}
