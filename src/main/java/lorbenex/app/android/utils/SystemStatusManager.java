/*
 * Tints the status bar by laying a plain View, as tall as the status bar, across the top of the
 * window's decor view. setStatusBarTintEnabled(true) must run before setStatusBarTintResource,
 * since the colour call does nothing while the bar view does not exist. The bar is created once,
 * and later calls only switch its visibility.
 */
package lorbenex.app.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a screen whose window draws under it (FLAG_TRANSLUCENT_STATUS): a
 * bar of the status bar's height is laid over the top of the window.
 */
public class SystemStatusManager {
    private final Activity activity;
    private View statusBarView;

    public SystemStatusManager(Context context) {
        // The context must be an Activity; any other context fails this cast with a
        // ClassCastException.
        this.activity = (Activity) context;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // The bar is added only on the first enable. Disabling before any enable creates nothing
        // and leaves statusBarView null.
        if (enabled && statusBarView == null) {
            statusBarView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            params.gravity = Gravity.TOP;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView, params);
        }
        if (statusBarView != null) {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(activity.getResources().getColor(colorRes));
        }
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension by name; if it is not found the id
        // is 0 and the bar gets height 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
