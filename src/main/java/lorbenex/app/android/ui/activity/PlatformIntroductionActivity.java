/*
 * Loads one web page into a WebView with JavaScript on, using the URL from getUrl. The header
 * starts with getPageTitle and is replaced by the page's own title when it arrives. Subclasses
 * override only those two hooks and get the progress bar, in-page back navigation and page
 * analytics from this class.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ToastUtils;

/**
 * 网页: shows the page named by the "url" extra (平台介绍, 运营数据, 资讯, 推送链接); the title is
 * the page's own. UserProtocolActivity and YoukuMoreWebViewActivity show fixed pages the same way.
 */
public class PlatformIntroductionActivity extends BaseActivity {
    private TextView tvTop;
    private ImageView ivReturn;
    private ProgressBar pb_webview;
    private WebView webView;

    /** 要打开的地址 */
    protected String getUrl() {
        // Reads the "url" extra; a subclass can return a fixed address instead.
        return getIntent().getStringExtra("url");
    }

    /** 页面标题未取到时的标题 */
    protected String getPageTitle() {
        // Empty here, so the header stays blank until onReceivedTitle sets it.
        return "";
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_webview);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
        webView = (WebView) findViewById(R.id.webview);
        tvTop.setText(getPageTitle());
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible below 100 percent and hides once loading reaches 100.
                pb_webview.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                pb_webview.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles and titles beginning with "http" are skipped, so a URL-like title
                // never replaces the header text.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    tvTop.setText(title);
                }
            }
        });
    }

    @Override
    public void InstanceAfter() {
        String url = getUrl();
        // With no URL there is nothing to show, so the screen closes. Without a network it stays
        // open and empty after the toast.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else if (NetworkHelp.isNetworkAvailable(this)) {
            webView.loadUrl(url);
        } else {
            ToastUtils.showToast(this, "网络已断开，请连接后重试。");
        }
    }

    /**
     * 返回键先在网页内后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has no history left, the key falls through to the default handling,
        // which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The simple class name lets each subclass report as its own page.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
}
