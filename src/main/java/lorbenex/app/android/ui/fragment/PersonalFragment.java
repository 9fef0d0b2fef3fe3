/*
 * Renders the account page: reads login state and credentials from shared preferences, shows a
 * login overlay with zeroed amounts when logged out, and otherwise requests signed home-page data
 * to fill balance, cumulative total, avatar, message badge, product banner and a shortcut grid.
 * Network callbacks hand parsed responses to the field handler with message codes 1 to 4; that
 * handler stores personHomePageResp and flag, which the grid click listener, the eye toggle and
 * the withdraw flow later read. Three broadcast receivers registered in initView and unregistered
 * in onDestroy reload credentials and refetch or reset the page on login and logout. The pay and
 * withdraw buttons fetch user details and route to bank-card binding, withdrawal or security
 * settings depending on trade password, real name and signing status.
 */
package lorbenex.app.android.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersonHomePageResp;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.PersonlotteryResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.AccumulativeEarningsActivity;
import lorbenex.app.android.ui.activity.CouponActivity;
import lorbenex.app.android.ui.activity.IntegralManageActivity;
import lorbenex.app.android.ui.activity.InterestActivity;
import lorbenex.app.android.ui.activity.InvestManageActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.MessageInfosActivity;
import lorbenex.app.android.ui.activity.MoneyAccountActivity;
import lorbenex.app.android.ui.activity.MoreActivity;
import lorbenex.app.android.ui.activity.MyRedPacketActivity;
import lorbenex.app.android.ui.activity.PersonalMessageActivity;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.ui.activity.WithdrawActivity;
import lorbenex.app.android.ui.usercenter.activity.BindCardActivity;
import lorbenex.app.android.ui.usercenter.activity.MyBorrowListActivity;
import lorbenex.app.android.ui.usercenter.adapter.UserModeAdapter;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.ReceiveDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.SystemStatusManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ZadanDialog;
import lorbenex.app.android.view.widget.MyGridView;

/**
 * Inherits view, activity, map, showHud and dismiss from SuperFragment; every request builder
 * below clears and refills the same map, so requests share one parameter map.
 */
@SuppressWarnings("ALL")
public class PersonalFragment extends SuperFragment {

    /**
     * Unread-message badge: shows the count, shows "99+" above 99, and is hidden when the count is
     * empty or "0" or after logout.
     */
    private TextView tvMessageNum;

    /**
     * Pulling from the start triggers a home-page refetch; a touch listener also polls its scroll
     * position until scrolling stops.
     */
    private PullToRefreshScrollView refreshable_sv;

    /**
     * iv_phone shows the avatar loaded through options, falling back to the default image; ivEye
     * toggles masking of the amounts.
     */
    private ImageView iv_newuser, iv_phone, ivEye;

    private ImageView image_huodong, imageguanbi;

    private Button but_pay, but_withdraw;

    /**
     * tv_cumulative and tvYuE show the total and balance, or "***" when the isShow preference
     * holds a non-empty value other than "1".
     */
    private TextView tv_cumulative, tv_nianhua, tv_top, tv_right, tvYuE;

    private RelativeLayout rl_top, rl_person_top, rl_lottery;

    /**
     * Process-wide loader instance; initView initialises it with the default configuration before
     * any avatar is displayed.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private PullToRefreshScrollView.ScrollViewListener mScrollViewListener;

    /**
     * Host-activity callback that receives "1" or "0" from the product banner click; onAttach
     * casts it without a catch, so a host that does not implement it fails on attach with a
     * ClassCastException.
     */
    private HomeFragment.HomefragmentInterface mClickInterface;

    /**
     * The three receivers are created and registered in initView and must stay referenced here so
     * onDestroy can unregister the same instances.
     */
    private LoginSucceedfication loginSucceedfication;

    private ExitLoginfication exitLoginfication;

    private LoginsucceedNoSetPassword lNoSetPassword;

    /**
     * Latest home-page response; null until the first successful request, and the eye toggle, the
     * initial amount display and the withdraw flow all check for that null.
     */
    private PersonHomePageResp personHomePageResp;

    /**
     * Login state from preferences or broadcasts; initView and onHiddenChanged treat empty, "3" or
     * "1" as logged out, while onResume treats only empty or "3" as logged out.
     */
    private String islogin;
    /**
     * Mirrors the server's is_borrow value; "1" selects the ten-item grid with the borrowing
     * entry, any other value the nine-item grid, and it starts as "0" until a home-page response
     * arrives.
     */
    private String flag = "0";

    private Context context;

    private CustomToast customToast;

    private MyPayDialog mypaydia;

