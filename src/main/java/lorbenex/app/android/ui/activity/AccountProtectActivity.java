/*
 * Shows account protection settings read from stored preferences: whether a gesture password is
 * on, which login protection is chosen and whether trades need a password. The lifecycle hooks
 * share fields. loadViewLayout sets context, Instancebefore loads the preference strings, initView
 * finds views and fills labels, and InstanceAfter binds clicks, so they must run in that order.
 * With a gesture password set, tapping its row asks for the login password. getLoginpassword signs
 * and sends it, and a successful reply reaches handler, which opens SetGesturePasswordActivity
 * with request code 20.
 */
package lorbenex.app.android.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.LoginResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.MyPasswordCloseDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

//账户保护
public class AccountProtectActivity extends BaseActivity{
	private TextView tvTop;
	private ImageView ivReturn;
	/**
	 * Preference strings loaded in Instancebefore; islogin '0' means a gesture password is set.
	 * initView and InstanceAfter call equals on buyway and islogin directly, so both must be
	 * non-null by then.
	 */
	private String phone,versionName,appver_code,islogin,transaction,ifloginUserPassword,buyway;
	private TextView tv_password,tv_ifStart,tvUseDeal,tvProtectLogin;
	private RelativeLayout rl_gesturePassword;
	private Context context;
	private CustomToast customToast;
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activty_account_protect);
		context = this;
		// 将当前的activity添加到activity 的管理集合中
		ScreenManager.getScreenManager().pushActivity(this);
	}
	 //保存结果
	private String loginpassword;
    //动态初始化
	@Override
	public void Instancebefore() {
		phone = SharedPreferenceUtil.getInfoString(context, "phone");
        versionName =SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        transaction=SharedPreferenceUtil.getInfoString(context, "transaction");
        ifloginUserPassword=SharedPreferenceUtil.getInfoString(context, "ifloginUserPassword");
        buyway = SharedPreferenceUtil.getInfoString(context, "");
        
        Log.i("aaa", islogin+"账户保护================");
	}
	private LoginsucceedNoSetPassword lNoSetPassword;
	private Dialog dialog;
    //初始化控件
	@Override
	public void initView() {
		 customToast = new CustomToast(context);
		 tvTop = (TextView) findViewById(R.id.tvTop);
		 ivReturn = (ImageView) findViewById(R.id.ivReturn);
		 tv_password =(TextView) findViewById(R.id.tv_password);
		 tv_ifStart =(TextView) findViewById(R.id.tv_ifStart);
		 rl_gesturePassword = (RelativeLayout) findViewById(R.id.rl_gesturePassword);
		 tvUseDeal = (TextView)findViewById(R.id.tvUseDeal);
		 tvProtectLogin = (TextView)findViewById(R.id.tvProtectLogin);
		 // ifloginUserPassword '0' or '1' picks the label; any other non-empty value keeps the
		 // existing text but still switches to the grey color.
		 if(TextUtils.isEmpty(ifloginUserPassword)){
			 tvProtectLogin.setText("未开启");
				tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
		 }else{
			 tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
			 if(ifloginUserPassword.equals("0")){//手势密码 
				 tvProtectLogin.setText("使用手势密码");
			 }else if(ifloginUserPassword.equals("1")){
				 tvProtectLogin.setText("使用密码");
			 }
		 }
		 // Only the value '2' counts as having a trade password; anything else, including empty,
		 // shows the no-password label.
		 if(buyway.equals("2")){// 2 有交易密码
			 tvUseDeal.setText("使用交易密码");
		 }else{//没有交易密码
			 tvUseDeal.setText("不使用密码");
		 }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	//初始化控件事件
	@Override
	public void InstanceAfter() {
		tvTop.setText("偏好设置");
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				finish();
			}
		});
		//是否设置了手势密码
		if(islogin.equals("0")){
			// With islogin '0' the row shows as enabled, and tapping it demands the login password
			// before the gesture can be changed.
			tv_password.setText("手势密码");
			tv_ifStart.setText("已开启");
			//点击后先验证登录密码
			rl_gesturePassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					myPasswordCloseDialog = new MyPasswordCloseDialog(context, 
							new MyPasswordCloseDialog.onSelectListener() {
								
								@Override
								public void onSelect(String number) {
									loginpassword = number;
									// Empty input shows a toast, but input shorter than 6 or
									// longer than 18 characters returns with no message; for
									// example, '12345' sends nothing.
									if (TextUtils.isEmpty(loginpassword)) {
										customToast.show("密码不能为空", 10);
									}else if(loginpassword.length()< 6 || loginpassword.length()> 18){
										return;
									} else {
										if (NetworkHelp.isNetworkAvailable(context)) {
											// A click that isFastDoubleClick reports as too quick
											// is dropped without sending a request.
											if (ButtonClickUtils.isFastDoubleClick()) {

											} else {
												getLoginpassword();
											}
										} else {
											customToast.show("网络已断开，请连接后重试。", 10);
										}
									}
								
								}
							});
					// Touching outside does not close it; handler dismisses it after a successful
					// check.
					myPasswordCloseDialog.setCanceledOnTouchOutside(false);
					myPasswordCloseDialog.show();
				}
				
			});
		}else{
			tv_password.setText("手势密码");
			tv_ifStart.setText("未开启");
			tvProtectLogin.setText("未开启");
			tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			rl_gesturePassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (ButtonClickUtils.isFastDoubleClick()) {
						
					} else {
					// Without a gesture password, tapping opens setup with ifstart '0' under
					// request code 20; onActivityResult handles the reply.
					Intent mintent = new Intent(context, SetGesturePasswordActivity.class);
					mintent.putExtra("ifstart", "0");
					startActivityForResult(mintent, 20);
					}				
				}
			});
		}
		
		//登录保护
		findViewById(R.id.rlProtectLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ButtonClickUtils.isFastDoubleClick()){
				}else{
					// Routing depends on the label text. '未开启' is set by initView, onResume, the
					// no-gesture branch and the broadcast receiver, so the string compared here
					// must match theirs exactly.
					if(tvProtectLogin.getText().equals("未开启")){
						Intent intent = new Intent(context, SetGesturePasswordActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(context, PreferenceSetActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		
		//偏好设置
		findViewById(R.id.rl_preferenceSet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ButtonClickUtils.isFastDoubleClick()){
				}else{
					Intent intent = new Intent(context, PreferenceSetActivity.class);
					startActivity(intent);
				}
			}
		});	
	
	}
	
	private MyPasswordCloseDialog myPasswordCloseDialog;
	/**
	 * 跳转到设置手势密码成功回来的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only resultCode is checked, so a result code of 20 from any activity started for result
		// marks the row as enabled. The row is then rebound to a re-verify flow that, unlike the
		// one in InstanceAfter, has no empty or length check.
		if(resultCode == 20){
			tv_password.setText("手势密码");
			tv_ifStart.setText("已开启");
			
			rl_gesturePassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ToastUtils.showToast(context,"已设置手势密码");
					myPasswordCloseDialog = new MyPasswordCloseDialog(context, 
							new MyPasswordCloseDialog.onSelectListener() {
								
								@Override
								public void onSelect(String number) {
									loginpassword = number;

									if (NetworkHelp.isNetworkAvailable(context)) {
										if (ButtonClickUtils.isFastDoubleClick()) {

										} else {
											getLoginpassword();
										}
									} else {
										customToast.show("网络已断开，请连接后重试。", 10);
									}
								}
							});
					myPasswordCloseDialog.setCanceledOnTouchOutside(false);
					myPasswordCloseDialog.show();
				}
				
			});
		}
		
	}
	
	private void getLoginpassword() {
		// Clears the shared request map so keys from an earlier call do not enter this signature.
		map.clear();// 清除所有的键值对
		showHud("登录中..");
		try {
			// URLEncoder form-encodes the password, turning spaces into '+' and non-ASCII
			// characters into UTF-8 percent escapes.
			String tenloginpassword = URLEncoder.encode(loginpassword,
					"utf-8");
			
			
			map.put("app_device", "1");
			map.put("app_ver",versionName);
			map.put("mobile", phone);// 手机号
			map.put("password", loginpassword);// 密码

			// 获得签名信息
			String loginStr = Httphelp.getPaixu(context, map, appver_code);// login

			// The signature was computed over the raw password, and the map is rebuilt with the
			// encoded one plus signMsg; for example, 'abc 123' is signed as typed but sent as
			// 'abc+123'.
			map.clear();// 清除所有的键值对

			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("mobile", phone);
			map.put("password", tenloginpassword);
			map.put("signMsg", loginStr);

			final String urlHttp = CommonController.getInstance().getResult(
					YxbaoUrl.public_url + "ajax_Login", map);
			// 请求地址中带有密码，只记录接口地址
			Log.i("aaa", "获取首页推荐产品信息 ==========="+YxbaoUrl.public_url + "ajax_Login");
			HttpUtils httpUtils = new HttpUtils();
			// Times out after 15 seconds (1000 * 15 ms) and keeps a cached reply for this request
			// for one second.
			httpUtils.configTimeout(1000 * 15);
			httpUtils.configCurrentHttpCacheExpiry(1000);
			
			httpUtils.send(HttpRequest.HttpMethod.GET, urlHttp,
			        new RequestCallBack<String>() {

			            @Override
			            public void onFailure(HttpException exception, String str) {
							customToast.show("网络不给力，请稍后再试。",10);
							dismiss();
			            }

			            @Override
			            public void onSuccess(ResponseInfo<String> info) {
			            	
			                String mString = info.result;
			                JSONObject json2;
							try {
								json2 = new JSONObject(mString);
								// getString throws if 'request' or 'msg' is missing, which jumps
								// to the catch below and skips dismiss and every branch.
								String request = json2.getString("request");
								String msg = json2.getString("msg");
								
								dismiss();
								
								// '1' parses the whole reply as LoginResp and hands it to handler;
								// '0' only toasts msg; any other value toasts msg, broadcasts
								// exitlogin with is_login '3' and stores is_login '3'.
								if (request.equals("1")) {// request不等于1则表示失败,提示msg错误信息
									Log.i("aaa", "请求的数据===="+mString);
									LoginResp resp = new GsonBuilder()
									.enableComplexMapKeySerialization()
									.create().fromJson(mString,LoginResp.class);
									
									Message m = new Message();
									m.obj = resp;//请求到的结果
									m.what = 1;
					        	// dispatchMessage calls handleMessage directly on the current
					        	// thread instead of queueing the message.
					        	handler.dispatchMessage(m);
									
								}else if (request.equals("0")) {
									dismiss();
									customToast.show(msg, 10);
								}else{ 
							    customToast.show(msg, 10);
							    Intent intent = new Intent();
								intent.setAction("exitlogin");
								intent.putExtra("is_login", "3");
								sendBroadcast(intent); 
								SharedPreferenceUtil.putInfoString(context, "is_login","3");
							}
							
							} catch (JSONException e) {
								e.printStackTrace();
							}
			                
			            }
			        });
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	  /**
	   * Created during field initialisation, so it binds to the looper of the thread that
	   * constructs this activity.
	   */
	  private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					LoginResp resp = (LoginResp) msg.obj;
					// myPasswordCloseDialog is set here, since getLoginpassword is only called
					// from that dialog's listeners. On request '1' the dialog closes and setup
					// opens with startOrchange '0'; other values toast resp.msg.
					if (resp.request!=null) {
	        			 dismiss();
				        	//验证成功
				            if(resp.request.equals("1")){
				            	customToast.show("验证成功", 10);
				            	myPasswordCloseDialog.dismiss();
				            	//跳转到设置手势密码页面
				            	Intent mintent = new Intent(context, SetGesturePasswordActivity.class);
								mintent.putExtra("startOrchange", "0");
								startActivityForResult(mintent, 20);
				            }else{//错误提示
				            	customToast.show(resp.msg, 10);
				            }
				        	
						} 
				}
			}
	    };
	    
	    @Override
	  	protected void onPause() {
	  		super.onPause();
	  		// Page end and page start use the same name so the analytics library can pair them.
	  		MobclickAgent.onPageEnd("AccountProtectActivity");
	  		MobclickAgent.onPause(this);
	  	}

	  	@Override
	  	protected void onResume() {
	  		super.onResume();
	  		MobclickAgent.onPageStart("AccountProtectActivity");
	  		MobclickAgent.onResume(this);
	  		// Reloaded on every resume so the labels follow preference values changed while this
	  		// screen was paused. islogin is not reloaded, so the gesture row keeps the state set
	  		// by InstanceAfter, onActivityResult or the receiver.
	  		transaction=SharedPreferenceUtil.getInfoString(context, "transaction");
	  		ifloginUserPassword=SharedPreferenceUtil.getInfoString(context, "ifloginUserPassword");
	  		buyway = SharedPreferenceUtil.getInfoString(context, "");
	  		
	           if(TextUtils.isEmpty(ifloginUserPassword)){
	   			 tvProtectLogin.setText("未开启");
	   				tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
	   		 }else{
	   			 tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
	   			 if(ifloginUserPassword.equals("0")){//手势密码 
	   				 tvProtectLogin.setText("使用手势密码");
	   			 }else if(ifloginUserPassword.equals("1")){
	   				 tvProtectLogin.setText("使用密码");
	   			 }
	   		 }
	  		 if(buyway.equals("2")){// 2 有交易密码
	  			 tvUseDeal.setText("使用交易密码");
	  		 }else{//没有交易密码
	  			 tvUseDeal.setText("不使用密码");
	  		 }
	  	}
		
		
	/**
	 * An is_login '1' broadcast resets the gesture row to not enabled and rebinds its tap to open
	 * setup; any other value leaves the views alone but still overwrites islogin.
	 */
	class LoginsucceedNoSetPassword extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			islogin = arg1.getStringExtra("is_login");// 判断登录状态

			if (islogin.equals("1")) {
				tv_password.setText("手势密码");
				tv_ifStart.setText("未开启");
				tvProtectLogin.setText("未开启");
				tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
				rl_gesturePassword.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (ButtonClickUtils.isFastDoubleClick()) {
							
						} else {
							Intent mintent = new Intent(context,
									SetGesturePasswordActivity.class);
							mintent.putExtra("ifstart", "0");
							startActivityForResult(mintent, 20);
						}
					}
				});
			}
		} 
	}
}
