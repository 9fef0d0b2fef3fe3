/*
 * Closes the soft keyboard when the given touch falls outside the focused view, as judged by
 * InputSoftKeyboardUtil.isShouldHideInput. With no focused view it does nothing.
 */
package lorbenex.app.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 收起键盘: a touch outside the focused input field closes the soft keyboard.
 */
public class UtilHelpers {

    public static void hideKeyboard(MotionEvent ev, View focused, Activity activity) {
        if (focused != null && InputSoftKeyboardUtil.isShouldHideInput(focused, ev)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The focused view's window token names the window whose input is hidden; flag 0
                // asks for no extra hide options.
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }
}
