/*
 * Shows the user's borrowings as a summary header of four amounts above two tabbed list pages.
 * initView builds two RepaymentListFragment pages, links the tab indicator and the pager so each
 * follows the other, then starts two independent asynchronous GET requests. getCount reads the
 * item counts for the tab titles, and only its successful response attaches the adapter, so the
 * pager stays empty until then. getData fills the four amount views. Both requests read session
 * values from shared preferences, sign the parameter map and turn it into a URL through
 * CommonController.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.RepaymentBean;
import lorbenex.app.android.controller.YXBConfig;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.activity.BaseActivity;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.ui.usercenter.fragment.RepaymentListFragment;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.OnFragmentInteractionListener;
import lorbenex.app.android.view.widget.YXBFragmentPagerAdapter;
import lorbenex.app.android.view.widget.YXBTabIndicator;
import lorbenex.app.android.view.widget.YXBViewPager;

/**
 * Acts as listener for both widgets: a tab check moves the pager, and a page scroll or selection
 * moves the indicator.
 */
public class MyBorrowListActivity extends BaseActivity implements YXBTabIndicator.OnTabCheckedChangeListener, ViewPager.OnPageChangeListener, OnFragmentInteractionListener{

    private YXBTabIndicator tabIndicator;
    private YXBViewPager viewPager;
    /**
     * Stays null until the count response arrives; the adapter is built from it then.
     */
    private String[] titles;
    private TextView tvInterest,tvAllMoney,tvMonthMoney,tvWaitMoney;
    /**
     * List order gives the tab index, so position 0 pairs with the first title and position 1 with
     * the second.
     */
    private ArrayList<BaseFragment> fragArr;
    private YXBFragmentPagerAdapter adapter;
    private ImageView ivReturn;
    private TextView tvTop;
    /**
     * Index of the tab checked once the adapter is attached; 0 is the first tab.
     */
    private int defaultPage = 0;
    /**
     * Overwritten from shared preferences at the start of each request method, so the later call's
     * values are the ones kept.
     */
    private String islogin,ifset,versionName,bao_user_id,access_token,appver_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void loadViewLayout() {

        // Must run before initView, since findViewById returns null until a layout is set.
        setContentView(R.layout.activity_my_borrow_list);

    }

    @Override
    public void initView() {

        tabIndicator = (YXBTabIndicator) findViewById(R.id.tabIndicator);
        viewPager = (YXBViewPager) findViewById(R.id.viewPager);
        tvInterest= (TextView) findViewById(R.id.tvInterest);
        tvAllMoney= (TextView) findViewById(R.id.tvAllMoney);
        tvMonthMoney= (TextView) findViewById(R.id.tvMonthMoney);
        tvWaitMoney= (TextView) findViewById(R.id.tvWaitMoney);
        fragArr = new ArrayList<>();
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        tvTop.setText("借款列表");
        // Each page gets its own argument, "1" for position 0 and "2" for position 1.
        fragArr.add(RepaymentListFragment.newInstance("1"));
        fragArr.add(RepaymentListFragment.newInstance("2"));

        // Drops listeners attached earlier so page events reach this activity once, not once per
        // earlier registration.
        viewPager.clearOnPageChangeListeners();
        tabIndicator.setOnTabCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabIndicator.setBottomLineAllSize(true);
        tabIndicator.setShowVerticalLine(true);

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both calls return at once and their responses may arrive in either order; they write to
        // different views, so the order does not matter.
        getCount();
        getData();

    }

    @Override
    public void InstanceAfter() {

    }

