/*
 * Shows the paged list of transferred items inside a pull-to-refresh scroll view, with separate
 * placeholders for no data and no network. getData always fetches page 1, and handler (message 1)
 * replaces the shared list and builds a new adapter. A pull-up calls loadMore for pageIndex,
 * appends the results to the same list, and sends message 2, which advances pageIndex and
 * refreshes the adapter. The resp field holds the last page-1 reply, and its count_page decides
 * whether another pull-up may load. The request parameters are rebuilt in the shared map for each
 * request.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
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

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TurnProductResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.AlreadyTransferAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * @Description 已转让的加息券页面
 */

public class AlreadyTransferView {
    private Context context;
    private ListView lvMyList;
    private AlreadyTransferAdapter adapter;
    private RelativeLayout rlNoData;
    private RelativeLayout rl_noNetwork;
    private CustomToast customToast;
    private String versionName;
    private String appver_code;
    private String access_token;
    private String baouserid;
    private PullToRefreshScrollView pullToRefresh;//上拉加载，下拉刷新
    /**
     * Next page number for a pull-up. It starts at 2 because getData always loads page 1, and
     * handler resets it to 2 after each page-1 reload.
     */
    private int pageIndex = 2;//上拉加载的标识
    protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
    /**
     * Backing list handed to AlreadyTransferAdapter. loadMore appends to it and then only calls
     * notifyDataSetChanged, so the adapter must keep this same list instance.
     */
    private ArrayList<TurnProductResp.TurnProductBean> list = new ArrayList<>();
    /**
     * Last page-1 reply, set only in handler. Its count_page is the paging limit checked on
     * pull-up.
     */
    private TurnProductResp resp;

    public AlreadyTransferView(Context context) {
        this.context = context;
    }

    public View getview() {
        View inflate = ((Activity) context).getLayoutInflater().inflate(R.layout.view_already_transfer, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        customToast = new CustomToast(context);
        lvMyList = inflate.findViewById(R.id.lvMyList);
        rlNoData = inflate.findViewById(R.id.rlNoData);
        rl_noNetwork = inflate.findViewById(R.id.rl_noNetwork);
        pullToRefresh = inflate.findViewById(R.id.refreshable_sv_homescroll);
        WindowManager windowmanager = ((Activity) context).getWindowManager();
        int mWidth = windowmanager.getDefaultDisplay().getWidth() / 2;
        int mHeight = windowmanager.getDefaultDisplay().getHeight() / 2;
        RelativeLayout.LayoutParams rlNoNetworkParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // mHeight is half the screen height, so on a 1920-pixel-tall screen the top margin is (960
        // - 88) / 2 = 436 pixels.
        rlNoNetworkParams.setMargins(0, (mHeight - 88) / 2, 0, 0);
        inflate.findViewById(R.id.rlNo).setLayoutParams(rlNoNetworkParams);
        inflate.findViewById(R.id.rl_netWork).setLayoutParams(rlNoNetworkParams);
        RelativeLayout.LayoutParams rlNoDataParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is applied to both rlNoData and rl_noNetwork, so both placeholders are
        // centred in their parent.
        rlNoDataParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlNoData.setLayoutParams(rlNoDataParams);
        rl_noNetwork.setLayoutParams(rlNoDataParams);
        //获取数据
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData();
            rl_noNetwork.setVisibility(View.GONE);
        } else {
            rl_noNetwork.setVisibility(View.VISIBLE);
            customToast.show("网络已断开，请连接后重试。", 10);
        }
        //刷新
        RefershScrollView();

    }

