/*
 * Shows a scrolling screen with two lists of TiYanJinBean rows fetched from the get_u_tyj_list
 * endpoint: the current list, loaded on open, and a history list, loaded when tv_lookNouserTicket
 * is tapped. Every request refills the shared map, adds the Httphelp.getPaixu value as signMsg,
 * builds a GET URL and parses the JSON reply. First pages go to handler messages 1 and 2, which
 * replace list contents and adapters. Later pages are appended directly and then messages 3 or 4
 * bump the page counters. getview must run first, because every callback writes to the view and
 * widgets it sets up.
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
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TiYanJinBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.ExperienceUseRuleActivtiy;
import lorbenex.app.android.ui.adapter.ExperienceAdapter;
import lorbenex.app.android.ui.adapter.ExperienceHistoryAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

public class ExperienceView {
    private Context context;
    private View view;

    private String versionName;
    private String appver_code;
    private String access_token;
    private String baouserid;
    /**
     * Shared by every request builder: each one clears it before adding its own parameters, so
     * keys from a previous request (such as ustate or a later page number) never carry over.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    private ListViewForScrollView  lvMyCoupon,lv_history;
    /**
     * Rows shown by lvMyCoupon; the same instance is handed to ExperienceAdapter, so appending to
     * it and calling notifyDataSetChanged shows new rows without a new adapter.
     */
    public ArrayList<TiYanJinBean.TiYanJinData> tiyanjinList = new ArrayList<>();
    public ArrayList<TiYanJinBean.TiYanJinData> tiyanjinHList = new ArrayList<>();
    private TiYanJinBean tiyanjinBean,tiyanjinH;
    private String request;
    private String info;
    private CustomToast customToast;
    private ExperienceAdapter adapter ;
    private RelativeLayout rl_nodata,rl_bottom;
    private String data;
    private TextView tvCoupon;
    private String state = "0";
    private TextView tv_lookNouserTicket;
    private String signMsg;
    private PullToRefreshScrollView refreshable_view;
    /**
     * Next page to request for each list. They start at 2 because the first-page requests send
     * p=1, and message 1 resets both to 2. With page_count 3, pull-ups fetch p=2 and then p=3;
     * pageIndex reaches 4, so 4 <= 3 fails and further pull-ups only end the refresh.
     */
    private int pageHIndex = 2;
    private int pageIndex = 2;
    /**
     * True means a pull from the bottom pages the current list, false means it pages the history
     * list; pull-from-start sets it back to true.
     */
    private boolean STATE_CLICK = true;
    private ExperienceHistoryAdapter adapterH;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. Messages
     * 1 and 2 arrive through dispatchMessage, which runs handleMessage at once on the caller's
     * thread. Messages 3 and 4 are queued with sendEmptyMessage.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                tiyanjinBean= (TiYanJinBean) msg.obj;
                // Any request value other than "1" or "0" is ignored here.
                if (tiyanjinBean.request.equals("1")){

                    // An empty first page only hides the list view; tiyanjinList, the adapter and
                    // both page counters keep their previous state.
                    if (tiyanjinBean.code.tiyanjin.size()==0){
                        view.findViewById(R.id.lvMyCoupon).setVisibility(View.GONE);
                    }else {
                        view.findViewById(R.id.lvMyCoupon).setVisibility(View.VISIBLE);
                        // A fresh page 1 was loaded, so the next pull-up must ask for page 2
                        // again.
                        pageIndex = 2;
                        pageHIndex = 2;
                        tiyanjinList.clear();
                        tiyanjinList.addAll(tiyanjinBean.code.tiyanjin);
                        adapter=new ExperienceAdapter(context,tiyanjinList);
                        lvMyCoupon.setAdapter(adapter);
                    }


                    // rl_bottom is hidden only when history is zero or less and the list is empty,
                    // and shown whenever history is above zero. A non-empty list with no history
                    // leaves its visibility as it was.
                    if ((tiyanjinBean.code.history<=0)&&(tiyanjinBean.code.tiyanjin.size()==0)){
                        rl_bottom.setVisibility(View.GONE);
                        view.findViewById(R.id.rlNoCoupon).setVisibility(View.VISIBLE);
                    }else if(tiyanjinBean.code.history>0){
                        rl_bottom.setVisibility(View.VISIBLE);
                    }

                }else if (tiyanjinBean.request.equals("0")){
                    customToast.show(tiyanjinBean.msg,10);
                }
            }else if (msg.what==2){
                tiyanjinH= (TiYanJinBean) msg.obj;
                if (tiyanjinH.request.equals("1")){

                    // An empty history page shows rlNoCoupon but leaves lv_history and
                    // tiyanjinHList untouched.
                    if (tiyanjinH.code.tiyanjin.size()==0){
                        view.findViewById(R.id.rlNoCoupon).setVisibility(View.VISIBLE);

                    }else {
                        lv_history.setVisibility(View.VISIBLE);
                        tiyanjinHList.clear();

                        tiyanjinHList.addAll(tiyanjinH.code.tiyanjin);
                        adapterH=new ExperienceHistoryAdapter(context,tiyanjinHList);
                        lv_history.setAdapter(adapterH);
                    }

                }else if (tiyanjinH.request.equals("0")){
                    customToast.show(tiyanjinH.msg,10);
                }



            }else if (msg.what == 3){
                // Sent by loadMore after rows were appended; advancing the counter makes the next
                // pull-up request the following page, and the refresh indicator is closed here.
                pageIndex++;
                adapter.notifyDataSetChanged();
                refreshable_view.onRefreshComplete();
            }else if(msg.what == 4){
                // Same as message 3 for the history list and loadMoreHistory.
                pageHIndex++;
                adapterH.notifyDataSetChanged();
                refreshable_view.onRefreshComplete();
            }

        }
    };
    public ExperienceView(Context context) {
        this.context=context;
    }

    public View getview(){
        // Assigns the view field that initView and all later callbacks use.
        view = ((Activity)context).getLayoutInflater().inflate(R.layout.view_experience, null);
        initView(view);
        return view;
    }

    /**
     * Session values are read before initAfter, because initAfter may call getData, which puts
     * them into the request map.
     */
    private void initView(View view) {
        customToast = new CustomToast(context);
        versionName= SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code= SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token= SharedPreferenceUtil.getInfoString(context, "access_token");
        baouserid= SharedPreferenceUtil.getInfoString(context, "bao_user_id");

        lvMyCoupon= (ListViewForScrollView) view.findViewById(R.id.lvMyCoupon);
        rl_nodata=(RelativeLayout) view.findViewById(R.id.rl_nodata);
        tv_lookNouserTicket = (TextView) view.findViewById(R.id.tv_lookNouserTicket);
        refreshable_view = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv_homescroll);
        rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        // BOTH lets pulls from the top and from the bottom reach the onRefresh listener, which
        // tells them apart by the current mode.
        refreshable_view.setMode(PullToRefreshBase.Mode.BOTH);
        lv_history = (ListViewForScrollView) view.findViewById(R.id.lv_history);
        tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);
        initAfter();

        WindowManager manager = ((Activity)context).getWindowManager();
        // Worked example: a 1920 px tall display gives height 960, so the top margin below is (960
        // - 280) / 2 = 340 px.
        int width = manager.getDefaultDisplay().getWidth() / 2;
        int height = manager.getDefaultDisplay().getHeight() / 2;
        // One LayoutParams instance is shared by rlNo and rl_data, so both get the same top
        // margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (height-280)/2,0,0);
        view.findViewById(R.id.rlNo).setLayoutParams(layoutParams);
        view.findViewById(R.id.rl_data).setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centering params, likewise shared by rlNoCoupon and rl_nodata.
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout)view.findViewById(R.id.rlNoCoupon)).setLayoutParams(layoutParams1);
        ((RelativeLayout)view.findViewById(R.id.rl_nodata)).setLayoutParams(layoutParams1);

        view.findViewById(R.id.llUseRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExperienceUseRuleActivtiy.class);
                context.startActivity(intent);
            }
        });
        //加载历史体验金
        tv_lookNouserTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads page 1 of the history list; its reply goes through handler message 2.
                if (NetworkHelp.isNetworkAvailable(context)) {
                    getDataHistory();
                } else {
                    customToast.show("\u7f51\u7edc\u5df2\u65ad\u5f00\uff0c\u8bf7\u8fde\u63a5\u540e\u91cd\u8bd5\u3002", 10);
                    }
                    // Set even when the network is down, so later pull-ups page the history list
                    // once it has loaded, and only end the refresh before that.
                    STATE_CLICK = false;


            }
        });

    }


    /**
     * Starts the first load, or shows rl_nodata when offline. The refresh listener is registered
     * in both cases, so a later pull from the top can retry.
     */
    private void initAfter() {
        if (NetworkHelp.isNetworkAvailable(context)){

            getData();
            view.findViewById(R.id.rl_nodata).setVisibility(View.GONE);
        }else{
            customToast.show("\u7f51\u7edc\u5df2\u65ad\u5f00\uff0c\u8bf7\u8fde\u63a5\u540e\u91cd\u8bd5\u3002",10);
            view.findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
        }
        RefershScrollView();
    }
    private void RefershScrollView() {
        refreshable_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Reload from the top: clears the history mode, hides lv_history and refetches
                // page 1. The indicator is ended through FinishRefresh without waiting for
                // getData's reply.
                if (refreshable_view.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    STATE_CLICK = true;
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getData();
                        lv_history.setVisibility(View.GONE);
                        view.findViewById(R.id.rl_nodata).setVisibility(View.GONE);
                    } else {
                        customToast.show("\u7f51\u7edc\u5df2\u65ad\u5f00\uff0c\u8bf7\u8fde\u63a5\u540e\u91cd\u8bd5\u3002", 10);
                        view.findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
                    }
                    new FinishRefresh().execute();
                } else if (refreshable_view.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

                    // tiyanjinBean and tiyanjinH stay null until a first-page reply with request
                    // "1" reaches the handler. Until then, or once the counter passes page_count,
                    // the pull only ends the refresh.
                    if (STATE_CLICK && tiyanjinBean != null && pageIndex <= tiyanjinBean.code.page_count) {
                        loadMore();
                    } else if (!STATE_CLICK && tiyanjinH != null && pageHIndex <= tiyanjinH.code.page_count) {
                        loadMoreHistory();
                    } else {
                        new FinishRefresh().execute();
                    }
                }
            }
        });
    }
    /**
     * Does no background work. onPostExecute runs on the UI thread after the current onRefresh
     * call has returned, so onRefreshComplete is deferred instead of called from inside the
     * listener.
     */
    private class FinishRefresh extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            refreshable_view.onRefreshComplete();
        }
    }

     /**
      * Requests page 1 of the current list, without the ustate parameter that the history requests
      * add. The reply is parsed and handed to handler message 1.
      */
     private void getData(){
         map.clear();
         map.put("app_device","1");
         map.put("app_ver",versionName);
         map.put("bao_user_id",baouserid);
         map.put("access_token",access_token);
         map.put("p","1");
         // The getPaixu value is computed before signMsg is added, so it covers only the
         // parameters above; any new parameter must be put in before this call.
         String s = Httphelp.getPaixu(context,map, appver_code);
         map.put("signMsg",s);
         String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_tyj_list",map);
         Log.i("aaa", "\u4f53\u9a8c\u91d1url=======" + url);
         HttpUtils http = new HttpUtils();
         // 15000 ms connection timeout; the cache expiry limits reuse of a cached reply to this
         // GET to 1000 ms.
         http.configTimeout(15000);
         http.configCurrentHttpCacheExpiry(1000);
         http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
             @Override
             public void onFailure(HttpException e, String s) {
                 customToast.show("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002",10);
                 // On failure the list area is hidden and rl_nodata shown, which is the same
                 // placeholder as when offline.
                 view.findViewById(R.id.layout_ptrlistview).setVisibility(View.GONE);
                 rl_nodata.setVisibility(View.VISIBLE);
             }

             @Override
             public void onSuccess(ResponseInfo<String> arg0) {
                 int requestCode = arg0.statusCode;
                 rl_nodata.setVisibility(View.GONE);
                 view.findViewById(R.id.layout_ptrlistview).setVisibility(View.VISIBLE);
                 lvMyCoupon.setVisibility(View.VISIBLE);
                 String result = arg0.result;
                 Log.i("aaa", "result====" + result);
                 try {
                     JSONObject jsonObject=new JSONObject(result);
                     // getString throws JSONException when request or msg is missing. The catch
                     // only prints it, so the visibility changes above still stand.
                     request = jsonObject.getString("request");
                     info = jsonObject.getString("msg");

                     if (request.equals("1")){
                         TiYanJinBean tiyanjinList = new Gson().fromJson(result, TiYanJinBean.class);
                         final Message message = new Message();
                         message.obj = tiyanjinList;
                         message.what=1;
                         // dispatchMessage runs handleMessage synchronously here, so the handler
                         // has finished updating the list before onSuccess returns.
                         handler.dispatchMessage(message);



                     }else if (request.equals("0")){
                         customToast.show(info,10);
                     }

                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         });
     }


    /**
     * Public reload of page 1. tiyanjinList is emptied at once, but the adapter is not told until
     * message 1 replaces it after a successful reply.
     */
    public void refreshData() {
        if (tiyanjinList != null) {
            tiyanjinList.clear();
        }
        Log.i("aaa","setreset  \u6267\u884c\u7684\u5730\u65b9");
        if (NetworkHelp.isNetworkAvailable(context)){
            getData();
        }else{

            customToast.show("\u7f51\u7edc\u5df2\u65ad\u5f00\uff0c\u8bf7\u8fde\u63a5\u540e\u91cd\u8bd5\u3002",10);
        }

    }
    //历史体验金
    private void getDataHistory(){
        map.clear();
        map.put("app_device","1");
        map.put("app_ver",versionName);
        map.put("ustate","1");
        map.put("bao_user_id",baouserid);
        map.put("access_token",access_token);
        map.put("p","1");
        String s = Httphelp.getPaixu(context,map, appver_code);
        map.put("signMsg", s);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_tyj_list",map);
        Log.i("aaa", url + "url=======");
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002",10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                rl_nodata.setVisibility(View.GONE);
                view.findViewById(R.id.layout_ptrlistview).setVisibility(View.VISIBLE);
                lvMyCoupon.setVisibility(View.VISIBLE);
                String result = arg0.result;
                Log.i("aaa", result + "result=======requestCode" + arg0.statusCode);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    request = jsonObject.getString("request");
                    info = jsonObject.getString("msg");
                    if (request.equals("1")){
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        TiYanJinBean useless2 = gson.fromJson(result, TiYanJinBean.class);
                        final Message message = new Message();
                        message.obj = useless2;
                        message.what=2;
                        handler.dispatchMessage(message);

                        // The bar is compared against pageIndex, the current list's counter. On a
                        // match it is made visible, and otherwise set INVISIBLE, which keeps its
                        // layout space.
                        if (useless2.code.page_count == pageIndex) {
                            // "" + history is never an empty string, so this condition holds
                            // whenever page_count equals pageIndex.
                            if (useless2.code.history != 0 || !TextUtils.isEmpty("" + useless2.code.history)) {
                                rl_bottom.setVisibility(View.VISIBLE);

                            }

                        } else {
                            rl_bottom.setVisibility(View.INVISIBLE);
                        }


                    }else if (request.equals("0")){
                        customToast.show(info,10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches page pageIndex of the current list. Rows are appended to tiyanjinList here, and
     * message 3 then refreshes the adapter and advances the counter.
     */
    private void loadMore() {
        map.clear();
        map.put("app_device","1");
        map.put("app_ver",versionName);
        map.put("bao_user_id",baouserid);
        map.put("access_token",access_token);
        map.put("p",""+pageIndex);
        String s = Httphelp.getPaixu(context,map, appver_code);
        map.put("signMsg", s);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_tyj_list",map);
        LogUtil.Log("\u52a0\u606f\u5238loadmore===" + url + "page==" + pageIndex);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        // Unlike the first-page requests, no cache expiry is set here.
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002",10);
                refreshable_view.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                String result = arg0.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    request = jsonObject.getString("request");
                    info = jsonObject.getString("msg");
                    if (request.equals("1")){
                        TiYanJinBean tiyanjinBean = new Gson().fromJson(result, TiYanJinBean.class);

                        tiyanjinList.addAll(tiyanjinBean.code.tiyanjin);
                        handler.sendEmptyMessage(3);


                        if (tiyanjinBean.code.page_count == pageIndex){

                            // The isEmpty test is false for "" + history, so both branches end
                            // with rl_bottom VISIBLE.
                            if ((tiyanjinBean.code.history == 0) && TextUtils.isEmpty("" + tiyanjinBean.code.history)){
                                rl_bottom.setVisibility(View.INVISIBLE);
                            }else {
                                rl_bottom.setVisibility(View.VISIBLE);
                            }



                        }else {
                            rl_bottom.setVisibility(View.VISIBLE);
                        }


                    } else {
                        // Any request value other than "1" only ends the refresh, with no message
                        // to the user.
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
     * Fetches page pageHIndex of the history list, adding ustate=1. Rows are appended to
     * tiyanjinHList, and message 4 refreshes adapterH and advances the counter.
     */
    private void loadMoreHistory() {
        map.clear();
        map.put("app_device","1");
        map.put("app_ver",versionName);
        map.put("ustate","1");
        map.put("bao_user_id",baouserid);
        map.put("access_token",access_token);
        map.put("p",""+pageHIndex);
        String s = Httphelp.getPaixu(context,map, appver_code);
        map.put("signMsg", s);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_tyj_list",map);
        System.out.println("uuhistory=="+url);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002",10);
                refreshable_view.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    request = jsonObject.getString("request");
                    info = jsonObject.getString("msg");
                    if (request.equals("1")){
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        TiYanJinBean useless2 = gson.fromJson(result, TiYanJinBean.class);
                        tiyanjinHList.addAll(useless2.code.tiyanjin);
                        handler.sendEmptyMessage(4);

                    }else if (request.equals("0")){
                        customToast.show(info,10);
                        refreshable_view.onRefreshComplete();
                    }

                } catch (JSONException e) {
                    // Malformed JSON also ends the refresh, so the pull indicator does not stay
                    // open after a bad reply.
                    e.printStackTrace();
                    refreshable_view.onRefreshComplete();
                }
            }
        });

    }
}
