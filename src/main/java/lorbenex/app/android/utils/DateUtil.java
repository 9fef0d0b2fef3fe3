package lorbenex.app.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and countdowns of products that open later.
 */
public class DateUtil {

    /**
     * A countdown of the given milliseconds as "HH:mm:ss" (hours may pass 24).
     */
    public static String main(long millis) {
        // Negative values show 00:00:00. Example: 90061000 ms gives "25:01:01".
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 时间转时间戳: "yyyy-MM-dd HH:mm:ss" to seconds since 1970, "" if the text is no such date.
     */
    public static String dataOne(String time) {
        if (time == null) {
            return "";
        }
        try {
            // A new format is made per call because SimpleDateFormat is not thread-safe. The text
            // is read in the device time zone.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return String.valueOf(date.getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    public static String getDateToString(long millis, String pattern) {
        // Formatted in the device time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
