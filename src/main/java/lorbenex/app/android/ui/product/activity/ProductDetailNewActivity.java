/*
 * Shows the detail page for one product. initView reads product_id and id from the launching
 * intent, binds the views, registers two login-state broadcast receivers and calls getData(0).
 * getData signs and sends a GET request, and when the response's "request" value is "1" it parses
 * the response into productDetail. The first response goes to initData, which fills the header,
 * sets the buy button's state and countdown, starts the progress animation and builds the tab
 * fragments and pager; later responses with flag 1 or 2 only hand a new page of records to the
 * matching list fragment. Both tab indicators and the ViewPager stay in step through
 * onTabCheckedChange, onPageSelected and onPageScrolled, and pos tells the scroll-to-bottom
 * listener which tab is showing.
 */
package lorbenex.app.android.ui.product.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.controller.YXBConfig;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.activity.BaseActivity;
import lorbenex.app.android.ui.activity.HeTongWebActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.ui.product.fragment.ProductInfoFragment;
import lorbenex.app.android.ui.product.fragment.ProductInvestListFragment;
import lorbenex.app.android.ui.product.fragment.RepaymentRecordFragment;
import lorbenex.app.android.ui.product.fragment.RiskWarningFragment;
import lorbenex.app.android.ui.product.fragment.TBRecordFragment;
import lorbenex.app.android.ui.product.fragment.UserCardFragment;
import lorbenex.app.android.ui.product.fragment.UserInfoFragment;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.DateUtil;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MsgDialog;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YXGT;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.OnFragmentInteractionListener;
import lorbenex.app.android.view.widget.ProductTabIndicator;
import lorbenex.app.android.view.widget.ProductViewPager;
import lorbenex.app.android.view.widget.ScrollViewForProduct;
import lorbenex.app.android.view.widget.YXBFragmentPagerAdapter;
import lorbenex.app.android.view.widget.YXBTabIndicator;

/**
 * Listens for both tab indicators, the pager, fragment interactions and its own back and phone
 * buttons; the buy button, contract link and interest-type label get their own anonymous listeners
 * in initView.
 */
