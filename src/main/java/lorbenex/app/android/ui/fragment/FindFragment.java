/*
 * Builds the discovery tab: it inflates the layout, wires each entry tap to an activity, and fills
 * a news list, a past-event image and the risk-assessment entry from the server. Every request
 * method fills the shared parameter map, signs it through Httphelp.getPaixu, and sends a GET with
 * HttpUtils. The news list is rendered directly from its callback; past events, assessment status
 * and banner data pass through the handler as message codes 1, 2 and 3. The login flag islogin
 * comes from shared preferences and is overwritten by three broadcast receivers. Many gating
 * decisions treat an empty flag or "3" as logged out. onCreateView must run first, because it sets
 * context and view for everything else; onResume then fetches again on each resume.
 */
package lorbenex.app.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.NoticeBean;
import lorbenex.app.android.bean.PastEventsBean;
import lorbenex.app.android.bean.ShowBannerBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.AssetAllocationActivity;
import lorbenex.app.android.ui.activity.GuanWXActivity;
import lorbenex.app.android.ui.activity.HelpCentresActivity;
import lorbenex.app.android.ui.activity.HomeBannerDetailActivity;
import lorbenex.app.android.ui.activity.IntegralMallActivity;
import lorbenex.app.android.ui.activity.IntegralManageActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.MilepostAcitivity;
import lorbenex.app.android.ui.activity.NewsActivity;
import lorbenex.app.android.ui.activity.PlatformIntroductionActivity;
import lorbenex.app.android.ui.activity.QuestionfinfishActivity;
import lorbenex.app.android.ui.activity.RecommendActivity;
import lorbenex.app.android.ui.activity.TeachVideoActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.SystemStatusManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 存管发现页面
 */
public class FindFragment extends SuperFragment {

