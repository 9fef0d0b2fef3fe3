/*
 * Collects a password and passes it to an onSelectListener, enabling confirmation only for valid
 * lengths. onCreate filters out typed spaces and consumes Enter key events. Each text change trims
 * the field into Passward. At a length of 6 to 18 it styles tv_Confirm orange and installs a
 * listener that reports Passward; otherwise it styles it white and installs a listener that does
 * nothing. btnCancel dismisses the dialog.
 */
package lorbenex.app.android.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import lorbenex.app.android.R;

public class MyforgetPasswordDialog extends Dialog {


    String title;
    Context context;
    View view;
    TextView tv_Confirm;
    String Passward;

    onSelectListener onClickListener;


    /**
     * Returning an empty string drops an insertion that is exactly one space. Returning null
     * accepts everything else unchanged, including multi-character pastes that contain spaces.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            }
            return null;
        }
    };
    public MyforgetPasswordDialog(Context context, onSelectListener onClickListener) {
        super(context,R.style.MyDialog);
        this.context = context;
        this.onClickListener = onClickListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myforgetpassword_dialog);  //自定义dialog的样式
        final EditText et_loginPassword = (EditText) findViewById(R.id.et_loginPassword);

        // Until the first text change, this code sets no click listener on tv_Confirm.
        tv_Confirm = (TextView) findViewById(R.id.tv_Confirm);
        et_loginPassword.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean onTouch(View v, MotionEvent event) {



                return false;
            }
        });
        et_loginPassword.setFilters(new InputFilter[]{filter});

        et_loginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consuming the Enter key event stops the field from handling it any further.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) //禁止回车输入
                    return true;
                return false;
            }
        });
        et_loginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed copy of the whole field text. For example, "abc12" has length 5, so the
                // button stays white and inert until a sixth character is typed.
                Passward = et_loginPassword.getText().toString().trim();
                if (Passward.length() >= 6 && Passward.length() <= 18) {
                    tv_Confirm.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_Confirm.setBackgroundResource(R.drawable.button_orange);
                    // Each valid change replaces the previous listener. The listener reads the
                    // Passward field at tap time, so it reports the latest text rather than the
                    // text present when it was installed.
                    findViewById(R.id.tv_Confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickListener.onSelect(Passward);
                            et_loginPassword.clearFocus();
                        }
                    });
                } else {
                    tv_Confirm.setTextColor(context.getResources().getColor(R.color.font_color_262626));
                    tv_Confirm.setBackgroundResource(R.drawable.buttonwhite);
                    // 密码长度不合法时确认按钮不响应
                    findViewById(R.id.tv_Confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Receives the trimmed password, and only from a tap made while its length was 6 to 18.
     */
    public interface onSelectListener{
        void onSelect(String Password);
    }
}
