/*
 * Shows a points-mall screen with two tabs: a product list and the user's exchange records. A
 * banner image sits above them, and all of it is loaded by HTTP GET. Each loader refills the
 * shared map, adds a signMsg value from Httphelp.getPaixu, and turns the map into a URL with
 * CommonController. A parsed response goes to handler, whose message code decides how the list,
 * the empty-state views and the pull mode change: 1 for products, 2 for records, 3 for an appended
 * records page, 4 for the banner. The fields currentIndext and CLICK_FLAGE track the active tab,
 * and pageIndex tracks records paging. onResume rereads the stored login values and reloads the
 * active tab.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.JiFenBean;
import lorbenex.app.android.bean.JiFenExchangeBean;
import lorbenex.app.android.bean.ShowBannerBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.ExchangeAdapter;
import lorbenex.app.android.ui.adapter.IntegralAdapter;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.IntegralView;
import lorbenex.app.android.view.widget.AutoFitTextView;
import lorbenex.app.android.view.widget.FullViewPager;

/**
 * Implements the inherited hooks loadViewLayout, Instancebefore, initView and InstanceAfter.
 * Instancebefore, initView and the request methods all use context, which only loadViewLayout
 * sets, so loadViewLayout has to run before any of them.
 */
public class IntegralMallActivity extends BaseActivity {

