package lorbenex.app.android.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Whether a touch should close the soft keyboard: the focus is in an input field and the touch
 * falls outside it.
 */
public class InputSoftKeyboardUtil {

    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            // getLocationInWindow gives window coordinates, and the event's x and y are compared
            // in that same frame.
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            // The comparisons are strict, so a touch exactly on the field's edge counts as
            // outside.
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        // When focus is not in an EditText, the keyboard is left as it is.
        return false;
    }
}
