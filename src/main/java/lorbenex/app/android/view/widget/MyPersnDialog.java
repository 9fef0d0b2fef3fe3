/*
 * Adds nothing to OFHud; the constructor only passes the context up.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;

/**
 * 提示框（同OFHud）
 */
public class MyPersnDialog extends OFHud {

    public MyPersnDialog(Context context) {
        super(context);
    }
}