    /**
     * Screen width converted from pixels to dp in initView.
     */
    private int width;
    private float density;
    /**
     * Credentials and version data loaded from preferences in initView and reloaded by the login
     * receivers; every request includes them in its signed parameter map.
     */
    private String versionName;
    private String appver_code;
    private String access_token;
    private String bao_user_id;
    /**
     * Avatar display options: shows the default avatar when loading fails (including a null URL)
     * and caches images in memory and on disk.
     */
    private DisplayImageOptions options;
    private MyGridView gridView;
    /**
     * Icons pair by index with nameList1, and the grid click switch in initView assumes this exact
     * order; for example position 1 here is the borrowing list.
     */
    private int[] picsList1 = new int[]{R.mipmap.icon_investments, R.mipmap.icon_loan,
            R.mipmap.icon_capital, R.mipmap.icon_balance,
            R.mipmap.icon_coupons, R.mipmap.icon_integral, R.mipmap.icon_red,
            R.mipmap.icon_securitys, R.mipmap.kefu, R.mipmap.icon_mores};

    /**
     * Same as picsList1 without the borrowing icon, so every later item shifts down one place;
     * position 1 here is the capital flow, which the click switch handles in its non-"1" branches.
     */
    private int[] picsList2 = new int[]{R.mipmap.icon_investments, R.mipmap.icon_capital,
            R.mipmap.icon_balance, R.mipmap.icon_coupons,
            R.mipmap.icon_integral, R.mipmap.icon_red, R.mipmap.icon_securitys,
            R.mipmap.kefu, R.mipmap.icon_mores};

    private String[] nameList1 = new String[]{"我的出借", "我的借款", "资金流水", "余额添利",
            "优惠券", "积分管理", "红包", "安全中心", "联系客服", "更多", "", ""};

    private String[] nameList2 = new String[]{"我的出借", "资金流水", "余额添利",
            "优惠券", "积分管理", "红包", "安全中心", "联系客服", "更多", "", "", ""};

    /**
     * Lottery response stored by handler message 4 and read later by showReceive for the prize
     * text.
     */
    private PersonlotteryResp resp;

