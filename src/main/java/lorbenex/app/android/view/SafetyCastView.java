/*
 * Shows a pull-to-refresh list of products fetched page by page from a signed GET endpoint, and
 * falls back to a cached copy of the first page when offline or when a request fails. getview
 * inflates the layout, and initView reads the stored credentials, positions the empty-state
 * layout, loads the first page and wires the refresh gestures. All results pass through one
 * Handler: message 1 replaces the whole list, message 2 redraws after appended pages, and message
 * 3 runs a once-a-second countdown on each product. Pulling down reloads page one and also
 * requests product counts; pulling up requests the next page while page_count allows.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import lorbenex.app.android.bean.ProductListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.ProductListAdapter;
import lorbenex.app.android.utils.ACache;
import lorbenex.app.android.utils.CallBack;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

public class SafetyCastView {
    private Context context;
    private CallBack callBack;
    private ListView lvMyList;
    private PullToRefreshScrollView refreshable_sv;
    private RelativeLayout rl_nothing, rl_nothing_center;
    private ImageView iv_noData;
    private TextView tv_noData;
    private String versionName, bao_user_id, access_token, appver_code,
            islogin, ifset;
    /**
     * Product counts taken from the get_product_number response; they keep their earlier values
     * when the response lacks "code" or "data".
     */
    private String num1, num2, num3;
    private ProductListAdapter adapter;
    private ProductListBean productBean;
    /**
     * Rows shown by the list: message 1 refills it from page one, loadMore appends later pages,
     * and message 3 counts down its last_seconds values.
     */
    private ArrayList<ProductListBean.ProductListData> productList = new ArrayList<>();
    /**
     * Request parameters shared by getData and loadMore. Each clears it first, and its insertion
     * order is the order in which the parameters are passed to the signer and the URL builder.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
    /**
     * One-based page number sent as "page"; reset to 1 on pull-down and raised by one before each
     * loadMore.
     */
    private int pageIndex = 1;
    private ACache aCache;

    public SafetyCastView(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        aCache = ACache.get(context);
    }

    /**
     * The context must be an Activity, because both this method and initView cast it to one; any
     * other Context throws ClassCastException.
     */
    public View getview() {
        // 加载内容
        View view = ((Activity) context).getLayoutInflater().inflate(
                R.layout.view_safetycast, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // These preference values feed the request parameters and the signature, so they must be
        // stored before the first request is built below.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        lvMyList = (ListView) view.findViewById(R.id.lvMyList);
        refreshable_sv = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv);
        refreshable_sv.setMode(PullToRefreshBase.Mode.BOTH);
        rl_nothing = (RelativeLayout) view.findViewById(R.id.rl_nothing);
        rl_nothing_center = (RelativeLayout) view.findViewById(R.id.rl_nothing_center);
        iv_noData = (ImageView) view.findViewById(R.id.iv_noData);
        tv_noData = (TextView) view.findViewById(R.id.tv_noData);
        WindowManager wm = ((Activity) context).getWindowManager();
        // Halves of the screen size in pixels.
        int width = wm.getDefaultDisplay().getWidth() / 2;
        int heigth = wm.getDefaultDisplay().getHeight() / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //设置上外边距，直接采用像素即可。
        params.setMargins(0, heigth / 2 - 45, 0, 0);
        // The top margin is a quarter of the screen height minus 45 px. For a 1920 px tall screen,
        // heigth is 960 and the margin is 480 - 45 = 435 px.
        rl_nothing.setLayoutParams(params);
        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The inner empty-state layout fills its parent and is centred in it.
        vp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_nothing_center.setLayoutParams(vp);
        // The first load starts before the refresh listener is attached; offline it also narrows
        // the mode to pull-from-start.
        getNetworkData();
        refreshable_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any pending countdown tick, returns to page one and requests
                // both the product list and the counts.
                if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // 下拉刷新
                    handler.removeMessages(3);
                    pageIndex = 1;
                    getData();
                    shareData();
                    // 结束刷新数据
                    new FinishRefresh().execute();
                } else if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // 上拉加载
                    if (productBean != null && pageIndex < productBean.code.page_count) {
                        // Only possible while the current page is below page_count of the last
                        // bean from message 1. With page_count 3 and pageIndex 2, page 3 is
                        // loaded; the next pull-up only shows the toast.
                        pageIndex += 1;
                        loadMore();

                    } else {
                        ToastUtils.showToast(context, "已加载完所有数据");
                    }
                    // 结束刷新
                    new FinishRefresh().execute();
                }
            }
        });
    }

    /**
     * Its empty background step only defers onRefreshComplete to onPostExecute on the main thread,
     * after onRefresh has returned. It does not wait for the requests started in onRefresh, so the
     * indicator may close before their data arrives.
     */
    private class FinishRefresh extends AsyncTask {

        @Override
        protected Object doInBackground(Object... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // 刷新完成
            refreshable_sv.onRefreshComplete();
        }
    }

    /**
     * Requests product counts with the same signing scheme as getData, and reloads the login state
     * and credentials from preferences on every call.
     */
    private void shareData() {
        LinkedHashMap<String, String> sMap = new LinkedHashMap<>();
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        sMap.put("app_device", 1 + "");
        sMap.put("app_ver", versionName);
        // The user id and token are sent only when is_login is set and is not "3"; otherwise the
        // request is signed without them.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            sMap.put("bao_user_id", bao_user_id);
            sMap.put("access_token", access_token);
        }
        // 签名
        String signMsg = Httphelp.getPaixu(context, sMap, appver_code);
        // 加入请求参数
        sMap.put("signMsg", signMsg);
        // 网络请求的路径
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_product_number", sMap);
        // Ten-second timeout passed to the constructor, with the cache expiry for this request set
        // to one second.
        HttpUtils http = new HttpUtils(1000 * 10);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // 获取数据失败，给出提示信息。
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            JSONObject o = new JSONObject(result);
                            LogUtil.Log("======产品num" + o.toString());
                            JSONObject objS = o.optJSONObject("code");
                            JSONObject object = objS == null ? null : objS.optJSONObject("data");
                            // The counts are read from data keys "1", "3" and "4" into num1, num2
                            // and num3. If "code" or "data" is missing, the previous counts are
                            // kept.
                            if (object != null) {
                                num1 = object.optString("1");
                                num2 = object.optString("3");
                                num3 = object.optString("4");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Online it simply calls getData. Offline it shows the cached first page if there is one,
     * otherwise the empty state, and in both cases it limits the gesture to pull-down and shows a
     * toast.
     */
    private void getNetworkData() {
        if (NetworkHelp.isNetworkAvailable(context)) {

            getData();
        } else {
            String show_all_Products = aCache.getAsString("AnProduct");
            // An absent or empty cache entry leads to the empty-state layout instead of parsing.
            if (!TextUtils.isEmpty(show_all_Products) && !show_all_Products.equals("")) {
                ProductListBean bean = new Gson().fromJson(show_all_Products, ProductListBean.class);
                Message msg = new Message();
                msg.obj = bean;
                msg.what = 1;
                // dispatchMessage runs handleMessage at once on the calling thread, so the list is
                // filled before this method returns.
                handler.dispatchMessage(msg);
            } else {
                rl_nothing.setVisibility(View.VISIBLE);
            }
            // Pull-up is turned off here, because loading more pages needs the network.
            refreshable_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    /**
     * Loads pageIndex as the first page. It rebuilds the shared map, signs it with appver_code,
     * and on success caches the raw JSON and replaces the list through message 1.
     */
    public void getData() {
        // 请求参数
        map.clear();
        map.put("app_device", 1 + "");
        map.put("app_ver", versionName);
        map.put("page", pageIndex + "");
        map.put("type", "1");
        // 签名
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        // The signature is added after it is computed, so it is not among the signed parameters.
        map.put("signMsg", signMsg);
        // 网络请求的路径
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_getProducts_info_v2", map);
        LogUtil.Log("anlist===" + url);
        LogUtil.Log("anurl==" + url);
        // Pending rebuilds and countdown ticks are dropped so that a stale tick does not run
        // against a list that is about to be replaced.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(3);
        }
        // Fifteen-second timeout, and any response cached for this URL expires after one second.
        HttpUtils http = new HttpUtils();
        http.configTimeout(15 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // 获取数据失败，给出提示信息。
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                        // On failure the cached first page is shown again, the same way as in
                        // getNetworkData.
                        String show_all_Products = aCache.getAsString("AnProduct");
                        if (!TextUtils.isEmpty(show_all_Products) && !show_all_Products.equals("")) {
                            ProductListBean bean = new Gson().fromJson(show_all_Products, ProductListBean.class);
                            Message msg = new Message();
                            msg.obj = bean;
                            msg.what = 1;
                            handler.dispatchMessage(msg);
                        } else {
                            rl_nothing.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // A status other than 200 is ignored without any message.
                        if (arg0.statusCode == 200) {
                            String result = arg0.result;
                            LogUtil.Log("====产品" + result.toString());
                            // Only a response with request 1 is cached. An offline start or
                            // a later failure then replays it through message 1 as if it were page
                            // one.
                            try {
                                JSONObject o = new JSONObject(result);
                                int request = o.getInt("request");
                                // If "msg" is missing, getString throws, and the catch below skips
                                // both branches, even for request 1.
                                String msg = o.getString("msg");
                                if (request == 1) {
                                    // 如果返回值为1，表示信息获取成功,就把返回的字符串转化成对象
                                    ProductListBean bean = new Gson().fromJson(result,
                                            ProductListBean.class);
                                    // Only a successful response is cached, so the cache always
                                    // holds the last good page-one reply.
                                    aCache.put("AnProduct", result);
                                    Message msgs = new Message();
                                    msgs.obj = bean;
                                    msgs.what = 1;
                                    handler.dispatchMessage(msgs);
                                } else if (request == 0) {
                                    // 如果返回值为0，表示数据获取出错，就把提示信息进行提示。
                                    ToastUtils.showToast(context,
                                            msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Each message updates views, so all three must run on the thread that owns them.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 replaces the rows with the bean's products and keeps the bean, whose
            // page_count later limits pull-up.
            if (msg.what == 1) {
                productBean = (ProductListBean) msg.obj;
                productList.clear();
                productList.addAll(productBean.code.product);
                if (productList.size() != 0) {
                    rl_nothing.setVisibility(View.GONE);
                    // A new adapter is created for each full load rather than refreshing the old
                    // one.
                    adapter = new ProductListAdapter(context, productList, 1);
                    lvMyList.setAdapter(adapter);
                    UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
                    // Starts the countdown. getData and pull-down remove message 3 first, so only
                    // one tick chain runs at a time.
                    handler.sendEmptyMessage(3);
                } else {
                    // An empty page refreshes any adapter from an earlier load and shows the
                    // no-product image and text.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    rl_nothing.setVisibility(View.VISIBLE);
                    iv_noData.setBackgroundResource(R.mipmap.noproduct);
                    tv_noData.setText("暂无数据");
                }
            } else if (msg.what == 2) {
                // Message 2 follows loadMore. It redraws the rows, closes the refresh indicator
                // and re-measures the list height, since the ListView sits inside a ScrollView.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                refreshable_sv.onRefreshComplete();
                UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
            }
            // Each tick lowers every positive last_seconds by one and clamps the others to 0. A
            // product at 2 becomes 1 and then 0 on the next two ticks; on the third tick nothing
            // is above 0 and the chain stops.
            if (msg.what == 3) {
                boolean status = false;
                for (int i = 0; i < productList.size(); i++) {
                    ProductListBean.ProductListData product = productList.get(i);
                    long last_seconds = product.getLast_seconds();
                    if (last_seconds > 0) {
                        status = true;
                        product.setLast_seconds(last_seconds - 1);
                    } else {
                        product.setLast_seconds(0);
                    }
                }
                // The next tick is scheduled only while at least one product was still counting
                // down.
                if (status) {
                    adapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(3, 1000);
                }
            }
        }
    };

    // 上拉加载更多
    private void loadMore() {
        // Requests page pageIndex with the same parameters as getData, appends its products to the
        // current rows and sends message 2. Pages loaded here are not cached, and productBean
        // keeps the page_count from message 1.
        map.clear();
        map.put("app_device", 1 + "");
        map.put("app_ver", versionName);
        map.put("page", pageIndex + "");
        map.put("type", "1");
        // 签名
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        // 加入请求参数
        map.put("signMsg", signMsg);
        // 网络请求的路径
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_getProducts_info_v2", map);
        LogUtil.Log("anlist===" + url);
        System.out.println("anlist=urlmore==" + url);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // 获取数据失败，给出提示信息。
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtil.Log(arg0.result);
                        if (arg0.statusCode == 200) {
                            String result = arg0.result;

                            try {
                                JSONObject o = new JSONObject(result);
                                int request = o.getInt("request");
                                String msg = o.getString("msg");
                                if (request == 1) {
                                    // 如果返回值为1，表示信息获取成功,就把数据在页面中呈现
                                    ProductListBean b = new Gson()
                                            .fromJson(result,
                                                    ProductListBean.class);
                                    // The rows are appended on the callback thread, and the redraw
                                    // is then queued as message 2 on the handler.
                                    productList.addAll(b.code.product);
                                    handler.sendEmptyMessage(2);

                                } else if (request == 0) {
                                    // 如果返回值为0，表示数据获取出错，就把提示信息进行提示。
                                    ToastUtils.showToast(context,
                                            msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

}
