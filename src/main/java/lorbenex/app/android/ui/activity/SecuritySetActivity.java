/*
 * Shows the account's security status and sends each tapped row to the screen that changes it.
 * Each onResume reloads the token values from shared preferences, then fires two signed GETs
 * through one request routine. The security-info reply reaches the handler as message 1 and fills
 * resp and most rows; the person-info reply arrives as message 2 and sets auth_email and the
 * e-mail row. Message 1 also writes the trade-password and bank-card flags back to shared
 * preferences. Rows that depend on resp do nothing until message 1 has been handled.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersonInfoResp;
import lorbenex.app.android.bean.SecuritysetResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.usercenter.activity.BindCardActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 安全中心: login password, trade password, real name, bank card, gesture/login protection and
 * e-mail, each row with its state from my_account_security (e-mail from get_person_info).
 */
public class SecuritySetActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private CustomToast customToast;
    private TextView tvTop, tv_level, tv_phone, tv_transaction, tv_name, tv_bank, tv_gesture, tv_email;
    private ImageView ivReturn;
    /**
     * Loaded from shared preferences in onResume, before getData reads them to build each request.
     */
    private String versionName, appver_code, access_token, bao_user_id;
    /**
     * Null until the first security-info reply; the transaction, name and bank rows check it
     * before use.
     */
    private SecuritysetResp resp;
    /**
     * "1" once person-info reports a bound e-mail, otherwise "0". It starts as "0" so the e-mail
     * row works before that reply.
     */
    private String auth_email = "0";

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_security_set);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_transaction = (TextView) findViewById(R.id.tv_transaction);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_gesture = (TextView) findViewById(R.id.tv_gesture);
        tv_email = (TextView) findViewById(R.id.tv_email);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("安全中心");
        ivReturn.setOnClickListener(this);
        findViewById(R.id.rl_loginPassword).setOnClickListener(this);
        findViewById(R.id.rl_transaction).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_bank).setOnClickListener(this);
        findViewById(R.id.rl_gesture).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivReturn) {
            finish();
            return;
        }
        // The return button is handled above this check, so it is never blocked; other taps that
        // isFastDoubleClick flags as repeats are dropped.
        if (ButtonClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_loginPassword://修改登录密码
                startActivity(new Intent(context, ModifyLoginPasswordActivity.class));
                break;
            case R.id.rl_gesture://手势密码、登录保护
                startActivity(new Intent(context, AccountProtectActivity.class));
                break;
            case R.id.rl_email://绑定/修改邮箱
                Intent email = new Intent(context, EmailboxActivity.class);
                email.putExtra("auth_email", auth_email);
                startActivity(email);
                break;
            case R.id.rl_transaction://设置/修改交易密码
                if (resp != null) {
                    Intent deal = new Intent(context, ModifyTransactionPasswordActivity.class);
                    // The password screen gets "1" when a trade password already exists and "0"
                    // when one must be created; its result comes back under request code 55.
                    deal.putExtra("transaction", isSet(resp.code.is_set_pass_deal) ? "1" : "0");
                    startActivityForResult(deal, 55);
                }
                break;
            case R.id.rl_name://实名认证
                if (resp != null) {
                    if (isSet(resp.code.auth_name)) {
                        customToast.show("已完成实名认证", 10);
                    } else {
                        startActivity(new Intent(context, NameAttestationActivity.class));
                    }
                }
                break;
            case R.id.rl_bank://银行卡: 已绑定看卡, 未绑定按 交易密码 -> 实名 -> 绑卡 的顺序
                // The checks run in a fixed order. A bound card is shown first; otherwise a
                // missing trade password is asked for, then a missing real-name check, and the
                // bind screen opens only when both are done. E.g. a set password with an
                // unverified name leads to the name screen.
                if (resp != null) {
                    if (isSet(resp.code.auth_bank_number)) {
                        Intent card = new Intent(context, BankCardActivity.class);
                        card.putExtra("bankNumber", resp.code.bank_number);
                        startActivity(card);
                    } else if (!isSet(resp.code.is_set_pass_deal)) {
                        customToast.show("请先设置交易密码", 10);
                        Intent deal = new Intent(context, ModifyTransactionPasswordActivity.class);
                        deal.putExtra("transaction", "0");
                        startActivityForResult(deal, 55);
                    } else if (!isSet(resp.code.auth_name)) {
                        customToast.show("请先进行实名认证", 10);
                        startActivity(new Intent(context, NameAttestationActivity.class));
                    } else {
                        Intent bind = new Intent(context, BindCardActivity.class);
                        bind.putExtra("flag", "0");
                        startActivityForResult(bind, 22);
                    }
                }
                break;
        }
    }

    /**
     * Only the exact string "1" counts as set; null, "0" or anything else counts as not set.
     */
    private static boolean isSet(String flag) {
        return "1".equals(flag);
    }

    /**
     * dispatchMessage from the request callback runs handleMessage directly on the calling thread
     * rather than queuing the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                resp = (SecuritysetResp) msg.obj;
                SecuritysetResp.Securitysetbean code = resp.code;
                String[] levels = {"高", "中", "低"};
                // security_account values 1, 2 and 3 map to the three levels in order, so 2 shows
                // the middle one. Any other value leaves the level text as it was.
                if (code.security_account >= 1 && code.security_account <= 3) {
                    tv_level.setText("账户安全等级：" + levels[code.security_account - 1]);
                }
                tv_phone.setText(mask(code.mobile, 3, 4));
                tv_transaction.setText(isSet(code.is_set_pass_deal) ? "已设置" : "未设置");
                // A verified name keeps only its last character visible, e.g. a three-character
                // name shows as two stars and then its last character.
                tv_name.setText(isSet(code.auth_name) ? mask(code.name_real, 0, 1) : "未认证");
                // A bound card shows only its last four digits, e.g. a 16-digit number becomes
                // twelve stars followed by the final four.
                tv_bank.setText(isSet(code.auth_bank_number) ? "已绑定 " + mask(code.bank_number, 0, 4) : "未绑定");
                // 交易密码、绑卡状态给偏好设置、银行卡页面使用
                SharedPreferenceUtil.putInfoString(context, "transaction", isSet(code.is_set_pass_deal) ? "1" : "0");
                SharedPreferenceUtil.putInfoString(context, "auth_bank_number", isSet(code.auth_bank_number) ? "1" : "0");
            } else if (msg.what == 2) {
                PersonInfoResp info = (PersonInfoResp) msg.obj;
                // Stored as "1" or "0" so onClick can pass it straight to the e-mail screen.
                auth_email = isSet(info.code.auth_email) ? "1" : "0";
                tv_email.setText(auth_email.equals("1") ? info.code.email : "未绑定");
            }
        }
    };

    /**
     * Keeps the first `head` and last `tail` characters and stars the rest, e.g. 138****8000.
     */
    private static String mask(String s, int head, int tail) {
        // Strings too short to hide anything come back unchanged, e.g. mask("ab", 0, 4) gives
        // "ab"; null gives "".
        if (TextUtils.isEmpty(s) || s.length() <= head + tail) {
            return s == null ? "" : s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        // One star per hidden character, from index head up to but not including length - tail.
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    /**
     * 安全信息(my_account_security) 与 个人资料(get_person_info) share the user parameters.
     */
    private void getData(final String endpoint, final Class<?> cls, final int what) {
        // The shared map is cleared on every call. The URL is built from it before the send
        // returns, so the second call in onResume can refill the map without changing the first
        // request.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        // Computed from the four parameters put before it, so it must come after them.
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + endpoint, map);
        Log.i("aaa", "安全中心 ===========" + YxbaoUrl.public_url + endpoint);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    String request = obj.getString("request");
                    String msg = obj.getString("msg");
                    // getString throws when either key is missing, and that case is caught below.
                    // A reply other than "1" shows the server message instead.
                    if (request.equals("1")) {
                        Message m = new Message();
                        // The reply is parsed into the class the caller named, and the caller's
                        // what value tells the handler which branch to run.
                        m.obj = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, cls);
                        m.what = what;
                        handler.dispatchMessage(m);
                    } else {
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SecuritySetActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SecuritySetActivity");
        MobclickAgent.onResume(this);
        // 每次回到本页都重新读取, 子页面改过的状态随之刷新
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        // The gesture row reads is_login locally: "0" shows as on, and any other value or none
        // shows as off.
        tv_gesture.setText("0".equals(SharedPreferenceUtil.getInfoString(context, "is_login")) ? "已开启" : "未开启");
        // Both requests go out together and their replies may arrive in either order, since each
        // one fills only its own rows.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData(YxbaoUrl.MYACCOUNTSECURITY, SecuritysetResp.class, 1);
            getData(YxbaoUrl.PERSONINFO, PersonInfoResp.class, 2);
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }
    }
}
