/*
 * Lets a signed-in user change the login password by entering the old password and a new one.
 * Version name, app version code, access token and user id are read from shared preferences before
 * the views are bound. Two text watchers keep oldpassword and newpassword current. Once both
 * trimmed values are 6 to 18 characters long, they turn the button orange and attach its click
 * listener, which rejects identical passwords, checks the network and calls getChange. getChange
 * signs the raw values, sends a GET request with URL-encoded values and the signature, and on
 * request "1" passes the parsed response through handler, which shows its message and closes the
 * screen.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import android.view.MotionEvent;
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
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class ModifyLoginPasswordActivity extends BaseActivity {
    private ImageView ivReturn;
    private TextView tvTop;
    private ImageView iv_eyeNormal;
    private EditText et_oldPassword;
    /**
     * Eye state for the old-password field: 0 means the next tap masks the text, 1 means the next
     * tap shows it.
     */
    private int flag=0;
    private Context context;
    private Button but_change;
    private EditText et_newPassword;
    /**
     * Trimmed text of the two fields, updated by the text watchers. Each stays null until its
     * field is first edited, and the TextUtils.isEmpty checks handle that case.
     */
    private String oldpassword,newpassword;
    private ImageView iv_deleteNew, iv_deleteOld, iv_eye;
    /**
     * Same eye state as flag, but for the new-password field.
     */
    private int flag2 = 0;
    /**
     * Read once in Instancebefore from the preference key with the same name. All four go into the
     * change-password request, and the signature is built from versionName, access_token and
     * bao_user_id together with appver_code.
     */
    private String versionName, appver_code, access_token, bao_user_id;
    private CustomToast customToast;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_modify_login_password);
        this.context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        iv_deleteOld = (ImageView) findViewById(R.id.iv_deleteOld);
        iv_deleteNew = (ImageView) findViewById(R.id.iv_deleteNew);
        iv_eyeNormal = (ImageView) findViewById(R.id.iv_eyeNormal);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        et_oldPassword= (EditText) findViewById(R.id.et_oldPassword);
        et_newPassword= (EditText) findViewById(R.id.et_newPassword);
        but_change= (Button) findViewById(R.id.but_change);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("登录密码");
        // Both fields share filter, so typing a space adds nothing.
        et_newPassword.setFilters(new InputFilter[] { filter });
        et_oldPassword.setFilters(new InputFilter[] { filter });
        //回车监听（软键盘的）
        et_newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Returning true for an Enter key event consumes it. Editor actions that arrive
                // with a null event are not consumed.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER; //屏蔽回车键
            }
        });
        //回车监听（软键盘的）
        et_oldPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER; //屏蔽回车键
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        findViewById(R.id.tv_forgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
        //   清除功能.叉叉
        DeleteclearContent.clearContent(et_newPassword, iv_deleteNew); //新密码
        DeleteclearContent.clearContent(et_oldPassword, iv_deleteOld); //旧密码

        et_oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only this field is re-read here. newpassword comes from the other watcher, so
                // the button reacts to edits in either field using the latest values of both.
                oldpassword = et_oldPassword.getText().toString().trim();

                // Example: old "abc123" (6 characters) and new "abcdefg1" (8) are both within
                // 6..18, so the button turns orange. A value of 5 or 19 characters gives the
                // buttoncode background instead.
                if (!TextUtils.isEmpty(oldpassword) && !TextUtils.isEmpty(newpassword) && oldpassword.length() >= 6 && oldpassword.length() <= 18 && newpassword.length() >= 6 && newpassword.length() <= 18) {
                    but_change.setBackgroundResource(R.drawable.button_orange);
                    // A new listener replaces the previous one on each qualifying keystroke. When
                    // the lengths go out of range, only the background changes and the last
                    // listener stays attached, so onClick checks the lengths again before acting.
                    but_change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (oldpassword.length() >= 6 && oldpassword.length() <= 18 && newpassword.length() >= 6 && newpassword.length() <= 18) {

                                if (oldpassword.equals(newpassword)) {
                                    customToast.show("新旧密码不能一致", 10);
                                } else {
                                    if (NetworkHelp.isNetworkAvailable(context)) {
                                        // A tap that isFastDoubleClick reports as a quick repeat
                                        // is ignored, so a double tap does not send the request
                                        // twice.
                                        if (!ButtonClickUtils.isFastDoubleClick()) {
                                            getChange();
                                        }
                                    } else {
                                        customToast.show("网络已断开，请连接后重试。", 10);

                                    }
                                }
                            }
                        }
                    });
                } else {
                    but_change.setBackgroundResource(R.drawable.buttoncode);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // This only records the value. The button state is updated in afterTextChanged,
                // which runs after this for the same edit.
                newpassword = et_newPassword.getText().toString().trim();

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same 6 to 18 rule as the old-password watcher. The listener attached here does
                // not call isFastDoubleClick before getChange.
                if (!TextUtils.isEmpty(oldpassword) && !TextUtils.isEmpty(newpassword) && oldpassword.length() >= 6 && oldpassword.length() <= 18 && newpassword.length() >= 6 && newpassword.length() <= 18) {
                    but_change.setBackgroundResource(R.drawable.button_orange);
                    but_change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (oldpassword.length() >= 6 && oldpassword.length() <= 18 && newpassword.length() >= 6 && newpassword.length() <= 18) {
                                Log.i("aaa", "oldpassword=====newpassword");
                                if (oldpassword.equals(newpassword)) {
                                    customToast.show("新旧密码不能一致", 10);
                                } else {
                                    if (NetworkHelp.isNetworkAvailable(context)) {
                                        getChange();
                                    } else {
                                        customToast.show("网络已断开，请连接后重试。", 10);
                                    }
                                }

                            }
                        }
                    });
                } else {
                    but_change.setBackgroundResource(R.drawable.buttoncode);
                }
            }
        });
        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag == 0) {
                    iv_eye.setImageResource(R.mipmap.icon_eyenormal);
                    // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD masks the
                    // characters.
                    et_oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    flag = 1;
                    Log.i("aaa", flag + "000000");
                } else if (flag == 1) {
                    iv_eye.setImageResource(R.mipmap.icon_eye);
                    // The visible-password variation shows the typed characters in plain text.
                    et_oldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    flag = 0;
                    Log.i("aaa", flag + "kkkkkkk");
                }
                // Places the cursor after the last character, so typing continues at the end after
                // the toggle.
                Editable etable = et_oldPassword.getText();
                Selection.setSelection(etable, etable.length());
            }
        });

        iv_eyeNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag2 == 0) {
                    iv_eyeNormal.setImageResource(R.mipmap.icon_eyenormal);
                    //密码为不可见状态
                    et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    flag2 = 1;
                } else if (flag2 == 1) {
                    iv_eyeNormal.setImageResource(R.mipmap.icon_eye);
                    //密码为可见状态
                    et_newPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    flag2 = 0;
                }
                Editable etable = et_newPassword.getText();
                Selection.setSelection(etable, etable.length());
            }
        });
    }
    //输入框输入空格的限制
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only input exactly equal to a single space is dropped: returning "" replaces the
            // inserted text with nothing, and null keeps the input as it is. A paste such as "a b"
            // is not equal to " " and passes through unchanged.
            if (source.equals(" ")) {
                return "";
            }
            return null;
        }
    };
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getCurrentFocus();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The HTTP success callback invokes this with dispatchMessage, which calls handleMessage
     * immediately on the calling thread instead of queuing the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://点击确认
                    RegisterResp resq = (RegisterResp) msg.obj;
                    // A response with request "1" shows its msg and closes the screen; any other
                    // value is ignored here.
                    if (resq.request.equals("1")) {
                        customToast.show(resq.msg, 10);
                        finish();
                    }
                    break;
            }
        }
    };

    private void getChange() {
        // map is inherited rather than declared here. It is cleared so that no entries from an
        // earlier request end up in this one.
        map.clear();
        try {
            // Both values are encoded before anything is sent, so an UnsupportedEncodingException
            // aborts the method without a network call.
            String paixu_newPassword = URLEncoder.encode(newpassword, "utf-8");
            String paixu_oldPassword = URLEncoder.encode(oldpassword, "utf-8");
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("new_pass",  newpassword);
            map.put("old_pass",  oldpassword);
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
            // 获取验证的字符串
            String sign = Httphelp.getPaixu(context, map, appver_code);
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("new_pass", paixu_newPassword);
            map.put("old_pass", paixu_oldPassword);
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
            map.put("signMsg", sign);
            String url_verify = CommonController.getInstance().getResult(YxbaoUrl.public_url + "account_change_password", map);
            Log.i("aaa", "获取首页推荐产品信息 ===========");
            HttpUtils ht = new HttpUtils();
            // The request times out after 15000 ms, and a cached GET response expires after 1000
            // ms.
            ht.configTimeout(15000);
            ht.configCurrentHttpCacheExpiry(1000);
            ht.send(HttpRequest.HttpMethod.GET, url_verify, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    customToast.show("网络不给力，请稍后再试。", 10);
                }
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String result = arg0.result;
                    Log.i("aaa", "result ===========" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        //请求结果
                        String request = jsonObject.getString("request");
                        String msg = jsonObject.getString("msg"); //错误信息
                        // "1" means success and goes to handler. "0" means failure, and msg holds
                        // the text for the toast. Any other value does nothing.
                        if (request.equals("1")) {
                            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                            RegisterResp registerResp = gson.fromJson(result, RegisterResp.class);
                            Message message = new Message();
                            message.obj = registerResp;
                            // what = 1 matches the only case that handler processes.
                            message.what = 1;
                            handler.dispatchMessage(message);
                        } else if (request.equals("0")) {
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
        // The page name matches the one passed to onPageStart in onResume so that the analytics
        // agent pairs the two calls.
        MobclickAgent.onPageEnd("ModifyLoginPasswordActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ModifyLoginPasswordActivity");
        MobclickAgent.onResume(this);
    }
}
