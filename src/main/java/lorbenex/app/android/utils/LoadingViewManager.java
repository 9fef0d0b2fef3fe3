package lorbenex.app.android.utils;

import android.content.Context;

import lorbenex.app.android.ui.activity.BaseActivity;

/**
 * Closes the loading box (BaseActivity's hud) of the screen a request was made from.
 */
public class LoadingViewManager {

    public static void dimissProgressDialog(Context context) {
        // Any other context, such as the application one, has no hud, so nothing happens.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismiss();
        }
    }
}
