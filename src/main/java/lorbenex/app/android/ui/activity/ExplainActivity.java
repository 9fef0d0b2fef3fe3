/*
 * Shows the balance service-plan page in a WebView. initView titles the header, wires the back
 * icon to finish, and loads a fixed page under YxbaoUrl.public_url with JavaScript enabled. SSL
 * errors cancel the load instead of proceeding, and analytics page tracking follows resume and
 * pause.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.YxbaoUrl;

/** 余额添利服务计划 */
public class ExplainActivity extends BaseActivity {
	private TextView tvTop;
	private WebView webview;
	private Context context;
	private ImageView ivReturn;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_webviewa);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {

	}
	
	@Override
	public void InstanceAfter() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		webview = (WebView) findViewById(R.id.webview);
		tvTop = (TextView) findViewById(R.id.tvTop);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop.setText("余额添利服务计划");
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Without cancel or proceed the load would stay pending; cancel stops it, so an
				// invalid certificate leaves the page empty.
				handler.cancel();// 证书无效时不继续加载
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		// This charset is applied only when the page does not declare its own.
		webview.getSettings().setDefaultTextEncodingName("gb2312");
		// The webview=ios query parameter is passed to the server page as written.
		webview.loadUrl(YxbaoUrl.public_url + "html_page/yuetli?webview=ios");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExplainActivity"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExplainActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

}