    private void RefershScrollView() {
        //刷新监听
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {//刷新的监听

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉刷新和上拉加载都会调用
                // The listener serves both directions, so the current mode decides whether this is
                // a full reload or a next-page load.
                if (pullToRefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getData();
                        rl_noNetwork.setVisibility(View.GONE);
                    } else {
                        rl_noNetwork.setVisibility(View.VISIBLE);
                        customToast.show("网络已断开，请连接后重试。", 10);

                    }
                    // The spinner is ended right after getData is started, without waiting for the
                    // reply.
                    new FinishRefresh().execute();


                } else {
                    //上拉加载
                    if (pullToRefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                        Log.i("aaa", "pageHIndex======" + pageIndex + "pageIndex===" + pageIndex);
                        // Loads only while pageIndex <= count_page. With count_page 3, pages 2 and
                        // 3 are fetched; after that pageIndex is 4, and a pull-up just ends the
                        // spinner. With no page-1 reply yet (resp null), nothing is loaded.
                        if (resp != null && pageIndex <= resp.code.count_page) {
                            loadMore();
                        } else {
                            new FinishRefresh().execute();
                        }
                    }
                }


            }
        });
    }

    /*
    加载更多的方法
     */
    private void loadMore() {
        // Clearing first stops the previous request's signMsg and p from entering this signature.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", baouserid);
        map.put("access_token", access_token);
        map.put("p", pageIndex + "");
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_product_start_turn_list",
                map);
        LogUtil.Log("加息券loadmore===" + "page==" + pageIndex);

        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);//// HTTP请求的超时时间为15秒。
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。", 10);
                pullToRefresh.onRefreshComplete();//刷新结束的方法
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    if (request.equals("1")) {
                        Gson gson = new Gson();
                        // This local resp hides the field, so the field and its count_page stay as
                        // set by the last page-1 load.
                        TurnProductResp resp = gson.fromJson(result, TurnProductResp.class);
                        list.addAll(resp.code.data);
                        // sendEmptyMessage queues message 2 on the handler's looper, unlike the
                        // direct dispatch in getData. Message 2 advances pageIndex and ends the
                        // spinner.
                        handler.sendEmptyMessage(2);
                    } else {
                        // On a non-"1" reply or a parse error, the spinner ends and pageIndex is
                        // not advanced, so the next pull-up asks for the same page again.
                        pullToRefresh.onRefreshComplete();//刷新结束的方法
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pullToRefresh.onRefreshComplete();//刷新结束的方法
                }
            }
        });

    }

    /**
     * Does no background work. It only ends the spinner in onPostExecute, which runs after the
     * refresh listener has returned.
     */
    private class FinishRefresh extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            //执行异步任务之后会调用这个方法
            pullToRefresh.onRefreshComplete();//刷新结束的方法
        }
    }

    /*
   获取加息券列表的数据
    */
    private void getData() {
        // Always requests page 1. The reply replaces the list rather than appending to it.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", baouserid);
        map.put("access_token", access_token);
        map.put("p", "1");
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_product_start_turn_list", map);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);//// HTTP请求的超时时间为15秒。
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。", 10);
                // On failure, the list is hidden and the no-network placeholder is shown instead.
                lvMyList.setVisibility(View.GONE);
                rl_noNetwork.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                int statusCode = responseInfo.statusCode;
                rl_noNetwork.setVisibility(View.GONE);
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    Log.i("aaa", "result=====" + result);
                    if (request.equals("1")) {
                        Gson gson = new Gson();
                        TurnProductResp resp = gson.fromJson(result, TurnProductResp.class);
                        Message message = new Message();
                        message.obj = resp;
                        message.what = 1;
                        // dispatchMessage runs handleMessage immediately on this callback's
                        // thread.
                        handler.dispatchMessage(message);
                    } else if (request.equals("0")) {
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                resp = (TurnProductResp) msg.obj;
                if (resp.request.equals("1")) {
                    // Shows the no-data placeholder only when the server reports zero pages and an
                    // empty data list; the existing list and adapter are left as they are.
                    if (resp.code.count_page == 0 && resp.code.data.size() == 0) {
                        rlNoData.setVisibility(View.VISIBLE);
                        lvMyList.setVisibility(View.GONE);
                        Log.i("aaa", "page==========" + resp.code.count_page);
                    } else {
                        rlNoData.setVisibility(View.GONE);
                        lvMyList.setVisibility(View.VISIBLE);
                        // Replaces the contents, resets pageIndex to 2 and attaches a fresh
                        // adapter over the same list.
                        list.clear();
                        list.addAll(resp.code.data);
                        // 第一页已重新加载，上拉从第二页开始
                        pageIndex = 2;
                        adapter = new AlreadyTransferAdapter(context, list);
                        lvMyList.setAdapter(adapter);
                    }


                }
            } else if (msg.what == 2) {
                // Sent only by loadMore after its page has been appended, so the page number moves
                // forward only on success.
                pageIndex++;
                adapter.notifyDataSetChanged();
                pullToRefresh.onRefreshComplete();//刷新结束的方法

            }

        }
    };


}
