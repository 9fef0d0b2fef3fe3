/*
 * Guards the app with the stored gesture pattern: the user sees a masked phone number and draws a
 * pattern on the GestureLockView. A match sends the closed state, returns RESULT_OK and finishes.
 * Each mismatch costs one of five tries. The last failed try, like the forget link, goes through
 * relogin, which wipes the login and gesture preferences, broadcasts exitlogin and opens
 * LoginActivity. sendState broadcasts the page's state when it starts (with no closed value) and
 * again with "1" when it leaves by either path.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;

/**
 * 验证手势密码: started by MainActivity while the gesture lock is on. A wrong pattern is refused;
 * after 5 wrong tries, or on "忘记手势密码", the session is closed and the user logs in again.
 * While this page shows, MainActivity is told (openVerificationPassword) not to open it again.
 */
public class VerificationPasswordActivity extends BaseActivity {
    private Context context;
    private CustomToast customToast;
    private TextView tv_phone, tv_tip, tv_forget;
    private SetGesturePasswordActivity.GestureLockView gestureView;
    /**
     * Tries left; the count drops on each wrong pattern and is never raised again while the page
     * lives.
     */
    private int times = 5;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_verification_password);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // Sent with a null closed value, so receivers see the page as open.
        sendState(null);
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        gestureView = (SetGesturePasswordActivity.GestureLockView) findViewById(R.id.gestureView);
    }

    @Override
    public void InstanceAfter() {
        String phone = SharedPreferenceUtil.getInfoString(context, "phone");
        // Only an 11-character number is masked: "12345678901" becomes "123****8901". Any other
        // length is shown unchanged.
        if (phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        tv_phone.setText(phone);
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relogin();
            }
        });
        gestureView.setOnCompleteListener(new SetGesturePasswordActivity.GestureLockView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                if (SetGesturePasswordActivity.matches(context, password)) {
                    sendState("1");
                    // RESULT_OK is set before finish so the starting activity receives it.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                // Trace: the first wrong pattern leaves 4 and shows that count in the tip; the
                // fifth leaves 0 and forces relogin.
                times--;
                gestureView.showError();
                if (times > 0) {
                    tv_tip.setText("密码错误，还可以再输入" + times + "次");
                } else {
                    customToast.show("手势密码错误次数过多，请重新登录", 10);
                    relogin();
                }
            }
        });
    }

    /**
     * 告诉 MainActivity 手势页面正在显示 / 已关闭 (closepasswordactivity "1")
     */
    private void sendState(String closed) {
        // yanzhengpassword is always "0"; only closepasswordactivity varies, null while the page
        // is open and "1" once it is closing.
        Intent intent = new Intent();
        intent.setAction("openVerificationPassword");
        intent.putExtra("yanzhengpassword", "0");
        intent.putExtra("closepasswordactivity", closed);
        sendBroadcast(intent);
    }

    /**
     * 退出登录并关闭手势锁, 转到登录页
     */
    private void relogin() {
        // The preferences are written before the broadcasts and the LoginActivity start, so
        // anything that reads them afterwards finds the user id, token and stored gesture already
        // emptied.
        SharedPreferenceUtil.putInfoString(context, "is_login", "3");
        SharedPreferenceUtil.putInfoString(context, "", "2");
        SharedPreferenceUtil.putInfoString(context, "ifset", "1");
        SharedPreferenceUtil.putInfoString(context, "bao_user_id", "");
        SharedPreferenceUtil.putInfoString(context, "access_token", "");
        SharedPreferenceUtil.putInfoString(context, SetGesturePasswordActivity.KEY_GESTURE, "");
        Intent exit = new Intent();
        exit.setAction("exitlogin");
        exit.putExtra("is_login", "3");
        sendBroadcast(exit);
        // Tells the receiver the gesture page is closing before LoginActivity opens.
        sendState("1");
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    /**
     * 手势锁不能用返回键跳过, 返回键把应用退到后台
     */
    @Override
    public void onBackPressed() {
        // Moves the whole task to the back without finishing, so this page is still showing when
        // the app returns.
        moveTaskToBack(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VerificationPasswordActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VerificationPasswordActivity");
        MobclickAgent.onResume(this);
    }
}
