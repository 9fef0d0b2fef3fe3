/*
 * Shows the invite-friends screen: a styled reward line, a banner image sized from the screen
 * width, and a list of red-packet ranking rows loaded from the server. Two GET requests share the
 * map field for their query parameters. Each request hands its parsed bean to handler through
 * dispatchMessage, which fills the list (what 1) or the banner (what 2). The login state is read
 * from shared preferences and read again in onResume. It decides whether taps on the ambassador
 * link and the share button go to login or onward, and sharing passes through a storage-permission
 * check before ShareDialog opens.
 */
package lorbenex.app.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.RecommendRedBean;
import lorbenex.app.android.bean.ShowBannerBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.RecommendAdapter;
import lorbenex.app.android.umeng.ShareDialog;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

public class RecommendActivity extends BaseActivity {

    /**
     * Query parameters for both requests. Each request clears and refills this map, then builds
     * its URL string at once, so a later clear does not alter a request that is already built.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    /**
     * Backing list for the adapter; handleMessage replaces its contents on each successful ranking
     * load.
     */
    private ArrayList<RecommendRedBean.RecommendRedData> redDataList = new ArrayList<RecommendRedBean.RecommendRedData>();
    private ListView lv_hong;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView iv_banner;
    private Context context;
    private UMShareAPI umShareAPI;
    private TextView tv_dashi;
    private DisplayImageOptions options;
    /**
     * Values read from shared preferences. An empty islogin or the value "3" is handled as logged
     * out by the click handlers and by getData.
     */
    private String islogin, ifset, versionName, bao_user_id, access_token,appver_code;
    private Dialog oneDialog;
    private String text = "优选宝-安全赚更多!";
    private String title = "优选宝";
    private String targetUrl = "https://www.app-home.example";

    @Override
    public void loadViewLayout() {
        // context is set here because Instancebefore, the request callbacks and the toasts all
        // read it.
        context = RecommendActivity.this;
        setContentView(R.layout.activity_recommend);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        // Images loaded with these options show the net_tuijian placeholder while loading, for an
        // empty URI and on failure, and are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_tuijian)
                .showImageForEmptyUri(R.mipmap.net_tuijian)
                .showImageOnFail(R.mipmap.net_tuijian)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).build();
        // ImageLoader has to be configured with init before displayImage is called in
        // handleMessage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so that share screens it launched can report
        // back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        TextView tv_top = (TextView) findViewById(R.id.tvTop);
        tv_top.setText("推荐宝宝");
        TextView tv_yaoqing = (TextView) findViewById(R.id.tv_yaoqing);
        String sss = "成功邀请好友投资，即可享受好友投资收益的2%，推广大使可享受5%。";
        // index2 and index5 are the first '2' and '5' in the text. Nothing before them is a digit,
        // so they point at "2%" and "5%". Each span covers index to index+2, which is the digit
        // plus its percent sign.
        int index2 = sss.indexOf("2");
        int index5 = sss.indexOf("5");
        // This text must stay identical to sss, or the indices computed from sss would mark the
        // wrong characters.
        SpannableString styleSpan = new SpannableString("成功邀请好友投资，即可享受好友投资收益的2%，推广大使可享受5%。");
        TypefaceSpan typefaceSpan = new TypefaceSpan("default");
        // The typeface span covers the whole string, while the size and colour spans below cover
        // only the two rate figures.
        styleSpan.setSpan(typefaceSpan, 0, styleSpan.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 16sp is converted to pixels for this device, because AbsoluteSizeSpan given one argument
        // takes a size in pixels.
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(
                DensityUtils.sp2px(context, 16));
        AbsoluteSizeSpan sizeSpan5 = new AbsoluteSizeSpan(
                DensityUtils.sp2px(context, 16));
        styleSpan.setSpan(sizeSpan2, index2, index2+2,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleSpan.setSpan(sizeSpan5, index5, index5+2,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleSpan.setSpan(
                new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.font_color_f80606)), index2, index2+2,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleSpan.setSpan(
                new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.font_color_f80606)), index5, index5+2,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_yaoqing.setText(styleSpan);
        tv_dashi = (TextView) findViewById(R.id.tv_dashi);
        // The underline is set on the paint and again through the <u> tag below; antialiasing
        // smooths the drawn text.
        tv_dashi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_dashi.getPaint().setAntiAlias(true);
        tv_dashi.setText(Html.fromHtml("<u>如何成为推广大使？</u>"));
        lv_hong = (ListView) findViewById(R.id.lv_hong);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        // Runs after iv_banner is found, since it changes that view's layout params.
        AutoCalcuImageViewHeight();
    }

