/*
 * Shows a titled notice whose button dismisses it. The constructor builds a TextView for the body
 * text. onCreate then inflates phone_dialog, sets the title, places that TextView inside
 * relayout_addview, hides ll1 and relabels btnConfirm.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorbenex.app.android.R;

public class MyKnowDialog extends Dialog {

    Context context;
    String title;
    View view;
    View.OnClickListener onClickListener;


    public MyKnowDialog(Context context, String title,String body, View.OnClickListener onClickListener) {
        super(context,R.style.MyDialog);
        // Built in the constructor, so the body view exists before the layout does; it is attached
        // only when onCreate adds it to relayout_addview.
        TextView textView = new TextView(context);
        textView.setText(body);
        textView.setTextColor(context.getResources().getColor(R.color.alert_body_font_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Padding values are raw pixels, unlike the text size above, which is in scaled pixels.
        textView.setPadding(10,20,10,20);
        this.context = context;
        this.title = title;
        this.view = textView;
        this.onClickListener = onClickListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_dialog);  //自定义dialog的样式
        ((TextView)findViewById(R.id.tvTitle)).setText(title);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.relayout_addview);
        linearLayout.addView(view);
        findViewById(R.id.btnConfirm).setOnClickListener(onClickListener);
        findViewById(R.id.ll1).setVisibility(View.GONE);
        ((Button)findViewById(R.id.btnConfirm)).setText("知道了");

        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
