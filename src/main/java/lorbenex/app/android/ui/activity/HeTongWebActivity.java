/*
 * Shows one web page inside a WebView under the title "合同范本". The page address arrives in the
 * intent extra read in loadViewLayout, and initView configures the WebView and loads that address.
 * InstanceAfter then installs the page clients, but only when a network is available; otherwise it
 * shows a toast. Those clients force every navigation back to the same address, stop on SSL errors
 * and drive the progress bar. Umeng analytics records page start and end with the resume and pause
 * callbacks.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.net.http.SslError;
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

import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class HeTongWebActivity extends BaseActivity {
	private ImageView ivReturn;
	private TextView tvTop;

	private String versionName,appver_code;
	/**
	 * anurl and zhuurl are formed in Instancebefore by appending a path segment to
	 * YxbaoUrl.public_url.
	 */
	private String access_token, bao_user_id, islogin, anurl, zhuurl;

	private ProgressBar pb_progressbar;
	private ProgressBar progressBar;
	private WebView webView;
	private Context context;
	private String pnameid;

	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	public void loadViewLayout() {
		setContentView(R.layout.activity_webview);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
		// The "pnameid" extra holds the address this screen loads in initView and reloads on every
		// navigation.
		pnameid = getIntent().getStringExtra("pnameid");
		LogUtil.Log("pnameid==" + pnameid);

	}

	public void Instancebefore() {
		anurl = YxbaoUrl.public_url + "anxintou";
		zhuurl = YxbaoUrl.public_url + "help_company";
	}

	public void initView() {
		webView = (WebView) this.findViewById(R.id.webview);
		tvTop = (TextView) this.findViewById(R.id.tvTop);
		pb_progressbar = (ProgressBar) this.findViewById(R.id.pb_webview);
		ivReturn = (ImageView) this.findViewById(R.id.ivReturn);
		tvTop.setText("合同范本");
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back in history if it can, but finish() runs either way, so a tap on the
				// return icon always closes this screen.
				if (webView.canGoBack()) {
					webView.goBack();
				}
				finish();
			}
		});

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// 详细设置
		webView.getSettings().setJavaScriptEnabled(true);
		// Encoding the WebView falls back to when a page does not declare its own charset.
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDisplayZoomControls(false);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		// These settings come after the zoom settings above, so built-in zoom ends up on while its
		// on-screen buttons stay hidden.
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// A wide viewport plus overview mode lays the page out at its own width and then zooms out
		// so it fits the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);

		// Pages are always fetched from the network and never served from the WebView cache.
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存;
		webView.loadUrl(pnameid);

	}

	public void InstanceAfter() {

		// Without a network no client is installed, so the WebView keeps its default behaviour and
		// only the toast below is shown.
		if (NetworkHelp.isNetworkAvailable(context)) {
			// 加载、设置WebView的一些东西
			if (webView != null) {
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Whatever url was requested, the fixed address is loaded instead;
						// returning true stops the WebView from loading the requested url itself.
						webView.loadUrl(pnameid);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);

					}

					@Override
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						// Cancelling the handler abandons the load of any page whose certificate
						// fails.
						handler.cancel();
					}
				});

				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// newProgress runs from 0 to 100: at 40 the bar is shown and set to 40,
						// and at 100 it is hidden.
						if (newProgress == 100) {
							pb_progressbar.setVisibility(View.GONE);
						} else {
							pb_progressbar.setVisibility(View.VISIBLE);
							pb_progressbar.setProgress(newProgress);
						}
					}
				});

			}
		} else {
			ToastUtils.showToast(context,
					"网络已断开，请连接后重试。");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HeTongWebActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HeTongWebActivity");
		MobclickAgent.onResume(this);
	}
}