    @Override
    public void InstanceAfter() {
        // Both loads start only when a network is available. Otherwise a toast is the only result,
        // and the list and banner stay as laid out.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData();
            getRecommendBannerData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }

        tv_dashi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ButtonClickUtils reports as a fast double click are dropped.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    // An empty or "3" login state sends the user to LoginActivity with iffragment
                    // "1"; any other value opens TuiGuangDaShiActivity.
                    if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                        Intent intent = new Intent(RecommendActivity.this, LoginActivity.class);
                        intent.putExtra("iffragment", "1");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(RecommendActivity.this, TuiGuangDaShiActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        findViewById(R.id.ivReturn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    // Logged-out users get showLoginDialog, while everyone else goes through
                    // checkPerm before the share dialog can open.
                    if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                        showLoginDialog();
                    } else {
                        checkPerm();
                    }
                }
            }
        });
    }

    //检查写存储权限
    private void checkPerm() {
        // Without WRITE_EXTERNAL_STORAGE the dialog is not shown here. On Android M and later the
        // permission is requested with code 123 and the answer arrives in
        // onRequestPermissionsResult; below M nothing further happens.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        } else {
            new ShareDialog(RecommendActivity.this, R.style.transparentFrameWindowStyle, 1).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 123 matches the request made in checkPerm. The share dialog opens only if the first
        // result is granted; a denial or an empty result does nothing, and other codes go to the
        // superclass.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new ShareDialog(RecommendActivity.this, R.style.transparentFrameWindowStyle, 1).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void getData() {
        // The progress shown by showHud is closed by dismiss in both the failure and the success
        // callback.
        showHud("正在加载...");
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // The user id and token are sent only for a non-empty login state other than "3", which
        // matches the logged-out test used by the click handlers.
        if (!TextUtils.isEmpty(islogin)){
            if (!islogin.equals("3")) {
                map.put("bao_user_id", bao_user_id);
                map.put("access_token", access_token);
            }
        }
        // signMsg is derived from the entries already in map plus appver_code, so any parameter
        // put after this line is not part of that value.
        String url = Httphelp.getPaixu(context,map,appver_code);
        map.put("signMsg",url);
        String geturl = CommonController.getInstance().getResult(YxbaoUrl.public_url + "recommand_red_bag_rank", map);
        // The constructor sets a 10-second timeout, and cached responses expire after 1000 ms.
        HttpUtils http = new HttpUtils(1000 * 10);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpMethod.GET, geturl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dismiss();
                String result = arg0.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    // A request value of 1 means success, and the body is parsed into
                    // RecommendRedBean. A value of 0 shows the server's msg. Any other value, or
                    // unparsable JSON, leaves the screen unchanged, and the JSON error is only
                    // printed.
                    int request = obj.getInt("request");
                    String msg = obj.getString("msg");
                    if (request == 1) {
                        Gson gson = new Gson();
                        RecommendRedBean bean = gson.fromJson(result, RecommendRedBean.class);
                        Message message = new Message();
                        message.obj = bean;
                        message.what = 1;
                        // dispatchMessage calls handleMessage directly on the current thread
                        // instead of queueing the message.
                        handler.dispatchMessage(message);
                    } else if (request == 0) {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getRecommendBannerData() {
        // Clearing is needed because map can still hold getData's entries, including the user id,
        // the token and signMsg.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String url = Httphelp.getPaixu(context,map,appver_code);
        map.put("signMsg",url);
        String geturl = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getShowbanner", map);
        LogUtil.Log("newbanner===" + geturl);
        HttpUtils http = new HttpUtils();
        // This request uses a 15-second timeout, longer than the one for the ranking request.
        http.configTimeout(1000 * 15);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpMethod.GET, geturl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtil.Log("========" + arg0.result);
                // Only a 200 response is parsed. If the code object is missing, getJSONObject
                // throws, so no message reaches the handler and no banner is shown.
                if (arg0.statusCode == 200) {
                    String result = arg0.result;
                    try {
                        JSONObject obj = new JSONObject(result);
                        int request = obj.getInt("request");
                        String msg = obj.getString("msg");
                        JSONObject code = obj.getJSONObject("code");
                        if (request == 1) {
                            Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                                    .create();
                            ShowBannerBean bean = gson.fromJson(result, ShowBannerBean.class);
                            Message message = new Message();
                            message.obj = bean;
                            message.what = 2;
                            handler.dispatchMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //根据设备的屏幕分辨率动态变换ImageView图片的高度
    private void AutoCalcuImageViewHeight() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        float width = defaultDisplay.getWidth();
        // The banner height is the width divided by 1.78. For example, a 1080 px wide screen gives
        // 1080 / 1.78 ≈ 606.7, which is truncated to 606 px.
        float ddd = 1.78f;
        float hhh = width / ddd;
        iv_banner.getLayoutParams().height = (int) hhh;
        // requestLayout makes the new height take effect, since changing the params object alone
        // does not re-measure the view.
        iv_banner.requestLayout();

    }

    /**
     * Receives the parsed beans from the two request callbacks: what 1 carries a RecommendRedBean
     * and what 2 a ShowBannerBean.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                RecommendRedBean rrredbean = (RecommendRedBean) msg.obj;
                redDataList.clear();
                redDataList.addAll(rrredbean.code.list);
                // A new adapter is created for each load. The ListView height is adjusted only
                // after the adapter is set, so the rows are there to measure.
                RecommendAdapter adapter = new RecommendAdapter(context, redDataList);
                lv_hong.setAdapter(adapter);
                UilityListHeight.setListViewHeightBasedOnChildren(lv_hong);
            }
            if (msg.what == 2) {
                ShowBannerBean bannerBean = (ShowBannerBean) msg.obj;
                // The banner image is loaded only when banner_faxian is non-empty, and the URL it
                // displays is banner_tuijianhaoyou.
                if (!TextUtils.isEmpty(bannerBean.code.banner_faxian)) {
                    if (!bannerBean.code.banner_faxian.equals("")) {
                        System.out.println("bann==" + bannerBean.code.banner_faxian);
                        imageLoader.displayImage(bannerBean.code.banner_tuijianhaoyou, iv_banner, options);
                    }
                }
            }
        }
    };

    /**
     * Changes the opacity of this activity's whole window. setAttributes has to be called again
     * for the changed alpha to apply.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Shown to logged-out users from the share button. One choice opens LoginActivity; the other
     * opens ShareDialog directly, without going through checkPerm.
     */
    private void showLoginDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_hongbao, null);
        oneDialog = new Dialog(this);
        TextView tv_login = (TextView) layout.findViewById(R.id.tv_login);
        TextView tv_invitation = (TextView) layout.findViewById(R.id.tv_invitation);
        tv_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(RecommendActivity.this, LoginActivity.class);
                    intent.putExtra("iffragment", "1");
                    startActivity(intent);
                    oneDialog.cancel();
                }
            }
        });
        tv_invitation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new ShareDialog(RecommendActivity.this, R.style.transparentFrameWindowStyle, 1).show();
                oneDialog.cancel();
            }
        });
        // requestWindowFeature has to come before setContentView, because Android requires window
        // features to be set before content is added.
        oneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oneDialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        oneDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecommendActivity");
        MobclickAgent.onResume(this);
        // Reading the login state again lets a login done in another screen change what the
        // buttons do here. The request parameters pick up these values only when getData runs
        // again.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page and session timing started in onResume; the start and end calls must stay
        // paired for Umeng analytics to record the page.
        MobclickAgent.onPageEnd("RecommendActivity");
        MobclickAgent.onPause(this);
    }
}