    /**
     * context is assigned before initView runs, because initView reads preferences, resources and
     * display metrics through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        view = inflater.inflate(R.layout.personal_fragment, container, false);

        initView();
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // A host that is not a scroll listener is tolerated here: the exception is printed and the
        // field stays null.
        try {
            mScrollViewListener = (PullToRefreshScrollView.ScrollViewListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mClickInterface = (HomeFragment.HomefragmentInterface) activity;
        super.onAttach(activity);
    }

    //初始化界面
    private void initView() {

        // Initialising the loader here guarantees it is ready before the handler calls
        // displayImage on home-page responses.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both sizes are converted from pixels to dp and only width is kept; the raw pixel sizes
        // are logged for comparison.
        width = DensityUtil.px2dip(context, dm.widthPixels);
        int height = DensityUtil.px2dip(context, dm.heightPixels);
        Log.i("aaa", "width====" + width + "height====" + height);

        Log.i("aaa", "分辨率width====" + dm.widthPixels + "height====" + dm.heightPixels);

        density = dm.density;// 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        float densityDPI = dm.densityDpi;// 屏幕密度dpi（120/160/240/480）
        Log.i("aaa", "分辨率width====" + density + "densityDPI====" + densityDPI);

        customToast = new CustomToast(context);

        // These preference reads must precede any getHomePage call below, because the request
        // parameters and signature are built from them.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");

        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);

        rl_lottery = (RelativeLayout) view.findViewById(R.id.rl_lottery);

        rl_top.setBackgroundColor(getResources().getColor(
                R.color.font_color_fd5005));

        rl_person_top = (RelativeLayout) view.findViewById(R.id.rl_person_top);

        tv_cumulative = (TextView) view.findViewById(R.id.tv_cumulative);

        tvYuE = (TextView) view.findViewById(R.id.tvYuE);

        but_pay = (Button) view.findViewById(R.id.but_pay);
        but_withdraw = (Button) view.findViewById(R.id.but_withdraw);

        iv_phone = (ImageView) view.findViewById(R.id.iv_phone);

        iv_newuser = (ImageView) view.findViewById(R.id.iv_newuser);
        tv_top = (TextView) view.findViewById(R.id.tv_top);

        tv_nianhua = (TextView) view.findViewById(R.id.tv_nianhua);

        refreshable_sv = (PullToRefreshScrollView) view
                .findViewById(R.id.refreshable_sv);

        rl_newProduct = (RelativeLayout) view.findViewById(R.id.rl_newProduct);

        tv_right = (TextView) view.findViewById(R.id.tv_right);

        ivEye = (ImageView) view.findViewById(R.id.ivEye);

        tvMessageNum = (TextView) view.findViewById(R.id.tvMessageNum);

        gridView = (MyGridView) view.findViewById(R.id.gridView);

        // On a fresh view flag is still "0", so the nine-item grid shows until a home-page
        // response swaps in the layout matching is_borrow.
        if (flag.equals("1")) {
            UserModeAdapter modeAdapter = new UserModeAdapter(picsList1, nameList1, context);
            gridView.setAdapter(modeAdapter);
            modeAdapter.notifyDataSetChanged();
        } else {
            UserModeAdapter modeAdapter = new UserModeAdapter(picsList2, nameList2, context);
            gridView.setAdapter(modeAdapter);
            modeAdapter.notifyDataSetChanged();
        }

        // After a move or lift, schedules a check 5 ms later that keeps re-posting itself while
        // the scroll offset is still changing, so the position is tracked through a fling until it
        // settles.
        refreshable_sv.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // Used as the message code so the handler only reacts to the messages this listener
            // posts.
            private int touchEventId = -9983761;
            int[] location = new int[2];

            @SuppressLint("HandlerLeak")
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == touchEventId) {
                        // Stops polling once two reads match; e.g. lastY 120 and scrollY 150
                        // re-posts and stores 150, and the next read of 150 ends the loop.
                        if (lastY != refreshable_sv.getScrollY()) {
                            handler.sendMessageDelayed(
                                    handler.obtainMessage(touchEventId, refreshable_sv), 5);
                            int scrollY = refreshable_sv.getScrollY();
                            lastY = scrollY;

                            rl_person_top.getLocationOnScreen(location);
                        }
                    }
                }

            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Both move and lift start polling; returning false leaves the event unconsumed so
                // the pull-to-refresh view still scrolls and refreshes.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    handler.sendMessageDelayed(
                            handler.obtainMessage(touchEventId, v), 5);
                    System.out.println(touchEventId + "touchEventId=======");
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(
                            handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }
        });

        // Logged-out state: shows the tappable login overlay, zeros both amounts and shows the
        // default avatar.
        if (TextUtils.isEmpty(islogin) || islogin.equals("3") || islogin.equals("1")) {
            view.findViewById(R.id.rl_login).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_login).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!ButtonClickUtils.isFastDoubleClick()) {
                                Intent it = new Intent(context,
                                        LoginActivity.class);
                                it.putExtra("iffragment", "0");
                                startActivity(it);
                            }
                        }
                    });
            tv_cumulative.setText("0.00");
            tvYuE.setText("0.00");
            iv_phone.setBackground(getResources().getDrawable(
                    R.mipmap.icon_peoploy));

        }

        // Built before the logged-in fetch below, since the handler passes options to displayImage
        // when a response arrives.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.icon_peoploy)
                .cacheInMemory(true).cacheOnDisc(true).build();

        loginSucceedfication = new LoginSucceedfication();
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginsucceed");
        // Receivers go through registerAppReceiver so they are registered with the not-exported
        // flag on newer platform versions; onDestroy unregisters all three.
        registerAppReceiver(loginSucceedfication,
                filter);

        exitLoginfication = new ExitLoginfication();
        IntentFilter exitfilter = new IntentFilter();
        exitfilter.addAction("exitlogin");
        registerAppReceiver(exitLoginfication,
                exitfilter);

        // 设置手势
        lNoSetPassword = new LoginsucceedNoSetPassword();
        IntentFilter pAutoDisappearFilter = new IntentFilter();
        pAutoDisappearFilter.addAction("loginsucceedNoSetPassword");
        registerAppReceiver(lNoSetPassword, pAutoDisappearFilter);

        refreshable_sv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Only a pull from the top refetches; other modes leave the refresh
                        // indicator as it is.
                        if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

                            // A new single-thread executor runs the network check and starts the
                            // request off the main thread; getHomePage only queues the request, so
                            // the refresh indicator is cleared once the request is sent, not when
                            // the response arrives.
                            ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
                            mExecutorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (NetworkHelp.isNetworkAvailable(context)) {
                                        getHomePage();
                                    } else {
                                        customToast.show("网络已断开，请连接后重试。", 10);
                                    }

                                    // The task does no work; it is used so that onRefreshComplete
                                    // runs in onPostExecute, on the main thread.
                                    new FinishRefresh().execute();
                                }

                            });
                        }
                    }

                });

        // Positions depend on flag: with "1" the order follows nameList1, otherwise nameList2 with
        // one fewer item. For example, position 2 opens the capital flow when flag is "1" and the
        // balance-interest page otherwise; position 9 only acts when flag is "1", and there is no
        // default case.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {

                    case 0:
                        Intent investManage = new Intent(activity, InvestManageActivity.class);
                        startActivity(investManage);
                        break;
                    case 1:
                        if (flag.equals("1")) {
                            Intent intent1 = new Intent(activity, MyBorrowListActivity.class);
                            startActivity(intent1);
                        } else {
                            Intent intent = new Intent(context, MoneyAccountActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (flag.equals("1")) {
                            Intent intent2 = new Intent(context, MoneyAccountActivity.class);
                            startActivity(intent2);
                        } else {
                            Intent intent = new Intent(context, InterestActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        if (flag.equals("1")) {
                            Intent intent3 = new Intent(context, InterestActivity.class);
                            startActivity(intent3);
                        } else {
                            Intent intent = new Intent(context, CouponActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        if (flag.equals("1")) {
                            Intent intent4 = new Intent(context, CouponActivity.class);
                            startActivity(intent4);
                        } else {
                            Intent intent5 = new Intent(activity, IntegralManageActivity.class);
                            startActivity(intent5);
                        }
                        break;
                    case 5:
                        if (flag.equals("1")) {
                            Intent intent5 = new Intent(activity, IntegralManageActivity.class);
                            startActivity(intent5);
                        } else {
                            Intent intent55 = new Intent(activity, MyRedPacketActivity.class);
                            startActivity(intent55);
                        }
                        break;
                    case 6:
                        if (flag.equals("1")) {
                            Intent intent222 = new Intent(activity, MyRedPacketActivity.class);
                            startActivity(intent222);
                        } else {
                            Intent setup = new Intent(activity, SecuritySetActivity.class);
                            startActivity(setup);
                        }
                        break;
                    case 7:
                        if (flag.equals("1")) {
                            Intent setup = new Intent(activity, SecuritySetActivity.class);
                            startActivity(setup);
                        } else {
                            // In the nine-item layout position 7 is customer service, which opens
                            // the phone dialog.
                            quitDialog();
                        }
                        break;
                    case 8:
                        if (flag.equals("1")) {
                            quitDialog();
                        } else {
                            Intent intent6 = new Intent(context, MoreActivity.class);
                            startActivity(intent6);
                        }
                        break;
                    case 9:
                        if (flag.equals("1")) {
                            Intent more = new Intent(context, MoreActivity.class);
                            startActivity(more);
                        }
                        break;
                }

            }
        });
        // Logged-in state on creation: fetch the home page immediately if a network is available,
        // otherwise show a disconnection toast.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3") && !islogin.equals("1")) {
            if (NetworkHelp.isNetworkAvailable(context)) {
                getHomePage();
            } else {
                customToast.show("网络已断开，请连接后重试。", 10);
            }
        }

        // isShow empty or "1" means amounts are visible; any other stored value masks them. On a
        // fresh fragment personHomePageResp is normally still null here, so visible amounts show
        // "0.00".
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getInfoString(context, "isShow")) && !SharedPreferenceUtil.getInfoString(context, "isShow").equals("1")) {
            ivEye.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_eyed));
            tv_cumulative.setText("***");
            tvYuE.setText("***");
        } else {
            ivEye.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_write_eye));
            if (personHomePageResp != null) {
                tv_cumulative.setText(NumberUtil.getInstance().number(personHomePageResp.code.total));
                tvYuE.setText(NumberUtil.getInstance().number(personHomePageResp.code.money_yu));
            } else {
                tv_cumulative.setText("0.00");
                tvYuE.setText("0.00");
            }
        }

        // Toggles and persists the masking choice by writing "1" (show) or "2" (hide), so the
        // handler and later screens respect it.
        view.findViewById(R.id.ivEye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(SharedPreferenceUtil.getInfoString(context, "isShow")) && !SharedPreferenceUtil.getInfoString(context, "isShow").equals("1")) {
                    SharedPreferenceUtil.putInfoString(context, "isShow", "1");
                    ivEye.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_write_eye));
                    if (personHomePageResp != null) {
                        tv_cumulative.setText(NumberUtil.getInstance().number(personHomePageResp.code.total));
                        tvYuE.setText(NumberUtil.getInstance().number(personHomePageResp.code.money_yu));
                    } else {
                        tv_cumulative.setText("0.00");
                        tvYuE.setText("0.00");
                    }
                } else {
                    SharedPreferenceUtil.putInfoString(context, "isShow", "2");
                    ivEye.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_eyed));
                    tv_cumulative.setText("***");
                    tvYuE.setText("***");
                }
            }
        });

        // The total amount, its label and an icon all open the earnings page; each listener
        // ignores fast repeated taps.
        view.findViewById(R.id.tv_cumulative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent it = new Intent(activity, AccumulativeEarningsActivity.class);
                    startActivity(it);
                }
            }
        });
        view.findViewById(R.id.tvZongE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent it = new Intent(activity, AccumulativeEarningsActivity.class);
                    startActivity(it);
                }
            }
        });
        view.findViewById(R.id.imageView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent it = new Intent(activity, AccumulativeEarningsActivity.class);
                    startActivity(it);
                }
            }
        });

        iv_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent it = new Intent(context, PersonalMessageActivity.class);
                    startActivity(it);
                }
            }
        });
        view.findViewById(R.id.iv_message).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent it = new Intent(context, MessageInfosActivity.class);
                    startActivity(it);
                }
            }
        });
        // Recharge: checks the network, then fetches user details; the result is routed by handler
        // message 2.
        view.findViewById(R.id.but_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkHelp.isNetworkAvailable(context)) {
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        getPersonInfo();
                    }
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                }

            }
        });
        // Withdraw: same user-details request, routed by handler message 3 so the next screen
        // differs.
        view.findViewById(R.id.but_withdraw).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkHelp.isNetworkAvailable(context)) {
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        getPersonInfowith();
                    }
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                }

            }
        });
    }

    //抽奖成功
    private ReceiveDialog myDialog;

    @SuppressLint("ResourceAsColor")
    private void showReceive() {
        // Reads the prize from resp, so this is only valid after handler message 4 has stored a
        // successful lottery response.
        String award = resp.code.data.prize;
        TextView textview = new TextView(context);
        textview.setText(award);
        textview.setTextColor(getResources().getColor(R.color.font_color_fd4628));
        textview.setTextSize(15);
        // Confirming opens points management and closes the dialog; a tap outside does not dismiss
        // it.
        myDialog = new ReceiveDialog(context, award, resp, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, IntegralManageActivity.class);
                startActivity(it);
                myDialog.dismiss();
            }
        });
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

    }

    //抽奖
    private ZadanDialog zadandialog;

    @SuppressLint("ResourceAsColor")
    private void ShowZadan() {

        // Its button leads on to showReceive, so the sequence is handler message 4, then this
        // dialog, then the prize dialog.
        zadandialog = new ZadanDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceive();
                zadandialog.dismiss();
            }
        });
        zadandialog.setCanceledOnTouchOutside(false);
        zadandialog.show();

    }


    private Dialog dialog;

    private MyDialog myDialogP;

    private RelativeLayout rl_newProduct;

    private void quitDialog() {
        // 打电话

        TextView textview = new TextView(context);
        textview.setText("400-0000-000");
        textview.setTextColor(context.getResources().getColor(
                R.color.font_color_4d4d4d));
        textview.setTextSize(15);
        // Confirming opens the dialer with the number filled in; ACTION_DIAL does not place the
        // call itself, so no call permission is needed.
        myDialogP = new MyDialog(context, "客服电话", "400-0000-000", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                myDialogP.dismiss();
            }
        });
        myDialogP.show();
    }

    /**
     * The request callbacks call dispatchMessage, which runs handleMessage immediately on the
     * calling thread rather than queueing the message. Codes: 1 home page, 2 recharge user info, 3
     * withdraw user info, 4 lottery result.
     */
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Stored before the request check, so later reads see this response even if its
                // request value is not "1".
                personHomePageResp = (PersonHomePageResp) msg.obj;

