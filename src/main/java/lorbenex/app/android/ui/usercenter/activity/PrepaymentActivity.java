/*
 * Shows an early-repayment screen for one item whose id comes from the launching intent. It fills
 * the amount fields from a confirmation request and submits the repayment once the user enters a
 * trade password. initView wires the views and calls getData right away. getData also loads the
 * login and session values from shared preferences into fields that getPersonInfo later reads
 * without reloading, so getPersonInfo relies on getData having run first. Tapping the repay text
 * opens the password dialog: a valid password is kept in buypassword and handed on through
 * getSubmit, while the top-up button fetches the user profile and routes to security settings or
 * card binding depending on what the profile lacks.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.controller.YXBConfig;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.BaseActivity;
import lorbenex.app.android.ui.activity.RepaymentResultActivity;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * @desc:提前还款
 */
public class PrepaymentActivity extends BaseActivity {
    /**
     * These amount views are filled only by getData's success callback, and tvTop's layout text is
     * replaced with product_name there.
     */
    private TextView tvTop, // 标题
            tvAllMoney, // 还款总额
            tvBenjinMoney, // 本金
            tvLiXiMoney, // 利息
            tvBalanceMoney, // 余额
            tvRepay; // 还款

    private ImageView ivReturn;
    private Button btChongZhi;
    private TextView tvRules; // 还款规则

    /**
     * Product id from the "id" intent extra, sent as product_id in getData and as p_id in
     * getSubmit; it stays null when the extra is absent.
     */
    private String id;

    /**
     * Session values are reloaded from shared preferences at the start of getData and getSubmit;
     * getPersonInfo reads whatever the last of those left here.
     */
    private String islogin;// 是否登录成功
    private String ifset;// 是否设置密码
    private String versionName;// 版本号
    private String bao_user_id;
    private String access_token;
    private String appver_code;
    /**
     * Set only after the input passed the length and character checks in the confirm handler, and
     * sent by getSubmit as pass_deal.
     */
    private String buypassword;// 密码

    private CustomToast customToast;

    private EditText ed_password; // 密码输入框
    private Dialog psdDialog; // 输入密码对话框

    private Dialog ruleDialog;

    private MyPayDialog mypaydia;

    /**
     * Drops an insertion only when the inserted text is exactly one space: returning "" replaces
     * it with nothing, while null keeps the input as typed. A pasted "ab c" is not equal to " "
     * and passes through, but the regex check on confirm still rejects the inner space.
     */
    private InputFilter filter = new InputFilter() { // 设置输入框里面内容不能有空格
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            }

