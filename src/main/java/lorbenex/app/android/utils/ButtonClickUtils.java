package lorbenex.app.android.utils;

import android.os.SystemClock;

/**
 * Guard against double taps: a second tap within half a second of the last accepted one is
 * reported as a fast double click and should be ignored.
 */
public class ButtonClickUtils {
    private static final long INTERVAL = 500;
    /**
     * Starting at -INTERVAL lets the first tap pass even within half a second of boot.
     */
    private static long lastClickTime = -INTERVAL;

    public static synchronized boolean isFastDoubleClick() {
        // One static time serves all buttons, so a tap on any button within 500 ms of an accepted
        // tap is rejected. elapsedRealtime ignores clock changes.
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
