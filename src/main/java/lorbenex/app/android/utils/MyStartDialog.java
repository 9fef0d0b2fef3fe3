/*
 * Shows a titled dialog from my_start_dialog with two caller-supplied actions: btnConfirm runs
 * onClickListener and the ll_explain area runs onexplainListener. The constructor only stores the
 * title and listeners, because the views are looked up after onCreate inflates the layout.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;

public class MyStartDialog extends Dialog {


    String title;
    Context context;
    View view;
    View.OnClickListener onClickListener;
    View.OnClickListener onexplainListener;


    public MyStartDialog(Context context, String title, View.OnClickListener onClickListener,View.OnClickListener onexplainListener) {
        super(context,R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.onexplainListener = onexplainListener;
        this.onClickListener = onClickListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_start_dialog);  //自定义dialog的样式
        ((TextView)findViewById(R.id.tvTitle)).setText(title);
        findViewById(R.id.btnConfirm).setOnClickListener(onClickListener);
        // Passing null here removes any click handler from ll_explain.
        findViewById(R.id.ll_explain).setOnClickListener(onexplainListener);
    }
}
