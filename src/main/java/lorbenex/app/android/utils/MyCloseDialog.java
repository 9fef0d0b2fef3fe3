package lorbenex.app.android.utils;

import android.content.Context;
import android.view.View;

/**
 * 关闭余额添利: confirm closes the service, cancel keeps it.
 */
public class MyCloseDialog extends MyDialog {

    /**
     * This behaves exactly as MyDialog. Only the texts passed in differ.
     */
    public MyCloseDialog(Context context, String title, String body, View.OnClickListener onClickListener) {
        super(context, title, body, onClickListener);
    }
}