    @Override
    public void Instancebefore() {
    }



    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    //请求角标数量
    public void getCount(){
        LinkedHashMap<String , String> params = new LinkedHashMap<String , String>();
        islogin = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "appver_code");
        params.put("app_device", "1");
        params.put("app_ver", versionName);
        // User id and token go out only when is_login is set and is not "3"; a missing value or
        // "3" sends the request without them.
        if(!TextUtils.isEmpty(islogin)&&!islogin.equals("3")){
            params.put("bao_user_id", bao_user_id);
            params.put("access_token", access_token);
        }
        // Asks for page 1 of borrow type 1; only the two counts in the response are used here.
        params.put("borrow_type","1");
        params.put("p","1");
        // The signature is computed from the map as it stands now, so any parameter put after this
        // line would not be part of it.
        params.put("signMsg", Httphelp.getPaixu(MyBorrowListActivity.this, params, appver_code));  //签名
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_borrow_list", params);
        // Connection timeout of 10000 ms, and cached GET responses expire after 1000 ms.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

            // A failure does nothing here, so titles, adapter and pages stay unset.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String responseInfo = info.result;
                LogUtil.Log(responseInfo);
                try {
                    JSONObject detailJSObject = new JSONObject(responseInfo);
                    String request1 = detailJSObject.optString("request");
                    // Only "1" counts as success; a missing field gives an empty string from
                    // optString and the response is ignored.
                    if (request1.equals("1")) {
                        Gson gson = new Gson();
                        RepaymentBean bean = gson.fromJson(responseInfo,RepaymentBean.class);
                        // With not_count 3 and has_count 5 the titles read "待还款(3)" and "已还清(5)".
                        titles = new String[]{"待还款("+bean.code.not_count+")","已还清("+bean.code.has_count+")"};
                        tabIndicator.setTitles(titles, YXBConfig.SCREEN_WIDTH);
                        adapter = new YXBFragmentPagerAdapter(MyBorrowListActivity.this.getSupportFragmentManager(), fragArr, titles);
                        // The limit equals the page count (2), so the other page is kept alive
                        // when switching tabs.
                        viewPager.setOffscreenPageLimit(fragArr.size());
                        viewPager.setAdapter(adapter);
                        tabIndicator.setCheckedItem(defaultPage);
                        // post runs this in a later UI-thread message, after setAdapter has been
                        // handled, so the pager already has pages when the item is set.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                onTabCheckedChange(defaultPage);
                            }
                        });
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        });
    }
    //请求数据
    public void getData() {
        // Same session and signing steps as getCount, but without the borrow type and page
        // parameters.
        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        islogin = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(MyBorrowListActivity.this, "appver_code");
        params.put("app_device", "1");
        params.put("app_ver", versionName);
        if(!TextUtils.isEmpty(islogin)&&!islogin.equals("3")) {
            params.put("bao_user_id", bao_user_id);
            params.put("access_token", access_token);
        }
        params.put("signMsg", Httphelp.getPaixu(MyBorrowListActivity.this, params, appver_code));  //签名
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_borrow_info", params);
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only this request tells the user about a network failure.
                ToastUtils.showToast(MyBorrowListActivity.this, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String responseInfo = info.result;

                try {
                    JSONObject detailJSObject = new JSONObject(responseInfo);
                    String request1 = detailJSObject.optString("request");
                    if (request1.equals("1")){
                        // The four amounts are read as strings; optString gives an empty string
                        // for any missing key.
                        JSONObject code = detailJSObject.optJSONObject("code");
                        tvInterest.setText(code.optString("borrow_money_lx"));
                        tvAllMoney.setText(code.optString("all_borrow_money"));
                        tvMonthMoney.setText(code.optString("month_all_money"));
                        tvWaitMoney.setText(code.optString("borrow_money_bj"));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });

    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the indicator in step with the drag; position 0 with offset 0.5 puts it halfway
        // between the two tabs.
        tabIndicator.scrollTo(position, positionOffset);
    }

    @Override
    public void onPageSelected(final int position) {
        // Keeps the checked tab in line with a page reached by swiping.
        tabIndicator.setCheckedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabCheckedChange(final int index) {
        // false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(index, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the pager it registered with in initView.
        viewPager.removeOnPageChangeListener(this);
    }
}
