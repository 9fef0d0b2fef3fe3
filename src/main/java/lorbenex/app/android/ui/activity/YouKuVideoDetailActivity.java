/*
 * Plays one video in the embedded Youku player next to its title, play count and a list of related
 * videos, and hosts a comment panel that can load, page and post comments. Each of the four
 * request methods clears the inherited map, fills it, signs it with Httphelp.getPaixu, turns it
 * into a URL through CommonController and sends a GET with xUtils HttpUtils. Responses with
 * request 1 become HuVideoListBean or CommentListBean and reach the views through the handler.
 * There, what 1 and 3 replace the lists with a first page, and what 2 and 4 refresh after later
 * pages were appended. pageIndex and pageComment hold the current page of each list and step back
 * when a later page fails. The tv_ping label also serves as the panel state, so the same button
 * first opens the panel and then, for a logged-in user, checks whether a comment already exists
 * before it shows the input row.
 */
package lorbenex.app.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.youku.cloud.module.PlayerErrorInfo;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CommentListBean;
import lorbenex.app.android.bean.HuVideoListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.CommonAdapter;
import lorbenex.app.android.ui.adapter.YoukuTeachMoreAdapter;
import lorbenex.app.android.umeng.ShareDialog;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.InputSoftKeyboardUtil;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * 虎成论金详情
 */

public class YouKuVideoDetailActivity extends BaseActivity {

    /**
     * Related videos of the current item, backed by list_moreVideo through youkuTeachMoreAdapter;
     * its height is recomputed with UilityListHeight after each fill.
     */
    private ListView lv_moreVideo;
    private Context context;
    private boolean isOpen = true;
    private TextView tv_huTitle, tv_huPlayTimes;
    private YoukuPlayerView youkuPlayerView;
    /**
     * huVideoId is the item shown now and changes when a related video is tapped; islogin counts
     * as logged out when it is empty or "3".
     */
    private String huVideoId, islogin, appver_code, versionName;
    private LinearLayout ll_ping_window;
    private ListViewForScrollView lv_pinglun;
    private TextView tv_pingNoData;
    private TextView tv_ping;//评论
    private ImageView iv_ping;//评论
    private RelativeLayout rl_addCommon, rl_pinglun;//添加评论,写评论
    private Button btn_send;
    private EditText et_addCommon;
    private boolean jiang_isOpen = false;
    /**
     * Both page counters are 1-based: pageIndex for the related list, pageComment for comments.
     * height_window is the display height in pixels set in Instancebefore, so initView has to run
     * after it or both scroll areas get height 0.
     */
    private int pageIndex = 1, pageComment = 1, height_window;
    /**
     * Last first-page detail response; it stays null until the first success, so the share button
     * and pull-up both check it. Its code.page_count limits loading more.
     */
    private HuVideoListBean huVideoDetail;
    /**
     * Set only from a first page of comments; its code.page_count limits pull-up in the comment
     * panel.
     */
    private CommentListBean commentListBean;
    /**
     * Shared with youkuTeachMoreAdapter: cleared and refilled on page 1 and appended to on later
     * pages, so the adapter sees the changes after notifyDataSetChanged.
     */
    private ArrayList<HuVideoListBean.HuVideoBean> list_moreVideo = new ArrayList<>();
    private FrameLayout fl_center, fl_bottom_button;
    private PullToRefreshScrollView sv_huDetail, sv_pinglun_refresh;
    private YoukuTeachMoreAdapter youkuTeachMoreAdapter;
    /**
     * Data of commonAdapter. Replies of every loaded comment are flattened into list_replay in
     * load order; for example, two comments with 2 and 0 replies add 2 entries.
     */
    private ArrayList<CommentListBean.CommentBean> list_comment = new ArrayList<>();
    private ArrayList<CommentListBean.ReplayBean> list_replay = new ArrayList<>();
    private String appUrl, commentString, access_token, bao_user_id;
    private CommonAdapter commonAdapter;
    private View view_title;
    /**
     * Reset to "1" when a related video is opened or the server rejects a post, and set to "2"
     * after a successful post; the send listener checks it before posting.
     */
    private String isTwoSend = "1";//是否已发表评论。2=已发表过，1=未发表
    private ShareDialog shareDialog;

