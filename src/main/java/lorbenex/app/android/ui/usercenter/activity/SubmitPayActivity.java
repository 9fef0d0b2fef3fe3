/*
 * Runs a two-step top-up screen. Tapping btSendCode sends the amount in etMoney to
 * nm_ajax_save_check and keeps the requestId and tradeId from the reply. Tapping btSubmit then
 * sends the typed code with those two values to nm_ajax_save_kj. Instancebefore loads the session
 * and version values before either request is built. Both requests reuse the inherited map, add a
 * signMsg from Httphelp.getPaixu, go out as GET through HttpUtils, and report results as toasts.
 * Submitting before a code request has succeeded sends requestId and tradeId as null.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.activity.BaseActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 
 * 支付
 *
 */
public class SubmitPayActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btSendCode;
	private Button btSubmit;
	private EditText etCode;
	private EditText etMoney;
	
	private String ifpay;
	private String bank;
	private String spara;
	private String sign;
	private String no_agreew;
	private String bfirst;
	private String flag_modify;
	private String Sign_type;
	
	
	private String bao_user_id;
	private String access_token;
	//验证码请求token
	private String requestId;
	//交易订单号
	private String tradeId;
	private String appver_code;
	private String versionName;
	private String card_no;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_submit_pay);
	}

	@Override
	public void Instancebefore() {
		// These values are read once while the screen is set up, so every later request sends them
		// as they were at that moment.
		versionName = SharedPreferenceUtil.getInfoString(this, "versionName");
		appver_code=SharedPreferenceUtil.getInfoString(this, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(this, "access_token");
		bao_user_id = SharedPreferenceUtil.getInfoString(this, "bao_user_id");
		// ifpay and bank come from the launching intent and are null if the caller did not set
		// those extras.
		ifpay=getIntent().getStringExtra("ifpay");
		bank=getIntent().getStringExtra("bank");
		//银行卡号
		card_no=SharedPreferenceUtil.getInfoString(this,"bankNumber");
	}

	@Override
	public void initView() {
		btSendCode = (Button) findViewById(R.id.btSendCode);
		etCode=(EditText) findViewById(R.id.etCode);
		etMoney=(EditText) findViewById(R.id.etMoney);
		btSubmit = (Button) findViewById(R.id.btSubmit);
		
		btSendCode.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
	}

	@Override
	public void InstanceAfter() {
		
	}
	
	private void sendCode() {
		
		// sendCode and submit both fill the same map, so it is cleared first to keep the other
		// request's keys, and its old signMsg, out of this signature.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		// The amount is sent as the raw text of etMoney, so an empty field sends an empty string.
		map.put("ff_money", etMoney.getText().toString());
		
		// The signature is computed before signMsg is added, so it covers only the five parameters
		// above and not itself.
		String url = Httphelp.getPaixu(this, map,appver_code);
		map.put("signMsg", url);
		url=CommonController.getInstance().getResult(YxbaoUrl.public_url + "nm_ajax_save_check", map);
		HttpUtils httpUtils = new HttpUtils();
		// Waits up to 15000 ms; a cached reply expires after 1000 ms, so a second tap more than a
		// second later reaches the server.
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(SubmitPayActivity.this, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String s = responseInfo.result;
				try {
					JSONObject jsObj = new JSONObject(s);
					JSONObject code = jsObj.optJSONObject("code");
					// A reply without a "code" object (a refusal) leaves requestId and tradeId as
					// they were.
					if (code != null) {
						requestId = code.optString("requestId");
						tradeId = code.optString("tradeId");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void submit() {
		
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		map.put("sms", etCode.getText().toString());
		// Both ids come from the latest successful sendCode reply, and each new code request
		// overwrites them.
		map.put("requestId", requestId);
		map.put("tradeId", tradeId);
		String key=Httphelp.getPaixu(SubmitPayActivity.this, map,appver_code);
		map.put("signMsg", key);
		String httpUrl=CommonController.getInstance().getResult(YxbaoUrl.public_url + "nm_ajax_save_kj", map);
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, httpUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(SubmitPayActivity.this, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String s = responseInfo.result;
				try {
					JSONObject jsObj = new JSONObject(s);
					// Only a request value of "1" is a success; any other reply shows the server's msg.
					if (jsObj.optString("request").equals("1")) {
						ToastUtils.showToast(SubmitPayActivity.this, "充值成功");
					} else {
						ToastUtils.showToast(SubmitPayActivity.this, jsObj.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the view id alone decides which request is sent.
		switch (v.getId()) {
		case R.id.btSendCode:
			sendCode();
			break;
		case R.id.btSubmit:
			submit();
			break;
		default:
			break;
		}
	}
}
