/*
 * Builds and drives the newbie area screen: a banner image, a list of new-user products with
 * per-second countdowns, a four-step progress indicator and one action button. getview inflates
 * the layout, wires the views in initView and registers three broadcast receivers that reload data
 * when login state changes. Network methods build a signed parameter map, send a GET with xUtils
 * HttpUtils, and hand parsed beans to the shared handler by message code: 1 fresh products, 2
 * cached products, 3 user info, 4 banner, 5 countdown tick. The field islogin is read throughout;
 * an empty value or "3" is treated as logged out.
 */
package lorbenex.app.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.ProductNewUserBean;
import lorbenex.app.android.bean.ShowBannerBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.ModifyTransactionPasswordActivity;
import lorbenex.app.android.ui.activity.NameAttestationActivity;
import lorbenex.app.android.ui.activity.PayActivity;
import lorbenex.app.android.ui.activity.ProductDetailActivity;
import lorbenex.app.android.ui.adapter.ProductNewListAdapter;
import lorbenex.app.android.utils.ACache;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CallBack;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * Not a View itself: a helper that owns an inflated layout. The context passed in must be an
 * Activity, because getview and AutoCalcuImageviewHeight cast it.
 */
public class NewbieAreaView {
    private Context context;
    private CallBack callBack;

    /**
     * Product list shown inside the pull-to-refresh scroll view; its height is set from its
     * children after each adapter change.
     */
    private ListView lvMyList;
    private ImageView iv_error;
    private ProductNewListAdapter adapter;

    /**
     * Backing list for the adapter; message codes 1 and 2 clear and refill it in place, and
     * message code 5 decrements the countdown of each entry.
     */
    private ArrayList<ProductNewUserBean.ProductNewUserData> productList = new ArrayList<ProductNewUserBean.ProductNewUserData>();

    /**
     * Request parameters shared by getProductData, getUserInfor, getPersonChongZhi and
     * getNewBanner. Each clears it first and turns it into a URL before returning, so calling them
     * one after another does not mix parameters.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    /**
     * Credentials and app version are read from shared preferences in several places, so they hold
     * the last values read. num1, num2 and num3 are filled by shareData.
     */
    private String versionName, bao_user_id, access_token, appver_code, islogin, ifset, ifSet, num1, num2, num3;

    /**
     * Sent as the "page" parameter by getProductData; nothing shown here changes it from 1.
     */
    private int pageIndex = 1;
    /**
     * These three static fields point to the receivers registered by the most recent getview call;
     * each call replaces them.
     */
    public static ExitLoginfication exitLoginfication;
    public static LoginSucceedfication loginSucceedfication;
    public static LoginsucceedNoSetPassword lNoSetPassword;
    /**
     * Passed to ProductNewListAdapter. getProductData sets it to true when logged out, and
     * getUserInfor replaces it with the server's "newuser" flag.
     */
    private boolean isNewUser = true;
    /**
     * Holds the product JSON text read back from the ACache key "NewProduct" when the network is
     * down or the product request fails.
     */
    private String anProduct = "";

    private ACache aCache;
    private LinearLayout llNewEnjoy;
    public Button btn_jump;
    private TextView tv_one, tv_two, tv_three, tv_four;
    private View line_left, line_center, line_right;
    private ImageView iv_top_banner;

    private PullToRefreshScrollView refreshable_sv;
    /**
     * Receives onButtonClick("2") when the server reports complete_num 5; it must be set through
     * setOnButtonClickListener before that button tap.
     */
    private OnButtonClickListener mListener;

