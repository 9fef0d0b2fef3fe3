/*
 * Builds the home screen: a looping banner pager with indicator dots, a scrolling notice bar, a
 * featured product card with a sale ring, countdown and buy button, and a product list. Data comes
 * from three signed GET requests for banners, notices and index info, all built in one shared
 * static parameter map. Banner and notice responses are handed to the handler as what 1 and 3,
 * while the index response fills homeProduct and then drives initCenter, the list adapter and the
 * ring animation. A background thread sends an empty message every 3 seconds so the handler moves
 * the pager until onDestroy clears isLoop. Index info reloads on resume, when the fragment is
 * shown again, on pull-to-refresh, when the countdown ends and on three login broadcasts that are
 * registered in onCreateView and unregistered in onDestroyView.
 */
package lorbenex.app.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ADBean;
import lorbenex.app.android.bean.GongGaoBean;
import lorbenex.app.android.bean.HomeBannerBean;
import lorbenex.app.android.bean.HomeProduct;
import lorbenex.app.android.bean.HomeReProduct;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.BondManageActivity;
import lorbenex.app.android.ui.activity.GongGaoDetailActivity;
import lorbenex.app.android.ui.adapter.HomeBannerAdapter;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CommonUtil;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.AutoFitTextView;
import lorbenex.app.android.view.widget.DutyView;
import lorbenex.app.android.view.widget.DutyViewThumb;
import lorbenex.app.android.view.widget.HorizontalViewPager;
import lorbenex.app.android.view.widget.ListViewForScrollView;
import lorbenex.app.android.view.widget.ScrollTextView;

/**
 * 首页
 */
public class HomeFragment extends SuperFragment {
    private TextView tvDW, tv_title;
    /**
     * These views are static so that the static initDot, the static updateBarHandler and the timer
     * callbacks can reach them without an instance. Each onCreateView overwrites them with the
     * newest layout.
     */
    private static TextView tv_time, tv_dayNumber, tv_money, tv_shouyi_top;
    private static AutoFitTextView textView4;
    private static ImageView iv_left_top, iv_clock;
    private static HorizontalViewPager vp_viewPager;
    private static ScrollTextView tv_gonggao;
    private RelativeLayout rl_vp;
    /**
     * Keeps the pager thread started in setView looping. It is set to false only in onDestroy.
     */
    private boolean isLoop = true;
    private int[] ids = {R.mipmap.banner, R.mipmap.banner2, R.mipmap.banner, R.mipmap.banner2};
    private DutyViewThumb thumb;
    private ArrayList<ADBean> listBanner;
    /**
     * Replaced in full by each banner response in handleMessage. Its size is the modulus that
     * reduces a pager page index to a dot index in onPageSelected.
     */
    public static ArrayList<HomeBannerBean.HomeBannerData> bannerList = new ArrayList<>();
    /**
     * One parameter map shared by the banner, notice and index requests. Each builder clears it
     * first and turns it into a URL string before sending, so later clearing does not change a
     * request already sent.
     */
    private static LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    private static HomeBannerBean homeBannerBean;
    public static ArrayList<GongGaoBean.GongGaoData> gonggaoList = new ArrayList<GongGaoBean.GongGaoData>();
    private static GongGaoBean gonggaoBean;
    private static LinearLayout dot_layout;
    private PullToRefreshScrollView refreshable_sv_homescroll;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Read from SharedPreferences in initView and getUserParams. The login broadcasts and
     * onHiddenChanged also set islogin, and getRecommendProd uses it to decide whether to send the
     * token and user id.
     */
    private static String versionName, appver_code, islogin, access_token, bao_user_id;
    /**
     * Built in initView with memory and disk caching on. Each list row rebuilds it with disk
     * caching off, so later initCenter calls display the top image with the row options.
     */
    private DisplayImageOptions options;
    private LoginSucceedfication loginSucceedfication;
    private ExitLoginfication exitLoginfication;
    private LoginsucceedNoSetPassword lNoSetPassword;
    /**
     * Set to the hosting activity in onCreateView before initView runs. Static code uses it for
     * toasts, dot views and starting activities.
     */
    private static Context mContext;
    //环形进度条
    private static DutyView dutyView;
    private RelativeLayout rl_tishi;
    private static Timer timer;
    private static TimerTask task;
    private static Button btn_qiang;
    private int imageHeight;
    private ListViewForScrollView lvHomeList;
    /**
     * Static, so there is at most one countdown across instances. initCenter cancels the old one
     * before it starts a new one, and onDestroy cancels it.
     */
    private static CountDownTimer countDownTimer;
    private static int bond = 1;
    /**
     * productPercent is the sold share from 0 to 100 and is the target of the ring animation.
     * lastSecond is a copy of last_seconds, and zero hides the countdown.
     */
    private static long productPercent, lastSecond, r_soldcount;
    private static HomeReProduct homeReProduct;
    /**
     * pid holds the id of the current featured product. It stays empty until the first index
     * response is parsed, and the buy and ring click handlers check it before they read
     * homeProduct.
     */
    private static String pid, IsUpdata, currentTime;
    /**
     * Holds the last parsed index response. initCenter, HomeListAdapter and the two detail click
     * handlers read it.
     */
    private HomeProduct homeProduct;//产品数据


