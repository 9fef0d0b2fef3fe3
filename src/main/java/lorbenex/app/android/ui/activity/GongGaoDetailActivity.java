/*
 * Shows one announcement as a server-rendered page. loadViewLayout takes new_id from the intent,
 * and Instancebefore reads login state, version and credentials from preferences. initView
 * configures the WebView; InstanceAfter then calls getData if the device is online and new_id is
 * non-empty. getData builds and signs the parameter map into a URL and loads it, then attaches
 * clients that keep link clicks in this view, cancel loads on SSL errors and drive the progress
 * bar.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManagerLogin;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 *  公告详情页面
 *
 */
public class GongGaoDetailActivity extends BaseActivity {

	private String new_id;
	private Context context;
	private WebView webView;
	private LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	private String versionName, access_token, bao_user_id;
	/**
	 * islogin holds the stored is_login value; getData treats "3" like an empty value and sends no
	 * credentials.
	 */
	private String appver_code, islogin; // 是否登陆
	private ProgressBar pb_progressbar;
	private ProgressBar progressBar;
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_webview);
		ScreenManagerLogin.getScreenManager().pushActivity(this);
		context = this;
		new_id = getIntent().getStringExtra("new_id");
	}

	@Override
	public void Instancebefore() {
		// Reads through the context field, so it needs loadViewLayout to have set context first.
		islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
	}
	
	@Override
	public void initView() {
		((TextView) findViewById(R.id.tvTop)).setText("公告详情");
		webView = (WebView) findViewById(R.id.webview);
		pb_progressbar = (ProgressBar) findViewById(R.id.pb_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDisplayZoomControls(false);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
		webView.setVerticalScrollBarEnabled(false); //垂直不显示
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Content is always fetched from the network and never from the WebView cache, so
		// reopening shows the current announcement.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void InstanceAfter() {

		findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (NetworkHelp.isNetworkAvailable(context)) {
			// A missing or empty new_id skips the request and leaves the page blank.
			if (!TextUtils.isEmpty(new_id) && !new_id.equals("")) {
				getData();
			}
		} else {
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
		}
	}

	private void getData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		// Credentials are added only for a non-empty is_login other than "3"; with "3", only
		// app_device, app_ver and new_id are signed and sent.
		if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
		}
		map.put("new_id", new_id);
		// The signature covers the parameters put so far and is appended last, so it is not part
		// of its own input.
		String signMsg = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", signMsg);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getYxbnewsdetail", map);
		LogUtil.Log("gonggaoDetail====url===" + url);
		if (webView != null) {
			if (!TextUtils.isEmpty(url) && !url.equals("")) {
				webView.loadUrl(url);
			}
			webView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the link here and returning true keeps followed links inside this
					// WebView rather than handing them to another app.
					view.loadUrl(url); // 在当前 WebView 内打开链接
					return true;
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					handler.cancel();
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					// At 100 the bar hides; at, say, 40 it is shown with progress 40, so it
					// reappears for each new navigation.
					if (progress == 100) {
						pb_progressbar.setVisibility(View.GONE);
					} else {
					
						pb_progressbar.setVisibility(View.VISIBLE);
						pb_progressbar.setProgress(progress);
					}
				}
			});
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GongGaoDetailActivity"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GongGaoDetailActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}
}
