/*
 * Abstract base for the app's activities. onCreate calls four subclass hooks in a fixed order:
 * loadViewLayout, Instancebefore, initView, InstanceAfter. It then registers a receiver for
 * close-system-dialogs broadcasts, which onDestroy unregisters. On every onStart it reloads user
 * and version values from shared preferences; when a user id is present and the "ifzadan" flag is
 * "0", it requests the lottery endpoint, parses a successful reply with Gson and passes it through
 * the handler to ZaDanUtils.ShowZadan. setContentView wraps every layout in a BaseRelativeLayout.
 * Helper methods show two kinds of loading dialog, hide the soft keyboard on touch and start other
 * activities.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersonlotteryResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.ACache;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.UtilHelpers;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ZaDanUtils;
import lorbenex.app.android.view.widget.BaseRelativeLayout;
import lorbenex.app.android.view.widget.OFHud;
import lorbenex.app.android.view.widget.OFProgress;

public abstract class BaseActivity extends AppCompatActivity {
    private String islogin = "";
    private Context context;
    /**
     * versionName, bao_user_id, appver_code and access_token are reloaded from shared preferences
     * on each onStart and read later by getlottery and the handler.
     */
    private String versionName;
    private String bao_user_id;
    private String appver_code;
    private String access_token;
    /**
     * Set to the current time by mHomeKeyEventReceiver when the home or recent-apps key closes the
     * system dialogs.
     */
    private long curDate;
    private long newdate;
    private String homestat = "2";
    OFProgress pg = null;
    OFHud dia = null;
    private PersonlotteryResp resp;
    private String ifzadan;
    private String ifstart;
    private String iffragment;

    private String homestatues = "0";
    private String homestatus = " ";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * getlottery clears and refills this shared map, so any entries a subclass stored here are
     * lost once onStart triggers a request; LinkedHashMap keeps parameters in insertion order.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    public abstract void loadViewLayout();

    public abstract void InstanceAfter();

    public abstract void initView();

    public abstract void Instancebefore();

    /**
     * Only messages with what == 4 are handled. getlottery calls dispatchMessage rather than
     * sending, so handleMessage runs at once on the HTTP callback's thread instead of being
     * queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                resp = (PersonlotteryResp) msg.obj;
                // getlottery only dispatches replies whose request is "1", so this check passes
                // for every message it sends.
                if (resp.request.equals("1")) {
                    ZaDanUtils.ShowZadan(BaseActivity.this, resp, versionName,
                            bao_user_id, access_token, appver_code);
                }
            }
        }
    };
    protected ACache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache is created before any hook runs, so subclasses can use mCache from
        // loadViewLayout onward.
        mCache = ACache.get(this);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
        // Hook order matters: loadViewLayout must set the content view before initView looks up
        // views, and InstanceAfter runs once the views are bound.
        loadViewLayout();
        Instancebefore();
        initView();
        InstanceAfter();

        // The receiver reads the "reason" extra of this broadcast to tell a home press from a
        // recent-apps press.
        IntentFilter homeFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyEventReceiver, homeFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("aaa", "kksdskcmkds====");
        versionName = SharedPreferenceUtil.getInfoString(BaseActivity.this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(BaseActivity.this, "bao_user_id");
        appver_code = SharedPreferenceUtil.getInfoString(BaseActivity.this, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(BaseActivity.this, "access_token");
        ifzadan = SharedPreferenceUtil.getInfoString(BaseActivity.this, "ifzadan");
        ifstart = SharedPreferenceUtil.getInfoString(BaseActivity.this, "ifstart");
        iffragment = SharedPreferenceUtil.getInfoString(BaseActivity.this, "iffragment");
        // A missing or empty flag counts as "0", so a user who has never stored the flag is still
        // eligible for the request.
        if (TextUtils.isEmpty(ifzadan)) {
            ifzadan = "0";
        }
        // The request needs a non-empty user id, version name and version code with the flag at
        // "0"; access_token is not checked here.
        if (!TextUtils.isEmpty(bao_user_id) && ifzadan.equals("0") && !TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(appver_code)) {

            getlottery();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The theme is set before super.setContentView so the wrapped layout is inflated into a
        // window that already has the Transparent style.
        setTheme(R.style.Transparent);
        View inflate = View.inflate(this, layoutResID, null);
        TextView tv = new TextView(this);
        tv.setText("nihao");
        // The inflated layout is not attached directly; it is placed inside the BaseRelativeLayout
        // that getBaseView returns.
        super.setContentView(getBaseView(inflate));

    }

    /**
     * 触摸屏幕收起键盘
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN hides the keyboard. The activity's onTouchEvent only receives touches
        // that no child view consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideSK();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 收起键盘
     */

    private void hideSK() {
        // With no focused view there is no window token to pass, so nothing is done.
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showHud(String msg) {
        showHud(msg, false);
    }

    /**
     * 显示
     */
    public void showHud(String msg, boolean cancel) {
        // The dialog is built once. The default message and the cancel flag are applied only at
        // creation, so a later call with a different cancel value does not change it. The cancel
        // listener clears dia, so the next call builds a fresh dialog.
        if (dia == null) {
            dia = new OFHud(this);
            dia.setMessage("努力加载中");
            dia.setCancelable(cancel);
            dia.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dia.dismiss();
                    dia = null;
                }
            });
        }
        // A null message keeps whatever text the dialog already has.
        if (msg != null) {
            dia.setMessage(msg);
        }
        dia.show();
        dia.setCanceledOnTouchOutside(true);

    }

    /**
     * Only hides the dialog; dia is kept, so the next showHud reuses the same instance.
     */
    public void dismiss() {
        if (dia != null) {
            dia.dismiss();
        }
    }

    public void showProgress(String msg) {
        showProgress(msg, false);
    }

    /**
     * 显示
     */
    public void showProgress(String msg, boolean cancel) {
        // Same pattern as showHud: pg is created on first use and cleared when the user cancels
        // it.
        if (pg == null) {
            pg = new OFProgress(this);
            pg.setMessage("努力加载中");
            pg.setCancelable(cancel);
            pg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    pg.dismiss();
                    pg = null;
                }
            });
        }
        if (msg != null) {
            pg.setMessage(msg);
        }
        pg.show();
    }

    @Override
    protected void onDestroy() {
        if (pg != null) {
            pg.dismiss();
            pg = null;
        }
        // Pairs with the registerReceiver call in onCreate; each activity instance registers and
        // unregisters its own receiver.
        unregisterReceiver(mHomeKeyEventReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // The home press and the long press for recent apps set exactly the same state and
                // timestamp.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // 表示按了home键,程序到了后台
                    curDate = System.currentTimeMillis();
                    homestatus = "1";
                    homestatues = "0";
                    homestat = "2";
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    // 表示长按home键,显示最近使用的程序列表
                    curDate = System.currentTimeMillis();
                    homestatus = "1";
                    homestatues = "0";
                    homestat = "2";
                }
            }
        }
    };

    /**
     * 获取抽奖资格
     */
    private void getlottery() {
        // 参数
        map.clear();
        // The parameters go in the order app_device, app_ver, bao_user_id. The signature is
        // computed over these three before signMsg is added, so signMsg itself is not part of the
        // signed set.
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        // 动态签名
        String signmsg = Httphelp.getPaixu(BaseActivity.this, map, appver_code);
        map.put("signMsg", signmsg);
        // 请求地址
        String httpurl = CommonController.getInstance().getResult(YxbaoUrl.public_url + "lottery", map);
        Log.i("aaa", "getlottery===========" + httpurl);
        HttpUtils http = new HttpUtils();
        // The timeout is 15000 ms and cached GET replies expire after 1000 ms.
        http.configTimeout(15000);// 设置请求的超时时间
        http.configCurrentHttpCacheExpiry(1000);// 设置缓存的最长时间
        http.send(HttpRequest.HttpMethod.GET, httpurl,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String updatejson = arg0.result;
                        // 解析json数据
                        try {
                            JSONObject obj = new JSONObject(updatejson);
                            // getString throws JSONException when a key is missing. That applies
                            // to both request and msg, so a reply without msg is dropped even when
                            // request is "1".
                            String request = obj.getString("request");
                            obj.getString("msg");
                            if (request.equals("1")) {
                                Log.i("aaa", "请求的数据====" + updatejson);
                                Gson gson = new GsonBuilder()
                                        .enableComplexMapKeySerialization()
                                        .create();
                                PersonlotteryResp resp = gson.fromJson(updatejson, PersonlotteryResp.class);
                                // what = 4 is the only code the handler acts on.
                                Message handlmsg = new Message();
                                handlmsg.obj = resp;
                                handlmsg.what = 4;
                                handler.dispatchMessage(handlmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }
                }
        );
    }

    /**
     * 跳转到新的Activity
     */
    protected void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 需要返回结果的跳转
     */
    protected void openActivity(Class<?> cls, Bundle bundle, int requestCode) {
        // requestCode comes back to this activity's onActivityResult when the started activity
        // finishes.
        Intent temp_intent = new Intent(this, cls);
        if (bundle != null) {
            temp_intent.putExtras(bundle);
        }
        startActivityForResult(temp_intent, requestCode);
    }

    protected void openActivity(String action) {
        openActivity(action, null);
    }

    /**
     * 隐式调用
     */
    protected void openActivity(String action, Bundle bundle) {
        // An implicit intent is resolved by action alone; startActivity throws
        // ActivityNotFoundException when nothing handles the action.
        Intent temp_intent = new Intent(action);
        if (bundle != null) {
            temp_intent.putExtras(bundle);
        }
        startActivity(temp_intent);
    }

    private RelativeLayout getBaseView(View inflate) {
        BaseRelativeLayout rl = new BaseRelativeLayout(this);
        // The content fills the parent in both directions.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        inflate.setLayoutParams(lp);
        rl.addView(inflate);
        return rl;
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves the other window flags
     * untouched. The flag exists from API 19, hence the annotation.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 固定字体缩放比例,不随系统设置变化
     */
    @Override
    public Resources getResources() {
        // This runs on every getResources call, so fontScale is forced back to 1 even after the
        // system font size changes.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        config.fontScale = 1;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every down event before child views do, unlike onTouchEvent, so
        // a tap anywhere can hide the keyboard; the event then continues to its normal target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //隐藏键盘
            UtilHelpers.hideKeyboard(ev, getCurrentFocus(), BaseActivity.this);
        }
        return super.dispatchTouchEvent(ev);
    }
}
