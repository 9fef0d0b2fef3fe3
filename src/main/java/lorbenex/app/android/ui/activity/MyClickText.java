/*
 * Marks a span of text that, when tapped, opens a customer-service phone dialog. The dialog's
 * confirm button starts the dialer with the number through the stored context and then closes
 * itself. The span turns off the underline it would normally draw.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.MyDialog;

class MyClickText extends ClickableSpan {
    private Context context;
    /**
     * Kept in a field so the confirm listener can dismiss the dialog that owns it.
     */
    private MyDialog myDialog;

    public MyClickText(Context context) {
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The span keeps the default link styling from super but drops the underline.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        quitDialog();
    }


    @SuppressLint("ResourceAsColor")
    public void quitDialog() {
        TextView tvPlus = new TextView(context);
        tvPlus.setText("400-0000-000");
        tvPlus.setTextColor(R.color.font_color_4d4d4d);
        tvPlus.setTextSize(15);
        // A new dialog is built on every tap and replaces the previous reference.
        myDialog = new MyDialog(
                context, "客服电话", "400-0000-000", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL fills in the dialer with the number and needs no call permission;
                // context must be able to start an activity.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:4000000000"));
                context.startActivity(intent);
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
}
