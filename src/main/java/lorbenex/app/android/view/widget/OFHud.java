/*
 * A dialog in the HudDialog style showing the dialog_hud layout; setMessage changes the text of
 * tv_hud_message, which the constructor looks up once.
 */
package lorbenex.app.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 加载提示框：转圈加一行文字
 */
public class OFHud extends Dialog {

    private TextView tvMessage;

    public OFHud(Context context) {
        super(context, R.style.HudDialog);
        setContentView(R.layout.dialog_hud);
        tvMessage = (TextView) findViewById(R.id.tv_hud_message);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
