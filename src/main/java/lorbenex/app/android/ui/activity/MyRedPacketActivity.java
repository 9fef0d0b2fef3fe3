/*
 * Shows the user's red-packet commission screen: a paged list of commission records and a summary
 * of earned and pending amounts, referral counts and referral level. Credentials read from shared
 * preferences go into one shared parameter map, which each of the three request methods clears,
 * refills, signs and turns into a GET URL. Successful JSON replies are parsed with Gson and sent
 * by message code to a single handler that updates the views: 1 for the first page, 2 for the
 * summary, 3 for a further page. onResume resets paging and reloads page 1 and the summary each
 * time the screen shows. Pulling from the top reloads, and once page 1 reports more than one page,
 * pulling from the bottom appends pages until the page count is passed.
 */
package lorbenex.app.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CommissionBean;
import lorbenex.app.android.bean.HongBaoBean;
import lorbenex.app.android.bean.ShareBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.MyRedPacketAdapter;
import lorbenex.app.android.umeng.ShareDialog;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

public class MyRedPacketActivity extends BaseActivity {

    private ImageView ivReturn;
    private TextView tvTop;
    private ListView lvMyList;
    private RelativeLayout rl_red,rlNoData;
    private LinearLayout ll_more;
    private TextView tv_money, tv_dmoney, tv_tuiNum, tv_yxNum, tv_rule;
    /**
     * Instancebefore reads the credentials and app version from shared preferences. Every response
     * overwrites request and info, so they only hold the last reply's status and message.
     */
    private String versionName, bao_user_id, access_token, appver_code, request, info;
    /**
     * Shared by getData, getCommission and getDataload. Each method clears the map first, so it
     * only ever holds one request's parameters, and each method must build its URL before another
     * request method runs.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private CustomToast customToast;
    private Context context;
    private HongBaoBean hongBaoBean;
    private ShareBean shareBean;
    private RelativeLayout rlNoCoupon;
    private PullToRefreshScrollView pullscrollview;
    /**
     * Next page to fetch on a bottom pull. It starts at 2 because getData always loads page 1, and
     * only a successful append (message 3) moves it forward.
     */
    private int page = 2;
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * The adapter is built on this same list, so appended rows appear after notifyDataSetChanged
     * without a new adapter. A first-page load clears the list instead.
     */
    private ArrayList<HongBaoBean.HongBaoData> hongbaoList = new ArrayList<>();
    private MyRedPacketAdapter adapter;
    private RelativeLayout rl_tuiguang;
    private TextView tv_tuiguang;
    private ImageView iv_tuiguang;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_myred_packet);
        // context must be set here, because Instancebefore reads preferences through it.
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // These values are read once, and every later request puts them into the parameter map and
        // its signature.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        shareBean = new ShareBean();
        shareBean.setTitle("注册即送万元体验金、连环加息券以及新手专享投资权利");
        shareBean.setContent("优选宝 安全赚更多！");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        lvMyList = (ListView) findViewById(R.id.lvMyList);
        rl_red = (RelativeLayout) findViewById(R.id.rl_red);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_dmoney = (TextView) findViewById(R.id.tv_dmoney);
        tv_tuiNum = (TextView) findViewById(R.id.tv_tuiNum);
        tv_yxNum = (TextView) findViewById(R.id.tv_yxNum);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        rlNoData = (RelativeLayout) findViewById(R.id.rlNoData);
        rlNoCoupon = (RelativeLayout) findViewById(R.id.rlNoCoupon);
        pullscrollview = (PullToRefreshScrollView) findViewById(R.id.sv);
        rl_tuiguang = (RelativeLayout) findViewById(R.id.rl_tuiguang);
        tv_tuiguang = (TextView) findViewById(R.id.tv_tuiguang);
        iv_tuiguang = (ImageView) findViewById(R.id.iv_tuiguang);
    }

    @Override
    public void InstanceAfter() {
        rl_red.requestFocus();
        rl_red.setFocusable(true);
        rl_red.setFocusableInTouchMode(true);

        tvTop.setText("我的红包");
        WindowManager windowManager = ((Activity) context).getWindowManager();
        DensityUtil.px2dip(context, windowManager.getDefaultDisplay().getWidth());
        Log.i("aaa", "tupian=======" + DensityUtil.px2dip(context, windowManager.getDefaultDisplay().getHeight()));

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, MyReadRuleActivity.class);
                    startActivity(intent);
                }
            }
        });

        //分享--分享给好友
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPerm();
            }
        });

        //下拉刷新
        pullscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Acts only on pulls from the top. When online it starts both requests, then ends
                // the refresh indicator at once through FinishRefresh without waiting for the
                // replies.
                if (pullscrollview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    //从网络获取数据--获取数据
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getData();
                        getCommission();
                    } else {
                        customToast.show("网络已断开，请连接后重试。", 10);
                    }
                    new FinishRefresh().execute();
                }
            }
        });
    }

    /**
     * Sharing needs write access to external storage. Without it the system prompt is shown and
     * the dialog opens later from onRequestPermissionsResult; with it the dialog opens straight
     * away.
     */
    private void checkPerm() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_RESULT);
        } else {
            new ShareDialog(MyRedPacketActivity.this, R.style.transparentFrameWindowStyle, 1).show();
        }
    }

    private static final int PERMISSION_RESULT = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_RESULT) {
            // If the request is denied or cancelled, grantResults is empty or not granted, so
            // nothing is shown and the user can tap share again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new ShareDialog(MyRedPacketActivity.this, R.style.transparentFrameWindowStyle, 1).show();
            }
        } else {
            // Request codes other than this screen's own are passed to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Does no work in the background. It exists so that onRefreshComplete runs from onPostExecute,
     * which AsyncTask calls on the main thread after the empty background step.
     */
    private class FinishRefresh extends AsyncTask<Object, Integer, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            pullscrollview.onRefreshComplete();
        }
    }

    /**
     * Called from message 1 only when page 1 reports more than one page. It lets the scroll view
     * refresh from both ends and sets a listener that treats a bottom pull as paging.
     */
    private void refershbutton() {
        pullscrollview.setMode(PullToRefreshBase.Mode.BOTH);
        pullscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Ends the indicator at once for any pull not from the bottom, and also for a
                // bottom pull when the last loaded page had no rows. A bottom pull that has rows
                // waits for getDataload's reply to end it.
                if (pullscrollview.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_END || hongBaoBean.code.list.size() == 0) {
                    new FinishRefresh().execute();
                }
                if (pullscrollview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Example with page_count 3: after page 1 loads, page is 2. A bottom pull
                    // fetches p=2 and page becomes 3; the next fetches p=3 and page becomes 4.
                    // After that 4 > 3, so the pull just ends.
                    if (page <= hongBaoBean.code.page_count) {
                        getDataload();
                    } else if (page > hongBaoBean.code.page_count) {
                        new FinishRefresh().execute();
                    }
                } else if (pullscrollview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // A top pull restarts paging from 2, because getData replaces the list with
                    // page 1.
                    page = 2;
                    // getData runs on a new single-thread executor, and FinishRefresh starts as
                    // soon as getData returns. Since send only starts the request, the indicator
                    // closes before the reply arrives.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            getData();
                            new FinishRefresh().execute();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this**/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void getDataload() {
        // Clears the values left by whichever request ran last, so only this request's parameters
        // go into the signature.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("p", page + "");
        // The signature is made from the five parameters already in the map, so signMsg is added
        // afterwards and is not part of its own input.
        final String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        // Same endpoint as getData, but with p set to the current page, so the reply's rows are
        // appended instead of replacing the list.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_commission_list", map);
        Log.i("aaa", YxbaoUrl.public_url + "get_u_commission_list" + "url========");
        HttpUtils httpUtils = new HttpUtils();
        // 150 * 100 is a 15000 ms timeout. All three request methods use this timeout and a 1000
        // ms cache expiry.
        httpUtils.configTimeout(150 * 100);
        httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                // Each failing path in this callback ends the bottom-pull indicator, because the
                // paging listener leaves it open while this request runs.
                pullscrollview.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("aaa", result + "result========");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    request = jsonObject.getString("request");
                    info = jsonObject.getString("msg");
                    // Only the request values "1" and "0" are acted on here.
                    if (request.equals("1")) {
                        Gson gson = new Gson();
                        HongBaoBean hongbao = gson.fromJson(result, HongBaoBean.class);
                        Message message = new Message();
                        message.obj = hongbao;
                        message.what = 3;
                        // dispatchMessage calls handleMessage directly on the calling thread
                        // instead of queuing the message.
                        handler.dispatchMessage(message);
                    } else if (request.equals("0")) {
                        ToastUtils.showToast(context, "暂无数据");
                        pullscrollview.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    // getString throws when a key is missing, so a reply without request or msg
                    // lands here and ends the indicator.
                    e.printStackTrace();
                    pullscrollview.onRefreshComplete();
                }
            }
        });
    }

    private void getCommission() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        // The summary is always requested for page 1.
        map.put("p", "1");
        final String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_commission_Statistics", map);
        Log.i("aaa", YxbaoUrl.public_url + "get_u_commission_Statistics" + "url========");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(150 * 100);
        httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("aaa", result + "result========");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    request = jsonObject.getString("request");
                    info = jsonObject.getString("msg");
                    if (request.equals("1")) {
                        Gson gson = new Gson();
                        CommissionBean commission_num = gson.fromJson(result, CommissionBean.class);
                        Message message = new Message();
                        message.obj = commission_num;
                        message.what = 2;
                        // Message 2 makes the handler fill the earnings summary views.
                        handler.dispatchMessage(message);
                    } else if (request.equals("0")) {
                        // With request "0", the server's msg text is shown to the user exactly as
                        // sent.
                        ToastUtils.showToast(context, info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("p", "1");
        final String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_commission_list", map);
        Log.i("aaa", YxbaoUrl.public_url + "get_u_commission_list" + "url========");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(150 * 100);
        httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("aaa", result + "result========sss");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    request = jsonObject.getString("request");
                    info = jsonObject.getString("msg");
                    // getString throws JSONException when code is absent, so such a reply is only
                    // logged and the list is left unchanged.
                    String code = jsonObject.getString("code");
                    if (request.equals("1")) {
                        // An empty code means there are no records. The list stays as it was and
                        // no message is sent to the handler.
                        if (TextUtils.isEmpty(code)) {
                            customToast.show("暂无数据", 10);
                        } else {
                            Gson gson = new Gson();
                            HongBaoBean hongbao = gson.fromJson(result, HongBaoBean.class);
                            Message message = new Message();
                            message.obj = hongbao;
                            message.what = 1;
                            handler.dispatchMessage(message);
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
     * Handles three message codes: 1 replaces the list with page 1, 2 fills the summary views, and
     * 3 appends a further page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                hongBaoBean = (HongBaoBean) msg.obj;
                hongbaoList.clear();
                hongbaoList.addAll(hongBaoBean.code.list);

                // A new adapter is built for each first-page load. Message 3 needs this adapter to
                // exist, and it does, because bottom paging is only enabled from this branch.
                adapter = new MyRedPacketAdapter(context, hongbaoList);
                lvMyList.setAdapter(adapter);
                // With a single page, the scroll view keeps only the top-pull listener set in
                // InstanceAfter, so no bottom paging is offered.
                if (hongBaoBean.code.page_count > 1) {
                    refershbutton();
                }
                // Runs after setAdapter so the height is measured from the new rows.
                UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);

            } else if (msg.what == 2) {
                CommissionBean commission_num = (CommissionBean) msg.obj;
                // The parsed bean's own request field is checked again before any view changes.
                if (commission_num.request.equals("1")) {
                    // A zero amount arrives as "0" and is shown as "0.00". Any other string, such
                    // as "12.5", is shown exactly as sent.
                    if (commission_num.code.num.ymoney.equals("0")) {
                        tv_money.setText("0.00");
                    } else {
                        tv_money.setText(commission_num.code.num.ymoney);
                    }
                    if (commission_num.code.num.dmoney.equals("0")) {
                        tv_dmoney.setText("0.00");
                    } else {
                        tv_dmoney.setText(commission_num.code.num.dmoney);
                    }
                    tv_tuiNum.setText(commission_num.code.num.tinum);
                    tv_yxNum.setText(commission_num.code.num.yxnum);
                    // Level "0" hides the referral icon, and level "1" changes only the text. Any
                    // other value leaves both as they were.
                    if (commission_num.code.num.level_type.equals("0")) {
                        tv_tuiguang.setText("您的推荐级别:普通投资者");
                        iv_tuiguang.setVisibility(View.INVISIBLE);
                    } else if (commission_num.code.num.level_type.equals("1")) {
                        tv_tuiguang.setText("您的推荐级别:推广大使");
                    }
                }
            } else if (msg.what == 3) {
                HongBaoBean loaded = (HongBaoBean) msg.obj;
                // A page with a null code does not advance page, so the same page is asked for
                // again on the next pull.
                if (loaded.code != null) {
                    hongBaoBean = loaded;
                    // page moves forward before the rows are added. After loading p=2, page
                    // becomes 3 for the next bottom pull.
                    page++;
                    hongbaoList.addAll(hongBaoBean.code.list);
                    Log.i("aaa", hongbaoList.toString() + "kkkk" + hongBaoBean.code.list);
                    adapter.notifyDataSetChanged();
                    pullscrollview.onRefreshComplete();
                    UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
                } else {
                    pullscrollview.onRefreshComplete();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen drops paging and reloads page 1 and the summary, so data
        // changed elsewhere shows up.
        page = 2;
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData();
            getCommission();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
        // Page timing starts here and ends in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart("MyRedPacketActivity");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyRedPacketActivity");
        MobclickAgent.onPause(this);
    }
}
