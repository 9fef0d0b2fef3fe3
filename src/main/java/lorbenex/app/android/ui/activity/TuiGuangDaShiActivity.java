/*
 * Shows five ambassador conditions as met or not met and lets the user apply once all five hold.
 * Both the status query and the application go through send, which fills the inherited map with
 * the stored user parameters, signs it, and issues a GET to the endpoint passed in. The callback
 * tells the two apart by comparing that endpoint. The status reply fills the five labels through
 * show and enables the apply button only if every flag is true, while a successful application
 * shows the server message and closes the page. A reply whose request is not 1 only shows its msg.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.AmbassadorResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 推广大使: the conditions for becoming a promotion ambassador and whether the user meets each
 * (ajax_recommand_header); when all are met the user can apply (set_u_apply_recommand).
 */
public class TuiGuangDaShiActivity extends BaseActivity {
    private Context context;
    /**
     * One label per condition flag of AmbassadorCode, in the same order the callback reads them.
     */
    private TextView tv_tjnum, tv_tjyxnum, tv_leiji, tv_touzi, tv_renzheng;
    private Button btn_apply;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_tuiguang_dashi);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tvTop)).setText("推广大使");
        ((ImageView) findViewById(R.id.ivReturn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tjnum = (TextView) findViewById(R.id.tv_tjnum);
        tv_tjyxnum = (TextView) findViewById(R.id.tv_tjyxnum);
        tv_leiji = (TextView) findViewById(R.id.tv_leiji);
        tv_touzi = (TextView) findViewById(R.id.tv_touzi);
        tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        // Starts disabled so the user cannot apply before the status reply arrives; only the
        // callback enables it, and only when all five flags are true.
        btn_apply.setEnabled(false);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send runs only when isFastDoubleClick returns false, so a quick second tap does
                // not post a second application.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    send(YxbaoUrl.ApplyTuiGuang);
                }
            }
        });
    }

    @Override
    public void InstanceAfter() {
        // The page's first request is the status query; its reply decides whether the apply button
        // is enabled.
        send(YxbaoUrl.TuiGuang);
    }

    /**
     * ok picks both the text (已达成 or 未达成) and the colour resource, using the first of each pair
     * for a met condition.
     */
    private void show(TextView tv, boolean ok) {
        tv.setText(ok ? "已达成" : "未达成");
        tv.setTextColor(getResources().getColor(ok ? R.color.bg_color_40c760 : R.color.font_color_ff7c00));
    }

    /**
     * ajax_recommand_header 查询条件, set_u_apply_recommand 提交申请; both carry only the user.
     */
    private void send(final String endpoint) {
        // endpoint is final because the callback compares it with YxbaoUrl.TuiGuang to decide how
        // to handle the reply. The shared map is cleared first so that only these five parameters
        // go out.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", SharedPreferenceUtil.getInfoString(context, "versionName"));
        map.put("access_token", SharedPreferenceUtil.getInfoString(context, "access_token"));
        map.put("bao_user_id", SharedPreferenceUtil.getInfoString(context, "bao_user_id"));
        // signMsg goes in last so that getPaixu sees the four parameters above.
        map.put("signMsg", Httphelp.getPaixu(context, map, SharedPreferenceUtil.getInfoString(context, "appver_code")));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + endpoint, map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        // Cached GET replies are reused for at most one second, so a query repeated after that
        // gets a fresh reply.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    String msg = obj.optString("msg");
                    // optInt gives 0 when request is missing or not a number, so such replies land
                    // here too and only show msg, which optString leaves empty if absent.
                    if (obj.optInt("request") != 1) {
                        ToastUtils.showToast(context, msg);
                    } else if (endpoint.equals(YxbaoUrl.TuiGuang)) {
                        AmbassadorResp.AmbassadorCode code = new Gson().fromJson(result, AmbassadorResp.class).code;
                        show(tv_tjnum, code.b_tjnum);
                        show(tv_tjyxnum, code.b_tjyxnum);
                        show(tv_leiji, code.b_leiji);
                        show(tv_touzi, code.b_touzi);
                        show(tv_renzheng, code.b_renzheng);
                        // Enabled only when all five conditions are met; a later status reply with
                        // any flag false disables the button again.
                        btn_apply.setEnabled(code.b_tjnum && code.b_tjyxnum && code.b_leiji && code.b_touzi && code.b_renzheng);
                    } else {
                        // Any successful reply to the application endpoint lands here: its message
                        // is shown and the page closes.
                        ToastUtils.showToast(context, msg);
                        finish();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged; the labels and the button keep their
                    // previous state.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must use the same page name as onPageStart in onResume so analytics pairs the calls.
        MobclickAgent.onPageEnd("TuiGuangDaShiActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TuiGuangDaShiActivity");
        MobclickAgent.onResume(this);
    }
}
