package lorbenex.app.android.utils;

import android.content.Context;
import android.view.View;

/**
 * 语音验证弹出提示框: confirm asks for the voice code, cancel closes.
 */
public class HinttDialog extends MyDialog {

    public HinttDialog(Context context, String title, String body, View.OnClickListener onClickListener) {
        // Title, body and the confirm listener go to MyDialog unchanged.
        super(context, title, body, onClickListener);
    }
}
