package lorbenex.app.android.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 获取分辨率: the size of the screen the activity shows on.
 */
public class ScreenInfo {

    public static DisplayMetrics getScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // This fills a new DisplayMetrics on every call, so callers never share one object.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
