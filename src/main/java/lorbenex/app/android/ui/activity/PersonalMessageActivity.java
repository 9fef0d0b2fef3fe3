/*
 * Shows the signed-in user's profile and sends taps on the name, e-mail and address rows to the
 * screens that edit them. Each onResume sends a signed GET to the person-info endpoint. On success
 * the parsed record is stored in info and fills the views, and onClick reads that same info to
 * decide where a row leads. Until the first successful reply info stays null, so only the return
 * button reacts.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersonInfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 个人资料: avatar, nickname and phone, with real name, e-mail and shipping address rows that
 * open their own screens (get_person_info).
 */
public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView iv_head;
    private TextView tv_nickname, tv_phone, tv_name, tv_email, tv_address;
    /**
     * Parsed from the latest successful person-info reply; null before it, and replaced on each
     * refresh.
     */
    private PersonInfoResp.PersonInfo info;
    /**
     * Built once in Instancebefore. The same placeholder icon shows while loading, for an empty
     * URL and on failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_personal_message);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_peoploy)
                .showImageForEmptyUri(R.mipmap.icon_peoploy).showImageOnFail(R.mipmap.icon_peoploy)
                .cacheInMemory(true).cacheOnDisc(true).build();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tvTop)).setText("个人资料");
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_address = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.ivReturn).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
    }

    @Override
    public void InstanceAfter() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivReturn) {
            finish();
        } else if (info != null && !ButtonClickUtils.isFastDoubleClick()) {
            if (v.getId() == R.id.rl_name) {
                // Only the exact value "1" counts as verified; any other value, including null,
                // opens the verification screen.
                if ("1".equals(info.auth_name)) {
                    ToastUtils.showToast(context, "已完成实名认证");
                } else {
                    startActivity(new Intent(context, NameAttestationActivity.class));
                }
            } else if (v.getId() == R.id.rl_email) {
                Intent intent = new Intent(context, EmailboxActivity.class);
                // Normalised to "1" or "0", so the e-mail screen never receives null here.
                intent.putExtra("auth_email", "1".equals(info.auth_email) ? "1" : "0");
                startActivity(intent);
            } else if (v.getId() == R.id.rl_address) {
                Intent intent = new Intent(context, AddLocationActivity.class);
                // Passed through unchanged, so the address screen gets whatever value the server
                // sent, null included.
                intent.putExtra("auth_address", info.auth_address);
                startActivity(intent);
            }
        }
    }

    private void getData() {
        // The map is shared, so it is cleared before the new parameters go in.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", SharedPreferenceUtil.getInfoString(context, "versionName"));
        map.put("access_token", SharedPreferenceUtil.getInfoString(context, "access_token"));
        map.put("bao_user_id", SharedPreferenceUtil.getInfoString(context, "bao_user_id"));
        // signMsg is computed from the four entries already in the map, which is why it is put
        // last.
        map.put("signMsg", Httphelp.getPaixu(context, map, SharedPreferenceUtil.getInfoString(context, "appver_code")));
        // The URL is built from the map here, before the asynchronous send, so later changes to
        // the map do not alter this request.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + YxbaoUrl.PERSONINFO, map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        // Cached replies expire after one second, so a reply older than that is not reused on a
        // later resume.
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
                    // getString throws when "request" or "msg" is missing, which lands in the
                    // catch below and leaves the views unchanged. Any value other than "1" shows
                    // the server's msg.
                    if (!obj.getString("request").equals("1")) {
                        ToastUtils.showToast(context, obj.getString("msg"));
                        return;
                    }
                    // The profile sits under the reply's code field and becomes the info that
                    // onClick checks.
                    info = new Gson().fromJson(result, PersonInfoResp.class).code;
                    imageLoader.displayImage(info.head_image, iv_head, options);
                    tv_nickname.setText(info.name_login);
                    String phone = TextUtils.isEmpty(info.mobile) ? "" : info.mobile;
                    // An 11-character number keeps its first three and last four characters, e.g.
                    // 13800138000 shows as 138****8000. Any other length, including empty, is
                    // shown as is.
                    tv_phone.setText(phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
                    // Each row shows the stored value only when its flag is "1", and a placeholder
                    // text otherwise.
                    tv_name.setText("1".equals(info.auth_name) ? info.name_real : "未认证");
                    tv_email.setText("1".equals(info.auth_email) ? info.email : "未绑定");
                    tv_address.setText("1".equals(info.auth_address) ? info.detail_address : "未填写");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalMessageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonalMessageActivity");
        MobclickAgent.onResume(this);
        // 子页面修改后回来刷新
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }
}
