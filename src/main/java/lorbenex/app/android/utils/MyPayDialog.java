/*
 * Shows the show_pay_dialog layout in the MyDialog style and forwards taps on btnConfirm to the
 * constructor's listener. Nothing in this class closes the dialog, so whether to dismiss it is
 * left to that listener.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import lorbenex.app.android.R;

public class MyPayDialog extends Dialog {


    String title;
    Context context;
    View view;
    View.OnClickListener onClickListener;


    public MyPayDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pay_dialog);  //自定义dialog的样式

        findViewById(R.id.btnConfirm).setOnClickListener(onClickListener);
    }
}