    //ViewPager
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs for every message before the what check. So besides the 3-second ticks,
            // each banner or notice delivery also moves the pager forward one page.
            vp_viewPager.setCurrentItem(vp_viewPager.getCurrentItem() + 1);
            if (msg.what == 1) {
                homeBannerBean = (HomeBannerBean) msg.obj;
                bannerList.clear();
                bannerList.addAll(homeBannerBean.code.list);

                // An empty banner list skips setting up the dots and the adapter.
                if (bannerList.size() != 0) {
                    initDot();
                    // Starts near the middle of the int range so the pager has room to scroll far,
                    // then rounds down to a multiple of the banner count so the start page maps to
                    // banner 0. Example: Integer.MAX_VALUE / 2 is 1073741823, and with 4 banners
                    // the remainder is 3, giving 1073741820, where 1073741820 % 4 is 0.
                    int currentNum = Integer.MAX_VALUE / 2;
                    int diss = currentNum % bannerList.size();
                    currentNum = currentNum - diss;
                    vp_viewPager.setCurrentItem(currentNum);
                    HomeBannerAdapter vpAdapter = new HomeBannerAdapter(mContext, bannerList);
                    vp_viewPager.setAdapter(vpAdapter);
                    vpAdapter.notifyDataSetChanged();
                }

            } else if (msg.what == 2) {
            } else if (msg.what == 3) {
                gonggaoBean = (GongGaoBean) msg.obj;
                // Replaces the notice list with the items of this load.
                gonggaoList.clear();
                gonggaoList.addAll(gonggaoBean.code.list);
                // An empty notice response leaves the scroller as it was. Otherwise it gets the
                // new items and starts scrolling.
                if (gonggaoList.size() != 0) {
                    tv_gonggao.setItems(gonggaoList);
                    tv_gonggao.startScroll();
                    tv_gonggao.setOnItemClickListener(new ScrollTextView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // isFastDoubleClick stops a quick second tap from opening a second
                            // detail screen. The list is indexed at click time, so the position
                            // refers to the current notices.
                            if (!ButtonClickUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(mContext, GongGaoDetailActivity.class);
                                intent.putExtra("new_id", gonggaoList.get(position).id);
                                mContext.startActivity(intent);
                            }

                        }
                    });
                }
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // view and context are inherited fields. initView and InstanceAfter look up children from
        // view, and initView reads preferences through mContext, so both must be set before
        // initView runs.
        view = inflater.inflate(R.layout.home_fragment, container, false);
        mContext = getActivity();
        // initView finds the views, wires the listeners and fires the banner and notice requests.
        // setView then starts the 3-second pager thread.
        initView();
        setView();

        //登录成功之后发广播
        loginSucceedfication = new LoginSucceedfication();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginsucceed");
        // Each of the three receivers registered here is unregistered in onDestroyView, so they
        // are registered once per created view.
        context.registerReceiver(loginSucceedfication, intentFilter);

        //退出登录发广播
        exitLoginfication = new ExitLoginfication();
        IntentFilter intentFilterExit = new IntentFilter();
        intentFilterExit.addAction("exitlogin");
        context.registerReceiver(exitLoginfication, intentFilterExit);

        //登录成功但未设置密码时发广播
        lNoSetPassword = new LoginsucceedNoSetPassword();
        IntentFilter intentFilterNoSetpassword = new IntentFilter();
        intentFilterNoSetpassword.addAction("loginsucceedNoSetPassword");
        context.registerReceiver(lNoSetPassword, intentFilterNoSetpassword);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement HomefragmentInterface, or this cast throws
        // ClassCastException. All product-index clicks go through it.
        mClickInterface = (HomefragmentInterface) activity;
    }

    private HomefragmentInterface mClickInterface;

    /**
     * Receives a product index as a string: "0", "1" or "2" from the fixed tiles, or a list row
     * position.
     */
    public interface HomefragmentInterface {
        void onProuctClick(String productId);

    }

    /**
     * Reads the preference strings, finds the views, formats the three fixed rate labels, sizes
     * the pager and wires listeners. It ends by starting the banner and notice requests through
     * InstanceAfter, so every view it uses must already be found.
     */
    private void initView() {
// 显示图片的配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_find)
                .showImageForEmptyUri(R.mipmap.net_find)
                .showImageOnFail(R.mipmap.net_find).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
                .build();
        islogin = SharedPreferenceUtil.getInfoString(mContext, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        IsUpdata = SharedPreferenceUtil.getInfoString(mContext, "IsUpdata");
        tvDW = (TextView) view.findViewById(R.id.tvDW);
        textView4 = (AutoFitTextView) view.findViewById(R.id.textView4);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        iv_clock = (ImageView) view.findViewById(R.id.iv_clock);
        iv_left_top = (ImageView) view.findViewById(R.id.iv_left_top);
        tv_shouyi_top = (TextView) view.findViewById(R.id.tv_shouyi_top);
        tv_dayNumber = (TextView) view.findViewById(R.id.tv_dayNumber);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        dot_layout = (LinearLayout) view.findViewById(R.id.dot_layout);
        vp_viewPager = (HorizontalViewPager) view.findViewById(R.id.vp_viewPager);
        rl_vp = (RelativeLayout) view.findViewById(R.id.rl_vp);
        rl_tishi = (RelativeLayout) view.findViewById(R.id.rl_tishi);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_gonggao = (ScrollTextView) view.findViewById(R.id.tv_gonggao);
        dutyView = (DutyView) view.findViewById(R.id.dutyView);
        thumb = (DutyViewThumb) view.findViewById(R.id.thumb);
        btn_qiang = (Button) view.findViewById(R.id.btn_qiang);
        lvHomeList = (ListViewForScrollView) view.findViewById(R.id.lvHomeList);
        TextView tv_anxintou_nian = (TextView) view.findViewById(R.id.tv_anxintou_nian);
        TextView tv_zhu_nian = (TextView) view.findViewById(R.id.tv_zhu_nian);
        TextView tv_new_nian = (TextView) view.findViewById(R.id.tv_new_nian);

        // The spans shrink only the symbols to 14sp, while the digits keep the TextView size. In
        // "6%-9%", range 1..3 covers "%-" and 4..5 covers the last "%".
        SpannableString spannableString = new SpannableString("6%-9%");
        spannableString.setSpan(new TypefaceSpan("default"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) DensityUtils.sp2px(context, 14)), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) DensityUtils.sp2px(context, 14)), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_anxintou_nian.setText(spannableString);

        SpannableString spannableStringZhu = new SpannableString("7%-12%");
        spannableStringZhu.setSpan(new TypefaceSpan("default"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // In "7%-12%", range 1..3 covers "%-" and 5..6 covers the final "%".
        spannableStringZhu.setSpan(new AbsoluteSizeSpan((int) DensityUtils.sp2px(context, 14)), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringZhu.setSpan(new AbsoluteSizeSpan((int) DensityUtils.sp2px(context, 14)), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_zhu_nian.setText(spannableStringZhu);
        String product_earn = "8.8%";
        SpannableString spannableStringNew = new SpannableString(product_earn);
        // Only the trailing "%" is shrunk. For "8.8%" the range is 3..4.
        spannableStringNew.setSpan(new AbsoluteSizeSpan((int) DensityUtils.sp2px(context, 14)), product_earn.length() - 1, product_earn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_new_nian.setText(spannableStringNew);

        refreshable_sv_homescroll = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv_homescroll);
        RelativeLayout rl_vp = (RelativeLayout) view.findViewById(R.id.rl_vp);
        // Focus in touch mode is required for requestFocus to succeed while the device is in touch
        // mode.
        rl_vp.setFocusable(true);
        rl_vp.setFocusableInTouchMode(true);
        rl_vp.requestFocus();

        // Sets the pager height before the layout pass, so the height that initListeners records
        // afterwards reflects it.
        AutoCalcuViewPagerHeight();
        initListeners();
        InstanceAfter();

        lvHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A list row tap passes the row position as the product index string, so row 0
                // sends "0".
                mClickInterface.onProuctClick(position + "");
            }
        });

    }

    /**
     * The flag is read only before each sleep, so the loop ends within about 3 seconds after
     * onDestroy. Each pass sends what 0, which the handler turns into a one-page advance.
     */
    private void setView() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (isLoop) {
                    SystemClock.sleep(3000);
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 自动计算首页轮播高度
     */
    private void AutoCalcuViewPagerHeight() {
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The banner height is the screen width divided by 1.69, which keeps that aspect ratio.
        // Example: a width of 1080 px gives 639.05, cast to 639 px.
        int screenWidth = display.getWidth();
        float hScreenHeight = screenWidth / (float) 1.69;
        ViewGroup.LayoutParams params = vp_viewPager.getLayoutParams();
        params.height = (int) hScreenHeight;
        vp_viewPager.requestLayout();
    }

    /**
     * 滚动图下面的小圆点
     */
    public static void initDot() {

        for (int i = 0; i < bannerList.size(); i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,
                    10);
            params.leftMargin = i == 0 ? 0 : 8;
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.guide_point_normal);
            dot_layout.addView(dot);
        }

    }

    @SuppressLint("NewApi")
    private class FinishRefresh extends AsyncTask {

        @Override
        protected void onPostExecute(Object result) {
            refreshable_sv_homescroll.onRefreshComplete();
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return null;
        }
    }

    /**
     * Wires the pager, refresh, tile, buy and ring listeners, then fires the banner and notice
     * requests. initView calls it last.
     */
    public void InstanceAfter() {
        vp_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Reduces the page index to a banner index and turns that dot red. Example: with 4
                // banners, page 1073741821 gives 1, so the second dot is red.
                int diss = vp_viewPager.getCurrentItem() % bannerList.size();
                for (int i = 0; i < bannerList.size(); i++) {
                    // 当前页面选中的小圆点，变色
                    if (diss == i) {
                        dot_layout.getChildAt(i).setBackgroundResource(
                                R.drawable.guide_point_red);
                    } else {
                        dot_layout.getChildAt(i).setBackgroundResource(
                                R.drawable.guide_point_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        /**
         * 下拉刷新
         */

        refreshable_sv_homescroll
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Only a pull from the top reloads the index info.
                        if (refreshable_sv_homescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            getRecommendProd();
                            new FinishRefresh().execute();
                        }
                    }
                });

        //新手专享
        view.findViewById(R.id.rl_newUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three fixed tiles send the indices "0", "1" and "2" to the host instead of
                // starting a screen themselves.
                mClickInterface.onProuctClick("0");
            }
        });
        view.findViewById(R.id.rl_anxin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickInterface.onProuctClick("1");
            }
        });
        view.findViewById(R.id.rl_zhuqidai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickInterface.onProuctClick("2");
            }
        });
        view.findViewById(R.id.rl_zhaiquan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bond tile opens BondManageActivity directly, without going through the host.
                startActivity(new Intent(context, BondManageActivity.class));
            }
        });
        btn_qiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty pid means an index response has been parsed and homeProduct is set.
                // The id and pnameid are then passed as the extras product_id and id.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    if (!TextUtils.isEmpty(pid)) {
                    Intent intent = new Intent(context, ProductDetailNewActivity.class);
                    intent.putExtra("product_id", homeProduct.code.id);
                    intent.putExtra("id", homeProduct.code.pnameid);
                    context.startActivity(intent);
                    }
                }

            }
        });
        // The ring opens the same detail screen as the buy button, under the same guards.
        dutyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    if (!TextUtils.isEmpty(pid)){
                    Intent intent = new Intent(context, ProductDetailNewActivity.class);
                    intent.putExtra("product_id", homeProduct.code.id);
                    intent.putExtra("id", homeProduct.code.pnameid);
                    context.startActivity(intent);
                    }
                }


            }
        });
        // Both requests clear and refill the shared map, so they run one after the other on this
        // thread.
        getBannerData();
        getGongGaoData();
    }

    /**
     * Checks the network before fetching and toasts if it is down. getRecommendProd checks again
     * by itself.
     */
    private void getNetHomeData() {
        if (NetworkHelp.isNetworkAvailable(mContext)) {
            getRecommendProd();
        } else {
            ToastUtils.showToast(mContext, "网络已断开，请连接后重试。");
        }
    }

    /**
     * 获取数据
     */
    private void getRecommendProd() {
            map.clear();
            map.put("app_device", 1 + "");
            map.put("app_ver", versionName);
            if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                map.put("bao_user_id", bao_user_id);
                map.put("access_token", access_token);
            }
            String sign = Httphelp.getPaixu(mContext, map, appver_code);
            map.put("signMsg", sign);
            String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_get_indexinfo", map);
            LogUtil.Log("homeProduct====url===" + YxbaoUrl.public_url + "ajax_get_indexinfo");
            if (NetworkHelp.isNetworkAvailable(mContext)) {
                HttpUtils httpUtils = new HttpUtils();
                // A 15-second timeout, and a 1-second expiry for xUtils' HTTP cache, so a repeat
                // of the same URL within that second may be served from the cache.
                httpUtils.configTimeout(15000);
                httpUtils.configCurrentHttpCacheExpiry(1000);
                httpUtils.send(HttpRequest.HttpMethod.GET, url,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                ToastUtils.showToast(mContext, "网络不给力，请稍后再试。");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                if (responseInfo.statusCode == 200) {
                                    String result = responseInfo.result;
                                    try {
                                        JSONObject resultobj = new JSONObject(result);
                                        int request = resultobj.getInt("request");
                                        if (request == 1) {
                                            Gson gsonProd = new GsonBuilder().enableComplexMapKeySerialization().create();
                                            homeProduct = gsonProd.fromJson(result,
                                                    HomeProduct.class);
                                            // A new adapter is created for each response. It reads
                                            // homeProduct when it is called, so it must be set
                                            // after homeProduct is assigned.
                                            HomeListAdapter adpter = new HomeListAdapter();
                                            lvHomeList.setAdapter(adpter);
                                            adpter.notifyDataSetChanged();

                                            // initCenter must run first, because it sets
                                            // productPercent, which getDongData animates towards.
                                            initCenter();
                                            // Starts the ring animation with the productPercent just set in initCenter.
                                            getDongData();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            } else {
                ToastUtils.showToast(mContext, "网络已断开，请连接后重试。");
            }
    }

    /**
     * Fills the featured card from homeProduct.code. The sold percentage uses long integer
     * division, so 37 sold of 120 gives 3700 / 120 = 30, and a sendcount of 0 throws
     * ArithmeticException.
     */
    private void initCenter() {
        productPercent = homeProduct.code.r_soldcount * 100L / homeProduct.code.sendcount;
        lastSecond = homeProduct.code.last_seconds;
        textView4.setText(homeProduct.code.describe);
        // Removing the disk cache entry makes the loader fetch the tag image again instead of
        // reading its disk copy.
        imageLoader.getDiskCache().remove(homeProduct.code.tags);
        imageLoader.displayImage(homeProduct.code.tags, iv_left_top, options);
        if (lastSecond == 0) {
            tv_time.setVisibility(View.INVISIBLE);
            iv_clock.setVisibility(View.INVISIBLE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            iv_clock.setVisibility(View.VISIBLE);
            long time = homeProduct.code.canbuy_date;

            time = System.currentTimeMillis();
            // Cancelling the previous timer keeps a single countdown writing to tv_time.
            if (countDownTimer != null)
                countDownTimer.cancel();
            // Runs for last_seconds seconds with 1-second ticks, and each tick formats the
            // remaining whole seconds together with canbuy_date. On finish it hides the clock and
            // reloads the index info, which rebuilds the card and may start a new countdown.
            countDownTimer = new CountDownTimer(1000L * homeProduct.code.last_seconds, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String time = CommonUtil.getHMSTime(millisUntilFinished / 1000, homeProduct.code.canbuy_date);
                    tv_time.setText(time);
                }

                @Override
                public void onFinish() {
                    tv_time.setVisibility(View.INVISIBLE);
                    iv_clock.setVisibility(View.INVISIBLE);
                    //重新刷新界面
                    getNetHomeData();
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                }
            }.start();
        }
        // bond becomes 1 for pnameid 1 or 3 and 0 for pnameid 4, and any other value leaves it
        // unchanged. Only pnameid 1 also sets the top-left background.
        if (Integer.valueOf(homeProduct.code.pnameid) == 1) {
            bond=1;
            iv_left_top.setBackgroundResource(R.mipmap.home_an);
        }
        if (Integer.valueOf(homeProduct.code.pnameid) == 4) {
            bond=0;
        }

        if (Integer.valueOf(homeProduct.code.pnameid) == 3) {
            bond=1;
        }

        //已卖出的数量
        r_soldcount = homeProduct.code.r_soldcount;
        pid = homeProduct.code.id;
        String min = homeProduct.code.money_low;
        // money_low must contain a '.', otherwise substring gets -1 and throws
        // StringIndexOutOfBoundsException. Only the integer part before the dot is multiplied by
        // sendcount.
        String integerPart = min.substring(0, min.indexOf('.'));
        long all = Long.valueOf(homeProduct.code.sendcount) * Integer.valueOf(integerPart);
        //保留2位小数
        DecimalFormat df = new DecimalFormat("#.00");
        // The total is shown in units of 10000. Example: 150 * 100 = 15000 leaves a remainder of
        // 5000, which builds "1.5000" and formats to "1.50", while 20000 leaves no remainder and
        // shows "2". Because "#.00" has no required integer digit, a total under 10000 such as
        // 5000 shows ".50".
        long mod = all % 10000;
        if (mod == 0) {
            tv_money.setText("" + (all / 10000) + "");
        } else {
            String aall = (all / 10000) + "." + String.format("%04d", mod);
            tv_money.setText(df.format(Double.valueOf(aall)) + "" + "");
        }
        tv_dayNumber.setText(homeProduct.code.days);

        // A deadline of 1 shows days and 2 shows months. Any other value leaves the previous unit
        // text.
        if (homeProduct.code.deadline == 1) {
            tvDW.setText("天");
        } else if (homeProduct.code.deadline == 2) {
            tvDW.setText("个月");
        }
        DecimalFormat df1 = new DecimalFormat("#.0");
        //顶部当前项目年化收益率
        tv_shouyi_top.setText(df1.format(Float.valueOf(homeProduct.code.rate_year)) + "");
        // With no countdown and nothing left, the button is gray "已投满" and not clickable. With no
        // countdown and some left, it is orange "立即购买". While a countdown runs it is gray "暂未开放"
        // but still clickable, so a tap still opens the detail screen.
        if (homeProduct.code.last_seconds == 0) {
            if ((homeProduct.code.sendcount - homeProduct.code.r_soldcount) == 0) {
                btn_qiang.setBackground(mContext.getResources().getDrawable(R.drawable.button_gray));
                btn_qiang.setText("已投满");
                btn_qiang.setClickable(false);
            } else {
                btn_qiang.setBackground(mContext.getResources().getDrawable(R.drawable.button_orange));
                btn_qiang.setText("立即购买");
                btn_qiang.setClickable(true);
            }
        } else {
            btn_qiang.setBackground(mContext.getResources().getDrawable(R.drawable.button_gray));
            btn_qiang.setText("暂未开放");
            btn_qiang.setClickable(true);
        }
    }

    /**
     * The animation step that getDongData creates. updateBarHandler posts it again after each
     * frame.
     */
    private static Runnable updateThread;
    /**
     * Rises by one per step and is the ring value passed in msg.arg1.
     */
    private static int recLen;//进度动画当前值

    /**
     * Together with updateThread it forms a loop: the runnable sends a message, this handler draws
     * msg.arg1 and posts the runnable again, and the loop stops once recLen reaches
     * productPercent.
     */
    private static Handler updateBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dutyView.setDuty(msg.arg1);
            updateBarHandler.post(updateThread);
        }
    };


    /**
     * 环形进度条动画
     */
    private void getDongData() {

        // Each step sleeps 20 ms on the thread the handler posted it to. Climbing to 30 percent
        // takes about 30 steps, roughly 0.6 s.
        updateThread = new Runnable() {
            @Override
            public void run() {
                dutyView.setVisibility(View.VISIBLE);
                recLen++;
                // The message is obtained from handler, but sendMessage retargets it to
                // updateBarHandler, so updateBarHandler is the one that handles it.
                Message msg = handler.obtainMessage();
                msg.arg1 = recLen;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                if (recLen < productPercent) {
                    updateBarHandler.sendMessage(msg);
                } else {
                    // The final frame snaps the ring exactly to productPercent and removes any
                    // queued step.
                    dutyView.setDuty(productPercent);
                    updateBarHandler.removeCallbacks(updateThread);
                }

                // Written after every step. The IsUpdata field is read only in initView, so the
                // animation keeps playing until the next onCreateView, after which the ring is set
                // directly.
                SharedPreferenceUtil.putInfoString(mContext, "IsUpdata", "yes");

            }

        };
        if (IsUpdata.equals("yes")) {
            dutyView.setVisibility(View.VISIBLE);
            dutyView.setDuty(productPercent);
        } else {
            handler.post(updateThread);
        }
    }

    private void initListeners() {
        // A one-shot listener that records rl_vp's height after the first layout pass. It removes
        // itself so later layouts do not fire it again.
        ViewTreeObserver vto = rl_vp.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_vp.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = rl_vp.getHeight();
            }
        });
    }

    /**
     * 设置窗口背景透明度
     *
     * @param alpha 透明度
     */
    public void backgroundAlpha(float alpha) {
        // Sets the host window's alpha, from 0 (transparent) to 1 (opaque). context must be an
        // Activity, or the cast throws.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 获取滚动图数据
     */
    private void getBannerData() {
        // Uses the same signed parameters as getRecommendProd but never adds login fields. A valid
        // reply is delivered straight into handler as what 1.
        map.clear();
        map.put("app_device", 1 + "");
        map.put("app_ver", versionName);
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_get_banner_list", map);
        LogUtil.Log("banner====url===" + url);
        if (NetworkHelp.isNetworkAvailable(context)) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(15000);
            httpUtils.configCurrentHttpCacheExpiry(1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {
                        // Holds the last parsed banner reply for this callback.
                        private JSONObject jsonObject;

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            ToastUtils.showToast(mContext, "网络不给力，请稍后再试。");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.statusCode == 200) {
                                LogUtil.Log(responseInfo.toString());
                                String result = responseInfo.result;
                                try {
                                    jsonObject = new JSONObject(result);
                                    int requestCode = jsonObject.getInt("request");
                                    if (requestCode == 1) {
                                        Gson gson = new Gson();
                                        HomeBannerBean homeBannerBean = gson.fromJson(result,
                                                HomeBannerBean.class);
                                        Message message = new Message();
                                        message.obj = homeBannerBean;
                                        message.what = 1;
                                        // dispatchMessage runs handleMessage on the spot, so the
                                        // banner list and dots are rebuilt before this returns,
                                        // and the pager also moves one page.
                                        handler.dispatchMessage(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            ToastUtils.showToast(mContext, "网络已断开，请连接后重试。");
        }
    }


    /**
     * 获取公告数据
     */
    private void getGongGaoData() {
        map.clear();
        map.put("app_device", 1 + "");
        map.put("app_ver", versionName);
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        // Builds the notice request the same way, against the getYxbnewslist endpoint.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getYxbnewslist", map);
        Log.i("aaa", "gonggao=url==" + url);
        if (NetworkHelp.isNetworkAvailable(context)) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(15000);
            httpUtils.configCurrentHttpCacheExpiry(1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            ToastUtils.showToast(mContext, "网络不给力，请稍后再试。");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.statusCode == 200) {
                                String result = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int requestCode = jsonObject.getInt("request");
                                    if (requestCode == 1) {
                                        Gson gson = new Gson();
                                        GongGaoBean gongGaoBean = gson.fromJson(result,
                                                GongGaoBean.class);
                                        Message message = new Message();
                                        message.obj = gongGaoBean;
                                        message.what = 3;
                                        // Dispatched directly as what == 3, so handleMessage
                                        // replaces the notice list with this one.
                                        handler.dispatchMessage(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            ToastUtils.showToast(mContext, "网络已断开，请连接后重试。");
        }

    }

    /**
     * Reloads the version, signing code, token and user id. islogin is not reloaded here, so
     * callers set it themselves.
     */
    private void getUserParams() {
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
    }

    /**
     * Each login broadcast carries "is_login". The receiver stores it, reloads the credentials and
     * refetches the index info so the new login state goes into the request.
     */
    class LoginSucceedfication extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            getUserParams();
            getNetHomeData();
        }
    }

    class ExitLoginfication extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            // Only the user id is reread here. The old token stays in place but is sent only when
            // islogin passes the check in getRecommendProd.
            bao_user_id = SharedPreferenceUtil.getInfoString(HomeFragment.this.context, "bao_user_id");
            getNetHomeData();
        }
    }

    class LoginsucceedNoSetPassword extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            getUserParams();
            getNetHomeData();
        }
    }

    @Override
    public void onDestroyView() {

        // Matches the three registrations in onCreateView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two must stay paired.
        context.unregisterReceiver(loginSucceedfication);
        context.unregisterReceiver(exitLoginfication);
        context.unregisterReceiver(lNoSetPassword);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the index info on every resume. The analytics page start pairs with onPageEnd
        // in onPause under the same page name.
        getUserParams();
        getNetHomeData();
        MobclickAgent.onPageStart("MainScreenHome");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreenHome");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the pager thread's loop and stops any running countdown.
        isLoop = false;
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Rows come from homeProduct.code.list, read when each method is called, and a null list shows
     * no rows.
     */
    private class HomeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (homeProduct.code.list == null) {
                return 0;
            } else {
                return homeProduct.code.list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return homeProduct.code.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The inflated row keeps its looked-up views in a ViewHolder tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_home_list, null);
                viewHolder = new ViewHolder();
                viewHolder.ivTitle = (ImageView) convertView.findViewById(R.id.ivTitle);
                viewHolder.tv_new_nian = (TextView) convertView.findViewById(R.id.tv_new_nian);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textv_title);
                viewHolder.ivBg = (ImageView) convertView.findViewById(R.id.ivBg);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.ivBg2 = (ImageView) convertView.findViewById(R.id.ivBg2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HomeProduct.Bean bean = homeProduct.code.list.get(position);
            viewHolder.tv_name.setText(bean.title);
            viewHolder.textView.setText(bean.rate_msg);
            viewHolder.tv_new_nian.setText(bean.rate);
            // Even rows show their background in ivBg and odd rows in ivBg2, so rows 0 and 2 use
            // ivBg and row 1 uses ivBg2. Both branches drop the disk cache entries and disable
            // disk caching, so the images are downloaded again.
            if (position % 2 == 0) {
                viewHolder.ivBg.setVisibility(View.VISIBLE);
                viewHolder.ivBg2.setVisibility(View.GONE);
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.net_find)
                        .showImageForEmptyUri(R.mipmap.net_find)
                        .showImageOnFail(R.mipmap.net_find).cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(false)
                        .build();
                imageLoader.getDiskCache().remove(bean.type_img);
                imageLoader.getDiskCache().remove(bean.back_img);
                imageLoader.displayImage(bean.type_img, viewHolder.ivTitle, options);
                imageLoader.displayImage(bean.back_img, viewHolder.ivBg, options);
            } else {
                viewHolder.ivBg2.setVisibility(View.VISIBLE);
                viewHolder.ivBg.setVisibility(View.GONE);
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.net_find)
                        .showImageForEmptyUri(R.mipmap.net_find)
                        .showImageOnFail(R.mipmap.net_find).cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(false)
                        .build();
                imageLoader.getDiskCache().remove(bean.type_img);
                imageLoader.getDiskCache().remove(bean.back_img);
                imageLoader.displayImage(bean.type_img, viewHolder.ivTitle, options);
                imageLoader.displayImage(bean.back_img, viewHolder.ivBg2, options);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView ivTitle, ivBg, ivBg2;
            TextView tv_name, textView, tv_new_nian;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            islogin = SharedPreferenceUtil.getInfoString(mContext, "is_login");
            getUserParams();
            getNetHomeData();
        }
    }
}
