/*
 * Shows a milestone web page in a WebView and turns two special page links into native actions.
 * The three URLs are built from YxbaoUrl.public_url in Instancebefore, and initView configures the
 * WebView. InstanceAfter loads the milestone URL only when the network is available; otherwise it
 * shows a disconnected toast. MyWebViewClient checks each navigation: the return URL closes the
 * activity, and the product URL opens MainActivity with a jifenJump extra and then closes this
 * screen. Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class MilepostAcitivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * These targets are compared with equals in MyWebViewClient, so a page link must match the
     * full URL character for character to trigger native handling.
     */
    private String jumpProduct; //跳转到产品列表页面
    private String returnBack; //关闭当前页面
    private String lichengUrl; //里程碑
    private Context context;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_licheng_webview);
        // Instancebefore and InstanceAfter read context, so they rely on this assignment having
        // already run.
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // Each URL is public_url plus a fixed path; for example, a page that navigates to
        // public_url + "return_back" closes this screen.
        lichengUrl = YxbaoUrl.public_url + "get_lcb_index";
        jumpProduct = YxbaoUrl.public_url + "advance_achieve";
        returnBack = YxbaoUrl.public_url + "return_back";
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);

        // Pages that declare no charset are decoded as gb2312.
        webView.getSettings().setDefaultTextEncodingName("gb2312");

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false); // 水平的滚动条

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);//启用支持javascript,允许执行js代码

        mWebSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        mWebSettings.setUseWideViewPort(true);//将图片调整到适合webview大小
        mWebSettings.setLoadWithOverviewMode(true);

        // The later setSupportZoom(false) call replaces this value, so zoom ends up switched off.
        mWebSettings.setSupportZoom(true);//允许缩放
        mWebSettings.setBuiltInZoomControls(true);//设置内置的缩放
        mWebSettings.setSavePassword(false);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setSupportZoom(false); //不支持缩放
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    }

    @Override
    public void InstanceAfter() {
        //判断网络
        if (NetworkHelp.isNetworkAvailable(context)) {
            if (webView != null) {
                webView.loadUrl(lichengUrl);
                // The bar is created in code here; the chrome client below hides it at 100 percent
                // and shows it for any lower value, and onPageFinished hides it again.
                progressBar = new ProgressBar(context);
                webView.setWebViewClient(new MyWebViewClient());
            }


            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });

        } else {
            ToastUtils.showToast(context,"网络已断开，请连接后重试。");

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history, Back closes the whole activity instead of stepping back a
        // page; otherwise the default Back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //处理网页中的跳转
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
            System.out.println("webUrl===" + webUrl);
            // A null URL matches neither branch and falls through to the default handling.
            if (webUrl!=null && webUrl.equals(returnBack)) {
                finish(); //关闭当前页面
            } else if (webUrl!=null && webUrl.equals(jumpProduct)) {
                //跳转到首页产品列表产品列表页
                Intent in = new Intent(MilepostAcitivity.this, MainActivity.class);
                //用于标识从里程碑页面进入
                in.putExtra("jifenJump", "1");
                startActivity(in);
                // Finishing right after startActivity removes this page from the back stack, so
                // Back from MainActivity does not return here.
                finish();
            }
            // The base implementation returns false, so the WebView still loads the URL itself
            // even after one of the branches above has run.
            return super.shouldOverrideUrlLoading(view, webUrl);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so a page with a certificate problem is not shown.
            handler.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The name passed to onPageEnd matches the one in onPageStart so that the analytics agent
        // can pair the two calls.
        MobclickAgent.onPageEnd("MilepostAcitivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MilepostAcitivity");
        MobclickAgent.onResume(this);
    }

}
