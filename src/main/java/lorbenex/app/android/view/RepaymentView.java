/*
 * Shows a paged list of investment records fetched over HTTP inside a pull-to-refresh scroll view,
 * with overlays for empty results and lost network. getview inflates the layout, and initView
 * reads stored credentials and requests page 1. The results reach the shared handler: message 1
 * replaces the list, message 2 follows an appended page, and message 3 is a pull-down reload. The
 * handler, the refresh listeners and the two request methods share page, person, investmentItems
 * and the map of parameters. Pull-up paging is enabled only after a first response reports more
 * than one page.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.InvestmentListResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.RepaymentAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

public class RepaymentView {

    private Context context;
    protected CustomToast customToast;
    /**
     * Parameter map shared by both request methods; each one clears and refills it before signing,
     * so their parameters never mix.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    private ListViewForScrollView lvMyList;
    private RelativeLayout rlNoData;//无数据
    private RelativeLayout rl_Nonetwork;//无网络
    private RepaymentAdapter adapter;
    private ArrayList<String> list;
    /**
     * Backing list for the adapter; message 1 replaces its contents, and load-more appends to it
     * in place.
     */
    private ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> investmentItems = new ArrayList<InvestmentListResp.InvestmentList.InvestmentItem>();
    /**
     * Most recent page-1 response; the pull-up listener reads its page_count and data, so it must
     * be set before paging starts.
     */
    private InvestmentListResp person;
    private String versionName;
    private String appver_code;
    private String bao_user_id;
    private String access_token;
    private PullToRefreshScrollView refreshablescroll;
    /**
     * Number of the next page to request on pull-up; page 1 always comes from getInvestment, so it
     * starts at 2 and is reset to 2 on pull-down.
     */
    private int page = 2;//加载更多的页面
    /**
     * The Handler has no Looper argument, so it is bound to the looper of the thread that builds
     * this object; messages sent from the executor threads run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Message 1 comes from getInvestment through dispatchMessage, so this branch runs
                // on the thread that delivered the HTTP callback, not through the queue.
                person = (InvestmentListResp) msg.obj;
                if (person.request == null) {
                } else if (person.request.equals("1")) {
                    investmentItems.clear();
                    investmentItems.addAll(person.code.data);
                    // A new adapter is built on every page-1 load, and load-more only notifies the
                    // current one, so message 2 relies on one having been set here first.
                    adapter = new RepaymentAdapter(context, investmentItems);
                    lvMyList.setAdapter(adapter);
                    if (person.code.data.size() == 0) {
                        rlNoData.setVisibility(View.VISIBLE);
                    } else {
                        rlNoData.setVisibility(View.GONE);
                    }
                    // Pull-up paging is wired only when there is a second page; with one page the
                    // scroll view keeps the mode and listener set in initView.
                    if (person.code.page_count > 1) {
                        refershbutton();
                    }
                } else if (person.request.equals("0")) {
                    customToast.show(person.msg, 10);
                }
            } else if (msg.what == 2) {
                // Page advances only after a page was appended. For example, with page_count 3,
                // the first pull-up requests p=2, leaving page at 3; the next requests p=3,
                // leaving 4; after that the check in refershbutton stops requesting.
                page++;
                adapter.notifyDataSetChanged();
                refreshablescroll.onRefreshComplete();
                Log.i("aaa", investmentItems.size() + "investmentItems----------");
            } else if (msg.what == 3) {
                if (NetworkHelp.isNetworkAvailable(context)) {
                    getInvestment();
                    rl_Nonetwork.setVisibility(View.GONE);
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                    rl_Nonetwork.setVisibility(View.VISIBLE);
                }
                // Closes the pull-down spinner whether or not the reload was started;
                // FinishRefresh makes the call from onPostExecute.
                new FinishRefresh().execute();
            }
        }
    };

    public RepaymentView(Context context) {
        this.context = context;
    }

    public View getview() {
        // Casts the context to Activity, so this class must be built with an Activity; the same
        // cast is used for the WindowManager below.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_repayment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The four stored values are read once here; later requests reuse them, so changes after
        // getview are not picked up.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        customToast = new CustomToast(context);
        lvMyList = (ListViewForScrollView) view.findViewById(R.id.lvMyList);
        rl_Nonetwork = (RelativeLayout) view.findViewById(R.id.rl_Nonetwork);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rlNoData);
        refreshablescroll = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv_homescroll);

        if (NetworkHelp.isNetworkAvailable(context)) {
            getInvestment();
            rl_Nonetwork.setVisibility(View.GONE);
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
            rl_Nonetwork.setVisibility(View.VISIBLE);
        }

        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int image_width = width / 2;
        int image_height = height / 2;
        Log.i("aaa", "tupian=======" + image_height);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Top margin is a quarter of the display height minus 95 px; for a 1920 px tall display,
        // image_height is 960 and the margin is 480 - 95 = 385. One params object is shared by
        // both views.
        linearParams.setMargins(0, image_height / 2 - 95, 0, 0);
        view.findViewById(R.id.rl_Nodata).setLayoutParams(linearParams);
        view.findViewById(R.id.rlNoCoupon).setLayoutParams(linearParams);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlNoData.setLayoutParams(relativeParams);
        rl_Nonetwork.setLayoutParams(relativeParams);

        refreshablescroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshablescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // The worker only posts message 3, so the network check and reload run on the
                    // handler's thread.
                    ExecutorService service = Executors.newSingleThreadExecutor();//启动线程池service
                    service.execute(new Runnable()//使用异步线程处理请求
                    {
                        @Override
                        public void run() {
                            //访问服务器方法，获取数据，更新界面
                            handler.sendEmptyMessage(3);
                        }
                    });
                }
            }
        });
    }

    private void refershbutton() {
        // Turns on pulling from both ends; the listener below replaces the one set in initView,
        // and the current mode tells whether the gesture was a pull-down or a pull-up.
        refreshablescroll.setMode(PullToRefreshBase.Mode.BOTH);//BOTH(同时支持上拉下拉),PULL_FROM_START(只支持向下拉),PULL_FROM_END(只支持向上拉)
        refreshablescroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override//判断下拉还是上拉
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Ends the spinner at once for any pull that is not a pull-up, or when the last
                // page-1 response was empty; pull-down also ends it again through message 3.
                if (refreshablescroll.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_END ||
                        person.code.data.size() == 0) {
                    new FinishRefresh().execute();
                }
                if (refreshablescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Beyond the last page no request is sent and the spinner is just closed.
                    if (page > person.code.page_count) {
                        new FinishRefresh().execute();
                    } else if (page <= person.code.page_count) {
                        getInvestmentloadMore();
                    }
                } else if (refreshablescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // A pull-down reloads page 1, so paging starts again from page 2.
                    page = 2;
                    //启动线程池service
                    ExecutorService service = Executors.newSingleThreadExecutor();
                    service.execute(new Runnable()//使用异步线程处理请求
                    {
                        @Override
                        public void run() {
                            //访问服务器方法，获取数据，更新界面
                            handler.sendEmptyMessage(3);
                        }
                    });
                }
            }
        });
    }

    //上拉加载更多，获取下一页的数据。
    private void getInvestmentloadMore() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("ustate", "1");
        // Requests the page number held in page; page is not advanced here, only on success
        // through message 2.
        map.put("p", page + "");

        // signMsg is computed over the six parameters already in the map, then added as the
        // seventh, so the order of these puts matters and signMsg is not part of its own input.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String baseurl = YxbaoUrl.public_url + "get_u_investment_list";
        String url = CommonController.getInstance().getResult(baseurl, map);
        Log.i("aaa", "已还款 ===========" + baseurl);
        HttpUtils http = new HttpUtils();
        // 15000 ms connection timeout; the cache expiry below keeps a response reusable for 1000
        // ms.
        http.configTimeout(15000);// 设置连接超时时间
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure page is not advanced, and the spinner is closed.
                customToast.show("网络不给力，请稍后再试。", 10);
                new FinishRefresh().execute();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException if request or msg is missing; the catch below
                    // then closes the spinner.
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    if (request.equals("1")) {//请求成功
                        InvestmentListResp coupon = new Gson().fromJson(result, InvestmentListResp.class);
                        // Items are appended on the callback thread before message 2 is queued,
                        // and message 2 then tells the adapter.
                        investmentItems.addAll(coupon.code.data);
                        // The spinner is closed by message 2, so this branch does not start
                        // FinishRefresh.
                        handler.sendEmptyMessage(2);
                        Log.i("aaa", "请求的数据====" + result);
                    } else if (request.equals("0")) {
                        customToast.show(msg, 10);
                        new FinishRefresh().execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new FinishRefresh().execute();
                }

            }
        });
    }

    //加载数据
    private void getInvestment() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("ustate", "1");
        // Always page 1, the page whose response replaces the list and fixes page_count for
        // paging.
        map.put("p", "1");

        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String baseurl = YxbaoUrl.public_url + "get_u_investment_list";
        String url = CommonController.getInstance().getResult(baseurl, map);
        Log.i("aaa", "已还款 ===========" + baseurl);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);// 设置连接超时时间
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Unlike load-more, no spinner is closed here; callers that need one closed do it
                // themselves, as message 3 does.
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    // A missing code field throws here and is only logged; an empty code shows the
                    // server's msg instead of updating the list.
                    String coupon = jsonObject.getString("code");
                    if (request.equals("1")) {//请求成功
                        if (TextUtils.isEmpty(coupon)) {
                            customToast.show(msg, 10);
                        } else {
                            // This parse builds Gson with complex map-key serialization, unlike
                            // the plain Gson used for load-more.
                            InvestmentListResp couponreq = new GsonBuilder()
                                    .enableComplexMapKeySerialization()
                                    .create().fromJson(result, InvestmentListResp.class);
                            Message msg_ = new Message();
                            msg_.obj = couponreq;
                            msg_.what = 1;
                            // dispatchMessage calls handleMessage directly on this thread, so the
                            // list is updated before this callback returns.
                            handler.dispatchMessage(msg_);
                            Log.i("aaa", "请求的数据====" + result);
                        }
                    } else if (request.equals("0")) {
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does no background work; it exists so that onRefreshComplete runs from onPostExecute, which
     * AsyncTask delivers on the main thread.
     */
    private class FinishRefresh extends AsyncTask {

        @Override
        protected Object doInBackground(Object... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            refreshablescroll.onRefreshComplete();
        }
    }
}