    private SystemStatusManager tintManager;
    private Context context;
    private PullToRefreshScrollView sv_refresh;
    /**
     * Set only from a code 1 message. The past-event click handler reads it again at tap time.
     */
    private PastEventsBean pastEvent;//往期活动
    /**
     * level and status are copied from the "code" object of the get_status response. The
     * tvFengxian listener installed by message 2 reads them.
     */
    private String level, status;
    /**
     * islogin gates credentials and navigation throughout: an empty value or "3" means logged out.
     * initSharePerence loads it, and any of the three receivers can replace it.
     */
    private String islogin, versionName, bao_user_id, access_token, appver_code;
    /**
     * Written only by the get_status response. The assessment listener acts only when it equals 1.
     * The other callbacks declare a local request that hides this field.
     */
    private int request;
    private ImageView iv_pastEvents;
    private RelativeLayout rlMore, rlList1, rlList2, rlList3, rlList4, rlList5;
    /**
     * The latest notice list from downData. Row n's click handler reads notice n-1 from it when
     * tapped, so taps follow the most recent successful response.
     */
    private NoticeBean bean;
    private TextView tv_title, tvTitle1, tvTitle2, tvTitle3, tvTitle4, tvTitle5,
            tvData1, tvData2, tvData3, tvData4, tvData5;
    /**
     * Shared by every request builder. Each one clears it first, so no parameter carries over from
     * an earlier request. LinkedHashMap keeps the insertion order that is handed to signing and
     * URL building.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    /**
     * Reassigned in onCreateView; the field initializer just makes it non-null from construction.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    //系统后台退出登录
    private ExitLoginfication exitLoginfication;
    //只登录无设置交易密码
    private LoginsucceedNoSetPassword lNoSetPassword;
    //登录成功广播
    private LoginSucceedfication loginSucceedfication;

    /**
     * Order matters here: context must be set before initView, which reads preferences and checks
     * the network through it. The view must be inflated before initView looks up children.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        imageLoader = ImageLoader.getInstance();
        // Stored in the inherited view field. initView and the handler find child views through
        // it.
        view = inflater.inflate(R.layout.find_fragment, container, false);
        // initView also sends the banner and news requests, so it depends on context being set
        // above.
        initView();
        //定义自动适配imageview图片的高度
        AutoCalcuImageViewHeight();
        //登录成功广播
        loginSucceedfication = new LoginSucceedfication();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginsucceed");
        // All three receivers do the same thing: they overwrite islogin with the broadcast's
        // is_login extra.
        registerAppReceiver(loginSucceedfication, intentFilter);

        //系统后台退出登录
        exitLoginfication = new ExitLoginfication();
        IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction("exitlogin");
        registerAppReceiver(exitLoginfication, intentFilters);

        //只登录无设置交易密码
        lNoSetPassword = new LoginsucceedNoSetPassword();
        IntentFilter intentFilters1 = new IntentFilter();
        intentFilters1.addAction("loginsucceedNoSetPassword");
        registerAppReceiver(lNoSetPassword, intentFilters1);

        // One placeholder image covers loading, an empty URI and failure. EXACTLY scales the
        // decoded image to the target size, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_find)
                .showImageForEmptyUri(R.mipmap.net_find)
                .showImageOnFail(R.mipmap.net_find)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        return view;
    }

    /**
     * On API 33 (TIRAMISU) and later, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent
     * from inside this app. Earlier releases use the two-argument form with no export flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Preferences are read first, so islogin, versionName and the credentials exist before any
     * listener or request uses them. Past events are not fetched here; onResume and
     * pull-to-refresh do that.
     */
    private void initView() {
        //初始化sharePerence
        initSharePerence();
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_pastEvents = (ImageView) view.findViewById(R.id.iv_pastEvents);
        rlMore = (RelativeLayout) view.findViewById(R.id.rlMore);
        rlList1 = (RelativeLayout) view.findViewById(R.id.rlList1);
        rlList2 = (RelativeLayout) view.findViewById(R.id.rlList2);
        rlList3 = (RelativeLayout) view.findViewById(R.id.rlList3);
        rlList4 = (RelativeLayout) view.findViewById(R.id.rlList4);
        rlList5 = (RelativeLayout) view.findViewById(R.id.rlList5);
        tvTitle1 = (TextView) view.findViewById(R.id.tvTitle1);
        tvTitle2 = (TextView) view.findViewById(R.id.tvTitle2);
        tvTitle3 = (TextView) view.findViewById(R.id.tvTitle3);
        tvTitle4 = (TextView) view.findViewById(R.id.tvTitle4);
        tvTitle5 = (TextView) view.findViewById(R.id.tvTitle5);
        tvData1 = (TextView) view.findViewById(R.id.tvData1);
        tvData2 = (TextView) view.findViewById(R.id.tvData2);
        tvData3 = (TextView) view.findViewById(R.id.tvData3);
        tvData4 = (TextView) view.findViewById(R.id.tvData4);
        tvData5 = (TextView) view.findViewById(R.id.tvData5);
        sv_refresh = (PullToRefreshScrollView) view.findViewById(R.id.sv_refresh);
        // Only pulling from the top triggers a refresh.
        sv_refresh.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        tv_title.setText("发现");
        tv_title.setTextColor(getResources().getColor(R.color.font_color_262626));
        sv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The library treats PULL_DOWN_TO_REFRESH as its older name for PULL_FROM_START,
                // so this check matches the only mode set above.
                if (sv_refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // All three fetches are issued from a fresh single-thread executor. The
                    // network check runs once and covers all three.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkHelp.isNetworkAvailable(context)) {
                                getFindBannerData();
                                downData();
                                getPastEventsData();
                            } else {
                                ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                            }
                            // FinishRefresh's onPostExecute calls onRefreshComplete on the main
                            // thread. It runs right after the requests are handed to HttpUtils, so
                            // the spinner closes without waiting for their responses.
                            new FinishRefresh().execute();
                        }
                    });
                }
            }
        });

        //风险测评
        view.findViewById(R.id.tvFengxian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry repeats this guard so a rapid second tap does not start the same
                // screen twice.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    //判断是否登录
                    if (TextUtils.isEmpty(islogin) || islogin.equals("") || islogin.equals("3")) {
                        Intent intent = new Intent(context, AssetAllocationActivity.class);
                        context.startActivity(intent);
                    } else {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            // This tap opens nothing by itself. When the response arrives, message
                            // 2 replaces this listener on the same view, and the next tap uses the
                            // status it received.
                            getQuestionData();
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    }
                }
            }
        });
        //投资体会
        view.findViewById(R.id.tvTouzi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, MilepostAcitivity.class);
                    context.startActivity(intent);
                }
            }
        });
        //积分商城
        view.findViewById(R.id.tvJIfen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, IntegralMallActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        //平台介绍
        view.findViewById(R.id.tvPingtai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, PlatformIntroductionActivity.class);
                    // The platform entry and the operations entry below open the same web-page
                    // activity; only the url extra differs.
                    intent.putExtra("url", "https://www.platform.example/appabout.html");
                    context.startActivity(intent);
                }
            }
        });
        //运营数据
        view.findViewById(R.id.tvYunying).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, PlatformIntroductionActivity.class);
                    // Here the address is built from YxbaoUrl.public_url plus a path, not a fixed
                    // string.
                    intent.putExtra("url", YxbaoUrl.public_url + "operate/presentation");
                    context.startActivity(intent);
                }
            }
        });
        //资讯
        view.findViewById(R.id.rlMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, NewsActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        //推荐有奖
        view.findViewById(R.id.rlTuijian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, RecommendActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        //关注微信公众号
        view.findViewById(R.id.tvGuanzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, GuanWXActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        //互联网金融视频讲座
        view.findViewById(R.id.tvHucheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, TeachVideoActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        //积分
        view.findViewById(R.id.rlRlJifen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    // Unlike the assessment entry, a logged-out user is sent to LoginActivity with
                    // an iffragment extra of "1".
                    if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("iffragment", "1");
                        startActivity(intent);
                    } else {
                        // Uses the inherited activity field as the Context, not the context field
                        // used elsewhere.
                        Intent intent = new Intent(activity, IntegralManageActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        //帮助中心
        view.findViewById(R.id.tvBangzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, HelpCentresActivity.class);
                    startActivity(intent);
                }
            }
        });

        //获取发现banner数据
        if (NetworkHelp.isNetworkAvailable(context)) {
            getFindBannerData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
        //下载咨询数据
        if (NetworkHelp.isNetworkAvailable(context)) {
            downData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }

        // Row 1 reads index 0 of the notice list when tapped. initViewZX only shows row n when the
        // list has at least n items, which keeps each visible row's index inside the list.
        rlList1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlatformIntroductionActivity.class);
                intent.putExtra("url", bean.code.notice.get(0).infourl);
                context.startActivity(intent);
            }
        });
        rlList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlatformIntroductionActivity.class);
                intent.putExtra("url", bean.code.notice.get(1).infourl);
                context.startActivity(intent);
            }
        });
        rlList3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlatformIntroductionActivity.class);
                intent.putExtra("url", bean.code.notice.get(2).infourl);
                context.startActivity(intent);
            }
        });
        rlList4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlatformIntroductionActivity.class);
                intent.putExtra("url", bean.code.notice.get(3).infourl);
                context.startActivity(intent);
            }
        });
        rlList5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlatformIntroductionActivity.class);
                intent.putExtra("url", bean.code.notice.get(4).infourl);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Caches the five preference values in fields. Calling it again, as onHiddenChanged does,
     * picks up a login or logout that happened while the tab was hidden.
     */
    private void initSharePerence() {
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
    }


    //往期活动
    private Handler handler = new Handler() {
        // Starts empty, so a tap before any past event loads is ignored. After that it holds the
        // first event's url_new.
        private String JumpUrl = "";

        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from getPastEventsData with a parsed PastEventsBean.
            if (msg.what == 1) {
                pastEvent = (PastEventsBean) msg.obj;
                // Only the first event is shown. The image is resized first because the view may
                // already have been laid out.
                if (pastEvent.code.size() > 0) {
                    AutoCalcuImageviewHeight();
                    String previous = pastEvent.code.get(0).img_url;
                    JumpUrl = pastEvent.code.get(0).url_new;
                    StringBuilder sb = new StringBuilder(previous);
                    // Drops the first character of img_url before appending it to public_url. For
                    // example, "/pic/1.jpg" becomes "pic/1.jpg", and public_url supplies
                    // everything before it.
                    String url = sb.replace(0, 1, "").toString();
                    String realUrl = YxbaoUrl.public_url + url;
                    imageLoader.displayImage(realUrl, iv_pastEvents, options);
                } else {
                    // With an empty list the image is hidden, but JumpUrl keeps any earlier value.
                    iv_pastEvents.setVisibility(View.GONE);
                }
                //设置点击事件
                iv_pastEvents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ButtonClickUtils.isFastDoubleClick() && !JumpUrl.equals("")) {
                            Intent intent = new Intent(context, HomeBannerDetailActivity.class);
                            intent.putExtra("join_id", pastEvent.code.get(0).join_id);
                            intent.putExtra("banner_url", JumpUrl);
                            intent.putExtra("id", pastEvent.code.get(0).id);
                            context.startActivity(intent);
                        }
                    }
                });
            } else if (msg.what == 2) {
                //获取判断是否进行过风险测评
                view.findViewById(R.id.tvFengxian).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logged-out user goes to the assessment screen without checking the
                        // stored status.
                        if (islogin.equals("3") || TextUtils.isEmpty(islogin)) {
                            Intent intent = new Intent(context, AssetAllocationActivity.class);
                            startActivity(intent);
                        } else {
                            //status==1表示未测评
                            if (request == 1) {
                                // Only when get_status returned request 1: status "1" opens the
                                // assessment, and "2" opens the result screen with the returned
                                // level. Any other status, or any other request value, does
                                // nothing.
                                if (status.equals("1")) {
                                    Intent intent = new Intent(context, AssetAllocationActivity.class);
                                    startActivity(intent);
                                } else if (status.equals("2")) {
                                    Intent intent = new Intent(context, QuestionfinfishActivity.class);
                                    intent.putExtra("level", level);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
            } else if (msg.what == 3) {
                // Banner data only reaches the log: banner_faxian is printed when non-empty and
                // nothing is displayed.
                ShowBannerBean bean = (ShowBannerBean) msg.obj;
                if (!TextUtils.isEmpty(bean.code.banner_faxian) && !bean.code.banner_faxian.equals("")) {
                    System.out.println("bann==" + bean.code.banner_faxian);
                }
            }
        }
    };

    //往期活动数据
    private void getPastEventsData() {
        // Sends app_device "1", the app version and type "10". The user id and token are added
        // only when logged in, that is, when islogin is neither "3" nor empty.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        if (!islogin.equals("3") && !TextUtils.isEmpty(islogin)) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        map.put("type", "10");
        // The signature is computed over the map before signMsg is added, so signMsg never covers
        // itself. The signed map then becomes the query of the get_activity URL.
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_activity", map);
        LogUtil.Log("pastevents==url=" + url);
        System.out.println("pasteve==" + url);
        HttpUtils http = new HttpUtils();
        // Requests time out after 15000 ms, a value shared by all four request methods.
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000); // 设置缓存时间 1s
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String code) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result);
                            // Only request == 1 produces a message. Other values and parse errors
                            // are ignored without a toast.
                            int request = obj.getInt("request");
                            String msg = obj.getString("msg");
                            if (request == 1) {
                                Gson gson = new Gson();
                                PastEventsBean pastEvents = gson.fromJson(result, PastEventsBean.class);
                                Message message = new Message();
                                message.obj = pastEvents;
                                message.what = 1;
                                // dispatchMessage runs handleMessage directly on the calling
                                // thread instead of queuing it on the handler's looper.
                                handler.dispatchMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    //风险评测
    private void getQuestionData() {
        // Builds the same base parameters as the other requests, without a type field, and calls
        // get_status. Both this entry's tap and onHiddenChanged call it.
        map.clear();
        map.put("app_device", "1");//安卓
        map.put("app_ver", versionName);
        if (!islogin.equals("3") && !TextUtils.isEmpty(islogin)) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_status", map);
        LogUtil.Log("get=answer=" + url);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000); // 设置缓存时间 1s
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    // A failed request leaves the tvFengxian listener as it was and shows nothing.
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String code) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result);
                            // Stored in the field before the other keys are read. If "code",
                            // "level" or "status" is missing, a JSONException skips message 2, and
                            // the field keeps this new value.
                            request = obj.getInt("request");
                            String msg = obj.getString("msg");
                            JSONObject code = obj.getJSONObject("code");
                            level = code.getString("level");
                            status = code.getString("status");
                            // Unlike the other callbacks, this one queues the message, so the
                            // listener is replaced on the handler's looper thread.
                            handler.sendEmptyMessage(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取发现banner数据
    private void getFindBannerData() {
        // The banner request carries no user credentials, even when logged in.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getShowbanner", map);
        LogUtil.Log("newbanner===" + url);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);// 设置缓存时间 1s
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String code) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtil.Log(arg0.result);
                        // Any status other than 200 is dropped before parsing.
                        if (arg0.statusCode != 200)
                            return;
                        String result = arg0.result;
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result);
                            int request = obj.getInt("request");
                            String msg = obj.getString("msg");
                            // A "code" object is required even though it is not read here. Without
                            // it the JSONException path runs and no message is sent.
                            JSONObject code = obj.getJSONObject("code");
                            if (request == 1) {
                                Gson gson = new GsonBuilder()
                                        .enableComplexMapKeySerialization()
                                        .create();
                                ShowBannerBean bean = gson.fromJson(result, ShowBannerBean.class);
                                Message message = new Message();
                                message.obj = bean;
                                message.what = 3;
                                handler.dispatchMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    //下载所有新闻数据
    private void downData() {
        // ntype "4" selects the notice list. Credentials are added under the same login rule as
        // the other requests.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("ntype", "4");
        if (!islogin.equals("3") && !TextUtils.isEmpty(islogin)) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_notice_new_list", map);
        LogUtil.Log("pastevents==url=" + url);
        System.out.println("pasteve==" + url);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000); // 设置缓存时间 1s
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result);
                            // optInt returns 0 when "request" is missing, which leads to the toast
                            // branch. A missing "msg", by contrast, throws before that check.
                            int request = obj.optInt("request");
                            String msg = obj.getString("msg");

                            if (request == 1) {
                                Gson gson = new Gson();
                                // Kept in the field so the row click handlers can read URLs from
                                // the same list that was rendered.
                                bean = gson.fromJson(result, NoticeBean.class);
                                initViewZX(bean);
                            } else {
                                ToastUtils.showToast(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //加载资讯数据
    private void initViewZX(NoticeBean bn) {
        // The more link is shown even when bn is null. A list of more than five items matches no
        // branch, so the rows keep whatever they showed before.
        rlMore.setVisibility(View.VISIBLE);
        if (bn != null) {
            if (bn.code.notice != null
                    && bn.code.notice.size() > 0) {
                // Each branch shows exactly that many rows and hides the rest. For example, three
                // notices show rows 1 to 3 and set rows 4 and 5 to GONE.
                if (bn.code.notice.size() == 1) {
                    rlList1.setVisibility(View.VISIBLE);
                    rlList2.setVisibility(View.GONE);
                    rlList3.setVisibility(View.GONE);
                    rlList4.setVisibility(View.GONE);
                    rlList5.setVisibility(View.GONE);
                    tvTitle1.setText(bn.code.notice.get(0).title);
                    // Category 8 rows show create_date, formatted from epoch seconds by times.
                    // Every other category shows interview_date as sent.
                    if (bn.code.notice.get(0).news_category_id == 8) {
                        tvData1.setText(times(bn.code.notice.get(0).create_date));
                    } else {
                        tvData1.setText(bn.code.notice.get(0).interview_date);
                    }
                } else if (bn.code.notice.size() == 2) {
                    rlList1.setVisibility(View.VISIBLE);
                    rlList2.setVisibility(View.VISIBLE);
                    rlList3.setVisibility(View.GONE);
                    rlList4.setVisibility(View.GONE);
                    rlList5.setVisibility(View.GONE);
                    tvTitle1.setText(bn.code.notice.get(0).title);
                    tvTitle2.setText(bn.code.notice.get(1).title);
                    if (bn.code.notice.get(0).news_category_id == 8) {
                        tvData1.setText(times(bn.code.notice.get(0).create_date));
                    } else {
                        tvData1.setText(bn.code.notice.get(0).interview_date);
                    }

                    if (bn.code.notice.get(1).news_category_id == 8) {
                        tvData2.setText(times(bn.code.notice.get(1).create_date));
                    } else {
                        tvData2.setText(bn.code.notice.get(1).interview_date);
                    }
                } else if (bn.code.notice.size() == 3) {
                    rlList1.setVisibility(View.VISIBLE);
                    rlList2.setVisibility(View.VISIBLE);
                    rlList3.setVisibility(View.VISIBLE);
                    rlList4.setVisibility(View.GONE);
                    rlList5.setVisibility(View.GONE);
                    tvTitle1.setText(bn.code.notice.get(0).title);
                    tvTitle2.setText(bn.code.notice.get(1).title);
                    tvTitle3.setText(bn.code.notice.get(2).title);
                    if (bn.code.notice.get(0).news_category_id == 8) {
                        tvData1.setText(times(bn.code.notice.get(0).create_date));
                    } else {
                        tvData1.setText(bn.code.notice.get(0).interview_date);
                    }

                    if (bn.code.notice.get(1).news_category_id == 8) {
                        tvData2.setText(times(bn.code.notice.get(1).create_date));
                    } else {
                        tvData2.setText(bn.code.notice.get(1).interview_date);
                    }

                    if (bn.code.notice.get(2).news_category_id == 8) {
                        tvData3.setText(times(bn.code.notice.get(2).create_date));
                    } else {
                        tvData3.setText(bn.code.notice.get(2).interview_date);
                    }
                } else if (bn.code.notice.size() == 4) {
                    rlList1.setVisibility(View.VISIBLE);
                    rlList2.setVisibility(View.VISIBLE);
                    rlList3.setVisibility(View.VISIBLE);
                    rlList4.setVisibility(View.VISIBLE);
                    rlList5.setVisibility(View.GONE);
                    tvTitle1.setText(bn.code.notice.get(0).title);
                    tvTitle2.setText(bn.code.notice.get(1).title);
                    tvTitle3.setText(bn.code.notice.get(2).title);
                    tvTitle4.setText(bn.code.notice.get(3).title);
                    if (bn.code.notice.get(0).news_category_id == 8) {
                        tvData1.setText(times(bn.code.notice.get(0).create_date));
                    } else {
                        tvData1.setText(bn.code.notice.get(0).interview_date);
                    }

                    if (bn.code.notice.get(1).news_category_id == 8) {
                        tvData2.setText(times(bn.code.notice.get(1).create_date));
                    } else {
                        tvData2.setText(bn.code.notice.get(1).interview_date);
                    }

                    if (bn.code.notice.get(2).news_category_id == 8) {
                        tvData3.setText(times(bn.code.notice.get(2).create_date));
                    } else {
                        tvData3.setText(bn.code.notice.get(2).interview_date);
                    }
                    if (bn.code.notice.get(3).news_category_id == 8) {
                        tvData4.setText(times(bn.code.notice.get(3).create_date));
                    } else {
                        tvData4.setText(bn.code.notice.get(3).interview_date);
                    }
                } else if (bn.code.notice.size() == 5) {
                    rlList1.setVisibility(View.VISIBLE);
                    rlList2.setVisibility(View.VISIBLE);
                    rlList3.setVisibility(View.VISIBLE);
                    rlList4.setVisibility(View.VISIBLE);
                    rlList5.setVisibility(View.VISIBLE);
                    tvTitle1.setText(bn.code.notice.get(0).title);
                    tvTitle2.setText(bn.code.notice.get(1).title);
                    tvTitle3.setText(bn.code.notice.get(2).title);
                    tvTitle4.setText(bn.code.notice.get(3).title);
                    tvTitle5.setText(bn.code.notice.get(4).title);
                    if (bn.code.notice.get(0).news_category_id == 8) {
                        tvData1.setText(times(bn.code.notice.get(0).create_date));
                    } else {
                        tvData1.setText(bn.code.notice.get(0).interview_date);
                    }

                    if (bn.code.notice.get(1).news_category_id == 8) {
                        tvData2.setText(times(bn.code.notice.get(1).create_date));
                    } else {
                        tvData2.setText(bn.code.notice.get(1).interview_date);
                    }

                    if (bn.code.notice.get(2).news_category_id == 8) {
                        tvData3.setText(times(bn.code.notice.get(2).create_date));
                    } else {
                        tvData3.setText(bn.code.notice.get(2).interview_date);
                    }
                    if (bn.code.notice.get(3).news_category_id == 8) {
                        tvData4.setText(times(bn.code.notice.get(3).create_date));
                    } else {
                        tvData4.setText(bn.code.notice.get(3).interview_date);
                    }
                    if (bn.code.notice.get(4).news_category_id == 8) {
                        tvData5.setText(times(bn.code.notice.get(4).create_date));
                    } else {
                        tvData5.setText(bn.code.notice.get(4).interview_date);
                    }
                }
            }
        }

    }

    //定义自动适配imageview图片的高度与宽度
    private void AutoCalcuImageViewHeight() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int displaywidth = display.getWidth();
        // Keeps a 750:320 width-to-height ratio using integer arithmetic. A width of 1080 gives
        // 345600 / 750 = 460.8, which truncates to 460.
        float imageheight = (float) ((displaywidth * 320) / 750);
        android.view.ViewGroup.LayoutParams layoutParams = iv_pastEvents.getLayoutParams();
        // Called from onCreateView before the first layout pass, so changing the params object is
        // enough; the later helper also calls requestLayout.
        layoutParams.height = (int) imageheight;
    }

    //设置图片的大小
    private void AutoCalcuImageviewHeight() {
        //按比例计算图片的高度
        float sign_height = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 320 / 750;
        // Computes the same ratio as AutoCalcuImageViewHeight.
        iv_pastEvents.getLayoutParams().height = (int) sign_height;
        // Needed because this runs from message 1, after the image has likely been laid out
        // already.
        iv_pastEvents.requestLayout();
    }


    //隐藏状态发生变化时回调
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the tab is shown again, preferences are reloaded and assessment status is fetched
        // again, so the tvFengxian listener matches the current login.
        if (!hidden) {
            initSharePerence();
            getQuestionData();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // Each receiver was registered once in onCreateView, and each is unregistered here once
        // per view.
        context.unregisterReceiver(loginSucceedfication);
        context.unregisterReceiver(exitLoginfication);
        context.unregisterReceiver(lNoSetPassword);
        super.onDestroyView();
    }

    /**
     * Does no background work; it exists so onPostExecute can end the refresh on the main thread.
     */
    private class FinishRefresh extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            sv_refresh.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sv_refresh.scrollBy(0, 0);
        // Fetches run on every resume. Banner and news are not gated on the network check; past
        // events are fetched again inside the check.
        getFindBannerData();
        downData();
        getPastEventsData();
        if (NetworkHelp.isNetworkAvailable(context)) {
            getPastEventsData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
        // Paired with onPageEnd in onPause. The analytics page names must match for the page visit
        // to be counted.
        MobclickAgent.onPageStart("MainScreenFind");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreenFind");
    }

    //系统后台退出登录
    class ExitLoginfication extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null when the broadcast carries no is_login extra. A null
            // value then counts as logged out in the TextUtils.isEmpty checks.
            islogin = intent.getStringExtra("is_login");
        }
    }

    //只登录无设置交易密码
    class LoginsucceedNoSetPassword extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
        }
    }

    //登录成功
    class LoginSucceedfication extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
        }
    }

    /**
     * Built in onCreateView and used by the handler when it loads the past-event image.
     */
    private DisplayImageOptions options;

    /**
     * Treats str as epoch seconds and formats it as year/month/day in the default time zone. For
     * example, "86400" becomes 86400000 ms, which is 1970/01/02 in UTC.
     */
    public static String times(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Long str1 = Long.valueOf(str);
        // Integer.parseInt limits the input to 2147483647 seconds. A larger or non-numeric string
        // throws NumberFormatException.
        int time = Integer.parseInt(str);
        // The 1000L literal makes the multiplication long, so a large int value of seconds does
        // not overflow when converted to milliseconds.
        String times = sdf.format(new Date(time * 1000L));
        return times;
    }

}