    /**
     * Holds this activity itself; the click listeners and HTTP callbacks use it for resources,
     * toasts and intents.
     */
    private Context context;
    private ViewGroup mParentView;
    private PullToRefreshScrollView sv_refresh;
    private LinearLayout layout_suspend;
    private RelativeLayout rl_suspend;
    private AutoFitTextView tv_jifen;
    private View jifenView;
    private View jifenexchangeView;
    private TextView tv_exchange;
    private ListView lv_integral_mall;
    private RelativeLayout rl_nothing;
    private ImageView iv_noData;
    private TextView tv_noData;
    private IntegralView viewJifen;
    /**
     * True while the products tab is active and false while the records tab is active; it starts
     * true to match currentIndext = 1. Each tab listener acts only when the flag shows the other
     * tab is active, so tapping the tab already shown does nothing.
     */
    private boolean CLICK_FLAGE = true;
    /**
     * Rows of the records tab. A full load (message 2) clears and refills it, and a load-more
     * response appends a page to it before message 3 calls notifyDataSetChanged.
     */
    private ArrayList<JiFenExchangeBean.JiFenExchangeData> exchangeList = new ArrayList<JiFenExchangeBean.JiFenExchangeData>();
    private ArrayList<JiFenBean.JifenProduct> productList = new ArrayList<JiFenBean.JifenProduct>();
    private ArrayList<String> titleList = new ArrayList<String>();
    /**
     * Login state read in Instancebefore. An empty value or "3" sends a records tap to
     * LoginActivity; "0" or "1" lets the records tab open; any other value makes the records tap
     * do nothing.
     */
    private String islogin;
    private String versionName;
    private TextView tvTop;
    private String bao_user_id;
    private String access_token;
    private String appver_code;
    /**
     * Last full records response, set only by message 2; its page_count bounds load-more. It stays
     * null until the first records load, and the pull-up branch checks for that.
     */
    private JiFenExchangeBean jifenExchangeBean;
    /**
     * Active tab: 1 for products, 2 for records. onRefresh, message 3 and onResume all branch on
     * it.
     */
    private int currentIndext = 1;
    private DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView iv_banner;
    /**
     * Last records page requested. getExchangeData resets it to 1, the pull-up branch raises it
     * before getloadmoreE, and failed load-mores lower it again.
     */
    private int pageIndex = 1;
    private FullViewPager viewpager;
    private RelativeLayout rl_nothing_center;
    /**
     * A no-arg Handler is bound to the looper of the thread that creates the activity. Messages 1,
     * 2 and 4 reach it through dispatchMessage, which runs handleMessage at once in the caller's
     * thread. Message 3 is queued with sendEmptyMessage and handled later.
     */
    private Handler handler = new Handler() {
        // Set only when message 2 has records; message 3 calls notifyDataSetChanged on it, so a
        // non-empty records load has to finish before any load-more is shown.
        private ExchangeAdapter adapterE;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                JiFenBean obj = (JiFenBean) msg.obj;
                tv_jifen.setText("积分" + obj.code.integeral);

                // Clear then addAll replaces the whole product list with the new response instead
                // of adding to the rows already shown.
                productList.clear();
                productList.addAll(obj.code.product);
                if (productList.size() == 0) {
                    lv_integral_mall.setVisibility(View.GONE);
                    sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    rl_nothing.setVisibility(View.VISIBLE);
                    iv_noData.setBackgroundResource(R.mipmap.noproduct);
                    tv_noData.setText("暂无数据");
                } else if (productList.size() > 0) {
                    if (productList.get(0).list.size() == 0) {
                        lv_integral_mall.setVisibility(View.GONE);
                        sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        rl_nothing.setVisibility(View.VISIBLE);
                        iv_noData.setBackgroundResource(R.mipmap.noproduct);
                        tv_noData.setText("暂无数据");
                    } else {
                        // rl_nothing is not hidden here because getJifenData's onSuccess hides it
                        // and shows the list before dispatching this message.
                        IntegralAdapter adapter = new IntegralAdapter(context, productList);
                        lv_integral_mall.setAdapter(adapter);
                        // The list height is recomputed after each adapter change; messages 2 and
                        // 3 do the same after setting or refreshing the records adapter.
                        UilityListHeight.setListViewHeightBasedOnChildren(lv_integral_mall);
                    }
                }
            } else if (msg.what == 2) {
                jifenExchangeBean = (JiFenExchangeBean) msg.obj;
                exchangeList.clear();
                exchangeList.addAll(jifenExchangeBean.code.record);
                // An empty records page hides the list and allows only pull-down, so pull-up
                // load-more is off until a later load returns rows.
                if (exchangeList.size() == 0) {
                    lv_integral_mall.setVisibility(View.GONE);
                    sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    rl_nothing.setVisibility(View.VISIBLE);
                    iv_noData.setBackgroundResource(R.mipmap.noproduct);
                    tv_noData.setText("暂无兑换记录");
                } else {
                    rl_nothing.setVisibility(View.GONE);
                    // With exactly one record the pull mode is left unchanged. With two or more it
                    // becomes BOTH, which turns pull-up load-more back on after an earlier empty
                    // load had set PULL_FROM_START.
                    if (exchangeList.size() > 1) {
                        sv_refresh.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapterE = new ExchangeAdapter(context, exchangeList);
                    lv_integral_mall.setAdapter(adapterE);
                    UilityListHeight.setListViewHeightBasedOnChildren(lv_integral_mall);
                }
            } else if (msg.what == 3) {
                // Load-more rows are already appended to exchangeList by getloadmoreE. They are
                // drawn only while the records tab is still active; otherwise the next records
                // load clears them.
                if (currentIndext == 2) {
                    adapterE.notifyDataSetChanged();
                    sv_refresh.onRefreshComplete();
                    UilityListHeight.setListViewHeightBasedOnChildren(lv_integral_mall);
                }
            } else if (msg.what == 4) {

                ShowBannerBean obj = (ShowBannerBean) msg.obj;
                // TextUtils.isEmpty already treats both null and "" as empty, so a banner is shown
                // only when the URL has at least one character.
                if (!TextUtils.isEmpty(obj.code.banner_jiaxiquanxianshihuangou) && !obj.code.banner_jiaxiquanxianshihuangou.equals("")) {
                    System.out.println("bann==" + obj.code.banner_jiaxiquanxianshihuangou);
                    imageLoader.displayImage(obj.code.banner_jiaxiquanxianshihuangou, iv_banner, options);
                }
            }
        }

    };


    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_integral_mall);
        context = this;
        // Registers this activity with ScreenManager right after its layout is set.
        ScreenManager.getScreenManager().pushActivity(this);
        // These options apply only to the banner image drawn in message 4: the same placeholder
        // shows while loading, for an empty URI and on failure, and images are cached in memory
        // and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_find) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.net_find)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.net_find) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .build();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        // The shared ImageLoader instance is initialised with a default configuration before any
        // banner response can call displayImage.
        imageLoader.init(config);//初始化图片加载器
    }

    @Override
    public void Instancebefore() {
        // Runs again on every onResume, so a login finished in LoginActivity is seen when this
        // screen returns.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
    }

    @Override
    public void initView() {
        tvTop = (TextView) findViewById(R.id.tvTop);
        tvTop.setText("积分商城");
        sv_refresh = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);
        // Both pull directions are allowed at first; the handler and the offline branches later
        // narrow this to PULL_FROM_START.
        sv_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        tv_jifen = (AutoFitTextView) findViewById(R.id.tv_jifen);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        lv_integral_mall = (ListView) findViewById(R.id.lv_integral_mall);
        rl_nothing = (RelativeLayout) findViewById(R.id.rl_nothing);
        rl_nothing_center = (RelativeLayout) findViewById(R.id.rl_nothing_center);
        iv_noData = (ImageView) findViewById(R.id.iv_noData);
        tv_noData = (TextView) findViewById(R.id.tv_noData);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        // Sizes the banner from the screen width before the rest of the layout is set up.
        AutoCalcuImageviewHeight();

        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The empty-state block is pushed down by half of the screen height left after 130 dp. For
        // example, a height of 1920 px and a dp2px result of 390 px give a top margin of (1920 -
        // 390) / 2 = 765 px.
        parmas.setMargins(0, (height - DensityUtils.dp2px(context, 130f)) / 2, 0, 0);
        rl_nothing.setLayoutParams(parmas);

        RelativeLayout.LayoutParams parmasCenter = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        parmasCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_nothing_center.setLayoutParams(parmasCenter);


    }


    @Override
    public void InstanceAfter() {
        // The banner is requested once here, not on resume; the tab data is loaded by onResume.
        getBannerData();
        tv_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onClick(View v) {

                iv_banner.setFocusable(true);
                iv_banner.setFocusableInTouchMode(true);
                iv_banner.requestFocus();

                // Switches back to products only from the records tab. Without a network the
                // styling and the flag still switch, but the list keeps the old records.
                if (!CLICK_FLAGE) {
                    currentIndext = 1;
                    tv_jifen.setTextColor(context.getResources().getColor(R.color.orange_color));
                    tv_exchange.setTextColor(context.getResources().getColor(R.color.font_color_4c4c4c));
                    tv_jifen.setTextSize(18);
                    tv_exchange.setTextSize(16);
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getJifenData();
                    } else {
                        ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    }
                    CLICK_FLAGE = true;

                }
            }
        });

        tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onClick(View v) {

                iv_banner.setFocusable(true);
                iv_banner.setFocusableInTouchMode(true);
                iv_banner.requestFocus();

                // A records tap first checks login state. An empty islogin opens LoginActivity
                // with iffragment set to "1".
                if (TextUtils.isEmpty(islogin) || islogin.equals("")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("iffragment", "1");
                    context.startActivity(intent);
                } else {
                    // The "3" branch does not return, but the "0"/"1" check below cannot then be
                    // true, so only the login screen opens.
                    if (islogin.equals("3")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("iffragment", "1");
                        context.startActivity(intent);
                    }
                    if (islogin.equals("0") || islogin.equals("1")) {
                        if (CLICK_FLAGE) {
                            currentIndext = 2;
                            tv_exchange.setTextColor(context.getResources().getColor(R.color.orange_color));
                            tv_jifen.setTextColor(context.getResources().getColor(R.color.font_color_4c4c4c));
                            tv_jifen.setTextSize(16);
                            tv_exchange.setTextSize(18);
                            if (NetworkHelp.isNetworkAvailable(context)) {
                                getExchangeData();
                            } else {
                                ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                            }
                            CLICK_FLAGE = false;

                        }
                    }

                }

            }
        });

        //下拉刷新
        sv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets paging to page 1 and reloads whichever tab currentIndext names.
                // When offline it also limits the view to pull-down.
                if (sv_refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pageIndex = 1;
                    if (currentIndext == 1) {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            getJifenData();
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                            sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else if (currentIndext == 2) {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            getExchangeData();
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                            sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                    // FinishRefresh ends the pull indicator shortly after the request starts,
                    // without waiting for the response; message 3 also ends it when a load-more
                    // page arrives.
                    new FinishRefresh().execute();
                } else if (sv_refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Pull-up only pages the records tab, and only after a full records load has
                    // set jifenExchangeBean. For example, with page_count 3 and pageIndex 2, page
                    // 3 is requested; with pageIndex 3 a toast says everything is loaded.
                    if (currentIndext == 2 && jifenExchangeBean != null) {
                        if (pageIndex < jifenExchangeBean.code.page_count) {
                            if (NetworkHelp.isNetworkAvailable(context)) {
                                // The index is raised before the request because getloadmoreE
                                // reads it straight into the page parameter.
                                pageIndex++;
                                getloadmoreE();
                            } else {
                                ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                            }
                        } else {
                            ToastUtils.showToast(context, "已加载完所有数据");
                        }
                    }
                    new FinishRefresh().execute();
                }
            }
        });

        findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntegralMallActivity.this.finish();
            }
        });

    }


    /**
     * An AsyncTask with an empty background step, used only to run onRefreshComplete from
     * onPostExecute. That step runs on the UI thread after onRefresh has returned, instead of
     * inside the listener call.
     */
    private class FinishRefresh extends AsyncTask {
        @Override
        protected void onPostExecute(Object result) {
            sv_refresh.onRefreshComplete();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            return null;
        }
    }

    private void AutoCalcuImageviewHeight() {
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // The banner height keeps a width-to-height ratio of 2.34. For example, a width of 1080 px
        // gives 1080 / 2.34 = 461.5, which is cut to 461 px.
        float num = ((float) width) / 2.34f;
        int height = (int) num;
        iv_banner.getLayoutParams().height = height;
        iv_banner.requestLayout();
    }

    //积分商城数据
    private void getJifenData() {
        // The shared map is cleared first, so no parameters from an earlier request, such as page,
        // are carried over.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // User id and access_token are sent only for a logged-in state; a guest or "3" state gets
        // the product list without them.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("")) {
            if (!islogin.equals("3")) {
                map.put("bao_user_id", bao_user_id);
                map.put("access_token", access_token);
            }
        }
        // The signMsg value is computed from the map before signMsg itself is added, so it covers
        // only the other parameters.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getIntProductList", map);
        // the request URL carries the access token, so only the endpoint is logged
        LogUtil.Log("jifen==" + YxbaoUrl.public_url + "getIntProductList");
        HttpUtils httpUtils = new HttpUtils();
        // Requests time out after 15000 ms, and cached responses for the same URL expire after
        // 1000 ms.
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                        // A network failure replaces the list with the empty-state view and its
                        // timeout image and text.
                        rl_nothing.setVisibility(View.VISIBLE);
                        lv_integral_mall.setVisibility(View.GONE);
                        iv_noData.setBackgroundResource(R.mipmap.nothing);
                        tv_noData.setText("网络超时");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The empty view is hidden and the list shown before parsing, so message 1
                        // only has to show the empty state again when there are no products.
                        rl_nothing.setVisibility(View.GONE);
                        lv_integral_mall.setVisibility(View.VISIBLE);
                        String result = arg0.result;
                        try {
                            JSONObject object = new JSONObject(result);
                            // getInt and getString throw JSONException when a field is missing;
                            // the catch then only prints the trace and leaves the screen as it is.
                            int request = object.getInt("request");
                            String msg = object.getString("msg");
                            // Only request 1 is parsed and shown, and request 0 toasts the
                            // server's msg. Any other value changes nothing beyond the visibility
                            // set above.
                            if (request == 1) {
                                Gson gson = new Gson();
                                JiFenBean jiFenBean = gson.fromJson(result, JiFenBean.class);
                                Message message = new Message();
                                message.obj = jiFenBean;
                                message.what = 1;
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

    //兑换记录数据
    private void getExchangeData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // Unlike getJifenData, the user id and access_token are always sent, since the records tab
        // opens only for logged-in states.
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        // A full records load always starts again from page 1.
        pageIndex = 1;
        map.put("page", pageIndex + "");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "buy_record", map);
        // the request URL carries the access token, so only the endpoint is logged
        LogUtil.Log("exchan====" + YxbaoUrl.public_url + "buy_record");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                        rl_nothing.setVisibility(View.VISIBLE);
                        lv_integral_mall.setVisibility(View.GONE);
                        iv_noData.setBackgroundResource(R.mipmap.nothing);
                        tv_noData.setText("网络超时");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // rl_nothing is left to message 2, which hides it when records exist and
                        // shows it when the page is empty.
                        lv_integral_mall.setVisibility(View.VISIBLE);
                        String result = arg0.result;
                        try {
                            JSONObject object = new JSONObject(result);
                            int request = object.getInt("request");
                            String msg = object.getString("msg");
                            if (request == 1) {
                                Gson gson = new Gson();
                                JiFenExchangeBean jiFenExchangeBean = gson.fromJson(result, JiFenExchangeBean.class);
                                Message message = new Message();
                                message.obj = jiFenExchangeBean;
                                message.what = 2;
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

    //加载更多兑换记录数据
    private void getloadmoreE() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("page", pageIndex + "");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "buy_record", map);
        // the request URL carries the access token, so only the endpoint is logged
        LogUtil.Log("exchan=loadmore===" + YxbaoUrl.public_url + "buy_record");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result,
                new RequestCallBack<String>() {
                    // A failed load-more shows a toast and lowers pageIndex again, so the failed page
                    // is requested on the next pull.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        pageIndex--;
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            JSONObject object = new JSONObject(result);
                            int request = object.getInt("request");
                            String msg = object.getString("msg");
                            if (request == 1) {
                                Gson gson = new Gson();
                                JiFenExchangeBean jiFenExchangeBean = gson.fromJson(result, JiFenExchangeBean.class);
                                // The new page is appended directly to the list the records
                                // adapter was built from, before message 3 redraws it.
                                exchangeList.addAll(jiFenExchangeBean.code.record);
                                // Message 3 is queued on the handler rather than dispatched at
                                // once, so the redraw runs in a later handler pass.
                                handler.sendEmptyMessage(3);
                            } else if (request == 0) {
                                // A server refusal also undoes the earlier increment, so the same
                                // page is asked for on the next pull-up.
                                pageIndex--;
                                ToastUtils.showToast(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getBannerData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getShowbanner", map);
        LogUtil.Log("newbanner===" + result);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtil.Log(arg0.result);
                        // Only an HTTP 200 response is parsed; any other status is ignored without
                        // a toast.
                        int statusCode = arg0.statusCode;
                        if (statusCode == 200) {
                            String result = arg0.result;
                            try {
                                JSONObject object = new JSONObject(result);
                                int request = object.getInt("request");
                                String msg = object.getString("msg");
                                // A response with no code object throws here and goes to the
                                // catch, even before request is checked.
                                JSONObject code = object.getJSONObject("code");
                                if (request == 1) {
                                    // Gson is built with complex map key serialization for this
                                    // bean, while the other loaders use a plain Gson.
                                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                                    ShowBannerBean fromJson = gson.fromJson(result, ShowBannerBean.class);
                                    Message message = new Message();
                                    message.obj = fromJson;
                                    message.what = 4;
                                    handler.dispatchMessage(message);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 高级功能页面埋点 */
        MobclickAgent.onPageStart("IntegralMallActivity");
        MobclickAgent.onResume(this);
        // Login values are reread before choosing what to load, so the request uses the current
        // stored user id and token.
        Instancebefore();
        // The tab last shown is reloaded on every resume. currentIndext and the tab
        // styling are not reset here.
        if (NetworkHelp.isNetworkAvailable(context)) {
            if (currentIndext == 2) {
                getExchangeData();
            } else {
                getJifenData();
            }
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
            // Offline, the empty-state view is shown with its no-network image and text, and only
            // pull-down is allowed so the user can retry.
            rl_nothing.setVisibility(View.VISIBLE);
            iv_noData.setBackgroundResource(R.mipmap.nothing);
            tv_noData.setText("网络不给力");
            sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        /** 高级功能页面埋点 */
        MobclickAgent.onPageEnd("IntegralMallActivity");
        MobclickAgent.onPause(this);
    }
}
