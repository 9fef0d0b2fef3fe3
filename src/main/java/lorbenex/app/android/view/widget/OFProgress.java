/*
 * Adds nothing to OFHud; the constructor only passes the context up.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;

/**
 * 处理中的进度提示框（同OFHud）
 */
public class OFProgress extends OFHud {

    public OFProgress(Context context) {
        super(context);
    }
}
