/*
 * Screen for setting or changing the trade password, chosen by the intent extra transaction: "1"
 * means change and also asks for an ID card number, any other value means first-time set. On start
 * it reads the phone, token and version values from shared preferences and asks the server for the
 * code cool-down. It then offers SMS or voice verification codes through send_yzm. Three text
 * watchers share the fields idNumber, newPassword and noteCode and re-check them after each edit,
 * turning the submit button orange and binding it to getModify or getSetPass when they pass. Every
 * request fills the shared map, signs it with Httphelp.getPaixu and sends a GET whose JSON reply
 * is parsed; replies for codes and cool-down go through handler to start a countdown.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CoolTimeResp;
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.BootrapCount;
import lorbenex.app.android.utils.BootrapCountVoice;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.HinttDialog;
import lorbenex.app.android.utils.IDCard;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * transaction =1 修改交易密码（yzm_type 为 4）
 * 否则 设置交易密码（yzm_type 为 3）
 */
public class ModifyTransactionPasswordActivity extends BaseActivity {

	public static final int TYPE_1 = -1;  
	private Context context;

	/**
	 * Read from shared preferences in Instancebefore and sent with the set and change requests
	 * together with bao_user_id.
	 */
	private String access_token;
	private String appver_code;
	private String bao_user_id;
	private String phone;//手机号
	private String versionName;
	/**
	 * Verification code type sent as yzm_type: "4" in change mode, "3" in set mode; it is assigned
	 * in InstanceAfter before getCoolTime first reads it.
	 */
	private String type;//验证码类型
	protected CustomToast customToast;
	private BootrapCount myCount;//短信验证码倒计时
	private ImageView ivReturn;//返回键
	private TextView tvTop;//头部文件
	private EditText et_idNumber;//身份证号
	private EditText et_newPassword;//新密码
	private EditText et_noteCode;//短信验证码
	private ImageView iv_deleteId;
	private ImageView iv_deletePassword;
	private ImageView iv_deleteCode;

