/*
 * Shows video classes in a grid above a pull-to-refresh list of videos, both filled by signed GETs
 * through one send routine that uses the inherited map. A class tap or a pull from the top reloads
 * page 1 of the current type. A pull from the bottom asks for the next page until pageCount is
 * reached. type and pageIndex are the state that getVideoList reads and the callbacks adjust.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HuVideoListBean;
import lorbenex.app.android.bean.HuVideoWordListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.TeachVideoSearchAdapter;
import lorbenex.app.android.ui.adapter.YoukuTeachAdapter;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 视频讲座: video classes (get_video_class) above a paged list of videos (getVideo_list,
 * type = chosen class); a row opens YouKuVideoDetailActivity through YoukuTeachAdapter.
 */
public class TeachVideoActivity extends BaseActivity {
    private Context context;
    private PullToRefreshListView lv_video;
    /**
     * Starts with the local first entry; the server's classes are appended after it when their
     * reply arrives.
     */
    private ArrayList<HuVideoWordListBean.WordBean> classList = new ArrayList<HuVideoWordListBean.WordBean>();
    private ArrayList<HuVideoListBean.HuVideoBean> list = new ArrayList<HuVideoListBean.HuVideoBean>();
    private TeachVideoSearchAdapter classAdapter;
    private YoukuTeachAdapter adapter;
    /**
     * Empty for the first entry, otherwise the id of the class last tapped.
     */
    private String type = "";
    /**
     * The 1-based page last requested; pageCount holds the total page count from the latest list
     * reply.
     */
    private int pageIndex = 1;
    private long pageCount = 1;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_teach_video);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // 第一项"全部"不带分类
        HuVideoWordListBean.WordBean all = new HuVideoWordListBean().new WordBean();
        // The empty id is sent as an empty type parameter.
        all.id = "";
        all.class_title = "全部";
        classList.add(all);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tvTop)).setText("视频讲座");
        findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView gv_class = (GridView) findViewById(R.id.gv_class);
        classAdapter = new TeachVideoSearchAdapter(context, classList);
        gv_class.setAdapter(classAdapter);
        gv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = classList.get(position).id;
                // Resetting to page 1 makes the reply replace the list instead of appending to it.
                pageIndex = 1;
                getVideoList();
            }
        });
        lv_video = (PullToRefreshListView) findViewById(R.id.lv_video);
        adapter = new YoukuTeachAdapter(context, list);
        lv_video.setAdapter(adapter);
        lv_video.setMode(PullToRefreshBase.Mode.BOTH);
        lv_video.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top restarts at page 1. A pull from the bottom moves on only
                // while pages remain, e.g. on page 3 of 3 it stops below.
                if (lv_video.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pageIndex = 1;
                } else if (pageIndex < pageCount) {
                    pageIndex++;
                } else {
                    ToastUtils.showToast(context, "已加载完所有数据");
                    // Completed on a later pass of the message queue instead of inside this
                    // refresh callback.
                    lv_video.post(new Runnable() {
                        @Override
                        public void run() {
                            lv_video.onRefreshComplete();
                        }
                    });
                    return;
                }
                getVideoList();
            }
        });
    }

    @Override
    public void InstanceAfter() {
        if (NetworkHelp.isNetworkAvailable(context)) {
            // Each send turns the map into a URL before returning, so getVideoList can clear and
            // refill the shared map right after without changing the class request.
            send(YxbaoUrl.HuVideoWord);
            getVideoList();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    private void getVideoList() {
        map.clear();
        map.put("type", type);
        // Only type and page go in here; send adds the common parameters and the signature.
        map.put("page", String.valueOf(pageIndex));
        send(YxbaoUrl.HuVideoList);
    }

    /**
     * Adds the common parameters to whatever is already in map, signs and sends; the class list
     * goes with an empty map.
     */
    private void send(final String endpoint) {
        if (endpoint.equals(YxbaoUrl.HuVideoWord)) {
            // The class request takes no type or page, so leftovers from an earlier list request
            // are removed.
            map.clear();
        }
        map.put("app_device", "1");
        map.put("app_ver", SharedPreferenceUtil.getInfoString(context, "versionName"));
        // signMsg is computed from every entry present at this point, including type and page for
        // list requests.
        map.put("signMsg", Httphelp.getPaixu(context, map, SharedPreferenceUtil.getInfoString(context, "appver_code")));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + endpoint, map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The refresh spinner is stopped on every reply, success or failure, whichever
                // request it belongs to.
                lv_video.onRefreshComplete();
                // A failed next-page load steps pageIndex back, so the next pull asks for the same
                // page again.
                if (endpoint.equals(YxbaoUrl.HuVideoList) && pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                lv_video.onRefreshComplete();
                String result = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    // optInt gives 0 for a missing or non-numeric value, which counts as a failure
                    // and shows msg.
                    if (obj.optInt("request") != 1) {
                        ToastUtils.showToast(context, obj.optString("msg"));
                    } else if (endpoint.equals(YxbaoUrl.HuVideoWord)) {
                        // Appended, so the local first entry stays in front.
                        classList.addAll(new Gson().fromJson(result, HuVideoWordListBean.class).code);
                        classAdapter.notifyDataSetChanged();
                    } else {
                        HuVideoListBean bean = new Gson().fromJson(result, HuVideoListBean.class);
                        // Page 1 replaces the list and later pages append, e.g. page 2 adds its
                        // videos below those of page 1.
                        if (pageIndex == 1) {
                            list.clear();
                        }
                        pageCount = bean.code.page_count;
                        list.addAll(bean.code.list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TeachVideoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TeachVideoActivity");
        MobclickAgent.onResume(this);
    }
}
