/*
 * Shows the user's fund transactions as a paged list fetched from the server's get_money_info
 * endpoint, with a drop-down filter by transaction type. Startup reads credentials from shared
 * preferences, builds the views, then loads page 1 through getData. A filter pick or a pull-down
 * resets pageIndex to 1 and reloads, while a pull-up calls loadMore for the next page. Both
 * requests share the inherited map, pageIndex and ntype, and pass their parsed results to the
 * handler: message 1 replaces the list, message 2 appends to it and message 3 starts a reload.
 * Analytics page tracking is paired across onResume and onPause.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.MoneyAccountInfo;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.MoneyAccountAdapter;
import lorbenex.app.android.ui.adapter.MoneyPopupAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 资金流水
 * 
 */
@SuppressLint("HandlerLeak")
public class MoneyAccountActivity extends BaseActivity  {
    private ImageView ivReturn;
    private TextView tvTop;
	private Context context;
    private CustomToast customToast;
    private String versionName;
    private String appver_code;
    private String bao_user_id;
    private String access_token;
    /**
     * Last page-1 response. The pull-up check reads its page_count, so until a page-1 load
     * succeeds a pull-up only ends the refresh animation.
     */
    private MoneyAccountInfo accountInfoBean;
    /**
     * One-based page number sent as "p". It is reset to 1 for every full reload, raised before
     * each load-more request and lowered again when that request fails.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView refreshable_scrollview;
    private ListView lv_parentlistview;
    private ImageView iv_direction;
    private LinearLayout ll_bottom;
    private RelativeLayout rlNoData;                    // 暂无资金流水信息
    private RelativeLayout rl_NoWork;                   // 网络未连接
    private int screenWidth;                                // 屏幕宽度
    private PopupWindow popupWindowfind;                    // popuwindow弹框
    /**
     * Filter labels, shared with the popup adapter; a label's position i is sent as ntype i+1.
     */
    private ArrayList<String> listss = new ArrayList<String>();
    private MoneyPopupAdapter adapterPopup;
    private int flag = 0;
    /**
     * Type code sent with every request; the default "1" equals what a click on position 0, "全部"
     * (all), produces.
     */
    private String ntype = "1";
    private TextView tvCoupon;

    @Override
    public void loadViewLayout() {
        ScreenManager.getScreenManager().pushActivity(this);
    	setContentView(R.layout.activity_money_account);
        // Set before anything else because every later method and callback uses context for
        // toasts, preferences and adapters.
        context = this;
    }

