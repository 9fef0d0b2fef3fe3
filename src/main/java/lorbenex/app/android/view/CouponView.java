/*
 * Shows the user's interest-coupon lists inside a pull-to-refresh scroll view, with available
 * coupons on top and an expired-coupon list opened on demand. getview inflates the layout and
 * initView wires widgets, fetches the first available page and installs the refresh listener. Each
 * request fills the shared map, signs it, sends a GET, and sends parsed results to the handler,
 * which fills the lists and adapters and advances the page counters. Pulling from the start
 * reloads page 1 of available coupons; pulling from the end loads the next page of whichever list
 * STATE_CLICK selects.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CouponResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.UseRuleActivtiy;
import lorbenex.app.android.ui.adapter.CouponAdapter;
import lorbenex.app.android.ui.adapter.CouponHistoryAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * getview must be called once before anything else, since every other member reads the view field
 * it assigns.
 */
public class CouponView {
    /**
     * One parameter map shared by all four request methods; each clears it first, so entries never
     * carry over between requests.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
    /**
     * Both lists are handed to their adapters; load-more callbacks append to them before the
     * handler notifies the adapter.
     */
    public ArrayList<CouponResp.JiaxiBean> couponList = new ArrayList<>();
    public ArrayList<CouponResp.JiaxiBean> couponHistoryList = new ArrayList<>();
    private CouponAdapter adapter;
    private CouponHistoryAdapter adapterH;
    private CouponResp jiaxiquan;
    private CouponResp jiaxiquanH;
    private String versionName;
    private String appver_code;
    private String access_token;
    private View view;
    private ListViewForScrollView lvMyCoupon;
    private ListViewForScrollView lv_history;
    private RelativeLayout rl_nodata;
    private TextView tv_lookNouserTicket;
    private PullToRefreshScrollView refreshable_view;
    private CustomToast customToast;
    private RelativeLayout rl_bottom;
    /**
     * request and info are overwritten by whichever HTTP callback ran last.
     */
    private String request,info,signMsg,data,baouserid;
    private String state = "0";
    /**
     * Page 1 comes from getData or getDataHistory, so the next page to fetch starts at 2 and rises
     * by one after each successful load-more.
     */
    private int pageHIndex = 2;
    private int pageIndex = 2;
    private boolean FIRST_TAG = true;
    private boolean STATE_CLICK = true;//true代表是可用优惠券，false代表过期优惠券
    private Context context;

    /**
     * The context is later cast to Activity, so it must be one or getview throws
     * ClassCastException.
     */
    public CouponView(Context context) {
        this.context = context;
    }

