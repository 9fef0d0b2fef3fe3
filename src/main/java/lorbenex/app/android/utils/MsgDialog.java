/*
 * Shows a text message in a MyDialog-styled dialog. The text is kept until onCreate inflates
 * dialog_msg and puts it in tvMsg. Tapping tvCancel only dismisses the dialog.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;

public class MsgDialog extends Dialog {

    private String msg;


    public MsgDialog(Context context, String msg) {
        super(context, R.style.MyDialog);
        // Kept in a field because the views exist only after onCreate has run.
        this.msg=msg;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg);  //自定义dialog的样式
        TextView tvMsg=(TextView) findViewById(R.id.tvMsg);
        tvMsg.setText(msg);
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
