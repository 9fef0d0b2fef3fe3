package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersonlotteryResp;

/**
 * 抽奖成功: the prize won at the golden egg (the caller takes it from the lottery response); the
 * button runs the caller's listener, which opens the page of that prize and dismisses.
 */
public class ReceiveDialog extends Dialog {
    private final String prize;
    private final View.OnClickListener onClickListener;

    public ReceiveDialog(Context context, String prize, PersonlotteryResp resp, View.OnClickListener onClickListener) {
        super(context, R.style.MyDialog);
        this.prize = prize;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built in onCreate, so the prize text and the listener are applied when
        // the dialog is first shown.
        setContentView(R.layout.receive_dialog);
        ((TextView) findViewById(R.id.tv_prize)).setText(prize);
        // The button does not dismiss the dialog. The listener passed in has to do that.
        findViewById(R.id.btn_receive).setOnClickListener(onClickListener);
    }
}