    /**
     * Inflates the layout, keeps this activity as the context for helpers and dialogs, and pushes
     * it onto the ScreenManager stack.
     */
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_youku);
        context = this;
        ScreenManager.getScreenManager().pushActivity(YouKuVideoDetailActivity.this);
    }

    /**
     * Reads session and version values from shared preferences; onResume reads the same five keys
     * again, so a login finished elsewhere applies on return.
     */
    @Override
    public void Instancebefore() {
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");

        // "id" selects the video to request; "app_url" is kept in appUrl. The display height read
        // next is halved in initView.
        huVideoId = getIntent().getStringExtra("id");
        appUrl = getIntent().getStringExtra("app_url");
        //获取屏幕高度
        height_window = this.getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public void initView() {
        //视频布局
        youkuPlayerView = (YoukuPlayerView) findViewById(R.id.baseview);
        // The player is bound to this activity, and its pause, resume and destroy are forwarded
        // from this activity's lifecycle methods below.
        youkuPlayerView.attachActivity(this);
        // 设置Preferred Video Definition（清晰度设置）
        youkuPlayerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);

        // 设置播放器监听
        youkuPlayerView.setPlayerListener(new MyPlayerListener());

        // The back button inside the player is hidden in portrait; onConfigurationChanged shows it
        // only in landscape.
        youkuPlayerView.setShowBackBtn(false);

        //显示系统UI
        youkuPlayerView.showSystemUI();

        tv_huTitle = (TextView) findViewById(R.id.tv_huTitle);
        tv_huPlayTimes = (TextView) findViewById(R.id.tv_huPlayTimes);

        ll_ping_window = (LinearLayout) findViewById(R.id.ll_ping_window);
        lv_pinglun = (ListViewForScrollView) findViewById(R.id.lv_pinglun);
        tv_pingNoData = (TextView) findViewById(R.id.tv_noData);
        iv_ping = (ImageView) findViewById(R.id.iv_ping);
        tv_ping = (TextView) findViewById(R.id.tv_ping);
        rl_addCommon = (RelativeLayout) findViewById(R.id.rl_addCommon);
        et_addCommon = (EditText) findViewById(R.id.et_addCommon);
        btn_send = (Button) findViewById(R.id.btn_send);
        lv_moreVideo = (ListView) findViewById(R.id.lv_moreVideo);

        rl_pinglun = (RelativeLayout) findViewById(R.id.rl_pinglun);
        fl_bottom_button = (FrameLayout) findViewById(R.id.fl_bottom_button);
        fl_center = (FrameLayout) findViewById(R.id.fl_center);
        view_title = findViewById(R.id.top);

        sv_huDetail = (PullToRefreshScrollView) findViewById(R.id.sv_huDetail);
        // BOTH lets one scroll area serve two actions: pulling from the top reloads page 1, and
        // pulling from the bottom loads the next page, as handled by the listeners set in
        // InstanceAfter. The comment area below works the same way.
        sv_huDetail.setMode(PullToRefreshBase.Mode.BOTH);

        sv_pinglun_refresh = (PullToRefreshScrollView) findViewById(R.id.sv_pinglun_refresh);
        sv_pinglun_refresh.setMode(PullToRefreshBase.Mode.BOTH);

        TextView tv_top = (TextView) findViewById(R.id.tvTop);
        tv_top.setText("虎成论金");

        //设置滚动区域高度
        ViewGroup.LayoutParams params1 = sv_huDetail.getLayoutParams();
        // Both scroll areas get half the display height; for example, a height of 1920 gives each
        // area 960 pixels.
        params1.height = height_window / 2;
        sv_huDetail.setLayoutParams(params1);

        //设置滚动区域高度
        ViewGroup.LayoutParams params2 = sv_pinglun_refresh.getLayoutParams();
        params2.height = height_window / 2;
        sv_pinglun_refresh.setLayoutParams(params2);
        LogUtil.Log("高度===" + height_window + "===" + "2==" + height_window / 2);


        //设置标题水平滚动
        tv_huTitle.setFocusable(true);
        tv_huTitle.setFocusableInTouchMode(true);
        tv_huTitle.requestFocus();

        //评论
        rl_pinglun.setOnClickListener(new View.OnClickListener() {
            // The text of tv_ping is the panel state. "评论" means closed, so a click opens the
            // panel with an animation and loads comments for the current pageComment, which is not
            // reset here. "添加评论" means open, so a click starts adding a comment. Taps that
            // ButtonClickUtils reports as fast double clicks are dropped.
            @Override
            public void onClick(View v) {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    return;
                }
                tv_pingNoData.setText("");
                if (tv_ping.getText().toString().equals("评论")) {
                    rl_pinglun.setVisibility(View.VISIBLE);
                    sv_huDetail.setVisibility(View.GONE);
                    ll_ping_window.setVisibility(View.VISIBLE);
                    Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.photo_dialog_in_anim);
                    ll_ping_window.startAnimation(mAnimation);
                    tv_ping.setText("添加评论");
                    iv_ping.setVisibility(View.GONE);
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getCommentListData();
                    } else {
                        ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    }
                } else if (tv_ping.getText().toString().equals("添加评论")) {
                    // 1登陆 2是否评论过
                    if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                        // Same logged-in test as in getCommentListData; getIsComment then decides
                        // whether the input row replaces the button. A logged-out user is sent to
                        // LoginActivity, and onResume picks up the new login state when this
                        // screen returns.
                        getIsComment();
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });

        //关闭
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            // Undoes the open step: the detail area returns, the label goes back to "评论" so the
            // next click reopens the panel, and the input row is hidden in favour of the button.
            @Override
            public void onClick(View v) {
                sv_huDetail.setVisibility(View.VISIBLE);
                Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.photo_dialog_out_anim);
                ll_ping_window.startAnimation(mAnimation);
                ll_ping_window.setVisibility(View.GONE);
                tv_ping.setText("评论");
                iv_ping.setVisibility(View.VISIBLE);
                rl_addCommon.setVisibility(View.GONE);
                rl_pinglun.setVisibility(View.VISIBLE);
            }
        });

        //返回
        findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //发送评论
        btn_send.setOnClickListener(new View.OnClickListener() {
            // Until the comment text first changes, this listener only warns when the trimmed text
            // is empty; the text watcher below installs a new listener on each change.
            @Override
            public void onClick(View v) {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    return;
                }
                commentString = et_addCommon.getText().toString().trim();
                if (commentString.length() == 0) {
                    ToastUtils.showToast(context, "内容不能为空哦！");
                }
            }
        });

        // Keeps the comment at 300 characters or fewer and switches the send button between an
        // active orange state and a gray state that only warns.
        et_addCommon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentString = et_addCommon.getText().toString().trim();
                Editable editable = et_addCommon.getText();
                // The trimmed length decides, so text made only of spaces counts as empty and gets
                // the gray state.
                if (commentString.length() > 0) {
                    // Pasting up to 305 characters with the cursor at the end cuts the raw text to
                    // 300 and moves the cursor to 300, while a cursor at 120 stays at 120. setText
                    // fires this watcher again with 300 characters, and that call only updates the
                    // button.
                    if (commentString.length() > 300) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = str.substring(0, 300);
                        et_addCommon.setText(newStr);
                        editable = et_addCommon.getText();
                        //新字符串的长度
                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                    }
                    btn_send.setBackgroundResource(R.drawable.button_orange);
                    btn_send.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
                    btn_send.setClickable(true);

                    // A fresh listener is set on every change; it refuses a second post when
                    // isTwoSend is "2" and otherwise posts commentString through
                    // getSendCommentData.
                    btn_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ButtonClickUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (isTwoSend.equals("2")) {
                                ToastUtils.showToast(context, "亲，您已经评论过喽！");
                            } else {
                                getSendCommentData();
                            }
                        }
                    });
                } else {
                    // Empty text gives the gray look and a listener that only warns.
                    btn_send.setTextColor(context.getResources().getColor(R.color.font_737373));
                    btn_send.setBackgroundResource(R.drawable.button_gray);
                    btn_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ButtonClickUtils.isFastDoubleClick()) {
                                return;
                            }
                            ToastUtils.showToast(context, "内容不能为空哦！");
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //分享
        findViewById(R.id.iv_hushare).setOnClickListener(new View.OnClickListener() {
            // Sharing needs a loaded detail with a non-empty app_url_share. The URL is stored
            // under "shareUrl" in shared preferences before the permission check; otherwise the
            // click does nothing.
            @Override
            public void onClick(View v) {
                if (huVideoDetail == null || TextUtils.isEmpty(huVideoDetail.code.detail.app_url_share)) {

                } else {
                    SharedPreferenceUtil.putInfoString(YouKuVideoDetailActivity.this, "shareUrl", huVideoDetail.code.detail.app_url_share);
                    checkPerm();
                }
            }
        });
        //更多课程
        findViewById(R.id.tv_moreDetail).setOnClickListener(new View.OnClickListener() {
            // Opens YoukuMoreWebViewActivity for huVideoId, which is the related video last
            // tapped, if there was one.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YouKuVideoDetailActivity.this, YoukuMoreWebViewActivity.class);
                intent.putExtra("id", huVideoId);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows ShareDialog at once when external-storage write permission is granted; otherwise, on
     * API 23 and above, it asks for the permission with request code 123 and leaves the dialog to
     * onRequestPermissionsResult.
     */
    private void checkPerm() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if(Build.VERSION.SDK_INT >= 23){
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            }
        }else{
            // The dialog is kept in shareDialog so onPause can dismiss it.
            shareDialog = new ShareDialog(YouKuVideoDetailActivity.this, R.style.transparentFrameWindowStyle, 3);
            shareDialog.show();
        }
    }

    /**
     * Only request 123 is handled here: the dialog opens when the first result is granted, a
     * denial shows nothing, and the early return skips super. Other codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    shareDialog = new ShareDialog(YouKuVideoDetailActivity.this, R.style.transparentFrameWindowStyle, 3);
                    shareDialog.show();
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*隐藏软键盘*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each touch down, the focused view loses focus and the soft keyboard is hidden when
        // InputSoftKeyboardUtil judges the touch to be away from the input. The event is always
        // passed on to super, so touches still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (InputSoftKeyboardUtil.isShouldHideInput(v, ev)) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (v != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 友盟分享
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to UMShareAPI so the share SDK receives them as well.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the first detail page, then sets the pull listeners of both scroll areas.
     */
    @Override
    public void InstanceAfter() {

        if (NetworkHelp.isNetworkAvailable(context)) {
            getViedoDetailData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }

        sv_huDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull from the top sets page 1, so the response goes through what 1 and
                // replaces the detail, the player's video and the related list.
                if (sv_huDetail.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

                    // 下拉刷新
                    pageIndex = 1;
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getViedoDetailData();
                    } else {
                        ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    }
                    // FinishRefresh ends the pull indicator once its empty background step
                    // finishes, whether or not the request has returned.
                    new FinishRefresh().execute();

                } else if (sv_huDetail.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

                    // 上拉加载更多
                    if (huVideoDetail != null && pageIndex < huVideoDetail.code.page_count) {
                        // Pull-up stops at code.page_count of the first-page detail. For example,
                        // with 3 pages, pulls at pages 1 and 2 load pages 2 and 3, and a pull at
                        // page 3 only shows the end toast. The page is incremented only when the
                        // request is actually sent, and onFailure steps it back.
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            pageIndex++;
                            getViedoDetailData();
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    } else {
                        ToastUtils.showToast(context, "已加载完所有数据");
                    }
                    new FinishRefresh().execute();

                }
            }
        });

        // 评论
        sv_pinglun_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            // Same rules as the detail area, but for comments, using pageComment and the page
            // count of the first comment page; FinishRefreshPing ends this area's indicator.
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (sv_pinglun_refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

                    // 下拉刷新
                    pageComment = 1;
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getCommentListData();
                    } else {
                        ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    }
                    new FinishRefreshPing().execute();

                } else if (sv_pinglun_refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

                    // 上拉加载更多
                    if (commentListBean != null && pageComment < commentListBean.code.page_count) {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            pageComment++;
                            getCommentListData();
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    } else {
                        ToastUtils.showToast(context, "已加载完所有数据");
                    }
                    new FinishRefreshPing().execute();

                }
            }
        });

    }

    /**
     * An AsyncTask whose background step does nothing. It exists so that onPostExecute runs on the
     * UI thread and calls onRefreshComplete after the refresh listener has returned.
     */
    private class FinishRefresh extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... objectName) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            sv_huDetail.onRefreshComplete();
        }
    }

    /**
     * Same as FinishRefresh, for the comment area.
     */
    private class FinishRefreshPing extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... objectName) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            sv_pinglun_refresh.onRefreshComplete();
        }
    }

    /**
     * 获取视频详情
     */
    private void getViedoDetailData() {
        // map is shared by all four requests, so it is cleared first; otherwise leftover keys from
        // another request would be signed and sent.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("id", "" + huVideoId);
        map.put("page", pageIndex + "");

        // The signature is computed over the other parameters with appver_code and only then
        // added, so signMsg is not part of its own input.
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        // getResult gives the full request string used as the GET URL; it is logged before
        // sending.
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_video_detail", map);
        LogUtil.Log("虎成论金detail===" + result);
        HttpUtils util = new HttpUtils();
        // Sets a 15-second timeout and a 1000 ms HTTP cache expiry; the same settings are repeated
        // in each request method.
        util.configTimeout(15000);
        util.configCurrentHttpCacheExpiry(1000L);
        util.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Rolls back a page that failed, so the next pull-up asks for it again; page 1 is
                // never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "request" is the status: 1 parses the whole body with Gson, 0 shows msg as a
                    // toast, and any other value is ignored. A body that is not JSON or lacks
                    // these keys only prints the stack trace.
                    int code = jsonObject.getInt("request");
                    String msg = jsonObject.getString("msg");
                    if (code == 1) {
                        HuVideoListBean huDetail = new Gson().fromJson(result, HuVideoListBean.class);
                        // dispatchMessage runs handleMessage at once inside this callback, so what
                        // 1 replaces the detail before onSuccess returns. Later pages are appended
                        // here, and sendEmptyMessage(2) queues the adapter refresh.
                        if (pageIndex == 1) {
                            Message msgs = new Message();
                            msgs.obj = huDetail;
                            msgs.what = 1;
                            handler.dispatchMessage(msgs);
                        } else {
                            list_moreVideo.addAll(huDetail.code.list);
                            handler.sendEmptyMessage(2);
                        }
                    } else if (code == 0) {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取评论列表
     */
    private void getCommentListData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("video_id", huVideoId);
        map.put("p", pageComment + "");
        // bao_user_id is sent only for a logged-in user, using the same empty-or-"3" test as the
        // comment button; otherwise an empty value is sent.
        if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
            map.put("bao_user_id", "");
        } else {
            map.put("bao_user_id", bao_user_id);
        }


        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_comment_list", map);
        LogUtil.Log("虎成论金comment===" + result);
        HttpUtils util = new HttpUtils();
        util.configTimeout(15000);
        util.configCurrentHttpCacheExpiry(1000L);
        util.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Same rollback as in the detail list; nothing is shown on failure.
                if (pageComment > 1) {
                    pageComment--;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("request");
                    String msg = jsonObject.getString("msg");
                    if (code == 1) {
                        // This local commentListBean hides the field; the field is set only
                        // through what 3, so page_count comes from the first page.
                        CommentListBean commentListBean = new Gson().fromJson(result, CommentListBean.class);

                        // Page 1 goes through what 3, which replaces both lists; later pages
                        // append comments and their flattened replies to the existing lists and
                        // queue what 4.
                        if (pageComment == 1) {
                            tv_pingNoData.setText("");
                            Message msgs = new Message();
                            msgs.obj = commentListBean;
                            msgs.what = 3;
                            handler.dispatchMessage(msgs);
                        } else {
                            list_comment.addAll(commentListBean.code.list);
                            for (int i = 0; i < commentListBean.code.list.size(); i++) {
                                list_replay.addAll(commentListBean.code.list.get(i).replay);
                            }
                            handler.sendEmptyMessage(4);
                        }
                    } else if (code == 0) {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发表评论
     */
    private void getSendCommentData() {
        // Posts commentString for huVideoId as bao_user_id; with no network, only a toast appears.
        // A failed request shows nothing and leaves isTwoSend unchanged.
        if (NetworkHelp.isNetworkAvailable(context)) {
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("video_id", huVideoId + "");
            // commentString is the trimmed text from the last watcher call, so it is at most 300
            // characters.
            map.put("comment_content", commentString);
            map.put("bao_user_id", bao_user_id);

            String signMsg = Httphelp.getPaixu(context, map, appver_code);
            map.put("signMsg", signMsg);
            String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "video_comment", map);
            LogUtil.Log("虎成论金sendComment===" + result);
            HttpUtils util = new HttpUtils();
            util.configTimeout(15000);
            util.configCurrentHttpCacheExpiry(1000L);
            util.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("request");
                        String msg = jsonObject.getString("msg");
                        if (code == 1) {
                            // Clearing the field fires the text watcher's empty branch, which
                            // installs the listener that only warns; the gray styling set here
                            // matches that state.
                            et_addCommon.setText("");
                            btn_send.setBackgroundResource(R.drawable.button_gray);
                            btn_send.setTextColor(context.getResources().getColor(R.color.font_737373));
                            // From now on, a send tap on non-empty text shows the
                            // already-commented toast, until a related video is opened or a later
                            // post is rejected.
                            isTwoSend = "2";
                            ToastUtils.showToast(context, msg);
                        } else if (code == 0) {
                            isTwoSend = "1";
                            ToastUtils.showToast(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    /**
     * 是否已经评论过
     */
    private void getIsComment() {
        // Asks whether this user already commented on huVideoId and shows the input row only if
        // not; with no network, nothing happens.
        if (NetworkHelp.isNetworkAvailable(context)) {
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("video_id", huVideoId + "");
            map.put("bao_user_id", bao_user_id);

            String signMsg = Httphelp.getPaixu(context, map, appver_code);
            map.put("signMsg", signMsg);
            String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "video_comment_type", map);
            LogUtil.Log("虎成论金是否评论过isComment===" + result);
            HttpUtils util = new HttpUtils();
            util.configTimeout(15000);
            util.configCurrentHttpCacheExpiry(1000L);
            util.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("request");
                        jsonObject.getString("msg");
                        // "code" is read as a boolean before "request" is checked; if it cannot be
                        // read that way, the JSONException skips every view change. A value of
                        // true keeps the button and shows a toast; false, or request 0, shows the
                        // input row.
                        boolean is_login = jsonObject.getBoolean("code");
                        if (code == 1) {
                            if (is_login) {
                                rl_addCommon.setVisibility(View.GONE);
                                rl_pinglun.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(context, "亲，您已经评论过喽！");
                            } else {
                                rl_addCommon.setVisibility(View.VISIBLE);
                                rl_pinglun.setVisibility(View.GONE);
                            }
                        } else if (code == 0) {
                            rl_addCommon.setVisibility(View.VISIBLE);
                            rl_pinglun.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity. what 1 and 3 arrive through
     * dispatchMessage from the first-page callbacks, and what 2 and 4 arrive through
     * sendEmptyMessage after later pages.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                huVideoDetail = (HuVideoListBean) msg.obj;
                // A detail without app_url leaves the player untouched; otherwise, the new video
                // starts.
                if (TextUtils.isEmpty(huVideoDetail.code.detail.app_url) || huVideoDetail.code.detail.app_url.equals("")) {

                } else {
                    youkuPlayerView.playYoukuVideo(huVideoDetail.code.detail.app_url);
                }
                tv_huPlayTimes.setText(huVideoDetail.code.detail.play_count);
                tv_huTitle.setText(huVideoDetail.code.detail.title);

                // Page 1 replaces the related list; a new adapter and click listener are set each
                // time, but only when the list is non-empty.
                list_moreVideo.clear();
                list_moreVideo.addAll(huVideoDetail.code.list);
                if (list_moreVideo.size() != 0) {
                    youkuTeachMoreAdapter = new YoukuTeachMoreAdapter(context, list_moreVideo);
                    lv_moreVideo.setAdapter(youkuTeachMoreAdapter);
                    UilityListHeight.setListViewHeightBasedOnChildren(lv_moreVideo);
                    lv_moreVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (ButtonClickUtils.isFastDoubleClick()) {
                                return;
                            }
                            // Tapping a related video switches content in place: page 1, isTwoSend
                            // reset and a new huVideoId, with the reload coming back through what
                            // 1 to start that video. The comment list is not reloaded here; it
                            // reloads when the panel opens, on pull-down or in onResume.
                            pageIndex = 1;
                            isTwoSend = "1";
                            huVideoId = list_moreVideo.get(position).id;
                            getViedoDetailData();
                        }
                    });
                }
            } else if (msg.what == 2) {
                // Follows an appended page: refreshes the adapter, ends the pull indicator and
                // recomputes the list height for the new rows.
                youkuTeachMoreAdapter.notifyDataSetChanged();
                sv_huDetail.onRefreshComplete();
                UilityListHeight.setListViewHeightBasedOnChildren(lv_moreVideo);
            } else if (msg.what == 3) {
                // For a first comment page, both lists are cleared and refilled, and the
                // commentListBean field now limits pull-up.
                commentListBean = (CommentListBean) msg.obj;
                list_comment.clear();
                list_replay.clear();
                list_comment.addAll(commentListBean.code.list);
                if (list_comment.size() != 0) {
                    tv_pingNoData.setText("");
                    lv_pinglun.setVisibility(View.VISIBLE);
                    for (int i = 0; i < commentListBean.code.list.size(); i++) {
                        list_replay.addAll(commentListBean.code.list.get(i).replay);
                    }
                    commonAdapter = new CommonAdapter(context, list_comment, list_replay);
                    lv_pinglun.setAdapter(commonAdapter);
                } else {
                    // With no comments, the pull mode is limited to PULL_FROM_START so only a
                    // reload is possible, and the prompt text replaces the hidden list.
                    sv_pinglun_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    tv_pingNoData.setText("学习完本期的《虎成论金》你有什么想法呢？赶快跟小优分享一下吧！");
                    lv_pinglun.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 4) {
                // After an appended page, the adapter already holds the grown lists, so a notify
                // is enough.
                commonAdapter.notifyDataSetChanged();
                sv_pinglun_refresh.onRefreshComplete();
            }
        }
    };

    /**
     * Ends the analytics page, pauses the player and closes any open share dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("YouKuVideoDetailActivity");
        MobclickAgent.onPause(this);
        // 播放器暂停
        youkuPlayerView.onPause();
        if (shareDialog != null) {

            shareDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("YouKuVideoDetailActivity");
        MobclickAgent.onResume(this);
        // 播放器恢复播放
        youkuPlayerView.onResume();
        // Re-reading these keys lets a login made in LoginActivity take effect for the next
        // add-comment click and comment request.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");

        // The comment list is reloaded from the first page on every resume.
        pageComment = 1;
        // Loads comments even while the panel is closed, so opening it later starts from fresh
        // first-page data.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getCommentListData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    /**
     * Releases the player after the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 播放器销毁
        youkuPlayerView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In fullscreen, back only leaves fullscreen and the key is consumed; otherwise,
                // the activity finishes and the key still goes to super.
                if (youkuPlayerView.isFullScreen()) {
                    youkuPlayerView.goSmallScreen();
                    return true;
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Applies the same fullscreen rule to back presses that arrive through onBackPressed.
        if (youkuPlayerView.isFullScreen()) {
            youkuPlayerView.goSmallScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the bottom bar, centre area and title and shows the player's back
        // button; portrait restores them. Other orientation values change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fl_bottom_button.setVisibility(View.GONE);
            fl_center.setVisibility(View.GONE);
            view_title.setVisibility(View.GONE);
            youkuPlayerView.setShowBackBtn(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fl_bottom_button.setVisibility(View.VISIBLE);
            fl_center.setVisibility(View.VISIBLE);
            view_title.setVisibility(View.VISIBLE);
            youkuPlayerView.setShowBackBtn(false);
        }
    }

    /**
     * 播放器监听类
     */
    private class MyPlayerListener extends PlayerListener {
        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onError(int model, PlayerErrorInfo info) {
            super.onError(model, info);
            // Errors are printed to standard output with the model code and info.getWebUrl(); the
            // other overrides only call super.
            System.out.println("code==" + model + "info==" + info.getWebUrl());
        }

        @Override
        public void OnCurrentPositionChanged(int currentTime) {
            super.OnCurrentPositionChanged(currentTime);
        }

        @Override
        public void onVideoNeedPassword(int flag) {
            super.onVideoNeedPassword(flag);
        }
    }
}
