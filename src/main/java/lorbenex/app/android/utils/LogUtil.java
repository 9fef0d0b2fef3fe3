package lorbenex.app.android.utils;

/**
 * Debug log of the app, forwarded to android.util.Log.
 */
public class LogUtil {
    private static final String TAG = "lorbenex";

    public static void Log(String msg) {
        // String.valueOf logs a null message as "null" instead of failing.
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void Log(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