public class ProductDetailNewActivity extends BaseActivity implements YXBTabIndicator.OnTabCheckedChangeListener, ViewPager.OnPageChangeListener, OnFragmentInteractionListener, View.OnClickListener {
    private ExitLoginfication exitLoginfication;
    private ArrayList<BaseFragment> fragArr;
    private String[] titles;
    private YXBFragmentPagerAdapter adapter;
    /**
     * Value from the "id" intent extra; in initData, "5" or "6" selects the five-tab layout and
     * any other value the two-tab one.
     */
    private String id;
    private Timer timerp;
    /**
     * Latest parsed response. Every successful getData call replaces it, paging calls included, so
     * the page_count checks use the newest page's data.
     */
    private ProductDetail productDetail;
    private String ProductId;
    /**
     * Tab index checked on both indicators and the pager once initData builds them; nothing here
     * changes it, so it stays 0.
     */
    private int defaultPage = 0;
    /**
     * Login state taken from preferences or from the two broadcasts; getData and the buy handlers
     * treat empty or "3" as logged out.
     */
    private String islogin;
    private String ifset;
    private String versionName;
    /**
     * Holds the opening countdown keyed by tvConfirm.hashCode(); that is the only key ever used,
     * so at most one timer is stored and a new one replaces the cancelled old one.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    private TextView tvSymbol1, tvRate, tvPlus, tvSymbol2;
    private RelativeLayout rlConfirm;
    private TextView tvConfirm;
    private ProductViewPager viewPager;
    private ProductTabIndicator tabIndicator, tabIndicator2;
    /**
     * Value the progress animation steps up from 0 by one per tick until it passes totalProgress.
     */
    private int progress_add=0;
    private int totalProgress;
    /**
     * Set to 1 when the product opens more than a day from now: the buy buttons stay clickable but
     * only toast the opening time. Set to 0 otherwise. Inside getData, the parameter with the same
     * name shadows this field.
     */
    private int flag=0;
    private LoginsucceedNoSetPassword lNoSetPassword;
    private ScrollViewForProduct myScroll;
    private LinearLayout llTop,topLayout;
    private ImageView ivBack;
    private TextView tvTitle, tvLiLv1, tvLiLv2, tvLiXiStyle;
    private ImageView ivCallPhone;
    private TextView tvMonth, tvContent, tvProductMonth, tvNumFen, tvShengYu, tvAllNum, tvAllProduct, tvCoupon,
            tvLXStyle, tvHTCode, tvTime, tvBeganTime, tvDetail, tvDetailLX, tvStarTime, tvTimeLX;
    private ProgressBar pb_progressbar;
    private String appver_code;
    private String bao_user_id;
    private String access_token;
    /**
     * Next page numbers for the investment-record tab (tbPage) and the investment-list tab
     * (investPage). Both start at 1 because the first request asks for page 1, and the scroll
     * listeners increment them before fetching.
     */
    private int tbPage = 1;
    private int investPage = 1;
    private TBRecordFragment tbRecordFragment;
    private ProductInvestListFragment productInvestListFragment;
    /**
     * Index of the pager page last reported by onPageScrolled or onPageSelected; the bottom-scroll
     * listeners only load more when it equals their list tab's index.
     */
    private int pos=0;
    private int searchLayoutTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_product_detail_new);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView() {
        // Either extra is null when absent; ProductId is sent as p_id and is checked before
        // buying.
        if (getIntent() != null) {
            ProductId = getIntent().getStringExtra("product_id");
            id = getIntent().getStringExtra("id");
        }
        countDownCounters = new SparseArray<>();
        rlConfirm=(RelativeLayout) findViewById(R.id.rlConfirm);
        tvSymbol1 = (TextView) findViewById(R.id.tvSymbol1);
        tvRate = (TextView) findViewById(R.id.tvRate);
        tvPlus = (TextView) findViewById(R.id.tvPlus);
        tvSymbol2 = (TextView) findViewById(R.id.tvSymbol2);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        viewPager = (ProductViewPager) findViewById(R.id.viewPager);
        tabIndicator = (ProductTabIndicator) findViewById(R.id.tabIndicator);
        tabIndicator2 = (ProductTabIndicator) findViewById(R.id.tabIndicator2);
        myScroll = (ScrollViewForProduct) findViewById(R.id.myScroll);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivCallPhone = (ImageView) findViewById(R.id.ivCallPhone);
        tvLiLv1 = (TextView) findViewById(R.id.tvLiLv1);
        tvLiLv2 = (TextView) findViewById(R.id.tvLiLv2);
        tvLiXiStyle = (TextView) findViewById(R.id.tvLiXiStyle);
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvProductMonth = (TextView) findViewById(R.id.tvProductMonth);
        tvNumFen = (TextView) findViewById(R.id.tvNumFen);
        tvShengYu = (TextView) findViewById(R.id.tvShengYu);
        tvAllNum = (TextView) findViewById(R.id.tvAllNum);
        tvAllProduct = (TextView) findViewById(R.id.tvAllProduct);
        tvCoupon = (TextView) findViewById(R.id.tvCoupon);
        tvLXStyle = (TextView) findViewById(R.id.tvLXStyle);
        tvHTCode = (TextView) findViewById(R.id.tvHTCode);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvBeganTime = (TextView) findViewById(R.id.tvBeganTime);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        tvDetailLX = (TextView) findViewById(R.id.tvDetailLX);
        tvStarTime = (TextView) findViewById(R.id.tvStarTime);
        tvTimeLX = (TextView) findViewById(R.id.tvTimeLX);
        tvHTCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        //注册广播
        exitLoginfication = new ProductDetailNewActivity.ExitLoginfication();
        // Both receivers are unregistered in onDestroy, so each registration here must stay paired
        // with that call.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("exitlogin");
        registerReceiver(exitLoginfication, intentFilter);
        lNoSetPassword = new ProductDetailNewActivity.LoginsucceedNoSetPassword();
        IntentFilter intentFilterNoSet = new IntentFilter();
        intentFilterNoSet.addAction("loginsucceedNoSetPassword");
        registerReceiver(lNoSetPassword, intentFilterNoSet);
        fragArr = new ArrayList<>();
        // Shows llTop once the scroll reaches topLayout's measured height and hides it above that
        // point; with topLayout 600 px tall, scrollY 600 shows it and 599 hides it.
        // View.setOnScrollChangeListener needs API 23, which is why initView carries the
        // RequiresApi annotation.
        myScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                                               @Override
                                               public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                                   if (scrollY >= topLayout.getMeasuredHeight()) {
                                                       llTop.setVisibility(View.VISIBLE);
                                                   } else {
                                                       llTop.setVisibility(View.GONE);
                                                   }
                                               }
                                           }
        );
        // Buy handler; it does nothing until productDetail has arrived. The opening-time check
        // runs before the login check, so a product that is not yet open shows its time even to
        // logged-out users.
        rlConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProductId != null && productDetail != null) {
                    if (flag == 1) {
                        ToastUtils.showToast(ProductDetailNewActivity.this, "开放时间:" + productDetail.code.canbuy_date);
                        return;
                    }
                    // A non-empty islogin other than "3" counts as logged in; otherwise the login
                    // screen opens with iffragment set to "1".
                    if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                        // When pnameid is "4" and is_xinshou is "2", a toast is shown instead of
                        // handing off to YXGT.gotoBuyProduct.
                        if (productDetail.code.pnameid.equals("4") && productDetail.code.is_xinshou.equals("2")) {
                            ToastUtils.showToast(ProductDetailNewActivity.this, "把机会留给新人吧!");
                        } else {
                            YXGT.gotoBuyProduct(ProductDetailNewActivity.this, ProductId, productDetail.code.periods_num);
                        }

                    } else {
                        Intent intent = new Intent(ProductDetailNewActivity.this, LoginActivity.class);
                        intent.putExtra("iffragment", "1");
                        startActivity(intent);
                    }

                }

            }
        });
        // Same steps as the rlConfirm handler; change both together to keep the label and its
        // container behaving alike.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProductId != null && productDetail != null) {
                    if (flag == 1) {
                        ToastUtils.showToast(ProductDetailNewActivity.this, "开放时间:" + productDetail.code.canbuy_date);
                        return;
                    }
                    if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                        if (productDetail.code.pnameid.equals("4") && productDetail.code.is_xinshou.equals("2")) {
                            ToastUtils.showToast(ProductDetailNewActivity.this, "把机会留给新人吧!");
                        } else {
                            YXGT.gotoBuyProduct(ProductDetailNewActivity.this, ProductId, productDetail.code.periods_num);
                        }

                    } else {
                        Intent intent = new Intent(ProductDetailNewActivity.this, LoginActivity.class);
                        intent.putExtra("iffragment", "1");
                        startActivity(intent);
                    }

                }
            }
        });
        tvHTCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early on a fast double click or before the detail has loaded.
                if (ButtonClickUtils.isFastDoubleClick()) return;
                if (productDetail == null) return;
                Intent intent1 = new Intent(ProductDetailNewActivity.this, HeTongWebActivity.class);
                // The contract URL is sent under the extra key "pnameid", not under a URL-named
                // key.
                intent1.putExtra("pnameid", productDetail.code.contract_url);
                startActivity(intent1);
            }
        });
        tvLiXiStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment-type explanation only after the detail has loaded and only
                // when paytypemsg is non-empty.
                if (productDetail != null && !TextUtils.isEmpty(productDetail.code.paytypemsg)) {

                    MsgLog();
                }
            }
        });
        // Initial load: flag 0 requests page 1 and routes the response to initData.
        getData(0);
    }
    /**
     * Builds and sends the signed product-detail request. flag 0 is the first load, 1 asks for
     * page tbPage of the investment records and 2 for page investPage of the investment list; the
     * same flag later decides where the response goes.
     */
    public void getData(int flag) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Preferences are re-read on every call, so the tokens and login state are the latest
        // stored ones; this also overwrites any islogin value set by the broadcasts.
        islogin = SharedPreferenceUtil.getInfoString(this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(this, "appver_code");
        params.put("app_device", "1");
        params.put("app_ver", versionName);
        params.put("p_id", ProductId);
        // After one bottom scroll on the record tab, tbPage is 2, so flag 1 sends page=2; any flag
        // other than 1 or 2 sends page=1.
        if (flag==1){
            params.put("page", tbPage + "");

        } else if (flag==2){
            params.put("page", investPage + "");
        }else{
            params.put("page", 1 + "");
        }
        // Credentials are added only when logged in, using the same islogin rule as the buy
        // handlers.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            params.put("bao_user_id", bao_user_id);
            params.put("access_token", access_token);
        }
        // signMsg is computed from the map and appver_code and is put after every other parameter;
        // a parameter added after this line would not be part of the signing input.
        params.put("signMsg", Httphelp.getPaixu(this, params,appver_code));
        String url = YxbaoUrl.public_url + "ajax_get_product_detail";
        // CommonController builds the GET URL from the endpoint and the ordered parameters.
        String url1 = CommonController.getInstance().getResult(url, params);

        // Ten-second timeout. Cached responses expire after one second, so repeated paging
        // requests go back to the server.
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url1, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure only shows a toast.
                ToastUtils.showToast(ProductDetailNewActivity.this, "网络不给力，请稍后再试。");

            }

            @Override
            public void onSuccess(ResponseInfo<String> object) {
                String requestResult = object.result;
                LogUtil.Log(requestResult);
                try {
                    JSONObject json = new JSONObject(requestResult);
                    // Only a "request" value of "1" is processed; any other response, or a JSON
                    // parse error, leaves productDetail and the screen unchanged.
                    if (json.optString("request").equals("1")) {
                        Gson gson = new Gson();
                        // The whole response replaces productDetail, paging loads included.
                        productDetail = gson.fromJson(requestResult, ProductDetail.class);
                        // flag here is getData's parameter, captured by the callback, not the
                        // field that initData sets.
                        if (flag==1) {
                            tbRecordFragment.onLoad(productDetail);
                            // Requests a new layout of the pager after the list fragment has taken
                            // its new page.
                            viewPager.requestLayout();
                        } else if (flag==2){
                            productInvestListFragment.onLoad(productDetail);
                            viewPager.requestLayout();
                        }else{
                            // Only the first load builds the page; initData appends fragments to
                            // fragArr, so it is meant to run once.
                            initData();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Fills the header views from productDetail, then builds the tabs. It needs productDetail to
     * be non-null, and getData calls it only after a successful parse.
     */
    private void initData() {
        // last_seconds 0 means buying is open, and the button then depends only on the remaining
        // shares: when sendcount minus r_soldcount is 0 the button is greyed and disabled,
        // otherwise it becomes the orange, clickable lend button.
        if (productDetail.code.last_seconds == 0) {
            flag=0;
            tvConfirm.setCompoundDrawables(null, null, null, null);
            if ((Integer.parseInt(productDetail.code.sendcount) - productDetail.code.r_soldcount) == 0) {
                //开放时间到了并且投满了
                tvConfirm.setBackgroundColor(Color.parseColor("#cccccc"));
                rlConfirm.setBackgroundColor(Color.parseColor("#cccccc"));
                tvConfirm.setText("已投满");
                tvConfirm.setClickable(false);
                rlConfirm.setClickable(false);
            } else {
                //开放时间到了
                tvConfirm.setText("我要出借");
                tvConfirm.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                rlConfirm.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                tvConfirm.setClickable(true);
                rlConfirm.setClickable(true);
            }
        } else {
            //开放时间前
            tvConfirm.setCompoundDrawables(null, null, null, null);
            // Before opening, the button turns a lighter orange and is disabled, and any countdown
            // already stored for tvConfirm is cancelled before a new state is chosen.
            long countdownMillis = Long.valueOf(productDetail.code.last_seconds) * 1000;
            LogUtil.Log(productDetail.code.canbuy_date + "====" + DateUtil.dataOne(productDetail.code.canbuy_date) + "======" + DateUtil.main(countdownMillis));
            tvConfirm.setBackgroundColor(Color.parseColor("#f79d47"));
            rlConfirm.setBackgroundColor(Color.parseColor("#f79d47"));
            tvConfirm.setClickable(false);
            rlConfirm.setClickable(false);
            CountDownTimer timer = countDownCounters.get(tvConfirm.hashCode());
            if (timer != null) {
                timer.cancel();
            }
            if (countdownMillis > 0) {
                flag=0;
                // More than 24 hours left: no countdown runs, and the buttons become clickable
                // with flag 1 so a tap toasts canbuy_date. For example, last_seconds 90000 gives
                // 90,000,000 ms, which is above 86,400,000, so this branch runs.
                if (countdownMillis - 60 * 60 * 24 * 1000 > 0) {
                    tvConfirm.setCompoundDrawables(null, null, null, null);
                    tvConfirm.setClickable(true);
                    rlConfirm.setClickable(true);
                    flag=1;
                } else {
                    // Within a day: a countdown icon is drawn and a one-second CountDownTimer
                    // rewrites the text until the time is up, then turns the button into the
                    // enabled lend button; last_seconds 3600 ticks for one hour. setBounds is
                    // needed because setCompoundDrawables draws nothing without bounds.
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_icon_countdown_content);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvConfirm.setCompoundDrawables(drawable, null, null, null);
                    timer = new CountDownTimer(countdownMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvConfirm.setText(DateUtil.main(millisUntilFinished) + "后开放");
                        }

                        @Override
                        public void onFinish() {
                            tvConfirm.setText("我要出借");
                            tvConfirm.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                            rlConfirm.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                            tvConfirm.setClickable(true);
                            rlConfirm.setClickable(true);
                        }
                    }.start();
                    // Stored so that a later initData call or cancelAllTimers in onDestroy can
                    // stop it.
                    countDownCounters.put(tvConfirm.hashCode(), timer);
                }
            }
        }
        // A comment_line of "0" hides the notice; any other value is shown with its first
        // character tinted light grey.
        if (productDetail.code.comment_line.equals("0")) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(productDetail.code.comment_line);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#D9D9D9"));
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spannableString);
        }
        tvTitle.setText(productDetail.code.product_name + productDetail.code.term + "期");
        // rate_year is parsed and printed back as a double, so "8" shows as "8.0".
        tvLiLv1.setText(Double.valueOf(productDetail.code.rate_year).toString());
        tvSymbol1.setVisibility(View.VISIBLE);
        // The added rate, with its plus and percent signs, shows only when rate_add is non-empty
        // and not "0".
        if (TextUtils.isEmpty(productDetail.code.rate_add) || productDetail.code.rate_add.equals("0")) {
            tvLiLv2.setVisibility(View.GONE);
            tvSymbol2.setVisibility(View.GONE);
            tvPlus.setVisibility(View.GONE);
        } else {
            tvLiLv2.setVisibility(View.VISIBLE);
            tvSymbol2.setVisibility(View.VISIBLE);
            tvPlus.setVisibility(View.VISIBLE);
            tvLiLv2.setText(productDetail.code.rate_add);
        }
        if (!TextUtils.isEmpty(productDetail.code.paytype) && !productDetail.code.paytype.equals("")) {
            tvLiXiStyle.setVisibility(View.VISIBLE);
            tvLiXiStyle.setText(productDetail.code.paytype);
        } else {
            tvLiXiStyle.setVisibility(View.GONE);
        }


        // deadline "1" labels the term in days and "2" in months; any other value leaves tvMonth
        // unchanged.
        if (productDetail.code.deadline.equals("1")) {
            tvMonth.setText(productDetail.code.days + "天");
        } else if (productDetail.code.deadline.equals("2")) {
            tvMonth.setText(productDetail.code.days + "个月");
        }
        // Remaining shares are sendcount minus r_soldcount; 500 minus 120 shows 380.
        tvNumFen.setText((Integer.parseInt(productDetail.code.sendcount) - productDetail.code.r_soldcount) + "份");
        double sendcount = Double.valueOf(productDetail.code.sendcount);
        double money_low = Double.valueOf(productDetail.code.money_low);
        // Total amount in units of ten thousand. 500 shares at 1000 each gives 50.0, shown as 50
        // because the fraction is zero; 15 shares at 100 each gives 0.15, shown unchanged.
        double all = sendcount * money_low / 10000;
        String tol = String.valueOf(all);
        boolean hasF = all % 1 == 0;
        if (hasF) {
            tvAllNum.setText(tol.substring(0, tol.indexOf(".")) + "万");
        } else {
            tvAllNum.setText(tol + "万");
        }
        tvShengYu.setText("剩余额度(" + productDetail.code.money_low + "元/份)");
        tvLXStyle.setText(productDetail.code.jixi_type);
        tvDetailLX.setText(productDetail.code.start_jixi_date);
        tvBeganTime.setText(productDetail.code.canbuy_date);
        DecimalFormat df = new DecimalFormat("###################.###########");  // 格式化百分比小数点
        float density = getResources().getDisplayMetrics().density;
        // percent is a fraction: 0.5 becomes 50 and shows "50%". The format drops trailing zeros
        // and keeps up to eleven decimals.
        tvRate.setText(df.format(Double.valueOf(productDetail.code.percent) * 100) + "%");
        // Moves the percent label along the bar. The track is the screen width less 30 dp,
        // starting 15 dp in, and the label is centred on the filled point. With width 1080 px,
        // density 3 and percent 0.5: v = 989.5, and the shift is 494.75 + 45.5 minus half the
        // label's current width.
        float v = (YXBConfig.SCREEN_WIDTH - (30 * density + 0.5f));
        tvRate.setTranslationX((float) (v * Double.valueOf(productDetail.code.percent)) + 15 * density + 0.5f - tvRate.getWidth() / 2);

        if (productDetail.code.end_date == 0) {
            tvTimeLX.setText(productDetail.code.end_date_time);  //时间
        } else if (productDetail.code.end_date == 1) {
            tvTimeLX.setText(productDetail.code.duifu_date);  //天数
        }
        DecimalFormat decimalFormat = new DecimalFormat("#.00");

        Double percent = Double.valueOf(productDetail.code.percent);
        BigDecimal all_pre = new BigDecimal(100);
        BigDecimal percent_pre = new BigDecimal(percent);
        BigDecimal result = all_pre.multiply(percent_pre);
        // Target progress is percent times 100, truncated to an int; 0.5 gives 50.
        totalProgress = result.intValue();
        //如果百分比不为0或者如果百分比为0 但是还款时间不为0 那么 就开启progressbar动画
        if (productDetail.code.r_soldcount != 0 || !productDetail.code.duifu_date.equals("0")) {
            // Each tick sets the bar to progress_add and increments it; once progress_add passes
            // totalProgress, the bar is pinned at totalProgress and the timer cancels itself. A
            // target of 50 stops after 51 ticks, about 1.5 s.
            timerp = new Timer();
            timerp.schedule(new TimerTask() {
                @Override
                public void run() {
                    pb_progressbar.setProgress(progress_add);
                    progress_add++;
                    if (progress_add > totalProgress) {
                        pb_progressbar.setProgress(totalProgress);
                        timerp.cancel();
                    }
                }
            }, 0, 30); //0秒以后执行 ，然后每隔30毫秒执行一次

        }

        // id "5" or "6" gets five tabs, with the record tab at index 3, which the bottom-scroll
        // listener compares with pos.
        if (id.equals("5") || id.equals("6")) {
            tbRecordFragment = new TBRecordFragment(productDetail);
            titles = new String[]{"用户信息", "借款人资料", "风险提示","投资记录","还款记录"};
            fragArr.add(new UserInfoFragment(productDetail));
            fragArr.add(new UserCardFragment(productDetail));
            fragArr.add(new RiskWarningFragment(productDetail));
            fragArr.add(tbRecordFragment);
            fragArr.add(new RepaymentRecordFragment(productDetail));
            myScroll.setOnScrollListener(new ScrollViewForProduct.OnScrollListener() {
                @Override
                public void isScrollBottom(Boolean isTrue) {
                    if (isTrue && pos==3) {
                        tbPage += 1;
                        if (tbPage > Integer.valueOf(productDetail.code.user_investment.page_count)) {
                            tbRecordFragment.hadLoadAll();
                        } else {
                            tbRecordFragment.showLoading();
                            getData(1);
                        }
                    }
                }

                @Override
                public void onScroll(int scollY) {

                }
            });
        } else {
            // Other ids get two tabs. The investment list sits at index 1 and pages through
            // investment.page_count the same way, using investPage and getData(2).
            productInvestListFragment = new ProductInvestListFragment(productDetail);
            titles = new String[]{"产品信息", "投资列表"};
            fragArr.add(new ProductInfoFragment(productDetail));
            fragArr.add(productInvestListFragment);
            myScroll.setOnScrollListener(new ScrollViewForProduct.OnScrollListener() {
                @Override
                public void isScrollBottom(Boolean isTrue) {
                    if (isTrue && pos==1) {
                        investPage += 1;
                        if (investPage > Integer.valueOf(productDetail.code.investment.page_count)) {
                            productInvestListFragment.hadLoadAll();
                        } else {
                            productInvestListFragment.showLoading();
                            getData(2);
                        }
                    }
                }

                @Override
                public void onScroll(int scollY) {

                }
            });
        }
        // Page-change listeners are cleared before this activity adds itself, so it is registered
        // only once.
        viewPager.clearOnPageChangeListeners();
        ivCallPhone.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tabIndicator.setOnTabCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabIndicator.setBottomLineAllSize(true);
        tabIndicator.setShowVerticalLine(true);
        tabIndicator.setTitles(titles, YXBConfig.SCREEN_WIDTH);
        adapter = new YXBFragmentPagerAdapter(getSupportFragmentManager(), fragArr, titles);
        // Every page is kept alive, so switching tabs does not rebuild the list fragments or lose
        // the pages they have loaded.
        viewPager.setOffscreenPageLimit(fragArr.size());
        viewPager.setAdapter(adapter);
        tabIndicator.setCheckedItem(defaultPage);
        tabIndicator2.setOnTabCheckedChangeListener(this);
        tabIndicator2.setBottomLineAllSize(true);
        tabIndicator2.setShowVerticalLine(true);
        tabIndicator2.setTitles(titles, YXBConfig.SCREEN_WIDTH);
        tabIndicator2.setCheckedItem(defaultPage);
        // Selects the default tab after the pager has its adapter, deferred through the pager's
        // message queue.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onTabCheckedChange(defaultPage);
            }
        });
    }


    @Override
    public void InstanceAfter() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both indicators follow the drag; pos takes the left-hand page while dragging and is
        // finalised in onPageSelected.
        tabIndicator.scrollTo(position, positionOffset);
        tabIndicator2.scrollTo(position, positionOffset);
        pos=position;
    }

    @Override
    public void onPageSelected(int position) {
        // Requests a new pager layout on each page change, then checks the same tab on both
        // indicators.
        viewPager.requestLayout();
        tabIndicator.setCheckedItem(position);
        tabIndicator2.setCheckedItem(position);
        pos=position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabCheckedChange(int position) {
        // Called by both indicators and by the deferred startup call; it switches pages without
        // animation, and onPageSelected then syncs both indicators.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    protected void onDestroy() {
        // Removes the pager listener, stops the opening countdown and unregisters the two
        // receivers registered in initView.
        super.onDestroy();
        viewPager.removeOnPageChangeListener(this);
        cancelAllTimers();
        unregisterReceiver(exitLoginfication);
        unregisterReceiver(lNoSetPassword);
    }

    /**
     * Returns early if initView never ran; otherwise cancels each stored CountDownTimer.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = countDownCounters.get(countDownCounters.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {

            // Recorded only when focus is gained, by which time topLayout has been laid out and
            // getBottom returns its real position.
            searchLayoutTop = topLayout.getBottom();
        }
    }
    @Override
    public void onClick(View v) {
        // Back closes the activity; the phone icon opens the customer-service dialog.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivCallPhone:
                quitDialog();
                break;
        }
    }

    /**
     * 拨打电话
     */

    private void quitDialog(){
        TextView textView=new TextView(this);
        textView.setText("400-0000-000");
        textView.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
        textView.setTextSize(15);
        // The dialog shows a title and the number. Its button opens the dialer with the number
        // filled in through ACTION_DIAL, which does not place the call itself, and then calls
        // dismiss().
        new MyDialog(this, "客服电话", "400-0000-000", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
                startActivity(intent);
                dismiss();
            }
        }).show();
    }

    /**
     * The "exitlogin" broadcast copies its is_login extra into islogin, so the buy buttons react
     * without a new request; the next getData call still re-reads preferences.
     */
    class ExitLoginfication extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            Log.i("aaa", islogin + "islogin====per");
        }
    }

    /**
     * The "loginsucceedNoSetPassword" broadcast updates islogin in the same way.
     */
    class LoginsucceedNoSetPassword extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
        }
    }

    /**
     * Shows paytypemsg in a MsgDialog; the only caller checks first that it is non-empty.
     */
    private void MsgLog() {
        MsgDialog msgDialog = new MsgDialog(this, productDetail.code.paytypemsg);
        msgDialog.show();
    }

}