    /**
     * Shared Universal Image Loader singleton that draws the banner with the options below.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    /**
     * Sets up the cache and image options only; no views exist until getview is called. The
     * placeholder net_newuser is shown while loading, for an empty URI and on failure, and images
     * are cached in memory and on disc.
     */
    public NewbieAreaView(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        aCache = ACache.get(context);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.net_newuser).showImageForEmptyUri(R.mipmap.net_newuser).showImageOnFail(R.mipmap.net_newuser).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).build();
        // Initialises the global ImageLoader with default settings for this context before any
        // displayImage call in message code 4.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Inflates view_newbiearea without a parent, wires it through initView (which also starts the
     * first data load) and registers receivers for the "loginsucceed", "exitlogin" and
     * "loginsucceedNoSetPassword" actions. Each call registers three new receivers on the context.
     */
    public View getview() {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_newbiearea, null);
        // Switches the root layout to software rendering.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initView(view);
        loginSucceedfication = new LoginSucceedfication();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginsucceed");
        context.registerReceiver(loginSucceedfication, intentFilter);
        exitLoginfication = new ExitLoginfication();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("exitlogin");
        context.registerReceiver(exitLoginfication, intentFilter1);
        lNoSetPassword = new LoginsucceedNoSetPassword();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("loginsucceedNoSetPassword");
        context.registerReceiver(lNoSetPassword, intentFilter2);
        return view;
    }

    /**
     * Runs on "loginsucceed": reloads the credentials from preferences so later requests are
     * signed with the new session, then refreshes the screen.
     */
    public class LoginSucceedfication extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            versionName = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "bao_user_id");
            // User info, and so isNewUser, is fetched only when the broadcast reports a logged-in
            // state: a non-empty is_login extra other than "3".
            if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                getUserInfor();

            }

            // Reloads the banner, products and, when logged in, the signing data, whatever
            // is_login was.
            getNetNewbieData();

        }
    }

    /**
     * Same reload as LoginSucceedfication for the "loginsucceedNoSetPassword" action, but user
     * info is fetched only when is_login is exactly "1".
     */
    public class LoginsucceedNoSetPassword extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            islogin = intent.getStringExtra("is_login");
            versionName = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "bao_user_id");
            // Calls equals on the extra directly, so this receiver expects the broadcast to carry
            // is_login.
            if (islogin.equals("1")) {
                getUserInfor();
            }

            getNetNewbieData();

        }
    }

    /**
     * Runs on "exitlogin": refreshes the user id, reloads products, and when is_login is "3"
     * resets the indicator and button to their logged-out look.
     */
    public class ExitLoginfication extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            islogin = intent.getStringExtra("is_login");
            bao_user_id = SharedPreferenceUtil.getInfoString(NewbieAreaView.this.context, "bao_user_id");
            // With islogin now "3", getProductData sends no credentials and sets isNewUser back to
            // true.
            getProductData();
            if (!TextUtils.isEmpty(islogin) && islogin.equals("3")) {
                // All four step circles go back to the hollow blue style and all three connecting
                // lines to the dashed drawable, the same reset that message code 2 applies.
                tv_one.setTextColor(NewbieAreaView.this.context.getResources().getColor(R.color.circle_bule));
                tv_one.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_two.setTextColor(NewbieAreaView.this.context.getResources().getColor(R.color.circle_bule));
                tv_two.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_three.setTextColor(NewbieAreaView.this.context.getResources().getColor(R.color.circle_bule));
                tv_three.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_four.setTextColor(NewbieAreaView.this.context.getResources().getColor(R.color.circle_bule));
                tv_four.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                line_left.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.imaginaryline));
                line_center.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.imaginaryline));
                line_right.setBackground(NewbieAreaView.this.context.getResources().getDrawable(R.drawable.imaginaryline));
                btn_jump.setText("设置交易密码");
            }
        }
    }
    /**
     * Callback for the case-5 button action; the only value shown being sent is "2".
     */
    public interface OnButtonClickListener {
        void onButtonClick(String name);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }
    /**
     * Reads the stored session, binds every view, sizes the banner, starts the first load and
     * attaches the refresh and button listeners. Views must be bound before getNetNewbieData,
     * because its handler messages write into them.
     */
    private void initView(View view) {
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifSet = SharedPreferenceUtil.getInfoString(context, "ifset");
        lvMyList = (ListView) view.findViewById(R.id.lvMyList);
        iv_error = (ImageView) view.findViewById(R.id.iv_error);
        btn_jump = (Button) view.findViewById(R.id.btn_jump);
        line_left = (View) view.findViewById(R.id.line_left);
        line_center = (View) view.findViewById(R.id.line_center);
        line_right = (View) view.findViewById(R.id.line_right);

        tv_one = (TextView) view.findViewById(R.id.tv_one);
        tv_two = (TextView) view.findViewById(R.id.tv_two);
        tv_three = (TextView) view.findViewById(R.id.tv_three);
        tv_four = (TextView) view.findViewById(R.id.tv_four);
        llNewEnjoy = (LinearLayout) view.findViewById(R.id.llNewEnjoy);
        iv_top_banner = (ImageView) view.findViewById(R.id.iv_top);
        refreshable_sv = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv);
        // Only pull-down from the top triggers a refresh; the listener below checks the same mode.
        refreshable_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        //依据图片的宽度比例和手机屏幕的宽度比例相等的原则来动态设置图片的高度
        AutoCalcuImageviewHeight();
        // The banner takes focus as soon as the layout is built.
        iv_top_banner.setFocusable(true);
        iv_top_banner.setFocusableInTouchMode(true);
        iv_top_banner.requestFocus();


        if (TextUtils.isEmpty(islogin) || islogin.equals(islogin)) {

            btn_jump.setText("设置交易密码");


        }
        // Only "0" or "1" fetch user info on first display; other login values leave isNewUser at
        // true.
        if (islogin.equals("0") || islogin.equals("1")) {
            getUserInfor();
        }
        // First load of banner, products and, when logged in, user signing data.
        getNetNewbieData();

        //给PullToRefreshScrollView设置监听，负责监听其下拉刷新事件
        refreshable_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Reloads products and the product counts only when online and logged in.
                // FinishRefresh runs in every case, so the refresh spinner always stops, even
                // offline or when logged out.
                if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

                    if (NetworkHelp.isNetworkAvailable(context)) {
                        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {

                            getProductData();
                            shareData();
                        }
                    } else {
                        ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    }
                    // FinishRefresh ends the refresh through onPostExecute, which runs after
                    // onRefresh has returned.
                    new FinishRefresh().execute();
                }

            }
        });
        // Initial button action: send logged-out users to login. Message code 1 replaces this
        // listener with one driven by the server's complete_num.
        btn_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ButtonClickUtils reports as a fast double click are ignored.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (NetworkHelp.isNetworkAvailable(context)) {
                    if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }

                } else {
                    ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                }
            }
        });
    }

    /**
     * Fetches product counts from "get_product_number" and keeps the values under data keys "1",
     * "3" and "4" in num1, num2 and num3. Login state and credentials are re-read from preferences
     * first, so the request uses the current session.
     */
    private void shareData() {

        LinkedHashMap<String, String> paras = new LinkedHashMap<String, String>();
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");

        paras.put("app_device", "1");
        paras.put("app_ver", versionName);
        // Credentials are added only when logged in; a logged-out request carries just device and
        // version.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            paras.put("bao_user_id", bao_user_id);
            paras.put("access_token", access_token);
        }
        // The signature is computed over the map before signMsg is inserted, so it is never part
        // of its own input; the LinkedHashMap keeps the parameters in insertion order.
        String signmsg = Httphelp.getPaixu(context, paras, appver_code);
        paras.put("signMsg", signmsg);
        String s = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_product_number", paras);
        Log.i("aaa", "get_product_number_new" + s);
        // Built with a 10000 ms timeout, and responses are cached for at most 1000 ms.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, s, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    LogUtil.Log("======产品num" + jsonObject1.toString());
                    JSONObject jsonObject2 = jsonObject1.optJSONObject("code");
                    // A missing "code" or "data" object leaves num1 to num3 unchanged instead of
                    // throwing.
                    JSONObject datajsonObject = jsonObject2 == null ? null : jsonObject2.optJSONObject("data");
                    if (datajsonObject != null) {
                        num1 = datajsonObject.optString("1");
                        num2 = datajsonObject.optString("3");
                        num3 = datajsonObject.optString("4");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }
        });

    }

    /**
     * 依据图片的宽度比例和手机屏幕的宽度比例相等的原则来动态设置图片的高度
     */
    private void AutoCalcuImageviewHeight() {
        // Gives the banner the 237:100 width-to-height ratio of its image at full screen width.
        // For example, a 1080-pixel-wide screen gives 1080 / 2.37 = 455.7, cut to 455 pixels. The
        // layout params must already exist on the view, so this runs only after iv_top_banner is
        // bound.
        float scrrenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        float picScale = (float) (237 / 100.0);//图片的宽度比例
        int picHeight = (int) (scrrenWidth / picScale);//图片的高度
        //得到控件的布局参数
        ViewGroup.LayoutParams para;
        para = iv_top_banner.getLayoutParams();
        para.height = picHeight;

        iv_top_banner.requestLayout();
    }

    /**
     * Reloads the whole screen. It removes any queued handler messages so an earlier countdown
     * chain stops, requests the banner, then loads products from the network or, offline, from the
     * "NewProduct" cache.
     */
    public void getNetNewbieData() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(5);
        }
        // The banner is requested even offline; a failed request only shows a toast.
        getNewBanner();
        if (NetworkHelp.isNetworkAvailable(context)) {
            getProductData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
            anProduct = aCache.getAsString("NewProduct");
            if (!TextUtils.isEmpty(anProduct) && !anProduct.equals("")) {
                Gson gson = new Gson();
                // The cache holds only the product array, so it is wrapped as
                // {"code":{"product":...}} to give Gson the same shape as a live response.
                ProductNewUserBean productNewUserData = gson.fromJson("{\"code\":{\"product\":" + anProduct + "}}", ProductNewUserBean.class);

                Message msg = new Message();
                msg.obj = productNewUserData;
                msg.what = 2;
                // dispatchMessage calls handleMessage immediately on the current thread instead of
                // queueing, so the list is filled before this method goes on.
                handler.dispatchMessage(msg);
            }
        }
        // Logged-in users also get their signing status, which message code 3 stores for the
        // case-3 button action.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            getPersonChongZhi();
        }


    }



    /**
     * Central UI dispatcher keyed on msg.what. Codes 1 to 4 are delivered through dispatchMessage
     * by the loaders, and code 5 re-sends itself once a second while any countdown is still
     * running.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Kept as a field so the dialog's own click listener can dismiss it after opening
        // PayActivity.
        private MyPayDialog mypaydia;

        public void handleMessage(Message msg) {
            // Code 1, a fresh product response: refill the list, start countdowns, set the button
            // text and action from the server, and colour the progress steps to match
            // complete_num.
            if (msg.what == 1) {
                final ProductNewUserBean productBean = (ProductNewUserBean) msg.obj;
                productList.clear();
                productList.addAll(productBean.code.product);
                if (productList.size() != 0) {
                    llNewEnjoy.setVisibility(View.VISIBLE);
                    adapter = new ProductNewListAdapter(context, productList, 0, isNewUser);
                    lvMyList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The list sits inside a scroll view, so its height is set to fit all rows.
                    UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
                    // The countdown starts only when the first product has time left; the tick
                    // itself then checks every product.
                    if (productList.get(0).last_seconds != 0) {
                        handler.sendEmptyMessage(5);
                    }
                } else {
                    llNewEnjoy.setVisibility(View.GONE);
                }
                // Label and action both come from this response, so the button always matches the
                // latest complete_num.
                btn_jump.setText(productBean.code.button_name);
                btn_jump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        // Logged-out users always go to login, whatever step the server reports.
                        if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            return;
                        } else {
                            Log.i("aaa", productBean.code.complete_num + "complete_num=====");
                            // complete_num is the next step to finish: 0 login, 1 set transaction
                            // password, 2 real-name check, 3 signing, 4 invest in the first listed
                            // product, 5 hand off to mListener. Any other value does nothing.
                            switch (productBean.code.complete_num) {
                                case 0:
                                    Intent intent0 = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent0);
                                    break;
                                case 1://1设置交易密码

                                    Intent intent = new Intent(context, ModifyTransactionPasswordActivity.class);
                                    intent.putExtra("transaction", "0");
                                    context.startActivity(intent);
                                    break;
                                case 2://2实名认证

                                    Intent intent1 = new Intent(context, NameAttestationActivity.class);
                                    context.startActivity(intent1);
                                    break;
                                case 3://3签约

                                    // Acts only when message code 3 has already stored a user-info
                                    // response with request "1". Otherwise the tap does nothing.
                                    if (personinfoUResp != null && !TextUtils.isEmpty(personinfoUResp.request) && personinfoUResp.request.equals("1")) {
                                        // Already signed users go straight to PayActivity with
                                        // ifpay "1"; others first see MyPayDialog, whose button
                                        // opens PayActivity with ifpay "0".
                                        if (personinfoUResp.code.qianyue) {
                                            Intent ape = new Intent(context, PayActivity.class);
                                            ape.putExtra("ifpay", "1");
                                            ape.putExtra("bank", "2");
                                            context.startActivity(ape);
                                        } else if (!personinfoUResp.code.qianyue) {
                                            mypaydia = new MyPayDialog(context, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent ape = new Intent(context, PayActivity.class);
                                                    ape.putExtra("ifpay", "0");
                                                    ape.putExtra("bank", "2");
                                                    context.startActivity(ape);
                                                    if (mypaydia != null) {
                                                        mypaydia.dismiss();
                                                    }
                                                }
                                            });
                                            mypaydia.show();
                                            // Set after show; a tap outside the dialog does not
                                            // close it.
                                            mypaydia.setCanceledOnTouchOutside(false);
                                        }
                                    }
                                    break;
                                case 4://4投资

                                    Intent intent3 = new Intent(context, ProductDetailActivity.class);
                                    // Uses the first product in the list, so this case expects the
                                    // list to be non-empty.
                                    intent3.putExtra("pid", productList.get(0).id + "");
                                    intent3.putExtra("bond", "0");
                                    context.startActivity(intent3);
                                    break;
                                case 5:
                                    mListener.onButtonClick("2");
                                    break;
                            }
                        }
                    }
                });

                // The step colours follow complete_num. Steps before it are filled with
                // round_solid, and the lines between filled steps turn blue. At 2 only circle one
                // is filled; at 5 all four circles and all three lines are. Values 0 and 1 leave
                // the indicator unchanged.
                if (productBean.code.complete_num == 2) {

                    tv_one.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
                    tv_two.setTextColor(context.getResources().getColor(R.color.circle_bule));
                    tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                    tv_three.setTextColor(context.getResources().getColor(R.color.circle_bule));
                    tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                    tv_four.setTextColor(context.getResources().getColor(R.color.circle_bule));
                    tv_four.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                    line_center.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
                    line_right.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
                    line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
                } else if (productBean.code.complete_num == 3) {

                    tv_one.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
                    tv_two.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
                    line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
                    tv_three.setTextColor(context.getResources().getColor(R.color.circle_bule));
                    tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                    tv_four.setTextColor(context.getResources().getColor(R.color.circle_bule));
                    tv_four.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                    line_center.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
                    line_right.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
                    // At the signing step the user info is refreshed, so the case-3 button action
                    // sees the current signing state.
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getPersonChongZhi();

                    } else {
                        ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    }

                } else if (productBean.code.complete_num == 4) {

                    tv_one.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
                    tv_two.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
                    tv_three.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
                    line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
                    line_center.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
                    tv_four.setTextColor(context.getResources().getColor(R.color.circle_bule));
                    tv_four.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                } else if (productBean.code.complete_num == 5) {

                    tv_one.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
                    tv_two.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
                    tv_three.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
                    tv_four.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    tv_four.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
                    line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
                    line_center.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
                    line_right.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
                }

            } else if (msg.what == 2) {
                btn_jump.setText("设置交易密码");
                tv_one.setTextColor(context.getResources().getColor(R.color.circle_bule));
                tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_two.setTextColor(context.getResources().getColor(R.color.circle_bule));
                tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_three.setTextColor(context.getResources().getColor(R.color.circle_bule));
                tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_four.setTextColor(context.getResources().getColor(R.color.circle_bule));
                tv_four.setBackground(context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
                line_center.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
                line_right.setBackground(context.getResources().getDrawable(R.drawable.imaginaryline));
                ProductNewUserBean productNewUserData = (ProductNewUserBean) msg.obj;
                productList.clear();
                productList.addAll(productNewUserData.code.product);
                adapter = new ProductNewListAdapter(context, productList, 0, isNewUser);
                lvMyList.setAdapter(adapter);
                UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);

            } else if (msg.what == 3) {
                // Stores the user info in the handler's own personinfoUResp field, which the
                // case-3 button action reads.
                personinfoUResp = (PersoninfoUResp) msg.obj;
            } else if (msg.what == 4) {
                // Code 4: shows the new-user banner image only when the response gives a non-empty
                // URL; otherwise the placeholder stays.
                ShowBannerBean showBannerBean = (ShowBannerBean) msg.obj;
                if (!TextUtils.isEmpty(showBannerBean.code.banner_xinshou) && !showBannerBean.code.banner_xinshou.equals("")) {
                    System.out.println("bann=="+showBannerBean.code.banner_xinshou);
                    imageLoader.displayImage(showBannerBean.code.banner_xinshou, iv_top_banner, options);
                }

            } else if (msg.what == 5) {
                // Code 5, one countdown tick: take one second off each positive last_seconds and
                // clamp the rest to 0. It reschedules itself only while some product was still
                // positive. For example, a product at 3 goes 2, 1, 0 over three ticks; the fourth
                // tick finds nothing positive and the chain stops.
                boolean setMsg = false;

                for (int i = 0; i < productList.size(); i++) {
                    ProductNewUserBean.ProductNewUserData vipAreaProducts = productList.get(i);
                    long last_seconds = vipAreaProducts.getLast_seconds();
                    if (last_seconds > 0) {
                        vipAreaProducts.setLast_seconds(--last_seconds);
                        setMsg = true;
                    } else {
                        vipAreaProducts.setLast_seconds(0);
                    }
                }


                if (setMsg) {
                    adapter.notifyDataSetChanged();
                    // Re-queues itself 1000 ms later. getNetNewbieData and getProductData remove
                    // this queued message before starting a new chain.
                    handler.sendEmptyMessageDelayed(5, 1000);
                }

            }
        }

        // Last user-info response from message code 3; null until one arrives.
        private PersoninfoUResp personinfoUResp;
    };

    /**
     * Its work in the background is empty, so onPostExecute runs on the UI thread after onRefresh
     * has returned and ends the pull-to-refresh state.
     */
    private class FinishRefresh extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            refreshable_sv.onRefreshComplete();
        }
    }

    /**
     * Requests the new-user product list (type "4") and delivers it as message code 1. On failure
     * it falls back to the cached array as message code 2. The logged-out case sends no
     * credentials and forces isNewUser to true.
     */
    public void getProductData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        } else {
            isNewUser = true;
        }

        // pageIndex and type are added before signing so the signature covers them.
        map.put("page", "" + pageIndex);

        map.put("type", "4");
        String signmsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signmsg);

        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_getProducts_info_v2", map);
        LogUtil.Log("plist===" + url);
        Log.i("aaa", "获取用户详细信息 ===========" + url);
        // Stops any queued countdown tick before new data arrives; the success path starts a new
        // chain if one is needed.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(5);
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                // Same cache fallback as the offline branch of getNetNewbieData: the stored array
                // is wrapped into a full response shape before parsing.
                anProduct = aCache.getAsString("NewProduct");
                System.out.println("anp==" + anProduct);
                if (!TextUtils.isEmpty(anProduct) && !anProduct.equals("")) {
                    Gson gson = new Gson();
                    ProductNewUserBean productNewUserData = gson.fromJson("{\"code\":{\"product\":" + anProduct + "}}", ProductNewUserBean.class);
                    Message msg2 = new Message();
                    msg2.obj = productNewUserData;
                    msg2.what = 2;
                    handler.dispatchMessage(msg2);
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.Log(responseInfo.result);
                // Only HTTP 200 bodies are parsed; other status codes are dropped without a
                // message.
                if (responseInfo.statusCode == 200) {

                    String result = responseInfo.result;
                    Log.i("aaa", "获取用户详细信息 ===========" + result);
                    try {
                        JSONObject jsono = new JSONObject(result);

                        int request = jsono.getInt("request");
                        String msg = jsono.getString("msg");
                        JSONObject jsonObject1 = jsono.getJSONObject("code");
                        JSONArray jsonArray = jsonObject1.optJSONArray("product");
                        // The product array is cached before request is checked, so any
                        // well-formed body with a "code" object replaces the stored list.
                        aCache.put("NewProduct", jsonArray);
                        if (request == 1) {//成功
                            // The full body is parsed again with Gson into the bean that message
                            // code 1 reads.
                            ProductNewUserBean productNewUserBean = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, ProductNewUserBean.class);
                            Message msg2 = new Message();
                            msg2.obj = productNewUserBean;
                            msg2.what = 1;
                            handler.dispatchMessage(msg2);
                        } else if (request == 0) {
                            ToastUtils.showToast(context, msg);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 获取用户详细信息
     */
    private void getUserInfor() {
        // Fetches "get_u_info" with the current credentials and keeps only the "newuser" flag in
        // isNewUser, used by the next adapter that is built. Nothing is shown on success.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);

        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);

        String signmsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signmsg);

        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息 ===========" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.Log(responseInfo.result);
                if (responseInfo.statusCode == 200) {

                    String result = responseInfo.result;
                    Log.i("aaa", "获取用户详细信息 ===========" + result);
                    try {
                        JSONObject jsono = new JSONObject(result);

                        int request = jsono.getInt("request");
                        String msg = jsono.getString("msg");
                        JSONObject jsonObject1 = jsono.getJSONObject("code");
                        if (request == 1) {//成功
                            // getBoolean throws JSONException when "newuser" is missing or not a
                            // boolean, and the catch below then leaves isNewUser unchanged.
                            isNewUser = jsonObject1.getBoolean("newuser");
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Calls the same "get_u_info" endpoint as getUserInfor, but parses the whole response into
     * PersoninfoUResp and stores it through message code 3 for the signing step.
     */
    private void getPersonChongZhi() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String signmsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signmsg);

        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息 ===========" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override

            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("aaa", "获取用户详细信息 ===========" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Here request is read as a string and compared with "1" and "0"; any other
                    // value is ignored without a message.
                    String requestCode = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    if (requestCode.equals("1")) {
                        PersoninfoUResp personinfoUResp = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, PersoninfoUResp.class);
                        Message message = new Message();
                        message.obj = personinfoUResp;
                        message.what = 3;
                        handler.dispatchMessage(message);
                    } else if (requestCode.equals("0")) {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Requests "getShowbanner" with only device and version, which are signed like the other
     * calls, and hands a successful response to message code 4 to load the banner image.
     */
    private void getNewBanner() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);

        String signmsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signmsg);

        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getShowbanner", map);
        LogUtil.Log("newbanner==="+url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.Log(responseInfo.result);
                if (responseInfo.statusCode == 200) {

                    String result = responseInfo.result;
                    try {
                        JSONObject jsono = new JSONObject(result);

                        int request = jsono.getInt("request");
                        String msg = jsono.getString("msg");
                        JSONObject jsonObject1 = jsono.getJSONObject("code");
                        // Only request 1 reaches the handler; other values, like failed requests,
                        // leave the placeholder image in place.
                        if (request == 1) {//成功
                            ShowBannerBean showBannerBean = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, ShowBannerBean.class);
                            Message msg2 = new Message();
                            msg2.obj = showBannerBean;
                            msg2.what = 4;
                            handler.dispatchMessage(msg2);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });

    }


}
