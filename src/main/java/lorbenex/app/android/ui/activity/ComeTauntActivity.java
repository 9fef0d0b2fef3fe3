/*
 * Feedback screen: the user types a message and an optional QQ or phone contact, and the send
 * button only becomes active once the trimmed message reaches ten characters. Identity and version
 * values are read from shared preferences before the views are bound. getFeekback then signs the
 * parameters, builds a GET URL and reports the server's answer with a toast. The content and
 * qqmobile fields carry the typed text from the watcher and the click handler into getFeekback.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class ComeTauntActivity extends BaseActivity {
	private ImageView ivReturn;
	private TextView tvTop;
	private EditText etContent;
	private Button butNext;
	private CustomToast customToast;// 提示框
	private Context context;
	/**
	 * Trimmed message text, refreshed by the watcher on every edit; getFeekback sends whatever the
	 * box held at the last change.
	 */
	private String content;// 意见反馈内容
	private String qqmobile;//发送QQ或是手机号
	private String versionName;// 当前版本号
	private String appver_code;// 校验码
	private String access_token;// 登陆标记
	private String bao_user_id;// 用户id
	private EditText et_qqmobile;


	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_come_taunt);
		// Instancebefore depends on this assignment, since it passes context to every preference
		// read and to CustomToast.
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		versionName = SharedPreferenceUtil.getInfoString(context,
				"versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context,
				"appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context,
				"access_token");
		bao_user_id = SharedPreferenceUtil.getInfoString(context,
				"bao_user_id");
		customToast = new CustomToast(context);
	}

	@Override
	public void initView() {
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tvTop);
		etContent = (EditText) findViewById(R.id.etContent);
		butNext = (Button) findViewById(R.id.butNext);
		et_qqmobile = (EditText) findViewById(R.id.et_qqmobile);
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("意见反馈");
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before closing so it does not stay up over the previous
				// screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), 0);
				}
				finish();
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Example: "  short  " trims to five characters, below the ten needed, so the
				// button turns grey and loses its listener; surrounding whitespace never counts
				// toward the limit.
				content = etContent.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					if (content.length()>=10){
						butNext.setBackground(getResources()
								.getDrawable(R.drawable.button_orange));
						// A fresh listener replaces the previous one on each qualifying edit; the
						// contact field is read only at click time, so later edits to it are
						// picked up.
						butNext.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								qqmobile = et_qqmobile.getText().toString().trim();
								getFeekback();
							}
						});
					}else{
						butNext.setBackground(getResources()
								.getDrawable(R.drawable.buttoncode));
						// Clearing the listener, not just the background, is what stops taps from
						// sending a too-short message.
						butNext.setOnClickListener(null);
					}
				} else {
					butNext.setBackground(getResources()
							.getDrawable(R.drawable.buttoncode));
					butNext.setOnClickListener(null);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * 发送意见反馈
	 */
	private void getFeekback() {
		// map is shared with the base activity; clearing it first drops parameters left by any
		// earlier request.
		map.clear();
		String sendfeekback = null;
		String uft8FeekbackContent = null;
		try {
			uft8FeekbackContent = URLEncoder.encode(content, "utf-8");
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
			map.put("msg", content);
			if (!TextUtils.isEmpty(qqmobile)){
			map.put("qqmobile", qqmobile);
			}
			
			// The signing string is computed over the raw message before URL encoding, then the
			// map is rebuilt with the encoded msg plus signMsg.
			sendfeekback = Httphelp.getPaixu(context, map, appver_code);
			map.clear();
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
			map.put("msg", uft8FeekbackContent);
			// qqmobile is added under the same condition in both maps, so the signed and the sent
			// sets carry the same keys apart from signMsg.
			if (!TextUtils.isEmpty(qqmobile)){
				 map.put("qqmobile", qqmobile);
			}
			
			map.put("signMsg", sendfeekback);
			String url_feekback = CommonController.getInstance().getResult(YxbaoUrl.public_url +
					"get_feedback", map);
			Log.i("aaa", "获取首页推荐产品信息 ===========");
			HttpUtils http = new HttpUtils();
			// Requests time out after 15 seconds and cached GET responses are kept for only one
			// second.
			http.configTimeout(15000);
			http.configCurrentHttpCacheExpiry(1 * 1000);
			http.send(HttpRequest.HttpMethod.GET, url_feekback,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> respone) {
							String result = respone.result;
							try {
								JSONObject jsonObject = new JSONObject(result);
								// getString throws JSONException when a key is absent, so a
								// response lacking request, msg or code ends in the catch and
								// shows no toast.
								String request = jsonObject.getString("request");
								jsonObject.getString("msg");
								jsonObject.getString("code");
								// Only "1" closes the screen; "0" means the submission limit was
								// reached and the form stays open, and any other value does
								// nothing.
								if (request.equals("1")) {
									customToast.show("感谢您的宝贵意见", 10);
									finish();
								} else if (request.equals("0")) {
									customToast.show("您提交的次数过于频繁，请明天再提交", 10);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure leaves the form filled so the user can send
							// again.
							customToast.show("网络不给力，请稍后再试。", 10);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd here pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("ComeTauntActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ComeTauntActivity");
		MobclickAgent.onResume(this);
	}
	
}