    @Override
    public void Instancebefore() {
        // Version and credentials are read once here; getData and loadMore reuse these fields, so
        // later changes to the stored values do not reach this screen.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        refreshable_scrollview = (PullToRefreshScrollView) findViewById(R.id.refreshable_scrollview);
        lv_parentlistview = (ListView) findViewById(R.id.lv_parentlistview);
        // BOTH enables pull-down and pull-up; onRefresh tells them apart through getCurrentMode.
        refreshable_scrollview.setMode(Mode.BOTH);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        iv_direction = (ImageView) findViewById(R.id.iv_direction);
        iv_direction.setVisibility(View.VISIBLE);
        rlNoData = (RelativeLayout) findViewById(R.id.rlNoData);
        rl_NoWork = (RelativeLayout) findViewById(R.id.rl_NoWork);
        tvCoupon = (TextView) findViewById(R.id.tvCoupon);
        // Used both as the popup width and as the x offset when the popup is shown.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager wm = ((Activity)context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth() / 2;
        int height = wm.getDefaultDisplay().getHeight() / 2;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin comes from half the screen height; for a 1920-pixel-high screen, height
        // is 960 and the margin is (960-50)/2 = 455.
        param.setMargins(0,(height-50)/2,0, 0);
        findViewById(R.id.rlNo).setLayoutParams(param);
        findViewById(R.id.rl_nowork).setLayoutParams(param);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both placeholder layouts get the same centred parameters, replacing whatever parameters
        // the layout file gave them.
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlNoData.setLayoutParams(rl);
        rl_NoWork.setLayoutParams(rl);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("资金流水");
        ivReturn.setOnClickListener(new OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When offline, no request is made and the list stays empty until a pull-down or a filter
        // pick retries.
        if(NetworkHelp.isNetworkAvailable(context)){
            rl_NoWork.setVisibility(View.GONE);
            getData();
        }else{
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
            rl_NoWork.setVisibility(View.VISIBLE);
        }

        // 筛选资金流水
        iv_direction.setBackground(getResources().getDrawable(R.mipmap.icon_xia));
        findViewById(R.id.title_top).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindowfind is only assigned later, by initPopupWindow, but this listener
                // can only fire after InstanceAfter has returned, by which point it is set.
                popupWindowfind.showAsDropDown(v, screenWidth, 0);
                iv_direction.setBackground(getResources().getDrawable(R.mipmap.icon_shang));
                findViewById(R.id.llShade).setVisibility(View.VISIBLE);
            }
        });

        // 筛选条件
        listss.add("全部");
        listss.add("充值");
        listss.add("提现");
        listss.add("投资本金");
        listss.add("投资收益");
        listss.add("红包");
        listss.add("买入产品");
        listss.add("余额添利");
        listss.add("提现手续费");
        listss.add("借款金额");
        listss.add("还款本金");
        listss.add("还款利息");

        // Must run after listss is filled, because the popup adapter is built on that list.
        initPopupWindow();
        RefreshScroll();
    }

    // 初始化PopupWindown 筛选弹框数据
    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.show_long_popup, null, false);
        final ListView listView_Compnet = (ListView) contentView.findViewById(R.id.lvAllCategory);
        // Height -2 is WRAP_CONTENT; the width matches the screen.
        popupWindowfind = new PopupWindow(contentView, screenWidth, -2, false);
        adapterPopup = new MoneyPopupAdapter(context, listss);
        listView_Compnet.setAdapter(adapterPopup);
        listView_Compnet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected index is stored on the adapter and the list redrawn so the chosen
                // row shows as selected.
                adapterPopup.selectIndex = position;
                adapterPopup.notifyDataSetChanged();
                iv_direction.setBackground(getResources().getDrawable(R.mipmap.icon_xia));
                findViewById(R.id.llShade).setVisibility(View.GONE);
                popupWindowfind.dismiss();
                flag = 0;
                // Position plus one, as text: picking "提现" at position 2 sends ntype "3".
                ntype = position + 1 + "";
                // Index 0 restores the default title and empty-state text; any other choice puts
                // its label into both.
                if(adapterPopup.selectIndex == 0){
                    tvTop.setText("资金流水");
                    tvCoupon.setText("您最近三个月没有资金流水记录,使用电脑访问www.moneyapp.example查询更多资金流水记录");
                }else{
                    tvTop.setText(listss.get(position));
                    tvCoupon.setText("您最近三个月没有"+listss.get(position)+"记录,使用电脑访问www.moneyapp.example查询更多"+listss.get(position)+"记录");
                }
                if(NetworkHelp.isNetworkAvailable(context)){
                    // The page is reset before getData so a new filter starts from page 1; getData
                    // only shows results when pageIndex is 1.
                    pageIndex = 1;
                    rl_NoWork.setVisibility(View.GONE);
                    getData();
                }else{
                    ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    rl_NoWork.setVisibility(View.VISIBLE);
                }
            }
        });
        // The popup is neither focusable nor touchable outside, so in this code it closes only
        // through an item click.
        popupWindowfind.setBackgroundDrawable(new BitmapDrawable());
        popupWindowfind.setAnimationStyle(R.anim.photo_dialog_out_anim);
        popupWindowfind.setFocusable(false);
        popupWindowfind.setOutsideTouchable(false);
    }

    // Listview下拉刷新,上拉加载更多
    private void RefreshScroll() {
        refreshable_scrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshable_scrollview.getCurrentMode() == Mode.PULL_FROM_END) {
                    // Loading is allowed while pageIndex <= page_count: with page_count 3,
                    // pageIndex 2 requests page 3, while pageIndex 4 only ends the refresh.
                    if (accountInfoBean != null && pageIndex <= accountInfoBean.code.page_count) {
                        if(NetworkHelp.isNetworkAvailable(context)){
                            // Raised before the request; loadMore lowers it again on any failure.
                            pageIndex++;
                            loadMore();
                        }else{
                            // Ending the refresh through FinishRefresh runs onRefreshComplete
                            // after this callback has returned.
                            new FinishRefresh().execute();
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    } else {
                        new FinishRefresh().execute();
                    }
                } else if (refreshable_scrollview.getCurrentMode() == Mode.PULL_FROM_START) {
                    // Pull-down resets paging before the reload that message 3 triggers.
                    pageIndex = 1;
                    // The worker thread only posts message 3; the handler was created with the
                    // activity on the main thread, so the reload itself runs there.
                    ExecutorService threadpool = Executors.newSingleThreadExecutor();
                    threadpool.execute(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(3);
                        }
                    });
                }
            }
        });
    }

    // 获取个人资金信息
    private void getData() {
        // The progress indicator is dismissed in both the failure and the success callback.
        showHud("加载中..");
        // map is shared with loadMore and inherited, so it is cleared to drop parameters left from
        // the previous request.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("p", pageIndex + "");
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("ntype", ntype);
        // The signature is computed over the parameters before signMsg is added, so signMsg is not
        // part of its own input.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_money_info", map);
        Log.i("aaa", YxbaoUrl.public_url + "get_money_info");
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        httpUtils.configTimeout(15000);
        // Cached responses expire after one second, so a quick reload still fetches fresh data.
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        customToast.show("网络不给力，请稍后再试", 10);
                        dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dismiss();
                        String result = arg0.result;
                        Log.i("aaa", "result=====" + result);
                        try {
                            JSONObject js = new JSONObject(result);
                            request = js.getString("request");
                            info = js.getString("msg");
                            // "1" means success and "0" shows the server message; any other value
                            // is ignored without feedback.
                            if (request.equals("1")) {
                                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                                MoneyAccountInfo bean = gson.fromJson(result, MoneyAccountInfo.class);
                                 // Only page 1 reaches the handler; dispatchMessage runs
                                 // handleMessage right away on the callback's thread rather than
                                 // queueing it.
                                 if (pageIndex == 1) {
                                    Message msg=new Message();
                                     msg.obj=bean;
                                     msg.what=1;
                                     handler.dispatchMessage(msg);
                                }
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
     * Status and message of the latest response, written by both getData and loadMore.
     */
    private String request;
    private String info;
    // 加载更多数据
    private void loadMore(){
        // Same parameters as getData for the current pageIndex, but with no progress indicator,
        // and the parsed page goes to accontInfo.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("p", pageIndex + "");
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("ntype", ntype);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"get_money_info",map);
        Log.i("aaa", "加载更多数据=====" + YxbaoUrl.public_url + "get_money_info");
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Rolls back the page so the next pull-up retries it: pageIndex moved from 2 to 3
                // for this request, and failure returns it to 2.
                pageIndex--;
                refreshable_scrollview.onRefreshComplete();
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.i("aaa", "result=====" + result);
                try {
                    JSONObject js = new JSONObject(result);
                    request = js.getString("request");
                    info = js.getString("msg");
                    if (request.equals("1")) {
                        Gson gson = new GsonBuilder()
                                .enableComplexMapKeySerialization().create();
                        accontInfo = gson.fromJson(result,
                                MoneyAccountInfo.class);
                        // The page is passed through the accontInfo field, not the message, so
                        // message 2 reads whatever that field holds when it runs.
                        handler.sendEmptyMessage(2);
                    } else {
                        // Every non-"1" status rolls the page back, but only "0" shows the server
                        // message.
                        pageIndex--;
                        refreshable_scrollview.onRefreshComplete();
                        if (request.equals("0")) {
                            ToastUtils.showToast(context, info);
                        }
                    }
                } catch (JSONException e) {
                    pageIndex--;
                    refreshable_scrollview.onRefreshComplete();
                    e.printStackTrace();
                }

            }
        });
    }
    private MoneyAccountAdapter adapter;
    private ArrayList<MoneyAccountInfo.AccountInfo> accountInfoList = new ArrayList<MoneyAccountInfo.AccountInfo>();
    /**
     * Holds the latest load-more page, kept apart from accountInfoBean, which still supplies
     * page_count for the pull-up check.
     */
    private MoneyAccountInfo accontInfo;
    // 1: 首页数据, 2: 加载更多数据, 3: 下拉刷新
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                accountInfoBean = (MoneyAccountInfo) msg.obj;
                // Message 1 is only sent after getData has checked the status, so the else branch
                // is reached only if msg.obj carries a different status.
                if (accountInfoBean.request.equals("1")) {
                    dismiss();
                    accountInfoList.clear();
                    // The list is replaced, not appended to, because page 1 starts a fresh result
                    // set.
                    accountInfoList.addAll(accountInfoBean.code.data);
                    if(accountInfoList.size() !=0){
                        lv_parentlistview.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        // A new adapter is created on each non-empty page-1 load; message 2
                        // appends through this adapter.
                        adapter = new MoneyAccountAdapter(context,accountInfoList);
                        lv_parentlistview.setAdapter(adapter);
                        // The list height is recomputed after the rows change, and again after
                        // each appended page.
                        UilityListHeight.setListViewHeightBasedOnChildren(lv_parentlistview);
                    }else{
                        lv_parentlistview.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                    // The bottom footer shows only when the whole result fits in one page.
                    if (accountInfoBean.code.page_count == 1) {
                        ll_bottom.setVisibility(View.VISIBLE);
                    } else {
                        ll_bottom.setVisibility(View.GONE);
                    }
                } else {
                    customToast.show(accountInfoBean.msg, 10) ;
                }
            } else if (msg.what == 2) {
                // An empty page ends the refresh without touching the list.
                if (accontInfo.code.data.size() == 0) {
                    refreshable_scrollview.onRefreshComplete();
                } else {
                    accountInfoList.addAll(accontInfo.code.data);
                    adapter.notifyDataSetChanged();
                    refreshable_scrollview.onRefreshComplete();
                    // On reaching the last page, the footer's visibility follows the response's
                    // status field: "1" shows it, anything else hides it.
                    if (pageIndex == accontInfo.code.page_count) {
                        if(accontInfo.code.status.equals("1")){
                            ll_bottom.setVisibility(View.VISIBLE);
                        }else {
                            ll_bottom.setVisibility(View.GONE);
                        }
                    }
                }
                UilityListHeight.setListViewHeightBasedOnChildren(lv_parentlistview);
            }else if (msg.what == 3) {
                // Stored rows are cleared so the page-1 response from getData replaces them.
                accountInfoList.clear();
                if(NetworkHelp.isNetworkAvailable(context)){
                    rl_NoWork.setVisibility(View.GONE);
                    getData();
                }else{
                    ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    rl_NoWork.setVisibility(View.VISIBLE);
                }
                // The pull-down animation ends at once, not when getData answers; the progress
                // indicator covers the wait.
                new FinishRefresh().execute();
            }
        };
    };


    /**
     * Has no background work; it exists so onPostExecute calls onRefreshComplete on the main
     * thread after the current callback has finished.
     */
    private class FinishRefresh extends AsyncTask {

        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            refreshable_scrollview.onRefreshComplete();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page before pausing the session, mirroring the start-then-resume
        // order in onResume.
        MobclickAgent.onPageEnd("MoneyAccountActivity");
        MobclickAgent.onPause(MoneyAccountActivity.this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MoneyAccountActivity");
        MobclickAgent.onResume(MoneyAccountActivity.this);
    }

}
