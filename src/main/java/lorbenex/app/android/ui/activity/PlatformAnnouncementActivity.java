/*
 * Shows a paged list of notices from the "get_notice_list" endpoint, with a title popup that
 * switches between three categories held in ntype ("1", "3", "4"). getNetData calls getData, which
 * always requests page 1; its success callback hands a NewsBean to the handler as message 1, and
 * the handler replaces newsList and binds a fresh adapter. Pulling from the end calls loadMore,
 * which requests page pageIndex and appends to newsList; it then sends message 2, which advances
 * pageIndex and notifies the current adapter. Both requests rebuild the same shared map field, and
 * newsBean's page_count limits paging.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.NewsBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.MediaReportAdapter;
import lorbenex.app.android.ui.adapter.PlatformAnnouncementAdapter;
import lorbenex.app.android.ui.adapter.TitleListAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * @description 平台公告
 */
public class PlatformAnnouncementActivity extends BaseActivity {
    private ImageView ivReturn;
    private Context context;
    private ImageView iv_direction;
    private int flag = 0;
    private ListViewForScrollView lv_pulltorefresh;
    private int screenWidth; // 屏幕宽度
    /**
     * Category titles for the popup; a title's index is the list position that the item click maps
     * to an ntype value.
     */
    private ArrayList<String> listss = new ArrayList<>();
    private TextView tvTop;
    private MediaReportAdapter mediaadapter;
    private Button btn_loadmore;
    private CustomToast customToast;
    private TitleListAdapter adaptertitle; // 标题的适配器
    private PopupWindow popupWindowfind; // 标题分类的pop
    /**
     * Holds the next page that loadMore will request, so it starts at 2 because getData always
     * fetches page 1 itself.
     */
    private long pageIndex = 2;   //页码  用于加载更多时  请求下一页数据
    /**
     * The most recent first-page response; its code.page_count is the upper bound for load-more,
     * and it stays null until a first page succeeds.
     */
    private NewsBean newsBean;  //  服务器返回的新闻实体类
    private String ntype = "1";//新闻分类：1 平台公告  3 还款公告  4 优选动态
    private String versionName;
    private String appver_code;
    private String bao_user_id;
    private String access_token;
    private PullToRefreshScrollView refreshable_sv_homescroll; //刷新的控件
    private PlatformAnnouncementAdapter platformadapter; //平台公告的适配器
    /**
     * Shared by whichever adapter is bound; loadMore appends to it before the handler notifies the
     * adapter.
     */
    private ArrayList<NewsBean.NewsData> newsList = new ArrayList<>(); // 用于存放数据的集合


    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_platform_announcement);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // These values go into every request; appver_code is passed only to the signing helper,
        // not sent as a parameter.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        iv_direction = (ImageView) findViewById(R.id.iv_direction);
        iv_direction.setVisibility(View.VISIBLE);
        tvTop = (TextView) findViewById(R.id.tvTop);
        btn_loadmore = (Button) findViewById(R.id.btn_loadmore);
        lv_pulltorefresh = (ListViewForScrollView) findViewById(R.id.lvMyList);
        refreshable_sv_homescroll = (PullToRefreshScrollView) this.findViewById(R.id.refreshable_sv_homescroll);
        // BOTH lets one listener receive pull-from-start (reload page 1) and pull-from-end (next
        // page).
        refreshable_sv_homescroll.setMode(PullToRefreshBase.Mode.BOTH);
        iv_direction.setVisibility(View.VISIBLE);
        // Used both as the popup width and as its x offset when shown.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public void InstanceAfter() {
        listss.add("平台公告");
        listss.add("还款公告");
        listss.add("优选动态");
        tvTop.setText("平台公告");
        getNetData();
        initPopupWindowVisit();
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_direction.setBackground(getResources().getDrawable(R.mipmap.icon_xia));
        findViewById(R.id.top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the popup also shows the llShade overlay and flips the arrow up; the
                // item click handler hides the shade and flips it back.
                popupWindowfind.showAsDropDown(v, screenWidth, 0);
                findViewById(R.id.llShade).setVisibility(View.VISIBLE);
                iv_direction.setBackground(getResources().getDrawable(R.mipmap.icon_shang));
            }
        });
        //刷新的监听
        refreshable_sv_homescroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshable_sv_homescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Paging stops once pageIndex passes page_count. With page_count 3: page 2 is
                    // loaded, then page 3, pageIndex becomes 4, and the next pull shows "all
                    // loaded" instead of requesting.
                    if (newsBean != null && pageIndex <= newsBean.code.page_count) {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            loadMore();
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    } else {
                        btn_loadmore.setVisibility(View.GONE);
                        ToastUtils.showToast(context, "已加载完所有数据");
                    }
                    // Refresh completion is deferred to onPostExecute, which runs on the main
                    // thread after the empty background step, so it happens after this listener
                    // returns.
                    new FinishRefresh().execute();
                } else if (refreshable_sv_homescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // 重新加载第一页，下一次加载更多从第二页开始
                    pageIndex = 2;
                    // The handler also clears the list on success, but clearing here drops the old
                    // rows even if the reload fails.
                    newsList.clear();
                    getNetData();
                    new FinishRefresh().execute();
                }
            }
        });
    }

    /**
     * 检查网络后获取第一页数据
     */
    private void getNetData() {
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    private void getData() {
        // map is shared with loadMore, so it must be cleared before each request's parameters are
        // put in.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("p", "1");//当前页数
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("ntype", ntype);//新闻分类：1 平台公告  3 还款公告  4 优选动态
        // The signature is computed over the parameters already in the map, so signMsg has to be
        // added after this call and after every other parameter.
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        // The parameters are encoded into a GET URL on the public base address.
        String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "get_notice_list", map);
        HttpUtils utils = new HttpUtils();
        // 15-second timeout, with the HTTP cache expiry for this request set to 1000 ms.
        utils.configTimeout(15 * 1000);
        utils.configCurrentHttpCacheExpiry(1000L);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            private String request;
            private String info;

            @Override
            public void onFailure(HttpException error, String msg) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("aaa", result + "result============");
                try {
                    // org.json reads only the status fields. "1" means success and triggers a full
                    // Gson parse, "0" shows the server message, and any other value is ignored. A
                    // missing key throws JSONException, which is only printed, so the list stays
                    // unchanged.
                    JSONObject object = new JSONObject(result);
                    request = object.getString("request");
                    info = object.getString("msg");
                    if (request.equals("1")) {
                        Gson gson = new GsonBuilder()
                                .enableComplexMapKeySerialization().create();
                        NewsBean bean = gson.fromJson(result,
                                NewsBean.class);
                        Message message = new Message();
                        message.obj = bean;
                        message.what = 1;
                        // dispatchMessage runs handleMessage at once on the calling thread, unlike
                        // the queued sendEmptyMessage that loadMore uses.
                        handler.dispatchMessage(message);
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
 * 加载更多
 */

    private void loadMore() {
        // Same request as getData, except the page number comes from pageIndex; pageIndex itself
        // is not changed here.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("p", pageIndex + "");
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("ntype", ntype);
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "get_notice_list", map);
        HttpUtils utils = new HttpUtils();
        utils.configTimeout(15 * 1000);
        utils.configCurrentHttpCacheExpiry(1000L);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            private String request;
            private String info;

            @Override
            public void onFailure(HttpException error, String msg) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    request = object.getString("request");
                    info = object.getString("msg");
                    if (request.equals("1")) {
                        Gson gson = new GsonBuilder()
                                .enableComplexMapKeySerialization().create();
                        NewsBean bean = gson.fromJson(result,
                                NewsBean.class);
                        // Rows are appended in the callback, and the handler only notifies the
                        // adapter and advances the page.
                        newsList.addAll(bean.code.notice);
                        // Queued on the handler's looper, so the adapter is notified after this
                        // callback returns.
                        handler.sendEmptyMessage(2);
                    } else if (request.equals("0")) {
                        customToast.show(info, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //  结束刷新状态
    private class FinishRefresh extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Ends the pull-to-refresh indicator for both pull directions.
            refreshable_sv_homescroll.onRefreshComplete();
        }
    }

    /**
     * Message 1 carries a first-page NewsBean to replace the list; message 2 signals that a later
     * page was already appended.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                newsBean = (NewsBean) msg.obj;
                // Clearing first keeps a reload or category switch from mixing old rows with the
                // new first page.
                newsList.clear();  //清空  ListView 用于展示数据的集合
                newsList.addAll(newsBean.code.notice);
                if (newsList.size() != 0) {
                    // A new adapter is built on every first-page load. Categories "1" and "3"
                    // share PlatformAnnouncementAdapter, while "4" uses MediaReportAdapter.
                    if (ntype.equals("1")) {
                        platformadapter = new PlatformAnnouncementAdapter(context, newsList);
                        lv_pulltorefresh.setAdapter(platformadapter);
                    } else if (ntype.equals("3")) {
                        platformadapter = new PlatformAnnouncementAdapter(context, newsList);
                        lv_pulltorefresh.setAdapter(platformadapter);
                    } else if (ntype.equals("4")) {
                        mediaadapter = new MediaReportAdapter(context, newsList);
                        lv_pulltorefresh.setAdapter(mediaadapter);
                    }
                } else {
                    ToastUtils.showToast(context, "暂时没有数据");
                }
                if (newsBean.code.page_count == pageIndex) {
                    btn_loadmore.setVisibility(View.GONE);
                }
            } else if (msg.what == 2) {
                // After a page is appended, pageIndex again names the next page to request;
                // loading page 2 moves it to 3.
                pageIndex++;
                // pageIndex - 1 is the page just loaded. With page_count 3, loading page 3 makes
                // pageIndex 4, and 4 - 1 == 3 hides the button.
                if (newsBean.code.page_count == pageIndex - 1) {
                    btn_loadmore.setVisibility(View.GONE);
                }
                // The adapter notified must match the one bound in message 1 for the same ntype.
                if (ntype.equals("1")) {
                    platformadapter.notifyDataSetChanged();
                }
                if (ntype.equals("3")) {
                    platformadapter.notifyDataSetChanged();
                }
                if (ntype.equals("4")) {
                    mediaadapter.notifyDataSetChanged();
                }
                // Called after the notify so the helper works on the list with the appended rows.
                UilityListHeight.setListViewHeightBasedOnChildren(lv_pulltorefresh);
                // Ends the refresh here as well, once the appended rows are shown.
                refreshable_sv_homescroll.onRefreshComplete();

            }
        }
    };

    /**
     * 标题的popwindow
     */
    private void initPopupWindowVisit() {
        // Inflated with no parent because the PopupWindow supplies its own container.
        View view = getLayoutInflater().inflate(R.layout.show_sort_dialogs,
                null, false); // 引入弹窗布局
        ListView lvAllCategory = (ListView) view
                .findViewById(R.id.lvAllCategory);
        // 创建PopupWindow实例，宽度为屏幕宽度，高度自适应
        popupWindowfind = new PopupWindow(view, screenWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The adapter reads selectIndex to style the chosen title.
        adaptertitle = new TitleListAdapter(context, listss);
        lvAllCategory.setAdapter(adaptertitle);
        lvAllCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 把position设置给Adapter，目的是控制Item的显示样式，因为有些Item只有当他被选择时，才会显示不同的样式
                adaptertitle.selectIndex = position;
                adaptertitle.notifyDataSetChanged();
                tvTop.setText(adaptertitle.name);
                // The header text ends up as the listss entry at the clicked position, because it
                // is set last.
                tvTop.setText(listss.get(position));
                findViewById(R.id.llShade).setVisibility(View.GONE);
                iv_direction.setBackground(getResources().getDrawable(R.mipmap.icon_xia));
                popupWindowfind.dismiss();
                flag = 0;
                // A category change starts again from page 1, so the next load-more must request
                // page 2.
                pageIndex = 2;
                // Position maps to ntype as 0 → "1", 1 → "3", 2 → "4", and the choice is also
                // saved under the "ntype" preference key.
                if (position == 0) {
                    ntype = "1";
                    SharedPreferenceUtil.putInfoString(context, "ntype", ntype);
                } else if (position == 1) {
                    ntype = "3";
                    SharedPreferenceUtil.putInfoString(context, "ntype", ntype);
                } else if (position == 2) {
                    ntype = "4";
                    SharedPreferenceUtil.putInfoString(context, "ntype", ntype);
                }
                // A successful response replaces newsList through message 1; on failure the
                // previous category's rows remain.
                getNetData();
            }
        });
        popupWindowfind.setBackgroundDrawable(new BitmapDrawable());
        popupWindowfind.setAnimationStyle(R.anim.photo_dialog_out_anim);
        // With focus and outside touch both off, the item click handler above is what dismisses
        // the popup here.
        popupWindowfind.setFocusable(false);
        popupWindowfind.setOutsideTouchable(false);
        // 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindowfind.setOnDismissListener(new poponDismissListener());
        popupWindowfind.dismiss();
        popupWindowfind.setOnDismissListener(new poponDismissListener());

    }

    /**
     * Used only as the popup's dismiss listener; on dismiss it calls the outer backgroundAlpha to
     * restore the window to fully opaque.
     */
    class poponDismissListener extends Activity implements
            PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing alpha on the attributes object has no visible effect until setAttributes
        // applies it back to the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name passed to onPageEnd must match the one passed to onPageStart in onResume
        // for the page to be tracked as one visit.
        MobclickAgent.onPageEnd("PlatformAnnouncementActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page and session tracking each time the screen returns to the foreground, paired
        // with the calls in onPause.
        MobclickAgent.onPageStart("PlatformAnnouncementActivity");
        MobclickAgent.onResume(this);
    }
}