            return null;
        }
    };

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_prepayment);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        // The extra must be read before getData runs below, because getData puts id into its
        // request.
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
        }

        tvTop = (TextView) findViewById(R.id.tvTop);
        tvAllMoney = (TextView) findViewById(R.id.tvAllMoney);
        tvBenjinMoney = (TextView) findViewById(R.id.tvBenjinMoney);
        tvLiXiMoney = (TextView) findViewById(R.id.tvLiXiMoney);
        tvBalanceMoney = (TextView) findViewById(R.id.tvBalanceMoney);
        tvRepay = (TextView) findViewById(R.id.tvRepay);
        btChongZhi = (Button) findViewById(R.id.btChongZhi);
        tvRules = (TextView) findViewById(R.id.tvRules);

        ivReturn = (ImageView) findViewById(R.id.ivReturn);

        customToast = new CustomToast(PrepaymentActivity.this);

        // 设置加下划线
        tvRules.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags above replaced the paint's whole flag set with the underline flag alone, so
        // anti-aliasing has to be switched back on here.
        tvRules.getPaint().setAntiAlias(true);// 抗锯齿

        // Starts the confirmation request, which also fills the session fields that getPersonInfo
        // uses.
        getData();

        tvRepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword(); // 点击显示支付的对话框
            }
        });
        btChongZhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkHelp.isNetworkAvailable(PrepaymentActivity.this)) {
                    // Both guards must pass before the profile request: when offline a toast is
                    // shown, and a tap that ButtonClickUtils reports as a fast repeat is ignored.
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        getPersonInfo();
                    }
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                }
            }
        });
        tvRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRules();
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 获取还款规则
    private void getRules() {
        // A new dialog is built on every tap, unlike the password dialog, which is created once
        // and reused.
        ruleDialog = new Dialog(PrepaymentActivity.this, R.style.MyDialog);
        View view = View.inflate(this, R.layout.dialog_rules, null);
        TextView tvKnow = (TextView) view.findViewById(R.id.tvKnow);
        ruleDialog.setContentView(view);

        ruleDialog.setCanceledOnTouchOutside(true);
        // Sizes come from YXBConfig.SCREEN_WIDTH: on a 1080-pixel-wide screen the content is at
        // least 248 pixels tall (1080 × 0.23 = 248.4, truncated) and the window is 810 pixels wide
        // (1080 × 0.75).
        view.setMinimumHeight((int) (YXBConfig.SCREEN_WIDTH * 0.23F));
        // 获取对话框所在的窗体
        Window dialogWindow = ruleDialog.getWindow();
        // 获取窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口的宽高
        lp.width = (int) (YXBConfig.SCREEN_WIDTH * 0.75F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        //设置生效
        dialogWindow.setAttributes(lp);

        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.dismiss();
            }
        });

        ruleDialog.show();
    }

    // 请求网络获取个人资料以判断是否绑卡及绑卡是否签约
    private void getPersonInfo() {
        this.showHud("正在加载");
        // map is a shared field, so it is cleared first so that no entries from an earlier request
        // go out with this one.
        map.clear();
        map.put("app_device", "1"); // 设备 1-Android
        map.put("app_ver", versionName); // app版本号
        map.put("access_token", access_token); // 用户access_token
        map.put("bao_user_id", bao_user_id); // 用户id
        // The sign is computed over the four entries above and added afterwards, so signMsg itself
        // is not part of the signed data.
        String str = Httphelp.getPaixu(PrepaymentActivity.this, map, appver_code);
        map.put("signMsg", str);
        String url = YxbaoUrl.public_url + "get_u_info";
        String urlPath = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "获取用户详细信息 ===========" + urlPath);
        HttpUtils hu = new HttpUtils();
        // This request waits 15 seconds against 10 for the other two, and a cached response to the
        // same GET is reused for at most 1000 ms.
        hu.configTimeout(15000);
        hu.configCurrentHttpCacheExpiry(1000);
        hu.send(HttpRequest.HttpMethod.GET, urlPath, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。", 10);
                // dismiss hides the loading indicator started by showHud above.
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String rst = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(rst);
                    // getString throws JSONException when "request" or "msg" is missing, and the
                    // catch below only prints the stack trace.
                    String request = obj.getString("request"); // 请求是否成功: 0 - 失败；1 - 成功
                    String msg = obj.getString("msg"); // 返回的提示信息
                    if (request.equals("1")) {
                        dismiss();
                        Log.i("aaa", "请求的数据====" + rst);
                        // The same body is parsed a second time into PersoninfoUResp to reach the
                        // nested platform, info and qianyue fields.
                        PersoninfoUResp resp = new GsonBuilder().enableComplexMapKeySerialization().create()
                                .fromJson(rst, PersoninfoUResp.class);
                        if (resp.request.equals("1")) {
                            // The checks run in order: a missing trade password and then a missing
                            // real name each send the user to SecuritySetActivity, and only when
                            // both are present is the card state looked at.
                            if (resp.code.platform.pass_deal.length() > 0) {
                                if (resp.code.info.name_real.length() > 0) {
                                    // When qianyue is true the bind screen opens directly with
                                    // flag "1"; otherwise a prompt comes first and its confirm
                                    // button opens the same screen with flag "0". Both use request
                                    // code 22.
                                    if (resp.code.qianyue) {
                                        Intent intent = new Intent(PrepaymentActivity.this, BindCardActivity.class);
                                        intent.putExtra("flag", "1");
                                        startActivityForResult(intent, 22);
                                    } else {
                                        mypaydia = new MyPayDialog(PrepaymentActivity.this,
                                                new View.OnClickListener() {// 签约银行卡提示框的确定按钮监听事件
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(PrepaymentActivity.this, BindCardActivity.class);
                                                        intent.putExtra("flag", "0");
                                                        startActivityForResult(intent, 22);
                                                        mypaydia.dismiss();
                                                    }
                                                });
                                        mypaydia.show();
                                        // Touches outside the prompt do not close it.
                                        mypaydia.setCanceledOnTouchOutside(false);
                                    }
                                } else {
                                    Log.i("aaa", "未设置实名");
                                    Intent intent = new Intent(PrepaymentActivity.this, SecuritySetActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Log.i("aaa", "未设置交易密码");
                                Intent intent = new Intent(PrepaymentActivity.this, SecuritySetActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else if (request.equals("0")) {
                        dismiss();
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void InstanceAfter() {

    }

    /**
     * The dialog is built only on the first call; later calls reuse it and just clear the input,
     * so the view inflated below is used only the first time.
     */
    private void showPassword() {
        /** 弹出对话框 输入交易密码 */
        final View view = getLayoutInflater().inflate(R.layout.dialog_password, null);
        if (psdDialog == null) {
            psdDialog = new Dialog(this);
            TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            ed_password = (EditText) view.findViewById(R.id.ed_password);

            // setFilters replaces any filters set in the layout with the single space filter.
            ed_password.setFilters(new InputFilter[]{filter});

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (psdDialog != null) {
                        psdDialog.cancel();
                    }
                }
            });

            ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Returning true for an Enter key event consumes it, so Enter has no further
                    // effect in the field; every other action keeps default handling.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        // 输入交易密码
                        String buyPassword = ed_password.getText().toString().trim();// 用户输入的交易密码
                        // Valid input is 6 to 18 characters after trimming the ends, all drawn
                        // from letters, digits and !@#$%^*_. For example "abc12" (5 characters)
                        // and "abc 123" (space not in the class) are rejected, while "abc123"
                        // passes.
                        if (buyPassword.length() < 6 || !buyPassword.matches("[A-Za-z0-9!@#$%^*_]+")
                                || buyPassword.length() > 18 || TextUtils.isEmpty(buyPassword)) {
                            ToastUtils.showToast(PrepaymentActivity.this, "请正确填写交易密码");
                            ed_password.requestFocus();
                            return;
                        }
                        // Stored in the field before the dialog closes because getSubmit reads
                        // buypassword instead of taking it as a parameter.
                        buypassword = buyPassword;
                        psdDialog.cancel();
                        getSubmit();
                    }
                }
            });

            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Back cancels the dialog itself and returns true, so the key is treated as
                    // handled here; every other key keeps default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (psdDialog != null) {
                            psdDialog.cancel();
                        }
                        return true;
                    } else {
                        return false;// 默认返回 false
                    }
                }
            };
            psdDialog.setOnKeyListener(keyListener);

            // requestWindowFeature has to be called before setContentView, which is why it sits
            // right before it.
            psdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            psdDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Reached on every call after the first; the previous password is cleared so it does
            // not appear again.
            ed_password.setText("");
        }

        psdDialog.setCanceledOnTouchOutside(false);
        psdDialog.show();
    }

    /**
     * @desc:请求提交数据
     */
    public void getSubmit() {
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        // Session values are reloaded here too, so the submission uses the login state stored at
        // the moment of submitting.
        islogin = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "appver_code");

        param.put("app_device", "1");
        param.put("app_ver", versionName);
        // Credentials are sent only when is_login is non-empty and not "3"; an empty value or "3"
        // sends the request without user id and token.
        if (!TextUtils.isEmpty(islogin)) {
            if (!islogin.equals("3")) { // 登录过才带上用户信息
                param.put("bao_user_id", bao_user_id);
                param.put("access_token", access_token);
            }
        }

        param.put("p_id", id);
        param.put("pass_deal", buypassword);
        param.put("pay_type", "1");

        // Signed over the entries above in insertion order, which LinkedHashMap keeps; signMsg is
        // appended only after signing.
        String pindex = Httphelp.getPaixu(PrepaymentActivity.this, param, appver_code);
        param.put("signMsg", pindex);
        String url = YxbaoUrl.public_url + "promptly_repay_money";
        String result = CommonController.getInstance().getResult(url, param);

        HttpUtils http = new HttpUtils(10 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String rst = responseInfo.result;
                LogUtil.Log(rst);
                try {
                    JSONObject obj = new JSONObject(rst);
                    // optInt yields 0 when "request" is missing or not numeric, so such replies go
                    // to the toast branch.
                    if (obj.optInt("request") == 1) {
                        // Success opens the result screen with type "1" and a title, and this
                        // activity stays open beneath it.
                        Intent intent = new Intent(PrepaymentActivity.this, RepaymentResultActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("title", "借款详情");
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(PrepaymentActivity.this, obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(PrepaymentActivity.this, "网络不给力，请稍后再试。");
            }
        });
    }

    /**
     * @desc:请求还款确认数据
     */
    public void getData() {
        // Parameters are built as in getSubmit, except that the id goes under product_id and no
        // password or pay type is sent.
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        islogin = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(PrepaymentActivity.this, "appver_code");

        param.put("app_device", "1");
        param.put("app_ver", versionName);
        if (!TextUtils.isEmpty(islogin)) {
            if (!islogin.equals("3")) { // 登录过才带上用户信息
                param.put("bao_user_id", bao_user_id);
                param.put("access_token", access_token);
            }
        }

        param.put("product_id", id);

        String pindex = Httphelp.getPaixu(PrepaymentActivity.this, param, appver_code);
        param.put("signMsg", pindex);
        String url = YxbaoUrl.public_url + "repayment_confirm";
        String result = CommonController.getInstance().getResult(url, param);

        HttpUtils http = new HttpUtils(10 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String rst = responseInfo.result;
                LogUtil.Log(rst);
                try {
                    JSONObject obj = new JSONObject(rst);
                    // A reply without a "code" object is shown as its msg text, and none of the
                    // views change.
                    JSONObject jsonObj = obj.optJSONObject("code");
                    if (jsonObj == null) {
                        ToastUtils.showToast(PrepaymentActivity.this, obj.optString("msg"));
                        return;
                    }
                    // optString gives "" for a missing key, so an absent amount shows as blank
                    // text.
                    tvAllMoney.setText(jsonObj.optString("all_money"));
                    tvBenjinMoney.setText(jsonObj.optString("borrow_money_bj"));
                    tvLiXiMoney.setText(jsonObj.optString("borrow_money_lx"));
                    tvBalanceMoney.setText(jsonObj.optString("money_yu"));
                    tvTop.setText(jsonObj.optString("product_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(PrepaymentActivity.this, "网络不给力，请稍后再试。");
            }
        });
    }
}