                if (personHomePageResp.request.equals("1")) {
                    if (!TextUtils.isEmpty(personHomePageResp.code.head_image)) {
                        imageLoader
                                .displayImage(
                                        personHomePageResp.code.head_image,
                                        iv_phone, options);
                    } else {
                        // A null URL makes the loader show the fail image from options, resetting
                        // the avatar to the default.
                        imageLoader
                                .displayImage(null,
                                        iv_phone, options);
                    }
                    if (TextUtils.isEmpty(SharedPreferenceUtil.getInfoString(context, "isShow")) || SharedPreferenceUtil.getInfoString(context, "isShow").equals("1")) {
                        tv_cumulative.setText(NumberUtil.getInstance().number(personHomePageResp.code.total));
                    } else {
                        tv_cumulative.setText("***");
                    }
                    if (!TextUtils.isEmpty(personHomePageResp.code.num_message) && !personHomePageResp.code.num_message.equals("0")) {
                        // Non-numeric text would throw NumberFormatException; e.g. "150" shows
                        // "99+" and "42" shows "42".
                        if (Integer.valueOf(personHomePageResp.code.num_message) > 99) {
                            tvMessageNum.setText("99+");
                        } else {
                            tvMessageNum.setText(personHomePageResp.code.num_message);
                        }
                        tvMessageNum.setVisibility(View.VISIBLE);
                    } else {
                        tvMessageNum.setVisibility(View.GONE);
                    }

                    // Status 0 shows the new-user product with its fixed rate text; any other
                    // status shows the standard product with a styled rate range.
                    if (personHomePageResp.code.status == 0) {

                        iv_newuser
                                .setBackgroundResource(R.mipmap.icon_newuser);
                        tv_top.setText("新手专享");

                        tv_right.setText(",仅限首次投资");

                        tv_nianhua.setText("8.8%,7天");
                    } else {

                        iv_newuser
                                .setBackgroundResource(R.mipmap.icon_an);
                        tv_top.setText("安心投");

                        tv_right.setText("");

                        // In "6%-9%", span 1 to 3 covers "%-" and span 4 to 5 covers the last "%",
                        // so those symbols are drawn at 14sp while the digits keep the view's text
                        // size.
                        SpannableString spanString1 = new SpannableString("6%-9%");
                        spanString1.setSpan(new TypefaceSpan("default"), 0,
                                spanString1.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanString1
                                .setSpan(
                                        new AbsoluteSizeSpan(DensityUtils.sp2px(
                                                context, 14)), 1, 3,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanString1
                                .setSpan(
                                        new AbsoluteSizeSpan(DensityUtils.sp2px(
                                                context, 14)), 4, 5,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tv_nianhua.setText(spanString1);
                    }
                    // A missing balance shows "0.00" unless masking is on, in which case "***" is
                    // shown as for a present balance.
                    if (personHomePageResp.code.money_yu == null) {
                        if (TextUtils.isEmpty(SharedPreferenceUtil.getInfoString(context, "isShow")) || SharedPreferenceUtil.getInfoString(context, "isShow").equals("1")) {
                            tvYuE.setText("0.00");
                        } else {
                            tvYuE.setText("***");
                        }
                    } else {
                        if (TextUtils.isEmpty(SharedPreferenceUtil.getInfoString(context, "isShow")) || SharedPreferenceUtil.getInfoString(context, "isShow").equals("1")) {
                            tvYuE.setText(NumberUtil.getInstance().number(personHomePageResp.code.money_yu));
                        } else {
                            tvYuE.setText("***");
                        }
                    }

                    // The listener reads personHomePageResp at click time, so it uses the latest
                    // response; statuses other than 0 and 1 do nothing.
                    rl_newProduct.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!ButtonClickUtils.isFastDoubleClick()) {
                                if (personHomePageResp.code.status == 1) {
                                    mClickInterface.onProuctClick("1");
                                } else if (personHomePageResp.code.status == 0) {
                                    mClickInterface.onProuctClick("0");
                                }
                            }
                        }
                    });
                }
                // The grid layout is rebuilt from is_borrow outside the request check, and flag is
                // updated afterwards so the click switch matches the layout just set.
                if (personHomePageResp.code.is_borrow.equals("1")) {
                    UserModeAdapter modeAdapter = new UserModeAdapter(picsList1, nameList1, context);
                    gridView.setAdapter(modeAdapter);
                    modeAdapter.notifyDataSetChanged();
                } else {
                    UserModeAdapter modeAdapter = new UserModeAdapter(picsList2, nameList2, context);
                    gridView.setAdapter(modeAdapter);
                    modeAdapter.notifyDataSetChanged();
                }
                flag = personHomePageResp.code.is_borrow;

            } else if (msg.what == 2) {
                // 获取个人详细信息
                PersoninfoUResp resp = (PersoninfoUResp) msg.obj;
                // Checks run in order: trade password set, then real name set, then signed. Signed
                // opens card binding with flag "1"; unsigned shows a dialog that opens it with
                // flag "0"; a missing password or real name opens security settings instead.
                if (resp.request.equals("1")) {
                    if (resp.code.platform.pass_deal.length() > 0) {
                        if (resp.code.info.name_real.length() > 0) {
                            if (resp.code.qianyue) {
                                Intent intent = new Intent(context, BindCardActivity.class);
                                intent.putExtra("flag", "1");
                                startActivityForResult(intent, 22);
                            } else {
                                mypaydia = new MyPayDialog(context, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                context,
                                                BindCardActivity.class);
                                        intent.putExtra("flag", "0");
                                        startActivityForResult(intent, 22);
                                        mypaydia.dismiss();
                                    }
                                });
                                mypaydia.show();
                                // Called after show, which still applies because it only changes
                                // the dialog's touch handling.
                                mypaydia.setCanceledOnTouchOutside(false);
                            }
                        } else {
                            Log.i("aaa", "未设置实名");
                            Intent set = new Intent(context, SecuritySetActivity.class);
                            startActivity(set);
                        }
                    } else {
                        Log.i("aaa", "未设置交易密码");
                        Intent it = new Intent(context , SecuritySetActivity.class);
                        startActivity(it);
                    }
                }

            } else if (msg.what == 3) {

                // 获取个人详细信息
                PersoninfoUResp resp = (PersoninfoUResp) msg.obj;

                if (resp.request.equals("1")) {
                    LogUtil.Log("aaa", resp.code.qianyue + "tttttttttttt"
                            + resp.code.info.name_real);
                    // Same checks as recharge, except a signed user goes to withdrawal, passing
                    // branch_status, and only when home-page data has loaded; otherwise nothing
                    // happens.
                    if (resp.code.platform.pass_deal.length() > 0) {
                        if (resp.code.info.name_real.length() > 0) {
                            if (resp.code.qianyue) {
                                if (personHomePageResp != null) {
                                    Intent intent = new Intent(context, WithdrawActivity.class);

                                    intent.putExtra("ifquanyue", "true");
                                    intent.putExtra("isWithDraw", resp.code.branch_status);
                                    startActivityForResult(intent, 22);
                                }
                            } else {
                                mypaydia = new MyPayDialog(context,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(
                                                        context,
                                                        BindCardActivity.class);
                                                intent.putExtra("flag", "0");
                                                startActivityForResult(intent,
                                                        22);
                                                mypaydia.dismiss();
                                            }
                                        });
                                mypaydia.show();
                                mypaydia.setCanceledOnTouchOutside(false);
                            }
                        } else {
                            Log.i("aaa", "未设置实名");
                            Intent set = new Intent(context, SecuritySetActivity.class);
                            startActivity(set);

                        }
                    } else {
                        Log.i("aaa", "未设置交易密码");
                        Intent it = new Intent(context , SecuritySetActivity.class);
                        startActivity(it);
                    }
                }
            } else if (msg.what == 4) {

                // Stored in the field so showReceive can read the prize after the two dialogs.
                resp = (PersonlotteryResp) msg.obj;
                if (resp.request.equals("1")) {
                    ShowZadan();
                }
            }
        }
    };

    // 获取用户详情,提现
    private void getPersonInfowith() {

        // Shows the loading indicator; both the success and failure callbacks dismiss it.
        showHud("正在加载");

        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        // The signature is computed from the four parameters before signMsg itself is added, so
        // the signature does not cover its own value.
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        // Combines the endpoint URL with the signed map into the GET URL sent below.
        String getGesturePsw = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "get_u_info", map);

        Log.i("aaa", "getPersonInfowith ===========");
        HttpUtils httpUtils = new HttpUtils();
        // A 15-second timeout, and cached GET responses are reused for at most one second, so a
        // quick repeat tap can get the same result.
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);

        // 请求规则的数据
        httpUtils.send(HttpRequest.HttpMethod.GET, getGesturePsw,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dismissed before parsing, so the indicator closes even if the body is
                        // not valid JSON.
                        dismiss();
                        int status = responseInfo.statusCode;
                        String result = responseInfo.result;

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            // A missing request or msg key throws JSONException, which is only
                            // printed; no message reaches the handler.
                            String request = jsonObject.getString("request");
                            String msg = jsonObject.getString("msg");

                            if (request.equals("1")) {
                                Log.i("aaa", "请求的数据====" + result);

                                // The body is parsed twice: first as a JSONObject for the request
                                // check, then by Gson into the typed response.
                                PersoninfoUResp resp = new GsonBuilder()
                                        .enableComplexMapKeySerialization()
                                        .create().fromJson(result,
                                                PersoninfoUResp.class);

                                Message msg1 = new Message();
                                msg1.obj = resp;
                                msg1.what = 3;
                                handler.dispatchMessage(msg1);

                            } else if (request.equals("0")) {

                                // A request value of "0" shows the server's message; any other
                                // value is ignored silently.
                                customToast.show(msg, 10);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                        dismiss();
                    }
                });

    }

    //获取用户详情,充值
    private void getPersonInfo() {

        // Same request as getPersonInfowith, but the result goes to handler message 2 and the
        // indicator is dismissed only inside the "1" and "0" branches.
        showHud("正在加载");

        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String getGesturePsw = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "get_u_info", map);

        Log.i("aaa", "获取用户详细信息 ===========");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);

        // 请求规则的数据
        httpUtils.send(HttpRequest.HttpMethod.GET, getGesturePsw,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            String request = jsonObject.getString("request");
                            String msg = jsonObject.getString("msg");

                            if (request.equals("1")) {
                                dismiss();
                                Log.i("aaa", "请求的数据====" + result);

                                PersoninfoUResp resp = new GsonBuilder()
                                        .enableComplexMapKeySerialization()
                                        .create().fromJson(result,
                                                PersoninfoUResp.class);

                                Message msg1 = new Message();
                                msg1.obj = resp;
                                msg1.what = 2;
                                handler.dispatchMessage(msg1);
                            } else if (request.equals("0")) {
                                dismiss();
                                customToast.show(msg, 10);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                        dismiss();
                    }
                });

    }

    // 获取首页数据
    private void getHomePage() {

        // Unlike the user-info requests, no access_token is included; the signature covers
        // app_device, app_ver and bao_user_id.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String getGesturePsw = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "get_home_page", map);

        Log.i("aaa", "getHOme ===========" + getGesturePsw);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        // No loading indicator is shown for this request, since it runs on creation, resume,
        // unhide, pull and login.
        httpUtils.configCurrentHttpCacheExpiry(1000);

        // 请求规则的数据
        httpUtils.send(HttpRequest.HttpMethod.GET, getGesturePsw,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            String request = jsonObject.getString("request");
                            String msg = jsonObject.getString("msg");

                            if (request.equals("1")) {
                                Log.i("aaa", "请求的数据====" + result);

                                PersonHomePageResp resp = new GsonBuilder()
                                        .enableComplexMapKeySerialization()
                                        .create().fromJson(result,
                                                PersonHomePageResp.class);

                                Message msg1 = new Message();
                                msg1.obj = resp;
                                msg1.what = 1;
                                handler.dispatchMessage(msg1);

                            } else if (request.equals("0")) {

                                customToast.show(msg, 10);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // Failures use ToastUtils rather than customToast, unlike the other
                        // requests.
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");

                    }
                });
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33, RECEIVER_NOT_EXPORTED keeps these runtime receivers from receiving
        // broadcasts sent by other apps; older versions have no such flag, so the two-argument
        // overload is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on initView having registered all three.
        context.unregisterReceiver(loginSucceedfication);
        context.unregisterReceiver(exitLoginfication);
        context.unregisterReceiver(lNoSetPassword);
        super.onDestroy();
    }

    @SuppressLint("InlinedApi")
    private void setTranslucentStatus() {

        // 让应用主题内容占用系统状态栏的空间
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = activity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(context);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.font_color_fd5005);

    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, refetches with the same logged-in test as initView.
        if (!hidden) {
            if (!TextUtils.isEmpty(islogin) && !islogin.equals("3") && !islogin.equals("1")) {
                if (NetworkHelp.isNetworkAvailable(context)) {
                    getHomePage();
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshable_sv.scrollBy(0, 0);
        // Here "1" counts as logged in: the overlay is hidden and the home page fetched. This runs
        // on every resume, so data refreshes after returning from any opened screen.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            view.findViewById(R.id.rl_login).setVisibility(View.GONE);
            if (NetworkHelp.isNetworkAvailable(context)) {
                getHomePage();
            } else {
                customToast.show("网络已断开，请连接后重试。", 10);
            }
        } else {
            view.findViewById(R.id.rl_login).setVisibility(View.VISIBLE);
        }
        // Page tracking start, paired with the end call in onPause.
        MobclickAgent.onPageStart("MainScreenPerson");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreenPerson");
    }

    // 广播接受者接受 登陆成功后发送的广播
    class LoginSucceedfication extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Takes the new state from the broadcast extra, then reloads the credentials from
            // preferences, which the login flow has updated, before refetching.
            islogin = intent.getStringExtra("is_login");
            // The parameter named context shadows the fragment field, so the field is reached
            // through PersonalFragment.this.
            versionName = SharedPreferenceUtil.getInfoString(PersonalFragment.this.context,
                    "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(PersonalFragment.this.context,
                    "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(PersonalFragment.this.context,
                    "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(PersonalFragment.this.context,
                    "bao_user_id");
            PersonalFragment.this.view.findViewById(R.id.rl_login).setVisibility(View.GONE);

            if (NetworkHelp.isNetworkAvailable(PersonalFragment.this.context)) {
                getHomePage();
            } else {
                customToast.show("网络已断开，请连接后重试。", 10);
            }

        }
    }

    // 广播接受者接受 退出登陆后发送的广播
    class ExitLoginfication extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The new state comes from the broadcast; the overlay and login listener are restored
            // only when it is empty or "3".
            islogin = intent.getStringExtra("is_login");

            Log.i("aaa",
                    PersonalFragment.this.islogin + "islogin====per");
            if (TextUtils.isEmpty(PersonalFragment.this.islogin) || PersonalFragment.this.islogin
                    .equals("3")) {
                PersonalFragment.this.view.findViewById(R.id.rl_login).setVisibility(
                        View.VISIBLE);
                PersonalFragment.this.view.findViewById(R.id.rl_login).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!ButtonClickUtils.isFastDoubleClick()) {
                                    Intent it = new Intent(PersonalFragment.this.context,
                                            LoginActivity.class);
                                    PersonalFragment.this.startActivity(it);
                                }
                            }
                        });
            }
            // Amounts are zeroed without checking isShow, the badge is hidden, and a null URL
            // resets the avatar to the default image.
            PersonalFragment.this.tv_cumulative.setText("0.00");
            PersonalFragment.this.tvYuE.setText("0.00");
            tvMessageNum.setVisibility(View.GONE);

            PersonalFragment.this.imageLoader
                    .displayImage(null, PersonalFragment.this.iv_phone,
                            PersonalFragment.this.options);
            Log.i("aaa", "图片");

        }
    }


    /**
     * Handles the login-without-password broadcast with the same steps as LoginSucceedfication:
     * store state, reload credentials, hide the overlay and refetch.
     */
    class LoginsucceedNoSetPassword extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            islogin = intent
                    .getStringExtra("is_login");

            Log.i("aaa", islogin + "登录成功未设置手势ssssssss");

            versionName = SharedPreferenceUtil.getInfoString(PersonalFragment.this.context,
                    "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(PersonalFragment.this.context,
                    "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(PersonalFragment.this.context,
                    "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(PersonalFragment.this.context,
                    "bao_user_id");
            PersonalFragment.this.view.findViewById(R.id.rl_login).setVisibility(
                    View.GONE);

            if (NetworkHelp.isNetworkAvailable(PersonalFragment.this.context)) {
                getHomePage();
            } else {
                customToast.show("网络已断开，请连接后重试。", 10);
            }

        }
    }

    /**
     * Does nothing in the background; onPostExecute runs on the main thread to close the
     * pull-to-refresh indicator.
     */
    private class FinishRefresh extends AsyncTask {

        @Override
        protected void onPostExecute(Object result) {
            refreshable_sv.onRefreshComplete();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

    }

}
