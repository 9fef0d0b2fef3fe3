/*
 * Runs the password-reset screen for the phone number saved in shared preferences: the user gets a
 * six-character SMS or voice code, types a new password and submits both. At start-up a cool-time
 * request asks the server whether a code is still live; its reply resumes that countdown or sends
 * a new SMS code. The four request methods share the inherited map, clearing it first, signing the
 * fields, then sending a GET. Their success branches pass parsed replies to the handler by message
 * code, where countdowns start. Two text watchers keep code and loginpassword current and enable
 * the submit button only when both lengths fit.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CoolTimeResp;
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.BootrapCount;
import lorbenex.app.android.utils.BootrapCountVoice;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.HinttDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * Relies on phone and the version fields being read before InstanceAfter runs, and on initView
 * having bound every view it uses.
 */
public class ForgetPasswordActivity extends BaseActivity {

    private EditText et_newLoginPassword;
    private Context context;
    private ImageView ivReturn;
    private String versionName;
    private String appver_code;
    private TextView tvTop;
    private CustomToast customToast;
    private TextView tv_getCode;
    private TextView tv_phone;
    /**
     * Masked for display in InstanceAfter, which needs at least seven characters; a shorter value
     * makes subSequence(3, 7) throw.
     */
    private String phone ;
    /**
     * Countdown now running on the code buttons; it also holds BootrapCountVoice objects, so that
     * class must be assignable to BootrapCount.
     */
    private BootrapCount myCount;
    /**
     * In milliseconds; 90 * 1000 = 90000 with a 1000 ms tick gives ninety ticks.
     */
    private int timecode ;
    /**
     * Set to "1" only together with an assignment to myCount, so a "1" here means myCount is not
     * null and can be cancelled.
     */
    private String idcheck = "0";
    private String sound ;// 1=语音验证码；2=短信验证码
    /**
     * Stays "2" after InstanceAfter and goes as yzm_type in every request, including the signed
     * change-password call.
     */
    private String type  ;
    private TextView tv_voiceCode;
    private ImageView iv_eye;
    /**
     * 0 means the next eye click hides the password, 1 means it shows it; the field starts at 0.
     */
    private int flag;
    private Button butChange;
    private EditText et_noteCode;
    private ImageView iv_deleteCode;
    /**
     * Trimmed code text, refreshed on every edit and checked for exactly six characters before
     * submit.
     */
    private String code;
    private String telephone="400-0000-000";
    private HinttDialog hDialog;
    /**
     * Trimmed new password, refreshed on every edit; submit needs a length from 6 to 18.
     */
    private String loginpassword;
    private ImageView ivDelete;

