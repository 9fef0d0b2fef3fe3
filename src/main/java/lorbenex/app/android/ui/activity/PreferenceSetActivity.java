/*
 * Lets the user choose a login mode (gesture or no password) and an invest mode (fingerprint or no
 * password) on one screen, drawing each pair of buttons as a checked or unchecked radio.
 * Instancebefore reads the saved flags, and InstanceAfter draws the first state from them, so both
 * it and initView must have run before InstanceAfter. Clicking a row updates its radios, stores
 * the pending choice in ifloginUserPassword or ifBuyway, and installs a new listener on the
 * confirm button. That listener reads both fields when it fires, broadcasts the login choice,
 * saves both choices to shared preferences and closes the screen.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;

public class PreferenceSetActivity extends BaseActivity {
    private CustomToast customToast;
    private Button btn_loginGesture;
    private Button btn_loginNo;
    private Button btn_investFinger;
    private Button btn_investNo;
    private Button but_confirmChange;
    private String buyway;
    private ImageView ivReturn;
    private TextView tvTop;
    private Context context;
    private String ifset;
    private String islogin;
    private String baoUserId = "";
    private String bao_user_id;
    /**
     * Saved value of "transaction". "0" blocks the fingerprint invest option and forces the
     * no-password radio on.
     */
    private String transaction;
    /**
     * Pending login choice: "0" means gesture and "1" means no password. It starts as the saved
     * value and may be empty; the confirm listeners skip the login part when it is empty.
     */
    private String ifloginUserPassword;
    /**
     * Pending invest choice: "2" means fingerprint and "0" means no password. It stays null until
     * an invest row is clicked or the saved pay mode is "0".
     */
    private String ifBuyway;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_preference_set);
        // Kept so the click listeners can pass it to SharedPreferenceUtil and CustomToast.
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {

        // Every value is read as a string, and all checks below compare it with the literals "0",
        // "1" or "2".
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        buyway = SharedPreferenceUtil.getInfoString(context, "");//0免密支付2指纹支付
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        baoUserId = SharedPreferenceUtil.getInfoString(context, "baoUserId");
        transaction = SharedPreferenceUtil.getInfoString(context, "transaction");
        ifloginUserPassword = SharedPreferenceUtil.getInfoString(context, "ifloginUserPassword");
        // Stores "2" as the default pay mode when none is saved, but leaves the buyway field
        // empty; InstanceAfter treats an empty buyway on its own at the transaction check.
        if (TextUtils.isEmpty(buyway) || buyway.equals(""))
            SharedPreferenceUtil.putInfoString(context, "", "2");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        btn_loginGesture = (Button) findViewById(R.id.btn_loginGesture);
        btn_loginNo = (Button) findViewById(R.id.btn_loginNo);
        btn_investFinger = (Button) findViewById(R.id.btn_investFinger);
        btn_investNo = (Button) findViewById(R.id.btn_investNo);
        but_confirmChange = (Button) findViewById(R.id.but_confirmChange);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void InstanceAfter() {
        tvTop.setText("保护设置");
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Log.i("aaa", ifset + "偏好设置" + ifloginUserPassword + "islogin===" + islogin);

        // With no saved login choice, the radios follow is_login instead: "0" checks gesture and
        // "1" checks no password. Any other value leaves both buttons as the layout drew them.
        if (TextUtils.isEmpty(ifloginUserPassword)) {
            Log.i("aaa", islogin + "islogin====ifloginUserPassword===" + ifloginUserPassword);
            if (islogin.equals("0")) {
                btn_loginGesture.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
                btn_loginNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));
        }else if(islogin.equals("1")){
                btn_loginGesture.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));
                btn_loginNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
            }

        } else {
            // A saved login choice takes priority over is_login when the radios are first drawn.
            if (ifloginUserPassword.equals("0")) {
                btn_loginGesture.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
                btn_loginNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));

            } else if (ifloginUserPassword.equals("1")) {
                btn_loginGesture.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));
                btn_loginNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
            }
        }


        findViewById(R.id.ll_loginGesture).setOnClickListener(new View.OnClickListener() {  //手势密码登录

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Gesture login is refused only when ifset and is_login are both "1". The toast is
                // shown, and the radios and the confirm button stay unchanged.
                if (ifset.equals("1") && islogin.equals("1")) {
                    customToast.show("你尚未设置手势密码", 10);
                } else {

                    btn_loginGesture.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
                    btn_loginNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));
                    ifloginUserPassword = "0";
                    but_confirmChange.setBackground(getResources().getDrawable(R.drawable.button_orange));
                    // Each row click replaces the confirm listener. Every version reads the fields
                    // at the moment confirm is pressed, so the last row picked in each group is
                    // what gets saved.
                    but_confirmChange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Login part: "1" broadcasts "loginsucceedNoUse" with is_login "1" and
                            // saves ifset and ifloginUserPassword as "1". Any other non-empty
                            // value broadcasts "loginsucceed" with is_login "0" and saves both as
                            // "0".
                            if (!TextUtils.isEmpty(ifloginUserPassword)){
                                if(ifloginUserPassword.equals("1")){
                                    Intent intent = new Intent();
                                    intent.setAction("loginsucceedNoUse"); //action与接收器相同
                                    intent.putExtra("is_login","1");
                                    intent.putExtra("ifloginUserPassword","1");
                                    sendBroadcast(intent);
                                    // finish() only asks for the activity to close, so the toast
                                    // and the preference writes that follow still run inside this
                                    // click.
                                    finish();
                                    customToast.show("设置成功", 10);
                                    SharedPreferenceUtil.putInfoString(context, "ifset", "1");
                                    SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "1");
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction("loginsucceed"); //action与接收器相同
                                    intent.putExtra("is_login","0");
                                    sendBroadcast(intent);
                                    finish();
                                    customToast.show("设置成功", 10);
                                    SharedPreferenceUtil.putInfoString(context, "ifset", "0");
                                    SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "0");
                                }
                            }

                            // The invest part runs after the login part whatever that part did.
                            // Only "2" and "0" are written to the pay-mode entry; a null or other
                            // value writes nothing.
                            if (!TextUtils.isEmpty(ifBuyway)) {
                                if (ifBuyway.equals("2")){
                                    finish();
                                    customToast.show("设置成功", 10);
                                    SharedPreferenceUtil.putInfoString(context, "", "2");
                                } else if (ifBuyway.equals("0")) {
                                    finish();
                                    customToast.show("设置成功", 10);
                                    SharedPreferenceUtil.putInfoString(context, "", "0");
                                }
                            }

                        }
                    });
                }
            }
        });

        findViewById(R.id.ll_loginNo).setOnClickListener(new View.OnClickListener() {  //免密码登录

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // This row has no guard, so choosing no-password login always succeeds.
                btn_loginGesture.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));
                btn_loginNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
                ifloginUserPassword = "1";
                but_confirmChange.setBackground(getResources().getDrawable(R.drawable.button_orange));
                but_confirmChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(ifloginUserPassword)){
                            if(ifloginUserPassword.equals("1")){
                                Intent intent = new Intent();
                                intent.setAction("loginsucceedNoUse"); //action与接收器相同
                                intent.putExtra("is_login","1");
                                sendBroadcast(intent);
                                finish();
                                customToast.show("设置成功", 10);
                                // Here ifset follows the chosen login mode, so a later visit with
                                // is_login "1" will refuse the gesture row.
                                SharedPreferenceUtil.putInfoString(context, "ifset", "1");
                                SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "1");
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("loginsucceed"); //action与接收器相同
                                intent.putExtra("is_login","0");
                                sendBroadcast(intent);
                                finish();
                                customToast.show("设置成功", 10);
                                SharedPreferenceUtil.putInfoString(context, "ifset", "0");
                                SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "0");
                            }
                        }

                        if (!TextUtils.isEmpty(ifBuyway)) {
                            if (ifBuyway.equals("2")){
                                finish();
                                customToast.show("设置成功", 10);
                                SharedPreferenceUtil.putInfoString(context, "", "2");
                            } else if (ifBuyway.equals("0")) {
                                finish();
                                customToast.show("设置成功", 10);
                                SharedPreferenceUtil.putInfoString(context, "", "0");
                            }
                        }
                    }
                });
            }
        });

        // Example: buyway empty and transaction "1" gives buyway "2", and the fingerprint radio is
        // drawn as checked.
        if (TextUtils.isEmpty(buyway) && transaction.equals("1")) {
            buyway = "2";
        }
        //开始投资选择，设置两个标志，整理显示。
        if (transaction.equals("1") && buyway.equals("2")) {//指纹支付

            btn_investFinger.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
            btn_investNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));
        } else if (transaction.equals("0")) { //免密支付
            btn_investFinger.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));
            btn_investNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
        } else {
            if (buyway.equals("0")) {
                // This is the only branch that seeds ifBuyway. Confirm then saves "0" again even
                // if no invest row is clicked. The fingerprint branch above leaves ifBuyway null.
                ifBuyway  = buyway;
                btn_investFinger.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));
                btn_investNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
            }
        }

        findViewById(R.id.ll_investFinger).setOnClickListener(new View.OnClickListener() {  //投资设置

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // With transaction "0", only the toast is shown, and ifBuyway and the radios stay
                // unchanged.
                if (transaction.equals("0")) {
                    customToast.show("你尚未设置交易密码", 10);
                } else {

                    ifBuyway = "2";
                    but_confirmChange.setBackground(getResources().getDrawable(R.drawable.button_orange));
                    btn_investFinger.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
                    btn_investNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));

                    but_confirmChange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(ifloginUserPassword)){
                                if(ifloginUserPassword.equals("1")){
                                    Intent intent = new Intent();
                                    intent.setAction("loginsucceedNoUse"); //action与接收器相同
                                    intent.putExtra("is_login","1");
                                    // This version sends an "ifset" extra, while the gesture-row
                                    // version sends "ifloginUserPassword"; the no-password rows
                                    // send neither.
                                    intent.putExtra("ifset","1");
                                    sendBroadcast(intent);
                                    finish();
                                    customToast.show("设置成功", 10);
                                    SharedPreferenceUtil.putInfoString(context, "ifset", "1");
                                    SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "1");
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction("loginsucceed"); //action与接收器相同
                                    intent.putExtra("is_login","0");
                                    sendBroadcast(intent);
                                    finish();
                                    customToast.show("设置成功", 10);
                                    SharedPreferenceUtil.putInfoString(context, "ifset", "0");
                                    SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "0");
                                }
                            }

                            if (!TextUtils.isEmpty(ifBuyway)) {
                                if (ifBuyway.equals("2")){
                                    finish();
                                    customToast.show("设置成功", 10);
                                    SharedPreferenceUtil.putInfoString(context, "", "2");
                                } else if (ifBuyway.equals("0")) {
                                    finish();
                                    customToast.show("设置成功", 10);
                                    SharedPreferenceUtil.putInfoString(context, "", "0");
                                }
                            }
                        }
                    });
                }
            }
        });

        findViewById(R.id.ll_investNo).setOnClickListener(new View.OnClickListener() {  //免密码投资

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The no-password invest row has no guard and always sets the pending choice to
                // "0".
                ifBuyway = "0";
                but_confirmChange.setBackground(getResources().getDrawable(R.drawable.button_orange));
                btn_investFinger.setBackground(getResources().getDrawable(R.drawable.radio_solid_no));
                btn_investNo.setBackground(getResources().getDrawable(R.drawable.radio_solid_check));
                but_confirmChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(ifloginUserPassword)){
                            if(ifloginUserPassword.equals("1")){
                                Intent intent = new Intent();
                                intent.setAction("loginsucceedNoUse"); //action与接收器相同
                                intent.putExtra("is_login","1");
                                sendBroadcast(intent);
                                finish();
                                customToast.show("设置成功", 10);
                                SharedPreferenceUtil.putInfoString(context, "ifset", "1");
                                // Writes the field rather than a literal; in this branch it is
                                // always "1".
                                SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", ifloginUserPassword);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("loginsucceed"); //action与接收器相同
                                intent.putExtra("is_login","0");
                                sendBroadcast(intent);
                                finish();
                                customToast.show("设置成功", 10);
                                SharedPreferenceUtil.putInfoString(context, "ifset", "0");
                                SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", ifloginUserPassword);
                            }
                        }

                        if (!TextUtils.isEmpty(ifBuyway)) {
                            if (ifBuyway.equals("2")){
                                finish();
                                customToast.show("设置成功", 10);
                                SharedPreferenceUtil.putInfoString(context, "", "2");
                            } else if (ifBuyway.equals("0")) {
                                finish();
                                customToast.show("设置成功", 10);
                                SharedPreferenceUtil.putInfoString(context, "", "0");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the time between them is counted under this page
        // name.
        MobclickAgent.onPageEnd("PreferenceSetActivity"); //手动统计页面("PreferenceSetActivity"为页面名称，可自定义)
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PreferenceSetActivity"); //统计页面
        MobclickAgent.onResume(this);
    }
}
