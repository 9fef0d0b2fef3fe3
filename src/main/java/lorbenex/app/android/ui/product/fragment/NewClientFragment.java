/*
 * Shows the newcomer-only product tab: a top banner scaled to the screen width, a four-step
 * progress indicator, a product list, and one action button whose label and target come from the
 * server. Product, banner, user-info and counter data come from separate signed GET requests.
 * These requests share the credential fields read from shared preferences, and all except the
 * counter request reuse the field map. The last product array is cached in ACache under
 * "NewProduct" for offline starts. Four broadcast receivers registered in initView refetch data
 * after login, logout, login without a trade password and payment. onDestroyView unregisters them.
 */
package lorbenex.app.android.ui.product.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.ProductFragmentBean;
import lorbenex.app.android.bean.ProductListBean;
import lorbenex.app.android.bean.ProductNewUserBean;
import lorbenex.app.android.bean.ShowBannerBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.CommonDao;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.ModifyTransactionPasswordActivity;
import lorbenex.app.android.ui.activity.NameAttestationActivity;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.ui.product.adapter.ProductAdapterNew;
import lorbenex.app.android.ui.usercenter.activity.BindCardActivity;
import lorbenex.app.android.utils.ACache;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CallBack;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YXGT;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * 类描述：新手专享选项卡
 */
@SuppressLint("ValidFragment")
public class NewClientFragment extends BaseFragment {

    /**
     * Set only by the two-argument constructor. With the no-argument constructor it stays null,
     * and initView returns before building anything.
     */
    private Context context;

    private ListViewForScrollView lvMyList;

    /**
     * Holds the product rows for the list. init1 refills this same instance, the adapter is built
     * on it, and the item-click handler indexes it by list position, so positions and rows stay
     * aligned.
     */
    private ArrayList<ProductListBean.ProductListData> productList = new ArrayList<ProductListBean.ProductListData>();

    /**
     * Credentials and signing input. They are reread from shared preferences in initView,
     * shareData and the receivers, so requests use the latest login.
     */
    private String access_token, appver_code, bao_user_id;
    private String num1, num2, num3;
    private ProductAdapterNew adapter;
    private LoginSucceedfication loginSucceedfication;
    private PayBack payBack;
    private ExitLoginfication exitLoginfication;
    private LoginsucceedNoSetPassword lNoSetPassword;
    /**
     * 请求参数的集合
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    private String versionName;
    private int pageIndex = 1;
    /**
     * Login state string. Empty or "3" is treated as logged out throughout: no credentials are
     * sent and the button leads to LoginActivity.
     */
    private String islogin, ifSet;
    private ImageView iv_error, iv_top_banner;
    private TextView tv_one, tv_two, tv_three, tv_four;
    private View line_left, line_center, line_right;
    public Button btn_jump;
    /**
     * Starts true, is forced back to true when getProductData runs logged out, and is overwritten
     * by the server's "newuser" flag in getUserInfor.
     */
    private boolean isNewUser = true;
    private LinearLayout llNewEnjoy;

    private MyPayDialog mypaydia;

    public ImageLoader imageLoader = ImageLoader.getInstance();
    private CallBack callBack;
    private ACache aCache;

    /**
     * Raw product JSON read back from the "NewProduct" cache entry when the network is unavailable
     * or the product request fails.
     */
    private String anProduct = "";
    private DisplayImageOptions options;
    /**
     * Last successful personal-info response from getPersonChongZhi. The case-3 button branch
     * reads it and does nothing while it is still null.
     */
    private PersoninfoUResp bankListResp;
    private String ifset;
    private PullToRefreshScrollView refreshable_sv;

    public NewClientFragment() {
    }