    public View getview() {
        // The field is assigned before initView runs, because initAfter reads this.view rather
        // than the parameter.
        view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_coupon, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        customToast = new CustomToast(context);
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        baouserid =  SharedPreferenceUtil.getInfoString(context,"bao_user_id");
        lvMyCoupon = (ListViewForScrollView) view.findViewById(R.id.lvMyCoupon);//可用优惠券listview
        lv_history = (ListViewForScrollView) view.findViewById(R.id.lv_history);//过期优惠券listview
        rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        tv_lookNouserTicket = (TextView) view.findViewById(R.id.tv_lookNouserTicket);
        refreshable_view = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv_homescroll);
        rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        // BOTH lets one listener receive pulls from either edge; onRefresh tells them apart by the
        // current mode.
        refreshable_view.setMode(Mode.BOTH);//设置为双向刷新
        initAfter();
        // Half the screen height drives a top margin shared by the rlNo and rl_data containers.
        WindowManager wm = ((Activity) context).getWindowManager();
        int currWidth = wm.getDefaultDisplay().getWidth() / 2;
        int currHeight = wm.getDefaultDisplay().getHeight() / 2;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // For a 1920-pixel-high screen, currHeight is 960 and the margin is (960 - 360) / 2 = 300
        // pixels; below 720 pixels high the margin becomes negative.
        params.setMargins(0, (currHeight -360) / 2, 0, 0);
        view.findViewById(R.id.rlNo).setLayoutParams(params);
        view.findViewById(R.id.rl_data).setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // params1 is one object used by two views, so both get the same centered wrap-content
        // layout.
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);//位于父布局中央

        ((RelativeLayout) view.findViewById(R.id.rlNoCoupon)).setLayoutParams(params1);
        ((RelativeLayout) view.findViewById(R.id.rl_nodata)).setLayoutParams(params1);
        //过期优惠券
        tv_lookNouserTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the network check, so a later pull from the end pages the expired
                // list even if this tap failed offline.
                STATE_CLICK = false;
                if (NetworkHelp.isNetworkAvailable(context)) {
                    getDataHistory();
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                }
            }
        });
        //使用规则
        view.findViewById(R.id.llUseRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UseRuleActivtiy.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Without a network the empty-data panel is shown and no request is made, but the refresh
     * listener is still installed so a later pull can retry.
     */
    private void initAfter() {
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData();
            //第一次进来隐藏暂无数据
            view.findViewById(R.id.rl_nodata).setVisibility(View.GONE);
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
            view.findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
        }
        RefershScrollView();
    }

    /**
     * Called again from the handler after each non-empty first page, which replaces the listener
     * with an identical one.
     */
    private void RefershScrollView() {
        refreshable_view.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull from start: switch back to the available list, reload page 1 and hide the
                // expired list; the spinner is closed by FinishRefresh, not by the request.
                if (refreshable_view.getCurrentMode() == Mode.PULL_FROM_START) {
                    STATE_CLICK = true;
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getData();
                        lv_history.setVisibility(View.GONE);
                        view.findViewById(R.id.rl_nodata).setVisibility(View.GONE);
                    } else {
                        customToast.show("网络已断开，请连接后重试。", 10);
                        view.findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
                    }
                    //模拟加载任务
                    new FinishRefresh().execute();
                } else if (refreshable_view.getCurrentMode() == Mode.PULL_FROM_END) {
                    Log.i("aaa", "pageHIndex======" + pageHIndex + "pageIndex===" + pageIndex);
                    // jiaxiquan and jiaxiquanH stay null until their first page loads, so
                    // load-more is skipped before then. With page_count 3: pageIndex 2 loads page
                    // 2 and becomes 3, then 3 loads page 3 and becomes 4, then 4 <= 3 fails and
                    // only FinishRefresh runs.
                    if (STATE_CLICK && jiaxiquan != null && pageIndex <= jiaxiquan.code.page_count) {
                        loadMore();
                    } else if (!STATE_CLICK && jiaxiquanH != null && pageHIndex <= jiaxiquanH.code.page_count) {
                        loadMoreHistory();
                    } else {
                        // No more pages or no first page yet: nothing is requested, and the pull
                        // indicator is still closed.
                        new FinishRefresh().execute();
                    }
                }
            }
        });
    }

    /**
     * 请求加息券列表数据(可用优惠券)
     */
    private void getData() {
        // Fixed first-page request; "p" is always "1", and pageIndex is reset to 2 only when the
        // handler receives a non-empty list.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", baouserid);
        map.put("access_token", access_token);
        map.put("p", "1");
        // The signature is computed while the map still lacks signMsg, so signMsg is never part of
        // its own input; it must be put last.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url2 = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_jxq_list", map);
        Log.i("aaa", "加息券url=======" + url2);
        HttpUtils http = new HttpUtils();
        // A 15-second timeout and a one-second expiry for cached responses.
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpMethod.GET, url2,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                        view.findViewById(R.id.layout_ptrlistview).setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int statusCode = responseInfo.statusCode;
                        // The list area is made visible before parsing, so it stays shown even
                        // when the body fails to parse or request is "0".
                        rl_nodata.setVisibility(View.GONE);
                        view.findViewById(R.id.layout_ptrlistview).setVisibility(View.VISIBLE);
                        lvMyCoupon.setVisibility(View.VISIBLE);

                        String result = responseInfo.result;
                        try {
                            JSONObject object = new JSONObject(result);
                            // getString throws JSONException if "request" or "msg" is absent; the
                            // catch only prints it, so the user sees no message.
                            request = object.getString("request");
                            info = object.getString("msg");
                            if (request.equals("1")) {
                                jiaxiquan = new Gson().fromJson(result, CouponResp.class);
                                Message msg = new Message();
                                msg.obj = jiaxiquan;
                                msg.what = 1;
                                // dispatchMessage runs handleMessage directly on the calling
                                // thread instead of queueing it, so the lists are filled before
                                // this callback returns.
                                handler.dispatchMessage(msg);
                            } else if (request.equals("0")) {
                                customToast.show(info, 10);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求过期加息券列表数据(invalid 优惠券)
     */
    private void getDataHistory() {
        // Same request as getData with ustate set to "1", which the response handling treats as
        // the expired list.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // Because the map is a LinkedHashMap, ustate keeps its place between app_ver and
        // bao_user_id in iteration order.
        map.put("ustate", "1");
        map.put("bao_user_id", baouserid);
        map.put("access_token", access_token);
        map.put("p", "1");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url2 = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_jxq_list", map);
        Log.i("aaa", "uuhistory==" + url2);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpMethod.GET, url2,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure here leaves the current layout untouched, so the available
                        // list stays visible.
                        customToast.show("网络不给力，请稍后再试。", 10);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        rl_nodata.setVisibility(View.GONE);
                        view.findViewById(R.id.layout_ptrlistview).setVisibility(View.VISIBLE);
                        lvMyCoupon.setVisibility(View.VISIBLE);
                        String result = responseInfo.result;
                        int statusCode = responseInfo.statusCode;
                        try {
                            JSONObject object = new JSONObject(result);
                            request = object.getString("request");
                            info = object.getString("msg");
                            Log.i("aaa", "request==" + request);
                            if (request.equals("1")) {
                                // Parsed with a separate Gson built with complex map key
                                // serialization; the rest follows getData.
                                jiaxiquanH = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, CouponResp.class);
                                Message msg = new Message();
                                msg.obj = jiaxiquanH;
                                msg.what = 2;
                                handler.dispatchMessage(msg);
                            } else if (request.equals("0")) {
                                customToast.show(info, 10);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that built
     * this object; messages 3 and 4 are queued there, while 1 and 2 are dispatched inline.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                jiaxiquan = (CouponResp) msg.obj;
                if (jiaxiquan.request.equals("1")) {//1 成功 0 失败
                    // No available coupons and no used ones: show the no-coupon panel and hide the
                    // bottom link to the expired list.
                    if (jiaxiquan.code.jxq.size() == 0 && jiaxiquan.code.history == 0) {//没有可用优惠券的时候
                        view.findViewById(R.id.rlNoCoupon).setVisibility(View.VISIBLE);
                        rl_bottom.setVisibility(View.GONE);
                    } else if (jiaxiquan.code.jxq.size() != 0) {
                        // Both page counters restart at 2, because this branch handles a fresh
                        // page 1 of available coupons.
                        pageIndex = 2;
                        pageHIndex = 2;
                        couponList.clear();
                        couponList.addAll(jiaxiquan.code.jxq);
                        // A new adapter is set on every first page rather than reusing the old
                        // one.
                        adapter = new CouponAdapter(context, couponList);
                        lvMyCoupon.setAdapter(adapter);
                        RefershScrollView();
                    }
                    // Runs after the branches above, so the bottom link appears whenever history
                    // is positive, even alongside a non-empty list.
                    if (jiaxiquan.code.history > 0) {//有使用过的优惠券
                        rl_bottom.setVisibility(View.VISIBLE);
                    }

                } else if (jiaxiquan.request.equals("0")) {
                    customToast.show(jiaxiquan.msg, 10);
                }
            } else if (msg.what == 2) {
                jiaxiquanH = (CouponResp) msg.obj;
                if (jiaxiquanH.request.equals("1")) {//1 成功 0 失败
                    // In both branches the bottom link is hidden, so once the expired list is
                    // requested successfully the link does not return until a page-1 reload shows
                    // it.
                    if (jiaxiquanH.code.jxq.size() == 0) {//没有过期优惠券的时候
                        rl_bottom.setVisibility(View.GONE);
                    } else {
                        // pageHIndex is not reset here; it keeps whatever value it had when this
                        // page 1 arrives.
                        lv_history.setVisibility(View.VISIBLE);
                        rl_bottom.setVisibility(View.GONE);
                        couponHistoryList.clear();
                        couponHistoryList.addAll(jiaxiquanH.code.jxq);
                        adapterH = new CouponHistoryAdapter(context, couponHistoryList);
                        lv_history.setAdapter(adapterH);
                    }
                } else if (jiaxiquanH.request.equals("0")) {
                    customToast.show(jiaxiquanH.msg, 10);
                }
            } else if (msg.what == 3) {
                // Sent only after the new rows are already in couponList, so the counter moves to
                // the next page only on success.
                pageIndex++;
                adapter.notifyDataSetChanged();
                refreshable_view.onRefreshComplete();
            } else if (msg.what == 4) {
                pageHIndex++;
                adapterH.notifyDataSetChanged();
                refreshable_view.onRefreshComplete();
            }
        }
    };

    /**
     * 可用优惠券加载更多
     */
    private void loadMore() {
        // Identical to getData except that "p" carries pageIndex, so a failed page can be retried
        // by pulling again.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", baouserid);
        map.put("access_token", access_token);
        map.put("p", pageIndex + "");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url2 = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_jxq_list", map);
        LogUtil.Log("加息券loadmore===" + url2 + "page==" + pageIndex);
        Log.i("aaa", url2);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpMethod.GET, url2, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。", 10);
                refreshable_view.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    request = object.getString("request");
                    info = object.getString("msg");
                    if (request.equals("1")) {//1 成功 0 失败
                        CouponResp resp = new Gson().fromJson(result, CouponResp.class);
                        // Appends to the existing list rather than replacing it, so duplicates
                        // appear if the same page is fetched twice.
                        couponList.addAll(resp.code.jxq);
                        // Queued, not dispatched, so pageIndex is still the page just fetched when
                        // compared with page_count below.
                        handler.sendEmptyMessage(3);
                        // On the last page the bottom link to expired coupons is shown; on earlier
                        // pages it stays invisible, so it appears only after the list is fully
                        // scrolled through.
                        if (resp.code.page_count == pageIndex) {
                            if (resp.code.history == 0 && TextUtils.isEmpty(resp.code.history + "")) {
                                rl_bottom.setVisibility(View.INVISIBLE);
                            } else {
                                rl_bottom.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rl_bottom.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        // Any request value other than "1" closes the spinner without a toast.
                        refreshable_view.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshable_view.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 过期优惠券加载更多
     */
    private void loadMoreHistory() {
        // Mirrors loadMore for the expired list, adding ustate and using pageHIndex as the page.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("ustate", "1");
        map.put("bao_user_id", baouserid);
        map.put("access_token", access_token);
        // pageHIndex was checked against jiaxiquanH.code.page_count before this call, so it never
        // goes beyond the last page when it runs.
        map.put("p", pageHIndex + "");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String historyurl = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_jxq_list", map);
        Log.i("aaa", "记载过期后的加息券url===========" + historyurl);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpMethod.GET, historyurl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。", 10);
                refreshable_view.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    request = object.getString("request");
                    info = object.getString("msg");
                    Log.i("aaa", "result=====" + result);
                    if (request.equals("1")) {//1 成功 0 失败
                        CouponResp resp = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, CouponResp.class);
                        couponHistoryList.addAll(resp.code.jxq);
                        // Message 4 advances pageHIndex and refreshes the history adapter on the
                        // handler's thread.
                        handler.sendEmptyMessage(4);
                    } else if (request.equals("0")) {
                        customToast.show(info, 10);
                        refreshable_view.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshable_view.onRefreshComplete();
                }
            }
        });
    }

    /**
     * An AsyncTask whose only purpose is to close the pull-to-refresh indicator after an empty
     * background step.
     */
    private class FinishRefresh extends AsyncTask {
        @Override
        protected void onPostExecute(Object o) {
            // onPostExecute runs on the main thread after onRefresh has returned, so the indicator
            // is closed outside the refresh callback.
            refreshable_view.onRefreshComplete();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }
    }

}
