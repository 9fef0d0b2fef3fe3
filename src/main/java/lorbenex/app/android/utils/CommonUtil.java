package lorbenex.app.android.utils;

/**
 * The opening time of a product that is not on sale yet.
 */
public class CommonUtil {

    /**
     * More than a day ahead: the date it opens ("05/01 10:00开放"); within a day: the countdown
     * ("02:15:09后开放").
     *
     * @param secondsLeft seconds until the product opens
     * @param canbuyDate  the opening time in seconds since 1970
     */
    public static String getHMSTime(long secondsLeft, long canbuyDate) {
        // Exactly 24 hours left still counts down and shows "24:00:00后开放".
        if (secondsLeft > 24 * 60 * 60) {
            // Seconds become milliseconds here, and the date is shown in the device time zone.
            return DateUtil.getDateToString(canbuyDate * 1000L, "MM/dd HH:mm") + "开放";
        }
        return DateUtil.main(secondsLeft * 1000L) + "后开放";
    }
}
