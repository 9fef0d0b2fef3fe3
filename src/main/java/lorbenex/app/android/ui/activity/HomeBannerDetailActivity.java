/*
 * Shows a web page given by the banner_url extra in a WebView, titled by whether the id extra is
 * all digits. loadViewLayout reads the extras, and Instancebefore may append the stored user id to
 * the URL for a logged-in user. initView sets up the views and zoom, and InstanceAfter loads the
 * page and installs the clients. Every link opens in the same WebView, and a link equal to jumpUrl
 * also opens MainActivity with jifenJump set and closes this screen.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class HomeBannerDetailActivity extends BaseActivity {

    private Context context;
    private ImageView ivReturn;
    private TextView tvTop;
    private String banner_url, islogin, versionName, bao_user_id,
            access_token, appver_code,id;
    private WebView webView;
    private ProgressBar pb_progressbar, progressBar;
    /**
     * From the join_id extra; when true for a logged-in user, "/" plus bao_user_id is appended to
     * banner_url.
     */
    private boolean join_id;
    /**
     * public_url plus "buy_right_now"; a navigation to exactly this URL leaves the screen for
     * MainActivity.
     */
    private String jumpUrl;

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_webview);
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);

        // All digits gives the news title and anything else the topic title; a missing or empty id
        // leaves the title as the layout set it.
        if (!TextUtils.isEmpty(id)) {
           if(isNumber(id)){
               tvTop.setText("新闻详情 ");
           }else{
               tvTop.setText("专题详情 ");
           }

        }
        ivReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                // finish runs whether or not the WebView went back, so the button always closes
                // the screen.
                finish();
            }
        });
        webView.getSettings().setBuiltInZoomControls(false);
        // 隐藏放大缩小按钮
        webView.getSettings().setDisplayZoomControls(false);
        // 隐藏底部滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // 隐藏右侧的滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Overrides the false set above; with the display controls hidden, pinch zoom works
        // without on-screen buttons.
        webView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport together with overview mode scales a page laid out for a wide screen
        // down to fit.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Matches the whole string against "[0-9]*": "123" gives true and "12a" false, and "" gives
     * true because * allows zero digits. A null content throws, so the caller checks for empty
     * first.
     */
    public boolean isNumber(String content){
        String patter = "[0-9]*";
        Pattern pattern = Pattern.compile(patter);
        Matcher matcher = pattern.matcher(content);

        if(!matcher.matches()){
            return false;
        }
        return true;
    }

    @Override
    public void InstanceAfter() {
        webView.getSettings().setJavaScriptEnabled(true);
        // The charset used for pages that don't declare their own.
        webView.getSettings().setDefaultTextEncodingName("gb2312");
        LogUtil.Log("bannDDD=="+banner_url);
        if (NetworkHelp.isNetworkAvailable(context)) {
            if (webView != null) {
                // With no URL nothing is loaded, but the clients below are still installed.
                if (!TextUtils.isEmpty(banner_url) && !banner_url.equals("")) {
                    webView.loadUrl(banner_url);
                }
                // 当有新连接时，使用当前的 WebView
                webView.setWebViewClient(new WebViewClient() {
                    // Every navigation loads in this WebView and is reported as handled. The jump
                    // check runs after loadUrl, so the jump page starts loading just before
                    // MainActivity opens and this activity finishes.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        view.loadUrl(url);

                        if (url != null && url.equals(jumpUrl)) {
                            Intent intent = new Intent(HomeBannerDetailActivity.this, MainActivity.class);
                            intent.putExtra("jifenJump", "1");
                            startActivity(intent);
                            finish();
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view,
                                                   SslErrorHandler handler, SslError error) {
                        // Cancelling makes any load with a certificate error fail.
                        handler.cancel();
                    }

                });

                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        // The bar shows the percentage while loading and is hidden once it reaches
                        // 100.
                        if (progress == 100) {
                            pb_progressbar.setVisibility(View.GONE);
                        } else {
                            pb_progressbar.setVisibility(View.VISIBLE);
                            pb_progressbar.setProgress(progress);
                        }

                    }
                });
            }
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }

    }

    @Override
    public void Instancebefore() {
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");

        versionName = SharedPreferenceUtil.getInfoString(context,
                "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context,
                "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context,
                "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context,
                "appver_code");
        // Only a non-empty is_login other than "3" counts as logged in. For example, ".../event"
        // with join_id true and bao_user_id "42" becomes ".../event/42"; every other case resets
        // banner_url to the extra. It relies on banner_url and join_id read in loadViewLayout.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            if (join_id) {
                banner_url = banner_url + "/" + bao_user_id;
            } else {
                banner_url = getIntent().getStringExtra("banner_url");
            }

        } else {
            banner_url = getIntent().getStringExtra("banner_url");
        }
        jumpUrl = YxbaoUrl.public_url + "buy_right_now";

    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_webview);
        context = this;
        banner_url = getIntent().getStringExtra("banner_url");
        join_id = getIntent().getBooleanExtra("join_id", false);
        id=getIntent().getStringExtra("id");
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so Umeng records the time spent on this screen.
        MobclickAgent.onPageEnd("HomeBannerDetailActivity");
        MobclickAgent.onPause(this);
    }

    ;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeBannerDetailActivity");
        MobclickAgent.onResume(this);
    }

    ;


}