    /**
     * Stores the context and callback, and opens the ACache for that context. It also prepares
     * image options that show the net_newuser placeholder while the banner loads, when its URL is
     * empty, or when loading fails, caching in memory and on disk. The shared ImageLoader is
     * initialised here with a default configuration before getNewBanner uses it.
     */
    @SuppressLint("ValidFragment")
    public NewClientFragment(Context context, CallBack callBack) {
        super();
        this.context = context;
        this.callBack = callBack;

        aCache = ACache.get(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_newuser) // 在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.mipmap.net_newuser) // image连接地址为空时
                .showImageOnFail(R.mipmap.net_newuser) // image加载失败
                .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
                .build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Receives the step button's click when the server reports complete_num 5. It must be set
     * through setOnButtonClickListener before that click, or the call in init1 has no target.
     */
    private OnButtonClickListener mListener;

    /**
     * Callback for the host; the only flag passed in this class is "2".
     */
    public interface OnButtonClickListener {
        void onButtonClick(String flag);
    }

    /**
     * 方法描述：</br>
     *
     * @param mListener setOnButtonClickListener来获取按钮的点击事件
     */
    public void setOnButtonClickListener(OnButtonClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Reads the stored login state, binds the views, sizes the banner and registers the four
     * receivers, then starts the first data loads. Receivers are registered on the stored context,
     * not the fragment, so the matching unregister calls in onDestroyView are what stop them.
     * Calling initView twice without onDestroyView would register a second set of receivers.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (context == null) {
            return;
        }
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifSet = SharedPreferenceUtil.getInfoString(context, "ifset");
        lvMyList = (ListViewForScrollView) view.findViewById(R.id.lvMyList);
        iv_error = (ImageView) view.findViewById(R.id.iv_error);
        btn_jump = (Button) view.findViewById(R.id.btn_jump);
        line_left = view.findViewById(R.id.line_left);
        line_center = view.findViewById(R.id.line_center);
        line_right = view.findViewById(R.id.line_right);

        tv_one = (TextView) view.findViewById(R.id.tv_one);
        tv_two = (TextView) view.findViewById(R.id.tv_two);
        tv_three = (TextView) view.findViewById(R.id.tv_three);
        tv_four = (TextView) view.findViewById(R.id.tv_four);
        llNewEnjoy = (LinearLayout) view.findViewById(R.id.llNewEnjoy);
        iv_top_banner = (ImageView) view.findViewById(R.id.iv_top);
        refreshable_sv = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv);

        // Only pull-down from the top is enabled, which is why the refresh listener checks for
        // PULL_FROM_START before reloading.
        refreshable_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        AutoCalcuImageviewHeight();

        // Focus goes to the banner at the top and the scroll view is reset to 0,0, so the page
        // opens at its top rather than at a focused child further down.
        refreshable_sv.setFocusable(false);
        iv_top_banner.setFocusable(true);
        iv_top_banner.setFocusableInTouchMode(true);
        iv_top_banner.requestFocus();
        refreshable_sv.scrollTo(0, 0);

        loginSucceedfication = new LoginSucceedfication();// 注册广播来接收登录信息
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginsucceed");
        context.registerReceiver(loginSucceedfication, intentFilter);

        exitLoginfication = new ExitLoginfication();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("exitlogin");
        context.registerReceiver(exitLoginfication, intentFilter2);

        lNoSetPassword = new LoginsucceedNoSetPassword(); // 注册广播来接收登录信息
        IntentFilter intentFilter4 = new IntentFilter();
        intentFilter4.addAction("loginsucceedNoSetPassword");
        context.registerReceiver(lNoSetPassword, intentFilter4);

        payBack = new PayBack(); // 注册广播来接收支付回调
        IntentFilter intentFilter5 = new IntentFilter();
        intentFilter5.addAction("PayCallBack");
        context.registerReceiver(payBack, intentFilter5);

        // Gives the button a default label before any product response arrives. init1 later
        // replaces it with the server's button_name.
        if (TextUtils.isEmpty(islogin) || islogin.equals(islogin)) {
            btn_jump.setText("设置交易密码");
        }

        // States "0" and "1" fetch the user's newuser flag. The result arrives asynchronously in
        // isNewUser, so it is not ready when getNetNewbieData runs on the next line.
        if (islogin.equals("0") || islogin.equals("1")) {
            getUserInfor();
        }
        getNetNewbieData();

        // A pull reloads the product list and the counters sent to the callback, and each request
        // ends the refresh indicator in its own handlers. Offline, the indicator is closed through
        // FinishRefresh so it does not stay spinning.
        refreshable_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getProductData();
                        shareData();
                    } else {
                        ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        new FinishRefresh().execute();
                    }
                }
            }
        });
        // This first listener only sends logged-out users to LoginActivity. Logged-in clicks do
        // nothing until init1 installs the server-driven listener, which replaces this one.
        btn_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The row's id is taken from productList at the clicked position and opened with "0" as
        // the third argument.
        lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long itemId) {
                YXGT.gotoProductDetail(context, productList.get(position).id, "0");
            }

        });
    }

    /**
     * Fetches product counters for the host. It uses a local map, so it does not touch the shared
     * field map. It rereads every login value first, because a receiver may have changed
     * preferences since initView. Credentials are added only when logged in, and signMsg is put
     * last because getPaixu signs the parameters present at that moment. Both outcomes end the
     * pull-to-refresh indicator.
     */
    private void shareData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_product_number_new", map);
        Log.i("aaa", "get_product_number_new");
        // This client is created with a 10000 ms timeout, and its responses are cached for only
        // 1000 ms so a repeated pull reaches the server.
        HttpUtils utils = new HttpUtils(10000);
        utils.configCurrentHttpCacheExpiry(1000);// 缓存过期时间为1秒

        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                refreshable_sv.onRefreshComplete();
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                refreshable_sv.onRefreshComplete();
                String result = responseInfo.result;
                ProductFragmentBean productFragmentBean = CommonDao.parse(result, ProductFragmentBean.class);
                // The parsed counters go to the CallBack passed to the constructor, not to any
                // view in this fragment; a refusal goes there as null.
                callBack.postView(productFragmentBean);
            }
        });
    }

    /**
     * Sets the banner height to screen width divided by 2.37, keeping a fixed aspect ratio. For
     * example, a 1080 px wide display gives 1080 / 2.37 ≈ 455.7, stored as 455 after the int cast.
     * The context must be an Activity for the window-manager cast to work.
     */
    private void AutoCalcuImageviewHeight() {
        float a = 2.37f;
        float f = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth() / a;
        iv_top_banner.getLayoutParams().height = (int) f;
        iv_top_banner.requestLayout();
    }

    /**
     * Loads the whole tab: the banner first, then products online, or the cached product JSON
     * offline. When the cache holds anything, init2 resets the progress indicator to its starting
     * look. The personal info needed by the case-3 button is fetched only for logged-in users. The
     * banner, product and personal-info requests each clear and refill the shared field map and
     * turn it into a URL before sending, so running them in sequence here does not mix their
     * parameters.
     */
    public void getNetNewbieData() {
        getNewBanner();
        if (NetworkHelp.isNetworkAvailable(context)) {
            getProductData();

        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
            anProduct = aCache.getAsString("NewProduct");
            if (!TextUtils.isEmpty(anProduct) && !anProduct.equals("")) {

                ProductNewUserBean.ProductNewUserData[] productNewUserData = new Gson().fromJson(anProduct, ProductNewUserBean.ProductNewUserData[].class);
                init2();
            }
        }

        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            getPersonChongZhi();
        }
    }

    /**
     * Returns the button label, all four step circles (hollow, blue text) and the three connecting
     * lines (dashed) to the starting state. This matches what the logout receiver draws.
     */
    private void init2() {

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
    }

    /**
     * Requests the newcomer product list, type "4". pageIndex is never changed in this class, so
     * page is always "1". Logged-out users get no credentials, and isNewUser is reset to true.
     * signMsg is computed over the finished map and added last.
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
        map.put("page", pageIndex + "");
        map.put("type", "4");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String URL = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_getProducts_info_v2", map);

        LogUtil.Log("plist===" + YxbaoUrl.public_url + "ajax_getProducts_info_v2");
        Log.i("aaa", "获取用户详细信息 ===========" + YxbaoUrl.public_url + "ajax_getProducts_info_v2");
        HttpUtils utils = new HttpUtils();
        utils.configTimeout(15 * 1000);
        utils.configCurrentHttpCacheExpiry(1000);// 缓存过期时间为1秒
        utils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                new FinishRefresh().execute();
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                // Only reads the cached product JSON into anProduct. The list and indicator keep
                // whatever they showed before the failure.
                anProduct = aCache.getAsString("NewProduct");
                System.out.println("anp==" + anProduct);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The refresh indicator is closed before parsing, so it also stops when the body
                // turns out to be malformed.
                new FinishRefresh().execute();
                LogUtil.Log(responseInfo.result);
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    Log.i("aaa", "获取用户详细信息 ===========" + result);
                    JSONObject jo;
                    try {
                        jo = new JSONObject(result);
                        // getInt, getString and getJSONObject throw when "request", "msg" or
                        // "code" is missing. That lands in the catch below and leaves the views
                        // unchanged.
                        int request = jo.getInt("request");
                        String msg = jo.getString("msg");
                        JSONObject code = jo.getJSONObject("code");
                        JSONArray jsonArray = code.optJSONArray("product");
                        // The product array is cached before "request" is checked, so a request 0
                        // response also replaces the offline copy used by getNetNewbieData.
                        aCache.put("NewProduct", jsonArray);
                        // request 1 re-parses the whole body with Gson into ProductListBean and
                        // hands it to init1. request 0 only shows the server's msg, and other
                        // values are ignored.
                        if (request == 1) {
                            Gson gson = new GsonBuilder()
                                    .enableComplexMapKeySerialization().create();
                            ProductListBean productBean = gson.fromJson(result,
                                    ProductListBean.class);
                            init1(productBean);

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
     * Ends the pull-to-refresh animation. The background step is empty, so onPostExecute runs the
     * completion later on the main thread instead of inside the current listener or HTTP callback.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            refreshable_sv.onRefreshComplete();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Redraws the tab from one product response: list contents, button label, button target and
     * progress indicator. The new click listener captures this productBean, so the button always
     * acts on the latest response. A new adapter is built on every call, and the list height is
     * recomputed from its rows because the list sits inside a scroll view. An empty product list
     * hides the llNewEnjoy block.
     */
    private void init1(final ProductListBean productBean) {
        productList.clear();
        productList.addAll(productBean.code.product);

        if (productList.size() != 0) {
            llNewEnjoy.setVisibility(View.VISIBLE);
            adapter = new ProductAdapterNew(context, productList);
            lvMyList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
            long f = productList.get(0).last_seconds;
            if (f < 0) {
            } else if (f == 0) {
            } else if (f > 0) {
            }
        } else {
            llNewEnjoy.setVisibility(View.GONE);
        }
        btn_jump.setText(productBean.code.button_name);
        // Logged-out users, including state "3", always go to login whatever complete_num says.
        // Logged-in users are routed by complete_num, and values outside 0 to 5 do nothing.
        btn_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                    // 0：登录，1：设置交易密码，2：身份认证，3：签约绑卡充值，4：产品详情，5：回调按钮点击
                    Log.i("aaa", productBean.code.complete_num + "complete_num=====");
                    switch (productBean.code.complete_num) {
                        case 0:
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            break;
                        case 1:
                            Intent intent2 = new Intent(context, ModifyTransactionPasswordActivity.class);
                            intent2.putExtra("transaction", "0");
                            context.startActivity(intent2);
                            break;
                        case 2:
                            Intent intent3 = new Intent(context, NameAttestationActivity.class);
                            context.startActivity(intent3);
                            break;
                        // Needs a successful personal-info response. qianyue true opens
                        // BindCardActivity with flag "1", while false first shows a dialog whose
                        // button opens it with flag "0". Both use request code 22. While
                        // bankListResp is null or its request is not "1", the click has no effect.
                        case 3:
                            if (bankListResp != null && !TextUtils.isEmpty(bankListResp.request)
                                    && bankListResp.request.equals("1")) {
                                if (bankListResp.code.qianyue) {
                                    // 签约去充值
                                    Intent intent4 = new Intent(context,
                                            BindCardActivity.class);
                                    intent4.putExtra("flag", "1");
                                    startActivityForResult(intent4, 22);
                                } else {// 未签约点击去签约
                                    mypaydia = new MyPayDialog(context, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(
                                                    context,
                                                    BindCardActivity.class);
                                            intent.putExtra("flag", "0");
                                            startActivityForResult(intent, 22);
                                            if (null != mypaydia)
                                                mypaydia.dismiss();
                                        }

                                    });
                                    mypaydia.show();
                                    mypaydia.setCanceledOnTouchOutside(false);
                                }
                            }
                            break;
                        case 4:
                            // Opens the first row, so it depends on the list not being empty.
                            YXGT.gotoProductDetail(context,
                                    String.valueOf(productList.get(0).id), "0");
                            break;
                        case 5:
                            mListener.onButtonClick("2");
                            break;
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // Each completed step gets a filled circle and a blue line to the next step. For example,
        // complete_num 3 fills tv_one and tv_two and turns line_left blue, while tv_three, tv_four
        // and the other lines stay hollow or dashed. Values 0 and 1 fall through every branch and
        // leave the indicator as it was.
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

            // At step 3 the button leads into the card branch, so the personal info it reads is
            // fetched again here.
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
    }

    /**
     * 判断是否是新用户
     */
    private void getUserInfor() {
        // Sends the stored credentials without checking the login state, so callers check it
        // first. On request 1 it copies code.newuser into isNewUser. Other request values and a
        // non-200 status leave the field as it was. The method reuses the shared field map,
        // clearing it before filling it.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);

        String URL = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);

        Log.i("aaa", "获取用户详细信息 ===========" + YxbaoUrl.public_url + "get_u_info");
        HttpUtils utils = new HttpUtils();
        utils.configTimeout(15 * 1000);
        utils.configCurrentHttpCacheExpiry(1000);// 缓存过期时间为1秒
        utils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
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
                    JSONObject jo;
                    try {
                        jo = new JSONObject(result);
                        int request = jo.getInt("request");
                        String msg = jo.getString("msg");
                        JSONObject code = jo.getJSONObject("code");
                        if (request == 1) {
                            isNewUser = code.getBoolean("newuser");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });

    }

    /**
     * 获取个人信息，是否进行过绑卡操作，以便判断是否去绑卡的页面
     */
    private void getPersonChongZhi() {
        // Fetches the user's info into bankListResp, which the case-3 branch of the step button
        // reads for qianyue. Here "request" is read as a string and compared with "1" and "0".
        // Only "1" replaces bankListResp, and "0" shows the server message.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String URL = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);

        Log.i("aaa", "获取用户详细信息 ===========" + YxbaoUrl.public_url + "get_u_info");
        HttpUtils utils = new HttpUtils();
        utils.configTimeout(15 * 1000);
        utils.configCurrentHttpCacheExpiry(1000);// 缓存过期时间为1秒
        utils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("aaa", "获取用户详细信息 ===========" + result);
                JSONObject jo;
                try {
                    jo = new JSONObject(result);
                    String request = jo.getString("request");
                    String msg = jo.getString("msg");
                    if (request.equals("1")) {
                        Gson gson = new GsonBuilder()
                                .enableComplexMapKeySerialization().create();
                        PersoninfoUResp personinfoUResp = gson.fromJson(result,
                                PersoninfoUResp.class);
                        bankListResp = personinfoUResp;
                    } else if (request.equals("0")) {
                        ToastUtils.showToast(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Layout inflated by BaseFragment for this tab.
     */
    @Override
    protected int getContentView() {
        return R.layout.view_newbiearea;
    }

    /**
     * 登陆成功广播接收
     */
    class LoginSucceedfication extends BroadcastReceiver {

        /**
         * After login, islogin comes from the broadcast extra, while the other values are reread
         * from preferences through the fragment's context. The receiver's own context parameter
         * shadows that field, hence NewClientFragment.this.context. Then the user flag, when
         * logged in, and the whole tab are reloaded.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            versionName = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "bao_user_id");
            if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                getUserInfor();
            }
            getNetNewbieData();
        }

    }

    /**
     * 退出登陆广播接收
     */
    class ExitLoginfication extends BroadcastReceiver {

        /**
         * islogin comes from the broadcast before getProductData runs, so a logout value of "3"
         * makes that request go out without credentials. For "3" the indicator and button label
         * are reset at once rather than waiting for the response.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            bao_user_id = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "bao_user_id");
            getProductData();
            if (!TextUtils.isEmpty(islogin) && islogin.equals("3")) {
                tv_one.setTextColor(NewClientFragment.this.context.getResources().getColor(R.color.circle_bule));
                tv_one.setBackground(NewClientFragment.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_two.setTextColor(NewClientFragment.this.context.getResources().getColor(R.color.circle_bule));
                tv_two.setBackground(NewClientFragment.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_three.setTextColor(NewClientFragment.this.context.getResources().getColor(R.color.circle_bule));
                tv_three.setBackground(NewClientFragment.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_four.setTextColor(NewClientFragment.this.context.getResources().getColor(R.color.circle_bule));
                tv_four.setBackground(NewClientFragment.this.context.getResources().getDrawable(R.drawable.round_solid_qiantao));
                line_left.setBackground(NewClientFragment.this.context.getResources().getDrawable(R.drawable.imaginaryline));
                line_center.setBackground(NewClientFragment.this.context.getResources().getDrawable(R.drawable.imaginaryline));
                line_right.setBackground(NewClientFragment.this.context.getResources().getDrawable(R.drawable.imaginaryline));
                btn_jump.setText("设置交易密码");
            }
        }

    }

    /**
     * 登录成功但未设置交易密码的广播接收
     */
    class LoginsucceedNoSetPassword extends BroadcastReceiver {

        /**
         * Refreshes the credentials like the login receiver, but asks for the user flag only when
         * the extra is exactly "1", then reloads the tab.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");

            versionName = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "bao_user_id");
            if (islogin.equals("1")) {
                getUserInfor();
            }
            getNetNewbieData();
        }
    }

    /**
     * 支付回调广播接收
     */
    class PayBack extends BroadcastReceiver {

        /**
         * Reads every value from preferences, since this broadcast carries none. The product list
         * is reloaded after a 3000 ms delay. The Handler is created inside onReceive, which runs
         * on the main thread for a receiver registered without a scheduler, so the delayed reload
         * also runs there.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "is_login");
            versionName = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(NewClientFragment.this.context, "bao_user_id");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getProductData();

                }
            }, 3000);
        }

    }

    /**
     * Reports the page start to the Umeng analytics agent under the name "MainScreenPerson".
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreenPerson"); //统计页面
    }

    /**
     * Unregisters the four receivers registered in initView, using the same null-context guard so
     * nothing is unregistered when initView skipped registration.
     */
    @Override
    public void onDestroyView() {
        if (context != null) {
            context.unregisterReceiver(loginSucceedfication);
            context.unregisterReceiver(exitLoginfication);
            context.unregisterReceiver(lNoSetPassword);
            context.unregisterReceiver(payBack);
        }
        super.onDestroyView();
    }

    /**
     * 获取新手专区横幅图片
     */
    private void getNewBanner() {
        // Requests the newcomer banner with only device, version and signature, no credentials. On
        // request 1, a non-empty banner_xinshou URL is loaded into the top banner with the
        // constructor's placeholder options. Otherwise the placeholder set by the options is not
        // shown and the banner view keeps its current image. The method clears and refills the
        // shared field map before sending.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String URL = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getShowbanner", map);

        LogUtil.Log("newbanner===" + URL);
        HttpUtils utils = new HttpUtils();
        utils.configTimeout(15 * 1000);
        utils.configCurrentHttpCacheExpiry(1000);// 缓存过期时间为1秒
        utils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.Log(responseInfo.result);
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    JSONObject jo;
                    try {
                        jo = new JSONObject(result);
                        int request = jo.getInt("request");
                        String msg = jo.getString("msg");
                        JSONObject code = jo.getJSONObject("code");
                        if (request == 1) {
                            Gson gson = new GsonBuilder()
                                    .enableComplexMapKeySerialization().create();
                            ShowBannerBean showBannerBean = gson.fromJson(result,
                                    ShowBannerBean.class);
                            if (!TextUtils.isEmpty(showBannerBean.code.banner_xinshou) && !showBannerBean.code.banner_xinshou.equals("")) {
                                System.out.println("bann==" + showBannerBean.code.banner_xinshou);
                                imageLoader.displayImage(showBannerBean.code.banner_xinshou, iv_top_banner, options);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }
}
