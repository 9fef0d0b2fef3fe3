/*
 * Signs in by password a user whose phone number is already stored. The screen shows the masked
 * phone and an avatar, and it filters spaces out of the password field. The login button turns
 * active only for 6 to 18 characters, and a click sends a signed GET request. A reply with request
 * "1" is parsed into LoginResp and handed to the handler, which saves the account fields, opens
 * the gesture-password screen and broadcasts the login. DeviceData then reports the push
 * registration ID and closes this screen once that call succeeds. Both requests reuse the
 * inherited map, clearing it first.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.LoginResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManagerLogin;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * @des 用户密码登录
 */
public class LoginPasswordActivity extends BaseActivity {

    /**
     * Set to this activity in loadViewLayout; Instancebefore and initView read it, so that method
     * has to run before them.
     */
    private Context context;
    private ImageView ivDelete;
    private TextView tvTop;
    private ImageView ivReturn;
    private ImageView iv_image;
    private EditText et_password;
    private TextView tv_phone;
    private TextView tv_forgetPassword;
    private Button btn_login;

    /**
     * password is refreshed on every edit from the trimmed field text. phone, versionName and
     * appver_code come from shared preferences and feed each request and its signature.
     */
    private String password, appver_code, versionName, phone;
    private String head_image;
    protected CustomToast customToast;
    private DisplayImageOptions options;
    /**
     * Runs the login-success path. getLogin calls dispatchMessage directly, so handleMessage runs
     * at once on the calling thread, with what set to 1 and a LoginResp in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LoginResp loginResp = (LoginResp) msg.obj;
                if (loginResp.request != null) {
                    dismiss();
                    // The next screen gets the ifstart, login and ifset extras, each set to "1".
                    // The broadcast with action loginsucceedNoSetPassword tells any registered
                    // receiver that a login happened.
                    if (loginResp.request.equals("1")) {
                        customToast.show("登录成功", 10);
                        Intent i = new Intent(context, SetGesturePasswordActivity.class);
                        i.putExtra("ifstart", "1");
                        i.putExtra("login", "1");
                        i.putExtra("ifset", "1");
                        startActivity(i);
                        Intent intent_logo = new Intent();
                        intent_logo.setAction("loginsucceedNoSetPassword");
                        intent_logo.putExtra("is_login", "1");
                        intent_logo.putExtra("ifstart", "1");
                        sendBroadcast(intent_logo);
                        SharedPreferenceUtil.putInfoString(context, "ifzadan", "0");
                        SharedPreferenceUtil.putInfoString(context, "is_login", "1");
                        SharedPreferenceUtil.putInfoString(context, "", "2");
                        Log.i("aaa","name==============="+loginResp.code.uinfo.name_real);
                        SharedPreferenceUtil.putInfoString(context, "name_real", loginResp.code.uinfo.name_real);
                        SharedPreferenceUtil.putInfoString(context, "phone", loginResp.code.uinfo.mobile);
                        SharedPreferenceUtil.putInfoString(context, "access_token", loginResp.code.access_token);
                        SharedPreferenceUtil.putInfoString(context, "access_token", loginResp.code.access_token);
                        SharedPreferenceUtil.putInfoString(context, "bao_user_id", loginResp.code.bao_user_id);
                        SharedPreferenceUtil.putInfoString(context, "qianyue", loginResp.code.uinfo.qianyue);
                        // Has to stay after the bao_user_id write above, because DeviceData reads
                        // that value back from shared preferences, not from loginResp.
                        DeviceData();
                    } else if (loginResp.request.equals("0")) {
                        customToast.show(loginResp.msg, 10);
                    }
                }
            }

        }
    };

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_login_password);
        context = this;
        // Registers this screen with ScreenManagerLogin's activity stack once the layout is set.
        ScreenManagerLogin.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // May be absent; initView falls back to the default icon when it is null or empty.
        head_image = getIntent().getStringExtra("image");
        // phone has to be present and at least 7 characters long, because initView masks
        // characters 3 to 6 and getLogin sends it as the mobile parameter.
        phone = SharedPreferenceUtil.getInfoString(context, "phone");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");

    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        tvTop.setText("登录");
        // A failed avatar load shows icon_peoploy, and loaded images are cached in memory and on
        // disc.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.icon_peoploy).cacheInMemory(true).cacheOnDisc(true).build();
        // Masks the middle digits. For 13812345678, subSequence(3, 7) is 1234, so the text becomes
        // 138****5678. replace swaps every occurrence of those four characters, and a null or
        // short phone throws here.
        tv_phone.setText(phone.replace(phone.subSequence(3, 7), "****"));
        btn_login = (Button) findViewById(R.id.btn_login);
        if (!TextUtils.isEmpty(head_image)) {
            imageLoader.displayImage(head_image, iv_image, options);
        } else {
            iv_image.setBackground(getResources().getDrawable(R.mipmap.icon_peoploy));
        }
    }

    @Override
    public void InstanceAfter() {
        et_password.setFilters(new InputFilter[]{filter});
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the tap does nothing; the stored phone is passed on as the
                // phone extra.
                if (NetworkHelp.isNetworkAvailable(context)) {
                    Intent intent = new Intent(context, ForgetPasswordActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }
            }
        });
        //虚拟键盘回车键监听
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null) {
                    return false;
                }
                int keyCode = event.getKeyCode();
                // 66 is KeyEvent.KEYCODE_ENTER. Returning true consumes the Enter key event so
                // default handling is skipped, while a null event returns false and keeps default
                // handling.
                if (keyCode == 66) {
                    return true;
                }
                return false;
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps the password field in sync with the trimmed text; afterTextChanged and the
                // login click read this field, not the EditText.
                password = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    // The clear listener is reattached on each non-empty edit. Clearing the text
                    // fires this watcher again, which then hides the icon.
                    ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            et_password.setText("");
                        }
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming removes only leading and trailing whitespace, so a newline inside the
                // text still triggers this toast.
                if (password.contains("\n")) {
                    customToast.show("短信验证码格式错误!", 10);
                }
                // The length check uses the trimmed text: seven characters ending in a space count
                // as six and pass. A new click listener replaces the old one each time this branch
                // runs.
                if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 18) {
                    btn_login.setBackground(getResources().getDrawable(R.drawable.button_orange));
                    btn_login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checked again on click, because the listener set earlier stays
                            // attached after the text drops out of the 6 to 18 range; the else
                            // branch only changes the background.
                            if (password.length() >= 6 && password.length() <= 18) {
                                if (NetworkHelp.isNetworkAvailable(context)) {
                                    // A true result from ButtonClickUtils.isFastDoubleClick skips
                                    // the request for this tap.
                                    if (!ButtonClickUtils.isFastDoubleClick()) {
                                        getLogin();
                                    }
                                } else {
                                    customToast.show("网络已断开，请连接后重试。", 10);
                                }
                            }
                        }
                    });
                } else {
                    btn_login.setBackground(getResources().getDrawable(R.drawable.buttoncode));
                }
            }
        });
    }

    /**
     * Builds and sends the login request. The signature is computed over the raw password. The map
     * is then rebuilt with the URL-encoded password and the signature as signMsg, and
     * CommonController turns it into the GET URL.
     */
    private void getLogin() {
        showHud("登录中..");
        map.clear();
        try {
            // URL-encodes the password for the sent request: a+b@1 becomes a%2Bb%401. The raw form
            // is what gets signed.
            String passwordAMD5 = URLEncoder.encode(password, "utf-8");
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("mobile", phone);
            map.put("password", password);
            // Httphelp.getPaixu receives app_device, app_ver, mobile and the raw password together
            // with appver_code. Its result is sent below as signMsg.
            String result = Httphelp.getPaixu(context, map, appver_code);
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("mobile", phone);
            map.put("password", passwordAMD5);
            map.put("signMsg", result);
            String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_Login", map);
            Log.i("aaa", "获取首页推荐产品信息 ===========");
            //发送请求
            HttpUtils httpUtils = new HttpUtils();
            // Requests time out after 15000 ms, and GET responses are cached for 1000 ms.
            httpUtils.configTimeout(15000); //超时时间
            httpUtils.configCurrentHttpCacheExpiry(1000);
            // Failure shows a toast and calls dismiss. Success reads request and msg from the JSON
            // reply before deciding what to do.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    customToast.show("网络不给力，请稍后再试。", 10);
                    dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("aaa", "result===");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String request = jsonObject.getString("request");
                        String msg = jsonObject.getString("msg");
                        // For "1" the handler calls dismiss itself. "0" and "-3" both dismiss here
                        // and show the server's msg.
                        if (request.equals("1")) {
                            Log.i("aaa", "请求的数据====");
                            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                            LoginResp loginResp = gson.fromJson(result, LoginResp.class);
                            Message msgs = new Message();
                            msgs.obj = loginResp;
                            msgs.what = 1;
                            // dispatchMessage calls handleMessage synchronously on this callback's
                            // thread rather than queueing the message.
                            handler.dispatchMessage(msgs);
                        } else if (request.equals("0")) {
                            dismiss();
                            customToast.show(msg, 10);
                        } else if (request.equals("-3")) {
                            dismiss();
                            customToast.show(msg, 10);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here and onPageStart in onResume use the same page name, so the analytics SDK
        // can pair them.
        MobclickAgent.onPageEnd("LoginPasswordActivity"); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginPasswordActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    /**
     * 密码中不能输入空格
     */
    private InputFilter filter = new InputFilter() {
        // Drops a typed space by returning an empty replacement, while null keeps the input. Only
        // input equal to exactly one space is blocked, so pasted text that contains spaces passes
        // through.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            }
            return null;
        }
    };

    /**
     * Reports the push registration ID for the user who just logged in. bao_user_id comes from
     * preferences the handler has just written, and the ID is sent both as device_token and as
     * gistration_id. The map is signed the same way as the login request.
     */
    private void DeviceData() {
        String baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        String gistration_id = JPushInterface.getRegistrationID(getApplicationContext());
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("device_token", gistration_id);
        map.put("bao_user_id", baouserid);
        map.put("gistration_id", gistration_id);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getUserdevice_token", map);//http请求的url
        Log.i("aaa", "消息推送url===" + url);
        LogUtil.Log("友盟设备device_token====url===" + url);
        // The screen finishes only when this request succeeds. With no network nothing is sent and
        // the screen stays open.
        if (NetworkHelp.isNetworkAvailable(context)) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(15000); //超时时间
            httpUtils.configCurrentHttpCacheExpiry(1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // Failure only shows a toast; the activity is left open.
                    customToast.show("网络不给力，请稍后再试。", 10);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = (String) responseInfo.result;
                    Log.i("aaa", result + "result====");
                    finish();
                }
            });
        }
    }
}
