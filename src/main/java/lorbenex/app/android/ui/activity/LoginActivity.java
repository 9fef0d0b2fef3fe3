/*
 * Collects a phone number on a login/registration screen, checks it, and asks the server whether
 * that number can log in. The number and the agreement checkbox (check/ifcheck) decide, through
 * the checkbox listener and the text watcher, whether butNext is orange and has a working click
 * handler or is grey with a no-op one. A valid tap calls getAgreeLogin, which sends a signed GET
 * to agree_to_login. A response of "1" is parsed and passed to the handler, which saves the phone
 * and opens LoginPasswordActivity; "0" shows the server message; "2" opens RegisterActivity. The
 * hooks depend on context being set in loadViewLayout before Instancebefore reads preferences.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.AgreeLoginResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.KeyboardUtil;
import lorbenex.app.android.utils.ScreenManagerLogin;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class LoginActivity extends BaseActivity {

    private RelativeLayout rl_keyboard;
    private ImageView ivDelete, ivReturn;
    private KeyboardUtil keyboardUtil;
    private ImageView iv_kuang;
    private ImageView iv_true;
    /**
     * Checkbox state toggled by iv_kuang: 0 means unticked (iv_true hidden), 1 means ticked.
     */
    private int check = 0;
    /**
     * Agreement flag read by the text watcher; it starts at 1 while check starts at 0, so until
     * the box is first tapped the watcher treats the agreement as given.
     */
    private int ifcheck = 1;
    private EditText etNumber;
    private Context context;
    /**
     * Trimmed text of etNumber, refreshed on each text change and on ticking the box; it is the
     * value sent as mobile and later stored as phone.
     */
    private String number;
    private CustomToast customToast;
    private TextView tvUserProtocol, tvTop;
    /**
     * Receives the parsed response from onSuccess; what 1 is the only message handled, and request
     * "1" moves on to the password screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AgreeLoginResp agreeLoginResp = (AgreeLoginResp) msg.obj;
                // A null request leaves the loading indicator up and does nothing.
                if(agreeLoginResp.request != null){
                    dismiss();
                    if (agreeLoginResp.request.equals("1")) {
                        // The phone is saved before LoginPasswordActivity starts, so that screen
                        // can read it from preferences under the key phone.
                        SharedPreferenceUtil.putInfoString(context, "phone", number);
                        Intent intent = new Intent(context, LoginPasswordActivity.class);
                        // head_image comes from the code object of the response; a null code would
                        // throw here.
                        intent.putExtra("image", agreeLoginResp.code.head_image);
                        startActivity(intent);
                    }else  if(agreeLoginResp.request.equals("0")) {

                        customToast.show("手机号码输入格式错误!", 10);
                    }
                }
            }
        }
    };
    ;
    private String iffragment;
    private String versionName,appver_code;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_login);
        context = this;
        // Registers this screen with ScreenManagerLogin's stack of login screens.
        ScreenManagerLogin.getScreenManager().pushActivity(this);

    }

    @Override
    public void Instancebefore() {
        // Null when the launching intent has no iffragment extra.
        iffragment = getIntent().getStringExtra("iffragment");
        // Both values come from preferences and are later used for app_ver and for signing the
        // request.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");

    }

    @Override
    public void initView() {
        Log.i("aaa", "ifzadan=========ss" + iffragment);
        // Only the exact values "0" and "1" are persisted; null, empty or any other value leaves
        // the stored iffragment unchanged.
        if (!TextUtils.isEmpty(iffragment)) {
            if (iffragment.equals("0")) {
                SharedPreferenceUtil.putInfoString(context, "iffragment", "0");
            } else if (iffragment.equals("1")) {
                SharedPreferenceUtil.putInfoString(context, "iffragment", "1");
            }
        }


        rl_keyboard = (RelativeLayout) findViewById(R.id.rl_keyboard);

        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        iv_kuang = (ImageView) findViewById(R.id.iv_kuang);
        iv_true = (ImageView) findViewById(R.id.iv_true);
        etNumber = (EditText) findViewById(R.id.et_number);
        tvUserProtocol = (TextView) findViewById(R.id.tvUserProtocol);
        tvTop = (TextView) findViewById(R.id.tvTop);
        customToast = new CustomToast(context);

    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("登录/注册");
        ivReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_kuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap toggles the box. Ticking re-checks the number already typed, since the
                // text watcher may have run while the box was unticked.
                if (check == 0) {

                    iv_true.setVisibility(View.VISIBLE);
                    check = 1;
                    ifcheck = 1;
                    number = etNumber.getText().toString().trim();
                    if (!number.isEmpty()) {

                        // For example, 13912345678 has 11 digits, starts with 1 and then 3, so the
                        // button turns orange; 12 digits or a second digit of 0 or 1 leaves it
                        // untouched here.
                        if (number.length() == 11 && isNumberOne(number)) {
                            findViewById(R.id.butNext).setBackgroundResource(R.drawable.button_orange);
                            // Each enable replaces the button's previous listener, so only the
                            // latest handler runs.
                            findViewById(R.id.butNext).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the same pattern as isNumberOne, so this repeats the
                                    // check that enabled the button, reading the current number
                                    // field.
                                    if (!isMobileNO(number)) {

                                        customToast.show("手机号码输入格式错误!", 10);
                                        etNumber.requestFocus();

                                    } else {
                                        //获取网路
                                        if (NetworkHelp.isNetworkAvailable(context)) {
                                            // Drops rapid repeat taps so only one request is sent.
                                            if (!ButtonClickUtils.isFastDoubleClick()) {
                                                getAgreeLogin();
                                            }

                                        } else {
                                            customToast.show("网络已断开，请连接后重试。", 10);

                                        }
                                    }
                                }
                            });
                        } else {
                            // The empty listener replaces any working handler, so the grey button
                            // ignores taps.
                            findViewById(R.id.butNext).setBackgroundResource(R.drawable.buttoncode);
                            findViewById(R.id.butNext).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }

                    }
                } else {
                    // Unticking always disables the button, whatever the number.
                    iv_true.setVisibility(View.GONE);
                    check = 0;
                    ifcheck = 0;
                    findViewById(R.id.butNext).setBackgroundResource(R.drawable.buttoncode);
                    findViewById(R.id.butNext).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

            }
        });

        etNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        etNumber.addTextChangedListener(new TextWatcher() {
            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every edit, so number always tracks the field.
                number = etNumber.getText().toString().trim();
                ivDelete.setVisibility(View.VISIBLE);
                if (number.isEmpty()) {
                    ivDelete.setVisibility(View.GONE);
                    findViewById(R.id.butNext).setBackgroundResource(R.drawable.buttoncode);
                }
                // The button is disabled while fewer than 11 characters are typed or the box is
                // unticked.
                if (number.length() < 11 || ifcheck == 0) {
                    findViewById(R.id.butNext).setBackgroundResource(R.drawable.buttoncode);
                    findViewById(R.id.butNext).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else if (number.length() == 11 || ifcheck == 1) {
                    char a[] = number.toCharArray();
                    char c = a[0];
                    // A 12-character input fails this full-match pattern and falls to the grey
                    // branch, which resets the background but keeps whatever listener was set
                    // before.
                    if (isNumberOne(number)) {
                        Log.i("aaa", number.toCharArray()[0] + "num==========");
                        findViewById(R.id.butNext).setBackgroundResource(R.drawable.button_orange);
                        findViewById(R.id.butNext).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isMobileNO(number)) {

                                    customToast.show("手机号码输入格式错误!", 10);
                                    etNumber.requestFocus();
                                } else {
                                    //获取网路
                                    if (NetworkHelp.isNetworkAvailable(context)) {
                                        if (!ButtonClickUtils.isFastDoubleClick()) {
                                            getAgreeLogin();
                                        }

                                    } else {
                                        customToast.show("网络已断开，请连接后重试。", 10);

                                    }
                                }
                            }
                        });
                    } else {
                        findViewById(R.id.butNext).setBackgroundResource(R.drawable.buttoncode);

                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty number, which also greys the
                // button.
                etNumber.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });

        tvUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context,
                            UserProtocolActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reads the focused view on each touch-down; the event is always passed on to the base
        // class unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 获得当前得到焦点的View

            View v = getCurrentFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Param: app_device app_ver mobile signMsg
     * 是否开放注册_待验证
     */

    private void getAgreeLogin() {
        showHud("加载中..");
        // map is shared with the base class; clearing it keeps parameters from an earlier request
        // out of this one and out of its signature.
        map.clear();
        map.put("app_device",  "1");
        map.put("app_ver", versionName);
        map.put("mobile", number);
        // The signature is computed over app_device, app_ver and mobile only, before signMsg
        // itself is added.
        String sign = Httphelp.getPaixu(context, map,appver_code);
        map.put("signMsg", sign);
        // Builds the GET URL from the agree_to_login endpoint and the four parameters.
        final String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "agree_to_login", map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        // A response cached for the same URL is reused for at most 1000 ms.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport failure shows a generic message and removes the loading indicator.
                customToast.show("网络不给力，请稍后再试。", 10);
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // getString throws JSONException if request or msg is missing; the catch below
                    // only prints the trace.
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    // Request codes: "1" number can log in, "0" show server msg, "2" number is new
                    // and goes to registration; other values do nothing.
                    if (request.equals("1")) {
                        Log.i("aaa", "请求的数据====" + result);

                        Gson gson = new GsonBuilder()
                                .enableComplexMapKeySerialization().create();
                        // The whole response body is mapped onto AgreeLoginResp, including request
                        // and code.
                        AgreeLoginResp posts = gson.fromJson(result,
                                AgreeLoginResp.class);
                        Message msg1 = new Message();
                        msg1.obj = posts;
                        msg1.what = 1;
                        // dispatchMessage calls handleMessage directly in this callback instead of
                        // queueing the message.
                        handler.dispatchMessage(msg1);
                        Log.i("aaa", posts.request + "");
                    } else if (request.equals("0")) {
                        dismiss();
                        customToast.show(msg, 10);

                    }else if (request.equals("2")) {
                        dismiss();
                        //进入注册页面
                        Intent intent = new Intent(context, RegisterActivity.class);
                        // The typed number is passed on so the registration screen receives it
                        // under phone.
                        intent.putExtra("phone",number);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        });
    }

    public boolean isNumberOne(String str) {

        // Matches exactly 11 digits: a 1, then a digit from 2 to 9, then nine more digits; for
        // example 12345678901 matches, 11345678901 does not.
        Pattern pattern = Pattern.compile("[1][23456789]\\d{9}");
        return pattern.matcher(str).matches();
    }

    public boolean isMobileNO(String mobiles) {

        // Same full-match rule as isNumberOne; the pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("[1][23456789]\\d{9}");
        return pattern.matcher(mobiles).matches();
    }

    protected void hideKeyBoard() {

        // keyboardUtil is used here but has no assignment in this class.
        rl_keyboard.setVisibility(View.GONE);
        keyboardUtil.hideKeyboard();
        keyboardUtil.setType(-1);
    }

    /**
     * 友盟统计SDK（页面路径统计） onPause和onResume
     **/
    @Override
    protected void onPause() {
        super.onPause();
        // The page is ended before the session is paused, mirroring the order in onResume.
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts after the base onResume, and the page name LoginActivity must match
        // the one given in onPause.
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }
}
