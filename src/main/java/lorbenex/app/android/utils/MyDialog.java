/*
 * Turns the one-button know dialog into a two-button confirm dialog. After the parent's setup, it
 * shows the ll1 row, labels confirm and gives it the listener passed to the constructor, and makes
 * cancel dismiss. Confirm does not dismiss on its own, so only that listener decides whether the
 * dialog closes.
 */
package lorbenex.app.android.utils;

import android.os.Bundle;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import lorbenex.app.android.R;

/**
 * MyKnowDialog with both buttons: confirm runs the caller's listener (which dismisses), cancel
 * only closes. Used for the customer-service phone prompt.
 */
public class MyDialog extends MyKnowDialog {

    public MyDialog(Context context, String title, String body, View.OnClickListener onClickListener) {
        super(context, title, body, onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ll1).setVisibility(View.VISIBLE);
        Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setText(R.string.u_confirm);
        // This is the same listener object handed to super in the constructor, read back from the
        // inherited onClickListener field.
        btnConfirm.setOnClickListener(onClickListener);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
