/*
 * Drives the registration screen for a phone number passed in the starting Intent: on start it
 * asks the server for a verification-code cooldown, then lets the user request an SMS or voice
 * code, enter the code, a password and an optional referrer number, and submit. Each server call
 * shares the inherited map: it is cleared, filled, signed with Httphelp.getPaixu over the
 * parameters plus appver_code, turned into a GET URL by CommonController, and sent with xUtils
 * HttpUtils. Replies that start a countdown are wrapped in a Message and passed to handler, which
 * starts BootrapCount or BootrapCountVoice on the two code buttons; registration replies are
 * handled inline. The text watchers on the code and password fields keep the fields code and
 * password current and re-attach the register button's click listener whenever both are valid.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import java.util.regex.Pattern;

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
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * Set in loadViewLayout; Instancebefore and initView read through it, so loadViewLayout must
	 * run before them.
	 */
	private Context context;

	private ImageView ivDelete;
	private ImageView ivDeleteEye;
	private ImageView ivDeletePhone;

	private TextView tvTop;
	private ImageView ivReturn;
	private String versionName;

	/**
	 * Becomes "1" once a countdown has been stored in myCount by handler cases 1 and 4; case 3
	 * cancels myCount only when this is "1", so it never calls cancel on a field that was never
	 * assigned.
	 */
	private String idcheck = "0";

	private Button but_register;// 注册

	private EditText et_code; // 验证码
	private EditText et_password;// 密码
	private EditText et_phonne;// 推荐人手机号码

	private String phone;
	private String code;// 验证码
	private String password;// 密码
	private String referral;// 推荐人手机号码
	private String type;// 验证码类型 1：注册
	private String sound;// 是否获取语音验证码 1：是，2：不是

	private HinttDialog hDialog;//语音验证弹出提示框

	private TextView tv_getCode;// 获取验证码
	private TextView tv_voiceCode;// 语音验证码
	/**
	 * Holds the countdown started by handler cases 1 and 4 (case 4 may store a BootrapCountVoice
	 * here); the voice countdown in case 3 is kept in a local variable instead, so it cannot be
	 * reached through this field.
	 */
	private BootrapCount myCount;

	private TextView tv_phone;
	private String telephone = "优选宝";

	protected CustomToast customToast;
	private ImageView iv_eye;
	/**
	 * Either 0 or 1; each tap on iv_eye flips it and picks the password input type to apply.
	 */
	private int flag = 0;

	private String appver_code;//签名
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.actvity_register);
		this.context = RegisterActivity.this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		Intent intent = getIntent(); // 用来保存要接收的对象
		// phone must be non-null and at least 7 characters long, since initView cuts characters 3
		// to 6 out of it; every request below also sends it as mobile.
		phone = intent.getStringExtra("phone");

		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		// appver_code is the key passed to Httphelp.getPaixu when signing each request below.
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
	}

	@Override
	public void initView() {
		customToast = new CustomToast(context);

		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tvTop);

		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_voiceCode = (TextView) findViewById(R.id.tv_voiceCode);

		et_password = (EditText) findViewById(R.id.et_password);
		et_code = (EditText) findViewById(R.id.et_code);

		et_phonne = (EditText) findViewById(R.id.et_phonne);

		iv_eye = (ImageView) findViewById(R.id.iv_eye);


		ivDelete = (ImageView) findViewById(R.id.ivDelete);
		ivDeleteEye = (ImageView) findViewById(R.id.ivDeleteEye);
		ivDeletePhone = (ImageView) findViewById(R.id.ivDeletePhone);

		but_register = (Button) findViewById(R.id.but_register);

		// 将手机号中间四位用*代替
		tv_phone.setText(phone.replace(phone.subSequence(3, 7), "****"));
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("注册");
		// type and sound must be set before getCoolTime below, because that call puts type into
		// its request and may go straight on to getCode, which also sends sound; "2" asks for an
		// SMS code.
		type = "1";
		sound = "2";

		et_password.setFilters(new InputFilter[] { filter });
		if (NetworkHelp.isNetworkAvailable(context)) {
			// Runs on every screen start: depending on the reply it either sends an SMS code at
			// once or resumes the countdown the server still reports.
			getCoolTime();
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
		}

		ivReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_getCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sound = "2";
				if (NetworkHelp.isNetworkAvailable(context)) {
					// Only a tap that ButtonClickUtils does not report as a fast double click goes
					// on to send a request.
					if (!ButtonClickUtils.isFastDoubleClick()) {
						getCode();
					}
				} else {
					customToast.show("网络已断开，请连接后重试。", 10);
				}
			}
		});
		tv_voiceCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the dialog opens; getCodeVoice later sends this value, so a voice
				// request carries "1".
				sound = "1";
				if (NetworkHelp.isNetworkAvailable(context)) {
					if (!ButtonClickUtils.isFastDoubleClick()) {
						hintDialog();
					}
				} else {
					customToast.show("网络已断开，请连接后重试。", 10);
				}
			}
		});

		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stores the trimmed text on every edit, so afterTextChanged and the click handler
				// see the latest value; code stays null until the first edit, which
				// TextUtils.isEmpty covers.
				code = et_code.getText().toString().trim();
				DeleteclearContent.clearContent(et_code, ivDelete);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: code "123456" with password "abc123" passes (6 digits, 6 characters); a
				// 5-character code or a 19-character password fails and only the background
				// changes.
				if (!TextUtils.isEmpty(code) && code.length() == 6 && !TextUtils.isEmpty(password)
						&& password.length() >= 6 && password.length() <= 18) {
					but_register.setBackgroundResource(R.drawable.button_orange);

					// A fresh listener replaces the old one each time the check passes; the else
					// branch does not remove it, so a listener can stay attached after the fields
					// become invalid, which is why the handler checks the lengths again.
					findViewById(R.id.but_register).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							referral = et_phonne.getText().toString().trim();

							// Reads code and password at click time, not the values they held when
							// the listener was attached.
							if (password.length() <= 18 && password.length() >= 6 && code.length() == 6) {

								// An empty referrer is allowed and left out of the request; a
								// non-empty one must pass isMobileNO first.
								if (!TextUtils.isEmpty(referral)){
									if (!isMobileNO(referral)) {
										customToast.show("推荐人手机号码输入格式错误!", 10);
										et_phonne.requestFocus();// 获取焦点
									} else {
										Log.i("aaa", "推荐人手机号bu为空！sssss");
										if (NetworkHelp.isNetworkAvailable(context)) {
											getRegister();
										}
									}
								}else {
									Log.i("aaa", "推荐人手机号为空！ssssssss");

									if (NetworkHelp.isNetworkAvailable(context)) {
										getRegister();
									}
								}
							}
						}
					});
				} else {
					but_register.setBackgroundResource(R.drawable.buttoncode);
				}
			}
		});

		//清除内容
		DeleteclearContent.clearContent(et_password , ivDeleteEye);
		DeleteclearContent.clearContent(et_phonne , ivDeletePhone);

		et_password.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Consumes hardware Enter key events on the password field; IME actions arrive
				// with a null event and return false, leaving default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		//获取密码
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Keeps password current; the same validity check and listener as in the code
				// watcher follow, so whichever field was edited last attached the listener in use.
				password = et_password.getText().toString().trim();

				if (!TextUtils.isEmpty(code) && code.length() == 6 && !TextUtils.isEmpty(password) && password.length() >= 6
						&& password.length() <= 18) {
					but_register.setBackgroundResource(R.drawable.button_orange);

					findViewById(R.id.but_register).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("aaa", password.length() + "length=============");
							referral = et_phonne.getText().toString().trim();

							if (password.length() <= 18 && password.length() >= 6 && code.length() == 6){
								if (!TextUtils.isEmpty(referral)){

									if (!isMobileNO(referral)) {
										customToast.show("推荐人手机号码输入格式错误!", 10);
										et_phonne.requestFocus();// 获取焦点
									} else {
										getRegister();
									}
								}else {
									getRegister();
								}
							}
						}
					});
				} else {

					but_register.setBackgroundResource(R.drawable.buttoncode);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		iv_eye.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting from 0, the first tap applies masked text and sets flag to 1; the next
				// applies the visible-password type and sets it back to 0.
				if(flag == 0){
					iv_eye.setImageResource(R.mipmap.icon_eyenormal);
					et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					flag = 1;
				}else if(flag == 1){
					iv_eye.setImageResource(R.mipmap.icon_eye);
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					flag = 0;
				}
				//光标移动到最后
				Editable editable = et_password.getText();
				// Changing the input type can move the cursor, so it is put back after the last
				// character.
				Selection.setSelection(editable, editable.length());
			}
		});
	}

	// 过滤密码中输入的空格
	private InputFilter filter=new InputFilter() {
		// Only an insertion that is exactly one space is dropped by returning an empty string;
		// returning null keeps the input. A pasted "a b" is not equal to " " and is kept whole.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if(source.equals(" ")){
				return "";
			}else {
				return null;
			}
		}
	};

	public boolean isMobileNO(String mobileNo) {
		String telRegex = "[1][23456789]\\d{9}";// "[1]"代表第1位为数字1，"[23456789]"代表第二位可以为2～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		// Example: "13800001111" matches (1, then 3, then nine digits); "10800001111" fails on the
		// second digit, and a 10-digit string fails on length. The pattern is compiled anew on
		// each call.
		return Pattern.compile(telRegex).matcher(mobileNo).matches();
	}

	/**
	 * 提示注意接听语音验证码，确认后获取语音验证码
	 */
	@SuppressLint("ResourceAsColor")
	private void hintDialog(){

		TextView message = new TextView(context);
		message.setText("请注意接听优选宝95013**的语音验证码");
		message.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
		message.setTextSize(15);
		// The confirm listener reads hDialog, so the field is assigned here before show() makes a
		// click possible.
		hDialog = new HinttDialog(context,"温馨提示",
				"请注意接听优选宝95013**的语音验证码", new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed whether or not the request was sent.
				if (NetworkHelp.isNetworkAvailable(context)) {
					getCodeVoice();
				} else {
					customToast.show("网络已断开，请连接后重试。", 10);
				}

				hDialog.dismiss();
			}
		});
		hDialog.show();
	}

	// 查询验证码冷却时间
	private void getCoolTime() {

		// map is shared by all request methods; clearing first keeps keys from an earlier request,
		// such as sound or password, out of this one.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("mobile", phone);
		map.put("yzm_type", type);

		String paixu = Httphelp.getPaixu(context, map,appver_code);//注册签名
		// signMsg is added after signing, so the signature covers only the other parameters.
		map.put("signMsg",paixu);

		String public_url = YxbaoUrl.public_url;
		String result = CommonController.getInstance().getResult(public_url + "get_cool_time", map);
		Log.i("aaa", "判断可否发送短信 ===========" + result);
		HttpUtils http = new HttpUtils();
		// 15-second timeout; cached replies for the same URL expire after one second.
		http.configTimeout(15000);// 设置超时时间
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				Log.i("aaa", result +"提交修改交易密码======");

				try {
					JSONObject jsonObject = new JSONObject(result);
					String request = jsonObject.getString("request");
					String msg = jsonObject.getString("msg");

					// "1" means no cooldown is running, so a fresh code is requested right away;
					// "0" carries the remaining cooldown and goes to handler case 4. Any other
					// value is ignored.
					if (request.equals("1")) {

						if (NetworkHelp.isNetworkAvailable(context)) {
							getCode();
						} else {
							customToast.show("网络已断开，请连接后重试。", 10);
						}

					} else if (request.equals("0")) {
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						CoolTimeResp NCode = gson.fromJson(result, CoolTimeResp.class);
						Message msgs = new Message();
						msgs.obj = NCode;
						msgs.what = 4;
						// dispatchMessage calls handleMessage directly on the current thread
						// instead of queueing the message.
						handler.dispatchMessage(msgs);
					}
				} catch (JSONException e) {
					// A reply missing request or msg throws here, and the user is shown nothing.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。", 10);

			}
		});

	}



	// 提交注册
	private void getRegister() {
		map.clear();

		try {
			// Encoded before the map is built, so an encoding failure skips the whole request; for
			// example "ab+c&1" becomes "ab%2Bc%261".
			String password_encod = URLEncoder.encode(password, "utf-8");

			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("mobile", phone);
			map.put("mobile_yz", code);
			map.put("password", password);
			if (!TextUtils.isEmpty(referral)){
				map.put("referral", referral);
			}

			map.put("yzm_type", type);

			// The signature is computed over the raw password before the map is rebuilt; the
			// second map differs only in carrying the URL-encoded password plus signMsg.
			String paixu = Httphelp.getPaixu(context, map,appver_code);//注册签名

			map.clear();
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("mobile", phone);
			map.put("mobile_yz", code);
			map.put("password", password_encod);
			// referral is added under the same condition as in the signed map, so both maps hold
			// the same keys.
			if (!TextUtils.isEmpty(referral)){
				map.put("referral", referral);
			}

			map.put("yzm_type", type);

			map.put("signMsg",paixu);

			String public_url = YxbaoUrl.public_url;
			String result = CommonController.getInstance().getResult(public_url + "get_register", map);
			Log.i("aaa", "获取首页推荐产品信息 ===========");
			HttpUtils http = new HttpUtils();
			http.configTimeout(15000);// 设置超时时间
			http.configCurrentHttpCacheExpiry(1000);
			http.send(HttpMethod.GET, result, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					String result = responseInfo.result;
					Log.i("aaa", result +"result======");

					try {
						JSONObject jsonObject = new JSONObject(result);
						String request = jsonObject.getString("request");
						String msg = jsonObject.getString("msg");

						// "9" means registration went through: the message is shown and the screen
						// closes; any other value shows the message and leaves the form open.
						if (request.equals("9")) {
							customToast.show(msg, 10);
							finish();
						} else {
							customToast.show(msg, 10);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					customToast.show("网络不给力，请稍后再试。", 10);

				}
			});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得语音验证码
	 */
	private void getCodeVoice() {

		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("mobile", phone);
		map.put("yzm_type", type);
		// Same request and endpoint as getCode; sound carries "1" from the voice button, and a
		// success goes to handler case 3 instead of 1.
		map.put("sound", sound);

		String paixu = Httphelp.getPaixu(context, map,appver_code);//签名
		map.put("signMsg", paixu);

		String public_url = YxbaoUrl.public_url;
		String result = CommonController.getInstance().getResult(public_url + "send_yzm", map);
		Log.i("aaa", "获取首页推荐产品信息 ===========" + result);
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);// 设置超时时间
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String request = jsonObject.getString("request");
					String msg = jsonObject.getString("msg");

					if (request.equals("1")) {
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						RegisterResp NCode = gson.fromJson(result, RegisterResp.class);
						Message msgs = new Message();
						msgs.obj = NCode;
						msgs.what = 3;
						handler.dispatchMessage(msgs);

						Log.i("aaa", "请求的数据====" + result);

					} else if (request.equals("0")) {

						customToast.show(msg, 10);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。", 10);

			}
		});

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {

		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("mobile", phone);
		map.put("yzm_type", type);
		// The SMS button sets sound to "2" before calling; the startup path sends whatever sound
		// holds when the cooldown reply arrives.
		map.put("sound", sound);

		String paixu = Httphelp.getPaixu(context, map,appver_code);//签名
		map.put("signMsg", paixu);

		String public_url = YxbaoUrl.public_url;
		String result = CommonController.getInstance().getResult(public_url + "send_yzm", map);
		Log.i("aaa", "短信获取首页推荐产品信息 ===========" + result);
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);// 设置超时时间
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String request = jsonObject.getString("request");
					String msg = jsonObject.getString("msg");

					if (request.equals("1")) {
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						RegisterResp NCode = gson.fromJson(result, RegisterResp.class);
						Message msgs = new Message();
						msgs.obj = NCode;
						msgs.what = 1;
						handler.dispatchMessage(msgs);

						Log.i("aaa", "请求的数据====" + result);

					} else if (request.equals("0")) {
						customToast.show(msg, 10);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。", 10);

			}
		});

	}

	/**
	 * Handles the parsed replies: case 1 after an SMS code was sent, case 3 after a voice code was
	 * sent, case 4 for a cooldown reported at startup.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				RegisterResp RegResp = (RegisterResp) msg.obj;

				if (RegResp.request != null) {

					if (RegResp.request.equals("1")) {
						idcheck = "1";
						Log.i("aaa", "idcheck======" + idcheck);

						customToast.show(RegResp.msg, 10);

						// 90000 ms total with 1000 ms ticks gives a 90-second countdown driven on
						// tv_getCode with tv_voiceCode passed second; the voice countdown in case
						// 3 swaps the two views.
						myCount = new BootrapCount(context, 90000, 1000, tv_getCode, tv_voiceCode);
						myCount.start();

					} else if (RegResp.request.equals("0")) {

						customToast.show(RegResp.msg, 10);

					}

				}

			} else if (msg.what == 2) {
				RegisterResp RegResp = (RegisterResp) msg.obj;

				if (RegResp.request != null) {

					if (RegResp.request.equals("9")) {

						customToast.show(RegResp.msg, 10);

					} else {

						Log.i("aaa", RegResp.msg + "msgmsg=====");
						customToast.show(RegResp.msg, 10);
					}

				}

			} else if (msg.what == 3) {
				RegisterResp RegResp = (RegisterResp) msg.obj;

				if (RegResp.request != null) {

					if (RegResp.request.equals("1")) {
						Log.i("aaa", "idcheck======ssssss" + idcheck);

						if (!TextUtils.isEmpty("idcheck")) {
							Log.i("aaa", "idcheck========" + idcheck);

							// Stops the SMS countdown before the voice countdown starts on the
							// same two views.
							if (idcheck.equals("1")) {
								myCount.cancel();
							}
						}

						// This local shadows the field, so later cancels through the field do not
						// reach this countdown.
						BootrapCountVoice myCount = new BootrapCountVoice(context, 90000, 1000, tv_voiceCode, tv_getCode);
						myCount.start();

					} else if (RegResp.request.equals("0")) {
						customToast.show(RegResp.msg, 10);
					}

				}

			} else if (msg.what == 4) {
				CoolTimeResp regRes = (CoolTimeResp) msg.obj;
				String request = regRes.request;
				// Only "0" acts here, since getCoolTime dispatches case 4 only for that value.
				if (!request.equals("1")) {
					if (request.equals("0")) {

						idcheck = "1";

						if (regRes.code.is_sound.equals("1")){

							// life_time is in seconds; for example 45 becomes 45000 ms with 1000
							// ms ticks. is_sound "1" resumes the voice countdown, any other value
							// the SMS one.
							myCount = new BootrapCountVoice(context, regRes.code.life_time*1000, 1000, tv_voiceCode, tv_getCode);
							myCount.start();
						}else {

							myCount = new BootrapCount(context, regRes.code.life_time*1000, 1000, tv_getCode, tv_voiceCode);
							myCount.start();
						}
					}
				}
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is recorded before the session pause, the reverse of the order used in
		// onResume.
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
	}

}