	private TextView tv_getCode;
	/**
	 * The three input values below are trimmed copies kept by the text watchers; each stays null
	 * until its field is first edited, which TextUtils.isEmpty treats as empty.
	 */
	private String idNumber;//身份证号
	private String newPassword;//新密码
	private String noteCode;//短信验证码
	private Button butModify;//修改
	private TextView tv_getVoiceCode;//语音验证码
	/**
	 * Sent as the sound parameter of send_yzm: "1" asks for a voice call and "2" for an SMS, so it
	 * must be set before getCode or getCodeVoice builds its map.
	 */
	private String sound;//获取语音验证码 1
	private String transaction;
	private HinttDialog hDialog;//语音验证码
	private ImageView iv_eye;
	/**
	 * Eye toggle state: 0 means the next click masks the new password, 1 means the next click
	 * shows it as plain text.
	 */
	private int flag = 0;
	private String telephone = "示例理财";



	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_modify_transaction_password);
		context = ModifyTransactionPasswordActivity.this;

		ScreenManager.getScreenManager().pushActivity(this);

	}

	@Override
	public void Instancebefore() {
		// getStringExtra gives null when the extra is absent, and InstanceAfter and the watchers
		// call equals on this value, so the launching intent must supply it.
		transaction = getIntent().getStringExtra("transaction");
		//		获取用户的手机号
		phone = SharedPreferenceUtil.getInfoString(context, "phone");
		//		获取用户的version_name
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		//		获取用户的appver_code
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");

	}

	@SuppressLint("ResourceAsColor") 
	private void hintDialog() {
		TextView textView = new TextView(context);
		textView.setText("请注意接听示例理财12345**的语音验证码");
		textView.setTextColor(R.color.font_color_4d4d4d);
		textView.setTextSize(15);
		// The confirm action sends the voice request only when a network is available, otherwise
		// it shows a toast; the dialog is dismissed in both cases.
		hDialog = new HinttDialog(context,"温馨提示","请注意接听示例理财12345**的语音验证码",new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkHelp.isNetworkAvailable(context)) {
					getCodeVoice();
				} else {
					customToast.show("网络已断开，请连接后重试。",10);
				}
				hDialog.dismiss();
			}
		});
		hDialog.show();
	}

	@Override
	public void initView() {
		// Defaults to SMS so that a code request made before any voice click asks for an SMS.
		sound = "2";
		customToast = new CustomToast(context);
		ivReturn= (ImageView) findViewById(R.id.ivReturn);//返回键
		tvTop= (TextView) findViewById(R.id.tvTop);
		et_idNumber= (EditText) findViewById(R.id.et_idNumber);//身份证号
		et_newPassword= (EditText) findViewById(R.id.et_newPassword);//新密码
		et_noteCode= (EditText) findViewById(R.id.et_noteCode);//短信验证码
		iv_deleteId= (ImageView) findViewById(R.id.iv_deleteId);
		iv_deletePassword= (ImageView) findViewById(R.id.iv_deletePassword);
		iv_deleteCode= (ImageView) findViewById(R.id.iv_deleteCode);
		tv_getCode= (TextView) findViewById(R.id.tv_getCode);//获取
		butModify= (Button) findViewById(R.id.butModify);//修改
		tv_getVoiceCode= (TextView) findViewById(R.id.tv_getVoiceCode);//语音验证码
		iv_eye = (ImageView) findViewById(R.id.iv_eye);

	}
	@Override
	public void InstanceAfter() {
		
		// Attaches the space-blocking filter defined further down, so a typed space never reaches
		// newPassword.
		et_newPassword.setFilters(new InputFilter[] {filter});

		//		判断transaction 是否为1
		if (transaction.equals("1")) {
			// Change mode uses code type "4" and shows the ID card row; set mode uses "3" and
			// hides that row, so no ID is asked for.
			type = "4";
			tvTop.setText("修改交易密码");
			butModify.setText("修改");

			findViewById(R.id.rl_number).setVisibility(View.VISIBLE);
		}else{
			type = "3";
			butModify.setText("设置");
			tvTop.setText("设置交易密码");

			findViewById(R.id.rl_number).setVisibility(View.GONE);

		}

		//		绑定EditText与ImageView
		DeleteclearContent.clearContent(et_idNumber,iv_deleteId);
		DeleteclearContent.clearContent(et_newPassword,iv_deletePassword);
		DeleteclearContent.clearContent(et_noteCode,iv_deleteCode);
		//		返回键点击事件
		ivReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//		设置键盘点击 键盘上的东西 确定、前进、取消 输入法完成动作
		et_newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			@Override 
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
				// Both branches return true for any Enter key event, which consumes it; when event
				// is null, as with a soft keyboard action, false lets the default action run.
				if(flag == 1){
					if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ))){ 
						return true; 
					} 
				}else{
					if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ))){ 
						return true; 
					} 
				}
				return false;
			} 
		});
		//		判断是否有网络
		if (NetworkHelp.isNetworkAvailable(context)) {
			//			获取验证码冷却时间
			getCoolTime();
		}else{
			// Without a network getCoolTime is skipped, so no countdown from an earlier code
			// request is restored.
			customToast.show("网络已断开，请连接后重试。",10);
		}

		//		获取验证码 的点击事件
		tv_getCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets to SMS in case an earlier voice click left sound at "1".
				sound = "2";
				//					获取验证码
				getCode();
			}
		});

		//		点击语音验证码
		tv_getVoiceCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the dialog opens so the later getCodeVoice sends sound "1"; the
				// fast-click check only keeps the dialog from opening twice.
				sound = "1"; 
				//				防止快速点击
				if(!ButtonClickUtils.isFastDoubleClick()){
					hintDialog();
				}

			}
		});



		//		眼睛的点击
		iv_eye.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// From flag 0 the field becomes a masked text password; from flag 1 it becomes a
				// visible password, and the icon is swapped to match.
				if(flag == 0){
					iv_eye.setImageResource(R.mipmap.icon_eyenormal);
					et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					flag = 1;
				}else if(flag == 1){
					iv_eye.setImageResource(R.mipmap.icon_eye);
					et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					flag = 0;
				}
				// Changing the input type moves the cursor, so it is put back at the end of the
				// current text.
				Editable text = et_newPassword.getText();
				//获取光标，并将光标设置在原来的位置，相当于刷新了，防止重影
				Selection.setSelection(text , text.length());
			}
		});
		//		新密码输入监听
		DeleteclearContent.clearContent(et_newPassword, iv_deletePassword);
		// Each of the three watchers repeats the same checks, so the button state follows
		// whichever field was edited last.
		et_newPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged runs before afterTextChanged, so the checks below already see the
				// new trimmed value.
				newPassword = et_newPassword.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// In change mode ID, code and password must all be present, the code exactly 6
			// characters and the password 6 to 18; for example password "abc12" (5 characters) or
			// code "12345" keeps the grey buttoncode background.
			@Override
			public void afterTextChanged(Editable s) {
				//				判断有没有 身份证号码 否则按钮无效
				if (transaction.equals("1")) {
					//					判断身份证号 短线验证码 新密码 是否为空
					if (TextUtils.isEmpty(idNumber)|| TextUtils.isEmpty(noteCode) || TextUtils.isEmpty(newPassword)|| noteCode.length() != 6 
							|| newPassword.length() < 6 ||newPassword.length() > 18) {
						butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					}else{
						//					正则表达判断输入的身份证是否符合身份证规范
						if (IDCard.IDCardValidate(idNumber)||IDCard.IDCardValidates(idNumber)) {
							//按钮可以点击变橙色
							butModify.setBackground(getResources().getDrawable(R.drawable.button_orange));
							// The listener reads the fields when clicked, not when bound, so it
							// checks the lengths again in case they changed after the button
							// turned orange.
							butModify.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Example: password "abcdef" (6) with code "123456" calls
									// getModify; a 19-character password does nothing.
									if (newPassword.length()<=18&&newPassword.length()>=6&&noteCode.length() == 6) {
										getModify();
									}
								}
							});

						} else {
							//按钮不能点击变灰
							butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
						}
					}
				}else{
					//					判断短线验证码 新密码 是否为空
					if (TextUtils.isEmpty(noteCode) || TextUtils.isEmpty(newPassword)|| noteCode.length() != 6 
							|| newPassword.length() < 6 || newPassword.length() > 18) {
						butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					}else{
						//按钮可以点击变橙色
						butModify.setBackground(getResources().getDrawable(R.drawable.button_orange));

						// Set mode needs no ID, so only the code and password rules decide, and
						// the click goes to getSetPass.
						butModify.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (newPassword.length()<=18&&newPassword.length()>=6&&noteCode.length() == 6) {
									getSetPass();
								}
							}
						});
					}
				}


			}

		});

		//		设置按钮的变化
		//		短信验证码监听
		et_noteCode.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Kept trimmed so surrounding spaces do not count toward the required length of 6.
				noteCode = et_noteCode.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				//				判断有没有 身份证号码 否则按钮无效
				if (transaction.equals("1")) {
					//					判断身份证号 短线验证码 新密码 是否为空
					if (TextUtils.isEmpty(idNumber)|| TextUtils.isEmpty(noteCode) 
							|| TextUtils.isEmpty(newPassword)|| noteCode.length() != 6 
							|| newPassword.length() < 6|| newPassword.length() > 18) {
						butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					}else{
						//					正则表达判断输入的身份证是否符合身份证规范
						if (IDCard.IDCardValidate(idNumber)||IDCard.IDCardValidates(idNumber)) {
							//按钮可以点击变橙色
							butModify.setBackground(getResources().getDrawable(R.drawable.button_orange));
							// Same binding as in the password watcher, so editing the code last
							// can also enable submission.
							butModify.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (newPassword.length()<=18&&newPassword.length()>=6&&noteCode.length() == 6) {
										getModify();
									}
								}
							});
						} else {
							//按钮不能点击变灰
							butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
						}
					}
				}else{

					//					判断短线验证码 新密码 是否为空
					if (TextUtils.isEmpty(noteCode) || TextUtils.isEmpty(newPassword)|| noteCode.length() != 6 
							|| newPassword.length() < 6||newPassword.length() > 18) {
						butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					}else{
						//按钮可以点击变橙色
						butModify.setBackground(getResources().getDrawable(R.drawable.button_orange));
						// Set-mode binding, identical to the one installed by the password
						// watcher.
						butModify.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (newPassword.length()<=18&&newPassword.length()>=6&&noteCode.length() == 6) {
									getSetPass();
								}
							}
						});
					}

				}




			}
		});
		//		身份证号
		//		设定只可以输入数字
		et_idNumber.setInputType(InputType.TYPE_CLASS_NUMBER);//设置数字键盘
		//		允许输入数字和 x、X
		et_idNumber.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
		// Input is limited above to digits and x or X, allowing an ID ending in X; this watcher
		// acts only in change mode, where the ID row is shown.
		et_idNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				idNumber = et_idNumber.getText().toString().trim();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (transaction.equals("1")) {

					//					判断身份证号 短线验证码 新密码 是否为空
					if (TextUtils.isEmpty(idNumber)|| TextUtils.isEmpty(noteCode) 
							|| TextUtils.isEmpty(newPassword)|| noteCode.length() != 6 
							|| newPassword.length() < 6||newPassword.length() > 18) {
						butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					} else {
						//					正则表达判断输入的身份证是否符合身份证规范
						if (IDCard.IDCardValidate(idNumber)||IDCard.IDCardValidates(idNumber)||idNumber.length()==18) {
							//按钮可以点击变橙色
							butModify.setBackground(getResources().getDrawable(R.drawable.button_orange));
							butModify.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (newPassword.length()<=18&&newPassword.length()>=6&&noteCode.length() == 6) {
										getModify();
									}
								}
							});
						} else {
							//按钮不能点击变灰
							butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
						}
					}
				}


			}
		});

	}


	/**
	 * source equals " " only when the inserted text is a single space, and returning "" drops it;
	 * null keeps the input unchanged, so a pasted "a b" still gets in.
	 */
	private InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (source.equals(" ")) {     //输入的内容为空格不可以 
				return ""; 
			}
			return null; 

		}
	};  



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			getCurrentFocus();
		}
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * @access 判断可否发送短信
	 *
	 */
	private void getCoolTime(){
		// map is shared by every request here, so clearing it keeps keys from a previous call out
		// of both the signature and the URL.
		map.clear();
		map.put("app_device","1");//	设备类型   1安卓     2ios
		map.put("app_ver",versionName);//	设备版本
		map.put("mobile",phone);//	手机号
		map.put("yzm_type",type);//	验证码类型
		// The signature covers the four entries above; signMsg is added after it is computed, so
		// it is not part of what is signed.
		String paixu = Httphelp.getPaixu(context,map,appver_code);

		map.put("signMsg",paixu);//	Md5加签
		// The returned string is used as the GET URL for the cool-time check.
		String result = CommonController.getInstance().getResult(YxbaoUrl.public_url+"get_cool_time",map);
		Log.i("aaa", "判断可否发送短信 ==========="+result);

		HttpUtils utils = new HttpUtils();
		// 15000 ms request timeout; the 1000 ms cache expiry keeps a repeated identical GET from
		// reusing an older reply for long.
		utils.configTimeout(15000);
		utils.configCurrentHttpCacheExpiry(1000);// 设置当前请求的缓存过期时间（单位：毫秒）

		utils.send(HttpMethod.GET,result,new RequestCallBack<String>() {

			//		请求失败后
			@Override
			public void onFailure(HttpException error, String message) {
				customToast.show("网络不给力，请稍后再试。",10);
			}

			//		请求成功后
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String msgdata = responseInfo.result;
				Log.i("aaa", "提交修改交易密码======" + msgdata);
				try {

					JSONObject jo = new JSONObject(msgdata);
					// getString throws JSONException when request or msg is missing; that is
					// caught below and the user sees nothing.
					String request = jo.getString("request");
					jo.getString("msg");

					// Only request "0" is forwarded, as message what 4, to start a countdown for a
					// code that is still valid.
					if (request.equals("0")){
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						CoolTimeResp coolTimeResp = gson.fromJson(msgdata,CoolTimeResp.class);
						Message msg1 = new Message();
						msg1.obj = coolTimeResp;
						msg1.what = 4;
						// dispatchMessage calls handleMessage directly rather than queuing the
						// message, so the countdown starts inside this callback.
						handler.dispatchMessage(msg1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * @access 设置交易密码
	 *
	 */
	private void getSetPass(){
		map.clear();
		String newPas;
		// The signature is computed over the raw password, while the request later carries the
		// URL-encoded form; for example "ab+12345" is signed as-is but sent as "ab%2B12345".
		try {
			newPas = URLEncoder.encode(newPassword,"utf-8");

			map.put("app_device","1");//	设备类型   1安卓     2ios
			map.put("app_ver",versionName);//	设备版本
			map.put("new_pass_deal",newPassword);//	新交易密码
			map.put("type","1");//	操作类型  1设置交易密码  2修改交易密码
			map.put("yzm",noteCode);//	短信验证码
			map.put("bao_user_id",bao_user_id);//	宝付用户id
			map.put("access_token",access_token);
			map.put("yzm_type",type);
			String paixu = Httphelp.getPaixu(context,map,appver_code);

			// Rebuilt with the same keys and the same values, except new_pass_deal now holds the
			// encoded password and signMsg is added.
			map.clear();

			map.put("app_device","1");//	设备类型   1安卓     2ios
			map.put("app_ver",versionName);//	设备版本
			map.put("new_pass_deal",newPas);//	新交易密码
			map.put("type","1");//	操作类型  1设置交易密码  2修改交易密码
			map.put("yzm",noteCode);//	短信验证码
			map.put("bao_user_id",bao_user_id);//	宝付用户id
			map.put("access_token",access_token);
			map.put("yzm_type",type);
			map.put("signMsg",paixu);//	Md5加签
			String result = CommonController.getInstance().getResult(YxbaoUrl.public_url+"change_pass_deal",map);
			Log.i("aaa", "获取首页推荐产品信息 ===========");

			HttpUtils utils = new HttpUtils();
			utils.configTimeout(15000);
			utils.configCurrentHttpCacheExpiry(1000);// 设置当前请求的缓存过期时间（单位：毫秒）

			utils.send(HttpMethod.GET,result,new RequestCallBack<String>() {

				//		请求失败后
				@Override
				public void onFailure(HttpException error, String message) {
					customToast.show("网络不给力，请稍后再试。",10);
				}

				//		请求成功后
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String msgdata = responseInfo.result;

					try {

						JSONObject jo = new JSONObject(msgdata);
						String request = jo.getString("request");
						String msg = jo.getString("msg");

						// On "1" result code 55 is set for the caller before the toast and finish;
						// on "0" only the server message is shown, and any other value does
						// nothing.
						if (request.equals("1")){
							setResult(55);
							customToast.show(msg, 10);
							finish();

						}else if (request.equals("0")){
							customToast.show(msg, 10);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (UnsupportedEncodingException e1) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run; if it did, no request would be sent.
			e1.printStackTrace();
		}
	}

	/**
	 * @access 修改
	 *
	 */
	private void getModify(){
		// Same sign-then-encode sequence as getSetPass, but with operation type "2" and the ID
		// card number, which enter both the signature and the request.
		map.clear();
		String newPas;
		try {
			newPas = URLEncoder.encode(newPassword,"utf-8");

			map.put("app_device","1");//	设备类型   1安卓     2ios
			map.put("app_ver",versionName);//	设备版本
			map.put("new_pass_deal",newPassword);//	新交易密码
			map.put("type","2");//	操作类型  1设置交易密码  2修改交易密码
			map.put("id_card",idNumber);//	身份证号
			map.put("yzm",noteCode);//	短信验证码
			map.put("bao_user_id",bao_user_id);//	宝付用户id
			map.put("access_token",access_token);
			map.put("yzm_type",type);
			String paixu = Httphelp.getPaixu(context,map,appver_code);

			map.clear();

			map.put("app_device","1");//	设备类型   1安卓     2ios
			map.put("app_ver",versionName);//	设备版本
			map.put("new_pass_deal",newPas);//	新交易密码
			map.put("type","2");//	操作类型  1设置交易密码  2修改交易密码
			map.put("id_card",idNumber);//	身份证号
			map.put("yzm",noteCode);//	短信验证码
			map.put("bao_user_id",bao_user_id);//	宝付用户id
			map.put("access_token",access_token);
			map.put("yzm_type",type);
			map.put("signMsg",paixu);//	Md5加签
			String result = CommonController.getInstance().getResult(YxbaoUrl.public_url+"change_pass_deal",map);
			Log.i("aaa", "获取首页推荐产品信息 ===========");

			HttpUtils utils = new HttpUtils();
			utils.configTimeout(15000);
			utils.configCurrentHttpCacheExpiry(1000);// 设置当前请求的缓存过期时间（单位：毫秒）

			utils.send(HttpMethod.GET,result,new RequestCallBack<String>() {

				//		请求失败后
				@Override
				public void onFailure(HttpException error, String message) {
					customToast.show("网络不给力，请稍后再试。",10);
				}

				//		请求成功后
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String msgdata = responseInfo.result;

					try {

						JSONObject jo = new JSONObject(msgdata);
						String request = jo.getString("request");
						String msg = jo.getString("msg");

						// Success shows a fixed message and closes the screen without setting a
						// result code; "0" shows the server's message.
						if (request.equals("1")){

							customToast.show("修改成功", 10);
							finish();
						}else if (request.equals("0")){
							customToast.show(msg, 10);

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
	 * @access 获取语音验证码
	 *
	 */
	private void getCodeVoice(){
		// Builds the same send_yzm request as getCode; it differs only in forwarding success as
		// message what 2, which starts the voice countdown.
		map.clear();
		map.put("app_device","1");//	设备类型   1安卓     2ios
		map.put("app_ver",versionName);//	设备版本
		map.put("mobile",phone);//	要发送的手机号
		map.put("yzm_type",type);//验证码类型
		map.put("sound",sound);//		1语音     2短信

		String paixu = Httphelp.getPaixu(context,map,appver_code);
		map.put("signMsg",paixu);//	Md5加签
		// sound was set to "1" by the voice click, so this request asks for a call instead of an
		// SMS.
		String result = CommonController.getInstance().getResult(YxbaoUrl.public_url+"send_yzm",map);
		Log.i("aaa", "获取首页推荐产品信息 ==========="+result);

		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15000);
		utils.configCurrentHttpCacheExpiry(1000);// 设置当前请求的缓存过期时间（单位：毫秒）

		utils.send(HttpMethod.GET,result,new RequestCallBack<String>(){

			//		请求失败后
			@Override
			public void onFailure(HttpException error, String message) {
				customToast.show("网络不给力，请稍后再试。",10);
			}

			//		请求成功后
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String msgdata = responseInfo.result;

				try {

					JSONObject jo = new JSONObject(msgdata);
					String request = jo.getString("request");
					String msg = jo.getString("msg");

					if (request.equals("1")){
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						RegisterResp yzmResp = gson.fromJson(msgdata,RegisterResp.class);
						Message msg1 = new Message();
						msg1.obj = yzmResp;
						msg1.what = 2;
						handler.dispatchMessage(msg1);
						Log.i("aaa", "请求的数据===="+msgdata);
					}else if (request.equals("0")){
						customToast.show(msg, 10);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @access 获取短信验证码
	 *
	 */
	private void getCode(){
		// Sends an SMS code request for the current phone and yzm_type; on request "1" the parsed
		// reply goes to handler as what 1.
		map.clear();
		map.put("app_device","1");//	设备类型   1安卓     2ios
		map.put("app_ver",versionName);//	设备版本
		map.put("mobile",phone);//	要发送的手机号
		map.put("yzm_type",type);//验证码类型
		map.put("sound",sound);//		1语音     2短信

		String paixu = Httphelp.getPaixu(context,map,appver_code);
		map.put("signMsg",paixu);//	Md5加签
		String result = CommonController.getInstance().getResult(YxbaoUrl.public_url+"send_yzm",map);
		Log.i("aaa", "获取首页推荐产品信息 ==========="+result);

		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15000);
		utils.configCurrentHttpCacheExpiry(1000);// 设置当前请求的缓存过期时间（单位：毫秒）

		utils.send(HttpMethod.GET,result,new RequestCallBack<String>(){

			//		请求失败后
			@Override
			public void onFailure(HttpException error, String message) {
				customToast.show("网络不给力，请稍后再试。",10);
			}

			//		请求成功后
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String msgdata = responseInfo.result;

				try {

					JSONObject jo = new JSONObject(msgdata);
					String request = jo.getString("request");
					String msg = jo.getString("msg");

					if (request.equals("1")){
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						RegisterResp yzmResp = gson.fromJson(msgdata,RegisterResp.class);
						Message msg1 = new Message();
						msg1.obj = yzmResp;
						msg1.what = 1;
						// The reply is already known to have request "1"; the handler checks it
						// again before starting the 90-second countdown.
						handler.dispatchMessage(msg1);
						Log.i("aaa", "请求的数据===="+msgdata);
					}else if (request.equals("0")){
						customToast.show(msg, 10);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Becomes "1" once an SMS countdown has been started, from what 1 or from a cool-time reply;
	 * what 2 then cancels myCount before the voice countdown.
	 */
	private String idcheck = "0";
	//	创建一个handler对象用于处理消息的
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message codes: 1 is an SMS code reply, 2 a voice code reply and 4 a cool-time reply.
			// On success the SMS countdown lasts 90000 ms with 1000 ms ticks, that is 90 ticks,
			// with tv_getCode as the first view.
			if (msg.what==1) {
				RegisterResp ry = (RegisterResp) msg.obj;
				if (ry.request!=null) {
					if (ry.request.equals("1")) {
						idcheck = "1";
						customToast.show(ry.msg, 10);
						myCount = new BootrapCount(context, 90000, 1000,
								tv_getCode, tv_getVoiceCode);
						myCount.start();
					} else if (ry.request.equals("0")) {
						customToast.show(ry.msg, 10);
					}
				}
			}else if (msg.what==2) {
				// A successful voice request recolors viewline, stops any running SMS countdown
				// and starts a 90-second voice countdown with the two views given in reverse
				// order.
				RegisterResp ry = (RegisterResp) msg.obj;
				if (ry.request!=null) {
					if (ry.request.equals("1")) {
						findViewById(R.id.viewline).setBackgroundColor(getResources().getColor(R.color.font_color_737373));
						Log.i("aaa", "idcheck======ssssss" + idcheck);
						if (!TextUtils.isEmpty("idcheck")) {
							if (idcheck.equals("1") && myCount != null) {
								myCount.cancel();
							}
						}
						new BootrapCountVoice(context,90000,1000,
								tv_getVoiceCode,tv_getCode).start();
					} else if (ry.request.equals("0")) {
						customToast.show(ry.msg, 10);
					}
				}
			}else if (msg.what==4){
				// life_time is in seconds and is turned into milliseconds, so 60 gives a 60000 ms
				// countdown; is_sound "1" restores a voice countdown, anything else an SMS one.
				CoolTimeResp ctr = (CoolTimeResp) msg.obj;
				if (ctr.request.equals("1")) {
					customToast.show(ctr.msg, 10);
				} else if (ctr.request.equals("0")) {
					idcheck = "1";
					if (ctr.code.is_sound.equals("1")) {
						new BootrapCountVoice(context, ctr.code.life_time*1000,
								1000, tv_getVoiceCode,tv_getCode).start();
					} else {
						// Kept in myCount so that a later voice request can cancel this SMS
						// countdown.
						myCount = new BootrapCount(context,
								ctr.code.life_time*1000, 1000, tv_getCode,
								tv_getVoiceCode);
						myCount.start();
					}
				}
			}
		};
	};
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // onPageEnd here pairs with onPageStart in onResume, so each visible period of this screen
	    // is counted once.
	    MobclickAgent.onPageEnd("ModifyTransactionPasswordActivity"); // 保证 onPageEnd 在onPause 之前调用
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("ModifyTransactionPasswordActivity"); // 手动统计页面
	    MobclickAgent.onResume(this);
	}

}