    // 用于处理请求网络返回的数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An SMS code was sent: a fresh 90-second countdown starts and idcheck is set so a
            // later voice request can cancel it.
            if (msg.what == 1) {
                RegisterResp registerResp = (RegisterResp) msg.obj;
                if (registerResp.request.equals("1")) {
                    idcheck = "1";
                    customToast.show(registerResp.msg, 10);
                    timecode = 90 * 1000;
                    // The SMS countdown gets tv_getCode first and tv_voiceCode second; the voice
                    // countdowns get the two views in the opposite order.
                    myCount = new BootrapCount(context, timecode, 1000,tv_getCode,tv_voiceCode);
                    myCount.start();
                }
            } else if (msg.what == 2) {
                // On request "1" the server message is shown and the screen closes.
                RegisterResp registerResp = (RegisterResp) msg.obj;
                if (registerResp.request.equals("1")) {
                    customToast.show(registerResp.msg, 10);
                    finish();
                }
            } else if (msg.what == 3) {
                RegisterResp coolTimeResp = (RegisterResp) msg.obj;
                // A missing request field skips the whole branch, so no countdown starts and
                // nothing is shown.
                if (coolTimeResp.request != null) {

                    if (coolTimeResp.request.equals("1")) {
                        timecode = 90 * 1000;
                        if (!TextUtils.isEmpty("idcheck")) {
                            Log.i("aaa", "idcheck========" + idcheck);
                            if (idcheck.equals("1")) {
                                // Stops the running SMS or resumed countdown so only the voice
                                // countdown drives the buttons from here on.
                                myCount.cancel();
                            }
                        }
                        Log.i("aaa", "发送语音验证码============");
                        // This voice countdown is kept only in a local variable, not in myCount,
                        // so the cancel above cannot reach it later.
                        BootrapCountVoice count = new BootrapCountVoice(context, timecode, 1000,tv_voiceCode,tv_getCode);
                        count.start();
                    }else if(coolTimeResp.request.equals("0")){
                        customToast.show(coolTimeResp.msg, 10);
                    }
                }
            } else if (msg.what == 4) {
                // Reply from the cool-time check; request "1" needs nothing here because message 5
                // handles that case.
                CoolTimeResp coolTimeResp = (CoolTimeResp) msg.obj;
                if (coolTimeResp.request.equals("1")) {

                }else if(coolTimeResp.request.equals("0")){
                    // Request "0" means a code is still live: the countdown resumes from the
                    // remaining seconds. For life_time 37 it runs 37 * 1000 = 37000 ms.
                    idcheck = "1";
                    // is_sound "1" resumes on the voice button; any other value resumes on the SMS
                    // button.
                    if (coolTimeResp.code.is_sound.equals("1")) {
                        myCount = new BootrapCountVoice(context, coolTimeResp.code.life_time*1000, 1000,tv_voiceCode,tv_getCode);
                        myCount.start();
                    }else{
                        myCount = new BootrapCount(context, coolTimeResp.code.life_time*1000, 1000,tv_getCode,tv_voiceCode);
                        myCount.start();
                    }
                }

            }else if (msg.what == 5) {
                CoolTimeResp coolTimeResp = (CoolTimeResp) msg.obj;
                if (coolTimeResp.request.equals("1")) {
                    // Only a life_time of exactly 0 sends a new SMS code automatically; sound is
                    // still "2" from InstanceAfter unless a voice click changed it first.
                    if (coolTimeResp.code.life_time == 0) {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            getCode();
                        } else {
                            customToast.show("网络已断开，请连接后重试。", 10);
                        }
                    }else{
                        // A nonzero life_time with request "1" only shows the server message; no
                        // countdown starts.
                        customToast.show(coolTimeResp.msg, 10);
                    }
                }

            }
        }
    };
    /**
     * Attached only to the new-password field. Returning "" drops the inserted text, and null
     * keeps it as typed.
     */
    private InputFilter filter = new InputFilter(){//不让输入空格

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Matches only when the inserted text is exactly one space; a multi-character insert
            // that contains spaces is not equal to " " and is kept.
            if (source.equals(" ")){
                return "" ;
            }
            return null;
        }
    } ;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.actvity_forget_password);
        // Kept as a field because the handler, dialogs, toasts and request methods all need a
        // Context after this method returns.
        context = this;
        // Registers this screen with the shared screen stack.
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        phone = SharedPreferenceUtil.getInfoString(context, "phone");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
    }

    @Override
    public void initView() {
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_voiceCode = (TextView) findViewById(R.id.tv_voiceCode);
        et_noteCode = (EditText) findViewById(R.id.et_noteCode);
        et_newLoginPassword = (EditText) findViewById(R.id.et_newLoginPassword);
        iv_deleteCode = (ImageView) findViewById(R.id.iv_deleteCode);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        butChange = (Button) findViewById(R.id.butChange);
        customToast = new CustomToast(context);
    }

    @Override
    public void InstanceAfter() {
        sound = "2";
        type = "2";
        // Replaces every occurrence of characters 3 to 6 with stars; for "13812345678" the text
        // becomes "138****5678".
        tv_phone.setText(phone.replace(phone.subSequence(3, 7), "****"));
        tvTop.setText("重置登录密码");

        et_newLoginPassword.setFilters(new InputFilter[] {filter}); //fliter表示一个InputFilter类型的对象
        if (NetworkHelp.isNetworkAvailable(context)) {
            // The startup request whose reply arrives as message 4 or 5 and decides whether a
            // countdown resumes or a code is sent.
            getCoolTime();
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_newLoginPassword.setText("");

            }
        });

        tv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before getCode, because getCode sends the current sound value with
                // the request.
                sound = "2";
                if (NetworkHelp.isNetworkAvailable(context)) {
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        getCode();
                    }
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                }
            }
        });

        tv_voiceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound = "1";
                // The network check waits for the dialog's confirm button, so sound is set to "1"
                // even if nothing is sent.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    hintDialog();
                }
            }
        });
        /**切换密码的显示与隐藏*/
        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips flag and swaps icon and input type; values other than 0 or 1
                // would match neither branch.
                if(flag==0){
                    iv_eye.setImageResource(R.mipmap.icon_eyenormal);
                    et_newLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码

                    flag=1;
                }else if(flag==1){
                    iv_eye.setImageResource(R.mipmap.icon_eye);
                    et_newLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码

                    flag=0;
                }
                Editable eta=et_newLoginPassword.getText();
                // Changing the input type rebuilds the field's text handling, so the cursor is put
                // back at the end for typing to continue there.
                Selection.setSelection(eta, eta.length());
            }
        });

        /**删除验证码*/
        iv_deleteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_noteCode.setText("");
                iv_deleteCode.setVisibility(View.GONE);
            }
        });

        et_noteCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Read from the field, not from s, and trimmed, so a code with leading or trailing
                // spaces still counts as six characters.
                code = et_noteCode.getText().toString().trim();
                iv_deleteCode.setVisibility(View.VISIBLE);
                if (code.isEmpty()) {
                    iv_deleteCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: code "123456" plus password "abc12345" (8 chars) turns the button
                // orange; password "abc" turns it grey.
                if (!TextUtils.isEmpty(code) && code.length() == 6) {
                    if (!TextUtils.isEmpty(loginpassword) && loginpassword.length() >= 6 && loginpassword.length() <= 18) {
                        butChange.setBackgroundResource(R.drawable.button_orange);
                        // Each passing edit replaces the button's click listener. A later edit
                        // that fails only greys the background and leaves the last listener set,
                        // which is why onClick checks the lengths again before sending.
                        butChange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (loginpassword.length() <= 18 && loginpassword.length() >= 6 && code.length() == 6) {
                                    if (NetworkHelp.isNetworkAvailable(context)) {
                                        if (!ButtonClickUtils.isFastDoubleClick()) {
                                            getChagePassword();
                                        }
                                    } else {
                                        customToast.show("网络已断开，请连接后重试。", 10);
                                    }
                                }
                            }
                        });

                    }else{
                        butChange.setBackgroundResource(R.drawable.buttoncode);
                    }
                }else{
                    butChange.setBackgroundResource(R.drawable.buttoncode);
                }
            }
        });

        et_newLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key is reported as handled, so it triggers no editor action;
                // other actions return false and keep the default behaviour.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        et_newLoginPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed before the length checks; typed spaces are already blocked by the input
                // filter.
                loginpassword =  et_newLoginPassword.getText().toString().trim();
                if (!TextUtils.isEmpty(loginpassword)) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the code field's watcher, so the button state follows whichever field
                // was edited last, using the stored value of the other.
                if (!TextUtils.isEmpty(code) && code.length() == 6) {
                    if (!TextUtils.isEmpty(loginpassword) && loginpassword.length() >= 6 && loginpassword.length() <= 18) {
                        butChange.setBackgroundResource(R.drawable.button_orange);
                        butChange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (loginpassword.length() <= 18 && loginpassword.length() >= 6 && code.length() == 6) {
                                    if (NetworkHelp.isNetworkAvailable(context)) {
                                        if (!ButtonClickUtils.isFastDoubleClick()) {
                                            getChagePassword();
                                        }
                                    } else {
                                        customToast.show("网络已断开，请连接后重试。", 10);
                                    }
                                }
                            }
                        });

                    }else{
                        butChange.setBackgroundResource(R.drawable.buttoncode);
                    }
                }else{
                    butChange.setBackgroundResource(R.drawable.buttoncode);
                }

            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void hintDialog() {
        TextView tView = new TextView(context);
        tView.setText("请注意接听优选宝95013**的语音验证码");
        tView.setTextColor(R.color.font_color_4d4d4d);
        tView.setTextSize(15);
        hDialog = new HinttDialog(context,  "温馨提示", "请注意接听优选宝95013**的语音验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkHelp.isNetworkAvailable(context)) {
                    // Sends with sound "1", set by the voice click that opened this dialog.
                    getCodeVoice();
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                }
                hDialog.dismiss();
            }
        });
        hDialog.show();
    }

    /**
     * 是否可以发送短信
     */
    private void getCoolTime() {
        // The map is shared by every request method and must be cleared first so keys from an
        // earlier call are not signed or sent.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("mobile", phone);
        map.put("yzm_type", type);
        // The signature is computed before signMsg is added, so it covers the four fields above
        // but not itself.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // Builds the full GET URL from the base address, the endpoint name and the map entries.
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_cool_time", map);
        Log.i("aaa", "判断可否发送短信 ===========" + result);
        HttpUtils http = new HttpUtils();
        // Fifteen-second timeout; a cache expiry of 1000 ms keeps repeated checks from reusing an
        // earlier reply.
        http.configTimeout(1000 * 15);
        http.configCurrentHttpCacheExpiry(1000 * 1);

        http.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                Log.i("aaa", result + "提交修改交易密码======");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    // Request "1" becomes message 5 and "0" becomes message 4; any other value is
                    // ignored.
                    if (request.equals("1")) {
                        //请求成功
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        CoolTimeResp coolTimeResq = gson.fromJson(result, CoolTimeResp.class);
                        Message msgeg = new Message();
                        msgeg.obj = coolTimeResq;
                        msgeg.what = 5;
                        handler.dispatchMessage(msgeg);
                    } else if (request.equals("0")) {
                        //请求失败
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        CoolTimeResp coolTimeResq = gson.fromJson(result, CoolTimeResp.class);
                        Message msgeg = new Message();
                        msgeg.obj = coolTimeResq;
                        msgeg.what = 4;
                        handler.dispatchMessage(msgeg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits the code and the new password; a success closes the screen, while a failure message
     * keeps it open for another try.
     */
    private void getChagePassword() {
        map.clear();
        try {
            // UTF-8 is always supported by the Java platform, so the catch at the end is not
            // reached for this encoding.
            String encode = URLEncoder.encode(loginpassword, "utf-8");// 对密码做 URL 编码
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("mobile", phone);
            map.put("password", loginpassword);
            map.put("yzm",code);
            map.put("yzm_type", type);
            // Signed over the raw password; the map is then rebuilt with the URL-encoded form. For
            // "a+b123" the signature uses "a+b123" and the request carries "a%2Bb123", so this
            // order must be kept.
            String paixu = Httphelp.getPaixu(context, map, appver_code);
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("mobile", phone);
            map.put("password", encode);
            map.put("yzm",code);
            map.put("yzm_type", type);
            map.put("signMsg", paixu);
            String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "change_password", map);
            Log.i("aaa", "获取首页推荐产品信息 ===========");
            HttpUtils http = new HttpUtils();
            http.configTimeout(1000 * 15);
            http.configCurrentHttpCacheExpiry(1000 * 1);

            http.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String message) {
                    customToast.show("网络不给力，请稍后再试。", 10);
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    String result = info.result;
                    Log.i("aaa", result + "提交修改交易密码======");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String request = jsonObject.getString("request");
                        String msg = jsonObject.getString("msg");
                        // On success the server message is shown and the screen closes; "0" shows
                        // the message and keeps the screen open.
                        if (request.equals("1")) {
                            customToast.show(msg, 10);
                            finish();
                        }else if(request.equals("0")){
                            customToast.show(msg,10);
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

    /**
     * 获取语音验证码
     */
    private void getCodeVoice() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("mobile", phone);
        map.put("yzm_type", type);
        map.put("sound", sound);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "send_yzm", map);
        Log.i("aaa", "获取首页推荐产品信息 ===========" + result);
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 15);
        http.configCurrentHttpCacheExpiry(1000 * 1);
        http.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    if (request.equals("1")) {
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        RegisterResp registerResp = gson.fromJson(result, RegisterResp.class);
                        Message msgeg = new Message();
                        msgeg.obj = registerResp;
                        msgeg.what = 3;
                        // Reaches handleMessage at once, before the log line after it runs.
                        handler.dispatchMessage(msgeg);
                        Log.i("aaa", "请求的数据====" + result);
                    } else if (request.equals("0")) {
                        // A refusal shows only the server message and starts no countdown.
                        customToast.show(msg,10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests an SMS or voice code by the current sound value; success becomes message 1, which
     * starts the 90-second countdown.
     */
    private void getCode() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("mobile", phone);
        map.put("yzm_type", type);
        map.put("sound", sound);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // Uses the same send_yzm endpoint as getCodeVoice; only the sound value and the handler
        // code differ.
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "send_yzm", map);
        Log.i("aaa", "forgetpassword===url========" + result);
        HttpUtils http = new HttpUtils();
        http.configTimeout(1000 * 15);
        http.configCurrentHttpCacheExpiry(1000 * 1);

        http.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                Log.i("aaa", result + "获取验证码======");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    // Only request "1" reaches the handler; other values than "0" are ignored
                    // without feedback.
                    if (request.equals("1")) {
                        //请求成功
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        RegisterResp registerResp = gson.fromJson(result, RegisterResp.class);
                        Message msgeg = new Message();
                        msgeg.obj = registerResp;
                        msgeg.what = 1;
                        handler.dispatchMessage(msgeg);
                    } else if (request.equals("0")) {
                        //请求失败
                     customToast.show(msg,10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /** 统计 */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPasswordActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        // The superclass runs first, then the page start is recorded, mirroring the order in
        // onPause.
        super.onResume();
        MobclickAgent.onPageStart("ForgetPasswordActivity");
        MobclickAgent.onResume(this);
    }
}
