package lorbenex.app.android.utils;

import android.view.View;

/**
 * The in-app number keyboard of the login screen: a keyboard view shown in place of the soft
 * keyboard, typing into the field of the current type (-1: none).
 */
public class KeyboardUtil {
    private final View keyboardView;
    private int type = -1;

    public KeyboardUtil(View keyboardView) {
        this.keyboardView = keyboardView;
    }

    public void hideKeyboard() {
        // This only hides the view; type still names the field until setType changes it.
        keyboardView.setVisibility(View.GONE);
    }

    public void setType(int type) {
        this.type = type;
    }
}
