/*
 * Shows one announcement's web page in a WebView, titled by announcement type. loadViewLayout
 * reads the announcement id from the intent and sets the context, which Instancebefore then uses
 * to build the page URL and to read the version, session and type values from shared preferences.
 * initView binds the views and configures the WebView, and InstanceAfter needs both earlier steps:
 * it sets the title from the type, then loads the page only when the network is available and the
 * id is non-empty. Back presses walk the WebView history before closing, and pause and resume
 * report page timing to MobclickAgent.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class PlatformAnnouncementDetailActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar pb_progressbar;
	private String url;
	private ImageView ivReturn;
	private TextView tvTop;
	/**
	 * Announcement id from the intent extra "news_id"; it is appended to the detail URL and must
	 * be non-empty for InstanceAfter to load anything.
	 */
	private String news_id;

	private Context context;
	private String versionName;
	private String appver_code;
	private String bao_user_id;
	private String access_token;
	/**
	 * 平台公告1    优选动态4      还款公告3
	 */
	private String ntype;
	private String id;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_webview);
		context = this;
		news_id = getIntent().getStringExtra("news_id");
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		// For a news_id of "25" this gives public_url + "mobile/detail?id=25"; a missing extra
		// would append the text "null", but InstanceAfter then skips the load.
		url = YxbaoUrl.public_url + "mobile/detail?id=" + news_id;
		Log.i("aaa", url + "url===");
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		// The type comes from shared preferences rather than the intent, so the title reflects
		// whatever value was last stored there.
		ntype = SharedPreferenceUtil.getInfoString(context, "ntype");
		id = getIntent().getStringExtra("id");
	}

	// 公共参数
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	@Override
	public void initView() {
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tvTop);
		webView = (WebView) findViewById(R.id.webview);
		pb_progressbar = (ProgressBar) findViewById(R.id.pb_webview);
		// JavaScript is enabled so page scripts run, and text without a declared charset is
		// decoded as gb2312.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("gb2312");
	}

	@Override
	public void InstanceAfter() {
		// Any type other than "1", "3" or "4" leaves the title text as the layout defines it.
		if (ntype.equals("1")) {
			tvTop.setText("平台公告详情");
		} else if (ntype.equals("3")) {
			tvTop.setText("还款公告详情");
		} else if (ntype.equals("4")) {
			tvTop.setText("优选动态详情");
		}
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (NetworkHelp.isNetworkAvailable(context)) {
			if (webView != null && !TextUtils.isEmpty(news_id)) {
				webView.loadUrl(url);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String urllogin) {
						// Every followed link is loaded inside this same WebView instead of an
						// external browser; returning true tells the WebView the navigation has
						// been handled.
						view.loadUrl(urllogin);
						return true;
					}

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						// Any certificate error cancels the load, so that page is not displayed.
						handler.cancel();
					}

				});
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// Progress runs from 0 to 100; the bar is hidden only at 100 and otherwise
						// shown with the current value, e.g. 40 shows a bar at 40.
						if (newProgress == 100) {
							// 网页加载完成
							// 隐藏进度条 或者 自己自定义的进度条
							pb_progressbar.setVisibility(View.GONE);
						} else {
							// 网页正在加载
							// 显示进度条或者自己自定义的进度条
							pb_progressbar.setVisibility(View.VISIBLE);
							// 设置进度条的进度值
							pb_progressbar.setProgress(newProgress);
						}
					}
				});
			}
		} else {
			// When offline nothing is loaded and only this toast appears.
			ToastUtils.showToast(context,"网络已断开，请连接后重试。");
		}
	}

	private void getData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("news_id", news_id);
		Httphelp.getPaixu(context, map, appver_code);
		String urlString = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_notice_info",
				map);
		System.out.println("newsDetail==url===" + urlString);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15 * 1000);
		utils.configCurrentHttpCacheExpiry(1000);
		utils.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
			private String request;

			private String info;

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToast(context,"网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					request = jsonObject.getString("request");
					info = jsonObject.getString("msg");
					if (request.equals("1")) {

					} else if (request.equals("0")) {
						ToastUtils.showToast(context,info);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first returns to the previous page in the WebView history; only when there is
			// none does the activity finish, and the key is still passed to the superclass.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		// Ends the named page before pausing, mirroring the onPageStart and onResume pair in
		// onResume so each visit is timed.
		MobclickAgent.onPageEnd("PlatformAnnouncementDetailActivity");
		MobclickAgent.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PlatformAnnouncementDetailActivity");
		MobclickAgent.onResume(this);
	};
}
