/*
 * Collects a real name and ID number, checks them locally, and sends them to the server as a
 * signed GET. Credentials are read from preferences once in Instancebefore and reused by
 * getSubmit. On a successful answer the name is stored, RESULT_OK is set for the caller, and a
 * dialog offers the bind-card step; however that dialog ends, the screen finishes.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.usercenter.activity.BindCardActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.IDCard;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 实名认证: real name and ID number sent to get_u_real_name. On success the next newbie step,
 * signing and binding a card, is offered the way the product tab's checklist does it.
 */
public class NameAttestationActivity extends BaseActivity {
    private Context context;
    private CustomToast customToast;
    private TextView tvTop;
    private ImageView ivReturn;
    private EditText et_name, et_idcard;
    private Button but_submit;
    /**
     * Read once from preferences in Instancebefore; later preference changes are not seen by this
     * screen.
     */
    private String versionName, appver_code, access_token, bao_user_id;
    private MyPayDialog mypaydia;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_name_attestation);
        context = this;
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
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        but_submit = (Button) findViewById(R.id.but_submit);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("实名认证");
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        but_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                // Upper-casing makes a lower-case letter in the number reach the validators and
                // the server as the upper-case one.
                String idcard = et_idcard.getText().toString().trim().toUpperCase();
                if (TextUtils.isEmpty(name)) {
                    customToast.show("请输入真实姓名", 10);
                } else if (!IDCard.IDCardValidate(idcard) && !IDCard.IDCardValidates(idcard)) {
                    customToast.show("身份证号码不正确", 10);
                } else if (!NetworkHelp.isNetworkAvailable(context)) {
                    customToast.show("网络已断开，请连接后重试。", 10);
                } else if (!ButtonClickUtils.isFastDoubleClick()) {
                    getSubmit(name, idcard);
                }
            }
        });
    }

    /**
     * name is final because the success callback stores it; idcard is used only to build the
     * request.
     */
    private void getSubmit(final String name, String idcard) {
        try {
            // map belongs to the whole screen, so it is emptied before this request's fields go
            // in.
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("access_token", access_token);
            map.put("bao_user_id", bao_user_id);
            map.put("name_real", name);
            map.put("idcard", idcard);
            // 姓名按原文签名, 地址中发送编码后的值
            String sign = Httphelp.getPaixu(context, map, appver_code);
            map.put("name_real", URLEncoder.encode(name, "utf-8"));
            map.put("signMsg", sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, nothing is sent and no progress indicator has been shown yet, so
            // nothing needs dismissing.
            return;
        }
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + YxbaoUrl.GETREALNAME, map);
        Log.i("aaa", "实名认证 ===========" + YxbaoUrl.public_url + YxbaoUrl.GETREALNAME);
        // Shown before sending; both callbacks dismiss it before anything else.
        showHud("提交中..");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dismiss();
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String request = obj.getString("request");
                    String msg = obj.getString("msg");
                    // The server's msg is shown for success and failure alike.
                    customToast.show(msg, 10);
                    if (request.equals("1")) {
                        // The plain name is stored, not the encoded one.
                        SharedPreferenceUtil.putInfoString(context, "name_real", name);
                        // The result is set before the dialog, so the caller gets RESULT_OK even
                        // if the user declines binding a card.
                        setResult(RESULT_OK);
                        showBindCard();
                    }
                } catch (JSONException e) {
                    // A malformed answer is only logged; the progress indicator has already been
                    // dismissed above.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下一步: 签约绑卡
     */
    private void showBindCard() {
        // The click listener reads mypaydia, which is assigned by the time any click can happen.
        mypaydia = new MyPayDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BindCardActivity.class);
                intent.putExtra("flag", "0");
                startActivity(intent);
                mypaydia.dismiss();
            }
        });
        // Every dismissal, including the one after starting BindCardActivity, finishes this
        // screen, so going back from card binding does not return here.
        mypaydia.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mypaydia.show();
        // Taps outside the dialog do not dismiss it.
        mypaydia.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd pairs with onPageStart in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("NameAttestationActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NameAttestationActivity");
        MobclickAgent.onResume(this);
    }
}
