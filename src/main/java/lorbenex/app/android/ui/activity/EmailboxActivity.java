/*
 * Lets the user add or change a bound email address, with the screen mode and labels chosen by the
 * "auth_email" intent extra ("1" means change). On start it fetches the current address from the
 * server and fills the input with it. A text watcher keeps the trimmed input in the shared email
 * field, turns the submit button orange only for text that isEmail accepts, and wires six buttons
 * that append a common mail domain. Submitting sends the address with session values read from
 * shared preferences and a signature over the other parameters. On a "1" reply it sets result code
 * 20 and closes.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.EmailInfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class EmailboxActivity extends BaseActivity{

	/**
	 * Set in loadViewLayout; Instancebefore and initView read it, so loadViewLayout has to run
	 * before them.
	 */
	private Context context;
	private CustomToast customToast;
	
	private ImageView ivReturn;
	private TextView tvTop;
	private Button but_qq,but_163,but_126,but_sohu,but_sino,but_gmail;
	/**
	 * Domain suffixes serve both as the quick-pick button labels and as the text those buttons
	 * append. They are also the list that blocks appending a second suffix.
	 */
	private String qqname = "@qq.com",name163="@163.com",name126="@126.com",sohuname="@sohu.com",sinoname="@sina.com",gname="@gmail.com";
	private EditText et_email;
	private Button but_submit;
	
	private String auth_email,versionName,appver_code,access_token,bao_user_id;
	/**
	 * Trimmed input cached by the text watcher and read by the submit listener; the suffix buttons
	 * and both submit requests overwrite it from the field before use.
	 */
	private String email;
	private ImageView iv_deleteName;
	
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_emailbox);
		context = this;
		// Registers this screen with the shared screen stack so it can be tracked alongside the
		// app's other activities.
		ScreenManager.getScreenManager().pushActivity(this);
	}
	
	@Override
	public void Instancebefore() {
		// Only the exact string "1" selects change mode in InstanceAfter; any other value gives
		// the add-mode labels.
		auth_email = getIntent().getStringExtra("auth_email");
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
	}

	@Override
	public void initView() {
		customToast = new CustomToast(context);
		
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tvTop);
		
		but_qq = (Button) findViewById(R.id.but_qq);
		but_163 = (Button) findViewById(R.id.but_163);
		but_126 = (Button) findViewById(R.id.but_126);
		but_sohu = (Button) findViewById(R.id.but_sohu);
		but_sino = (Button) findViewById(R.id.but_sino);
		but_gmail = (Button) findViewById(R.id.but_gmail);
		
		et_email = (EditText) findViewById(R.id.et_email);
		but_submit = (Button) findViewById(R.id.but_submit);
		
		iv_deleteName = (ImageView) findViewById(R.id.iv_deleteName);
	}
	
	@Override
	public void InstanceAfter() {
		
		// Only the labels differ here; the submit listener below checks the same flag again to
		// pick getModifyEmail or getEmail.
		if(auth_email.equals("1")){
			but_submit.setText("修改");
			tvTop.setText("修改邮箱");
		}else{
			but_submit.setText("提交");
			tvTop.setText("添加邮箱");
		}
		
		but_qq.setText(qqname);
		but_163.setText(name163);
		but_126.setText(name126);
		but_sohu.setText(sohuname);
		but_sino.setText(sinoname);
		but_gmail.setText(gname);
		
		DeleteclearContent.clearContent(et_email, iv_deleteName);
		
		//返回
		ivReturn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		// The current address is fetched only when a network is available; otherwise the field
		// stays empty and a toast is shown.
		if(NetworkHelp.isNetworkAvailable(context)){
			getEmailInfo();
		}else{
			customToast.show("网络已断开，请连接后重试。", 10);
		}
		
		et_email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				email = et_email.getText().toString().trim();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The submit listener is attached only once the text is a valid address. It stays
				// attached after the text turns invalid, which is why the click re-checks isEmail
				// and only the background signals the change.
				if (!TextUtils.isEmpty(email) && isEmail(email)) {
					but_submit.setBackground(getResources().getDrawable(R.drawable.button_orange));
					but_submit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isEmail(email)){
								
								if(auth_email.equals("1")){
									if(NetworkHelp.isNetworkAvailable(context)){
										// Clicks that ButtonClickUtils reports as a fast repeat
										// are dropped, so a quick double tap sends one request.
										if(!ButtonClickUtils.isFastDoubleClick()){
											getModifyEmail();
										}
									}else{
										customToast.show("网络已断开，请连接后重试。", 10);
									}
								}else{
									
									if(NetworkHelp.isNetworkAvailable(context)){
										if(!ButtonClickUtils.isFastDoubleClick()){
											getEmail();
										}
									}else{
										customToast.show("网络已断开，请连接后重试。", 10);
									}
								}
							}else{
								customToast.show("邮箱格式不正确", 10);
								et_email.requestFocus();
							}
						}
					});
				}else{
					but_submit.setBackground(getResources().getDrawable(R.drawable.buttoncode));
				}
				
				
				// The suffix listeners are re-set on every text change, so until the field first
				// changes these buttons have no listener. Their own setText calls fire this
				// watcher again and re-run the validity check.
				but_126.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						email = et_email.getText().toString().trim();
						
						if(isEmail(email)){
							customToast.show("不可选择。", 10);
						}else{
							
							if(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname) || email.contains(sinoname) || email.contains(gname)){
								
							}else{
								et_email.setText(email+name126);
							}
						}
					}
				});
				
				
				but_163.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						email = et_email.getText().toString().trim();
						
						if(isEmail(email)){
							customToast.show("不可选择。", 10);
						}else{
							if(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname) || email.contains(sinoname) || email.contains(gname)){
								
							}else{
								et_email.setText(email+name163);
							}
						}
						
					}
				});
				
				
				but_sohu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						email = et_email.getText().toString().trim();
						
						if(isEmail(email)){
							customToast.show("不可选择。", 10);
						}else{
							if(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname) || email.contains(sinoname) || email.contains(gname)){
								
							}else{
								et_email.setText(email+sohuname);
							}
						}
						
					}
				});
				
				
				but_sino.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						email = et_email.getText().toString().trim();
						
						if(isEmail(email)){
							customToast.show("不可选择。", 10);
						}else{
							if(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname) || email.contains(sinoname) || email.contains(gname)){
								
							}else{
								et_email.setText(email+sinoname);
							}
						}
						
					}
				});
				
				
				but_gmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						email = et_email.getText().toString().trim();
						
						if(isEmail(email)){
							customToast.show("不可选择。", 10);
						}else{
							if(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname) || email.contains(sinoname) || email.contains(gname)){
								
							}else{
								et_email.setText(email+gname);
							}
						}
						
					}
				});
				
				
				
				but_qq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						email = et_email.getText().toString().trim();
						
						if(isEmail(email)){
							customToast.show("不可选择。", 10);
						}else{
							if(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname) || email.contains(sinoname) || email.contains(gname)){
								
							}else{
								et_email.setText(email+qqname);
							}
						}
						
					}
				});
				
			}
		});
	}
	
	
	/**
	 * Receives the parsed reply of getEmailInfo. It is invoked through dispatchMessage, which
	 * calls handleMessage directly on the calling thread instead of queueing the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				EmailInfoResp eir = (EmailInfoResp) msg.obj;
				if(eir.request!=null){
					dismiss();
					if(eir.request.equals("1")){
						// The server address replaces the field only when it is non-empty, so a
						// blank stored email leaves the field untouched.
						if(!TextUtils.isEmpty(eir.code.email)){
							et_email.setText(eir.code.email);
						}
					}else{
						customToast.show(eir.msg,10);
					}
				}
			}
		};
	};
	
	
	
	private void getEmailInfo(){  //get邮箱信息
		//app_device:终端设备号 1=Android  app_ver:app版本号 access_token bao_user_id signMsg：签名
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		// The signature is computed over the parameters already in the map using appver_code, then
		// added last so it is not part of its own input.
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"update_email",map);
		Log.i("aaa", "获取首页推荐产品信息 ===========");
		HttpUtils httpUtils = new HttpUtils();
		// Timeout of 15000 ms, and cached GET responses expire after 1000 ms, so a repeated
		// request within a second may reuse the last reply.
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。", 10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				
				try {
					JSONObject object = new JSONObject(result);
					// getString throws JSONException when "request" or "msg" is missing, and the
					// catch below only prints it. A "request" value other than "1" or "0" is
					// silently ignored.
					String request = object.getString("request");
					String msg = object.getString("msg");
					
					if(request.equals("1")){
						Log.i("aaa", "请求的数据===="+result);
						// The full reply is parsed a second time into EmailInfoResp so the handler
						// can read the nested code.email.
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						EmailInfoResp fpar = gson.fromJson(result, EmailInfoResp.class);
						Message msg1 = new Message();
						msg1.obj = fpar;
						msg1.what = 1;
						handler.dispatchMessage(msg1);
					}else if(request.equals("0")){
						customToast.show(msg, 10);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	
	
	
	private void getModifyEmail(){   //修改邮箱
		//app_device:终端设备号 1=Android  app_ver:app版本号 access_token bao_user_id signMsg：签名 email:用户邮箱
		email = et_email.getText().toString().trim();
		
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		map.put("email", email);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		// Change mode uses the same set_u_bind_email endpoint and parameters as getEmail; the two
		// methods differ only in their log text.
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"set_u_bind_email",map);
		Log.i("aaa", "获取首页推荐产品信息 ==========="+"modify==");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。", 10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Log.i("aaa", result+"result====");
				try {
					JSONObject object = new JSONObject(result);
					String request = object.getString("request");
					String msg = object.getString("msg");
					
					if(request.equals("1")){
						customToast.show("已发送验证邮件", 10);
						// Result code 20 tells the caller that a verification mail was requested;
						// finish closes the screen only on this success branch.
						setResult(20);
						finish();
					}else if(request.equals("0")){
						customToast.show(msg, 10);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	
	
	/**
	 * Add-mode submit: it builds the same signed GET as getModifyEmail, with the trimmed field
	 * text as the email parameter. On "1" it shows a toast, returns result code 20 and closes; on
	 * "0" it shows the server message.
	 */
	private void getEmail(){
		//app_device:终端设备号 1=Android  app_ver:app版本号 access_token bao_user_id signMsg：签名
		email = et_email.getText().toString().trim();
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		map.put("email", email);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"set_u_bind_email",map);
		Log.i("aaa", "获取首页推荐产品信息 ===========");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。", 10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				
				try {
					JSONObject object = new JSONObject(result);
					String request = object.getString("request");
					String msg = object.getString("msg");
					
					if(request.equals("1")){
						customToast.show("已发送验证邮件", 10);
						setResult(20);
						finish();
					}else if(request.equals("0")){
						customToast.show(msg, 10);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	public boolean isEmail(String strEmail) {
		String strPattern = "^[A-Za-z0-9]([\\w\\.\\-]*[a-zA-Z0-9])?@[A-Za-z0-9-_]+(\\.[A-Za-z0-9-_]+)*\\.([A-Za-z]{2,})";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page session opened in onResume under the same page name, so the two
		// calls must stay paired.
		MobclickAgent.onPageEnd("EmailboxActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EmailboxActivity");
		MobclickAgent.onResume(this);
	}
	
}
