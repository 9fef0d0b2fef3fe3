/*
 * Shows a paged product list inside a pull-to-refresh scroll view and keeps a per-product
 * countdown running. getview inflates the layout, then initView reads stored settings, places the
 * empty-state layout and starts the first load. getData fetches the list and caches a good reply;
 * loadMore appends later pages; when offline or on failure the cached JSON is shown instead.
 * Results reach the Handler as message 1 (replace the list) or 2 (refresh after an append), and
 * message 3 is a one-second tick that reschedules itself. productList, pageIndex, productBean and
 * the shared request map are state used by all of these paths.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class ZhuqidaiView {
    private Context context;
    private ListView lvMyList;
    private PullToRefreshScrollView refreshable_sv;

    /**
     * Request parameters reused by getData and loadMore; each call clears it first, and
     * LinkedHashMap keeps the insertion order that is passed to Httphelp.getPaixu.
     */
    protected LinkedHashMap<String,String> map = new LinkedHashMap<String, String>();
    /**
     * Last bean taken by message 1; its code.page_count is the upper bound for pull-up paging, and
     * it stays null until a first list is shown.
     */
    private ProductListBean productBean;
    /**
     * The one list the adapter is built on, so clearing or appending here changes what the
     * ListView shows after notifyDataSetChanged.
     */
    private ArrayList<ProductListBean.ProductListData> productList = new ArrayList<>();
    /**
     * Page last requested: reset to 1 by pull-down, raised before loadMore and lowered again if
     * that request fails.
     */
    private int pageIndex = 1;
    private ProductListAdapter adapter;
    private String islogin,num1,num2,num3,ifset,versionName,access_token,bao_user_id,appver_code;
    private RelativeLayout rl_nothing,rl_nothing_center;
    private ImageView iv_noData;
    private TextView tv_noData;
    private CallBack callBack;
    private ACache aCache;
    private ArrayList<String> list;

    /**
     * context must be an Activity, because getview and initView cast it to reach the layout
     * inflater and window manager.
     */
    public ZhuqidaiView(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        aCache = ACache.get(context);
    }

    /**
     * Each call inflates a new view, rebinds every view field to it and starts a new network load.
     */
    public View getview() {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_zhuqidai, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        versionName = SharedPreferenceUtil.getInfoString(context,"versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context,"bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context,"access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context,"appver_code");
        lvMyList = (ListView) view.findViewById(R.id.lvMyList);
        refreshable_sv = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv);
        // BOTH enables pull-down for reload and pull-up for the next page; onRefresh tells them
        // apart by getCurrentMode.
        refreshable_sv.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        rl_nothing = (RelativeLayout) view.findViewById(R.id.rl_nothing);
        rl_nothing_center = (RelativeLayout) view.findViewById(R.id.rl_nothing_center);
        iv_noData = (ImageView) view.findViewById(R.id.iv_noData);
        tv_noData = (TextView) view.findViewById(R.id.tv_noData);

        //根据屏幕高度设置没有数据的布局的上边距
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth()/2;
        // Half the screen height; the top margin below is half of that minus 45, e.g. a 1920 px
        // tall screen gives 960, then 480 - 45 = 435 px.
        int height = wm.getDefaultDisplay().getHeight()/2;
        RelativeLayout.LayoutParams params_re = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params_re.setMargins(0,height/2 - 45, 0, 0);    //4个参数按顺序分别是左上右下
        rl_nothing.setLayoutParams(params_re);

        RelativeLayout.LayoutParams params_in = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params_in.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_nothing_center.setLayoutParams(params_in);

        // Called before the listener is set, so the first load runs as soon as the view is built.
        getNetworkData();
        refreshable_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // Stops the running countdown chain before the reload starts another, so two
                    // chains never tick the same list twice per second.
                    handler.removeMessages(3);
                    pageIndex = 1;
                    getData();
                    shareData();
                    new FinishRefresh().execute();
                } else if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Example: at page 2 of page_count 3 the index becomes 3 and page 3 is
                    // fetched; the next pull-up finds 3 < 3 false and shows the toast. Before any
                    // list is shown productBean is null, which also takes the toast branch.
                    if(productBean != null && pageIndex < productBean.code.page_count){
                        pageIndex++;
                        loadMore();
                    }else{
                        ToastUtils.showToast(context,"已加载完所有数据");
                    }
                    // The spinner is closed right away in both branches; it does not wait for the
                    // network reply.
                    new FinishRefresh().execute();
                }
            }
        });

    }

    /**
     * Does no background work; it exists so onRefreshComplete runs in onPostExecute, after
     * onRefresh has returned, instead of inside the refresh callback.
     */
    @SuppressWarnings("rawtypes")
    private class FinishRefresh extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            refreshable_sv.onRefreshComplete();
        }
    }

    /**
     * 请求各类产品的数量
     */
    private void shareData() {
        // A local map that shadows the field, so this request never disturbs the parameters
        // getData or loadMore are building.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context,"ifset");
        versionName = SharedPreferenceUtil.getInfoString(context,"versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context,"bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context,"access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context,"appver_code");
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // Credentials are sent only when is_login is non-empty and not "3"; otherwise the request
        // carries just device and version.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        // The signature is computed from the parameters already in the map and only then added, so
        // signMsg never covers itself.
        String paixu = Httphelp.getPaixu(context, map,appver_code);
        map.put("signMsg", paixu);
        String params = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "get_product_number", map);
        // The constructor argument sets a 10-second timeout for this request.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                JSONObject obj;
                try {
                    obj = new JSONObject(json);
                    LogUtil.Log("======产品num" + obj.toString());
                    JSONObject optJSONObject = obj.optJSONObject("code");
                    // Both lookups use optJSONObject, which returns null when the key is missing,
                    // so a reply without code or data keeps the previous counts.
                    JSONObject jsonObject = optJSONObject == null ? null : optJSONObject.optJSONObject("data");
                    if (jsonObject != null) {
                        // Keys "1", "3" and "4" feed num1, num2 and num3; optString gives an empty
                        // string for a key the data object lacks.
                        num1 = jsonObject.optString("1");
                        num2 = jsonObject.optString("3");
                        num3 = jsonObject.optString("4");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getNetworkData() {
        // With no network the request is skipped and the cached list, if any, is shown.
        boolean b = NetworkHelp.isNetworkAvailable(context);
        if(b){
            getData();
        }else{
            ToastUtils.showToast(context,"网络已断开，请连接后重试。");
            // Offline, pull-up paging is switched off so only pull-down stays on offer.
            refreshable_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            String zhuProduct = aCache.getAsString("ZhuProduct");
            // TextUtils.isEmpty is true for both null and "", so an absent cache entry leads to
            // the empty-state layout.
            if(!TextUtils.isEmpty(zhuProduct)&&!zhuProduct.equals("")) {
                Gson gson = new Gson();
                ProductListBean productListBean1 = gson.fromJson(zhuProduct, ProductListBean.class);
                Message message = new Message();
                message.obj = productListBean1;
                message.what = 1;
                // dispatchMessage calls handleMessage at once on the current thread rather than
                // queuing the message, so the list is filled before this method returns.
                handler.dispatchMessage(message);
            }else{
                rl_nothing.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getData() {
        // Requests whatever page pageIndex holds, which is 1 on first load and after a pull-down.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("page", ""+pageIndex);
        map.put("type", "3");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String productListUrl = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_getProducts_info_v2", map);
        LogUtil.Log("zhulist===" + productListUrl);
        // Drops pending list and tick messages so an older result or countdown cannot run against
        // the list this request replaces.
        if(handler!= null) {
            handler.removeMessages(1);
            handler.removeMessages(3);
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, productListUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                String zhuProduct = aCache.getAsString("ZhuProduct");
                // On failure the cached JSON is decoded and shown the same way as a fresh reply;
                // with no cache the empty layout appears.
                if(!TextUtils.isEmpty(zhuProduct)&&!zhuProduct.equals("")){
                    ///把json数据转化为对象
                    Gson gson = new Gson();
                    ProductListBean productListBean = gson.fromJson(zhuProduct, ProductListBean.class);
                    Message message = new Message();
                    message.obj = productListBean;
                    message.what = 1;
                    handler.dispatchMessage(message);
                }else{
                    rl_nothing.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                // Only a page-one body with request 1 is cached, so offline startup and failed
                // reloads can show the last list. loadMore results are never cached, so the cache
                // holds page 1 only.
                try {
                    JSONObject obj = new JSONObject(json);
                    // getInt and getString throw JSONException if request or msg is missing, and
                    // that reply is then only logged; a request value other than 0 or 1 is
                    // ignored.
                    int request = obj.getInt("request");
                    String msg = obj.getString("msg");
                    if (request == 1) {
                        // 请求成功
                        Gson gson = new Gson();
                        ProductListBean productListBean = gson.fromJson(json, ProductListBean.class);
                        // The raw reply text is cached rather than the bean, so both fallback
                        // paths decode it again with Gson.
                        aCache.put("ZhuProduct", json);
                        Message message = new Message();
                        message.obj = productListBean;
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

    private void loadMore(){
        // Builds the same parameters as getData; the difference is that pageIndex has already been
        // raised by the pull-up handler.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("page", ""+pageIndex);
        map.put("type", "3");
        String paixu = Httphelp.getPaixu(context, map,appver_code);
        map.put("signMsg", paixu);
        String productListUrl = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_getProducts_info_v2", map);
        LogUtil.Log("zhulist==more=" + productListUrl);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, productListUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                // Puts the index back so the next pull-up asks for the same page again.
                pageIndex--;

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.Log(responseInfo.result);
                String json = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(json);
                    int request = obj.getInt("request");
                    String msg = obj.getString("msg");
                    if (request == 1) {
                        Gson gson = new Gson();
                        ProductListBean productListBean = gson.fromJson(json, ProductListBean.class);
                        // Appends the new page to the list the adapter already holds instead of
                        // replacing it.
                        productList.addAll(productListBean.code.product);
                        // Queued rather than dispatched, so the adapter refresh happens later on
                        // the handler's thread.
                        handler.sendEmptyMessage(2);
                    } else if (request == 0) {
                        ToastUtils.showToast(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Message 1 replaces the list from a bean, message 2 redraws after an append, and message 3 is
     * the countdown tick.
     */
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        @SuppressWarnings("null")
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // The bean is kept so pull-up can compare pageIndex with its page_count.
                productBean = (ProductListBean) msg.obj;
                productList.clear();
                productList.addAll(productBean.code.product);
                // A new adapter is built on each non-empty result, and the list height is
                // recomputed to fit its rows inside the scroll view.
                if(productList.size()!=0){
                    rl_nothing.setVisibility(View.GONE);
                    adapter = new ProductListAdapter(context, productList,2);
                    lvMyList.setAdapter(adapter);
                    UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);//使listview的高度适应内容的高度。
                    // Starts the countdown chain for the newly shown products.
                    handler.sendEmptyMessage(3);
                }else{
                    // An older adapter still points at productList, which was just cleared, so
                    // notifying it empties the visible rows before the no-data layout is shown.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    rl_nothing.setVisibility(View.VISIBLE);
                    iv_noData.setBackgroundResource(R.mipmap.nochange);
                    tv_noData.setText("暂无数据");
                }
            }else if(msg.what == 2){
                // Expects an adapter created by an earlier message 1, because loadMore only runs
                // after a list has been shown.
                adapter.notifyDataSetChanged();
                refreshable_sv.onRefreshComplete();
                UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
            }


            // 每秒将各产品的剩余秒数减一，直到全部归零
            if(msg.what == 3){
                // Set when any product still had time left, which decides whether another tick is
                // scheduled.
                boolean b=false;
                for(int i =0;i<productList.size();i++){
                    ProductListBean.ProductListData productListData = productList.get(i);
                    long last_seconds= productListData.getLast_seconds();
                    if(last_seconds>0){
                        productListData.setLast_seconds(last_seconds-1);
                        b=true;
                    }else{
                        productListData.setLast_seconds(0);
                    }
                }
                // Example: a product at 2 seconds goes 2 to 1, then 1 to 0, each tick scheduling
                // the next; the third tick finds nothing above 0, so the chain ends with no
                // further message.
                if(b){
                    adapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(3,1000);
                }
            }

        };
    };
}
