package lorbenex.app.android.controller;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Sizes the screens lay out by, read once when MainActivity starts.
 */
public class YXBConfig {
    /** Screen width and height in pixels. */
    public static int SCREEN_WIDTH;
    /**
     * Both are 0 until initUiParams runs, so read them only after MainActivity has started.
     */
    public static int SCREEN_HEIGHT;

    public static void initUiParams(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // The default display's metrics can leave out system bars, so the height may be less than
        // the physical screen.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
    }
}
