/*
 * Shows the bank-card binding form and pre-fills it from the server when preferences mark the card
 * as authenticated. The hooks run in the same order as on the card screen: loadViewLayout sets
 * context, Instancebefore loads session values, initView finds the views, and InstanceAfter wires
 * the clicks. Only if the stored auth_bank_number is "1" and the network is up does getBankinfo
 * send the same signed GET. Its reply passes through the handler into the name, bank and number
 * views and into bankcode and bankname. The contact link opens a dialog that can start the phone
 * dialer, and separate validators check card numbers and Chinese names.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BankListResp;
import lorbenex.app.android.bean.BindbankinfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.BankCardNum;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.AddressLayout;
import lorbenex.app.android.view.widget.BankSelectLayout;

/**
 * 银行信息
 */
public class BankMessageActivity extends BaseActivity {
	// 上下文
	private Context context;
	private ImageView ivReturn;
	private TextView tvTop;
	private Button but_submit;
	private ImageView 	ivDeletebank;
	private String versionName;
	private String appver_code;
	private String  name,access_token,bao_user_id, bankNumber;
	/**
	 * bankcode and bankname are filled from the server reply in the handler.
	 */
	private String bankname,bank,bankcode,address;
	private BankSelectLayout bankSelectLayout;
	private AddressLayout addressLayout;
	private MyDialog myDialog;
	private TextView tv_bank,tv_address,et_name,tv_contactService;
	private EditText et_bankNumber;
	private MyPayDialog mypaydia;
	private ArrayList<BankListResp.BankListName> list=new ArrayList<>();
	private CustomToast customToast;
	private ImageView iv_delete;
	/**
	 * Preference flag; the stored binding is fetched only when it equals "1".
	 */
	private String auth_bank_number;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_bank_message);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		bao_user_id=SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		auth_bank_number=SharedPreferenceUtil.getInfoString(context, "auth_bank_number");
	}

	@Override
	public void initView() {
		customToast=new CustomToast(context);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tvTop);
		tv_bank=(TextView)findViewById(R.id.tv_bank);
		tv_address=(TextView)findViewById(R.id.tv_address);
		et_bankNumber = (EditText) findViewById(R.id.et_bankNumber);
		et_name=(TextView)findViewById(R.id.et_name);
		but_submit=(Button)findViewById(R.id.but_submit);
		ivDeletebank=(ImageView)findViewById(R.id.ivDeletebank);
		iv_delete=(ImageView)findViewById(R.id.ivDelete);
		tv_contactService=(TextView)findViewById(R.id.tv_contactService);
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("绑定银行卡");
		// The card number field is disabled, so the user cannot type into it; it is filled only
		// from the server reply.
		et_bankNumber.setEnabled(false);
		BankCardNum.getBankCardNum().bankCardNumAddSpace(et_bankNumber);
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		tv_contactService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
           // Ignores a quick repeated tap, so two dialogs are not opened.
           if(!ButtonClickUtils.isFastDoubleClick()){
        	   quitDialog();
           }

			}
		});

		// auth_bank_number must be non-null here, since equals is called on it. For any value
		// other than "1" the form stays as the layout defines it.
		if(auth_bank_number.equals("1")){
			// 检查网络
			if (NetworkHelp.isNetworkAvailable(context)) {
				getBankinfo();
			} else {
				customToast.show("网络已断开，请连接后重试。", 10);
			}
		}

	}

	/**
	 * Handles only what-code 2; the reply also sets bankcode and bankname alongside the visible
	 * fields.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				BindbankinfoResp bankinforesp = (BindbankinfoResp) msg.obj;
				if (bankinforesp.request != null) {
					dismiss();
					if (bankinforesp.request.equals("1")) {
						et_name.setText(bankinforesp.code.name_real);
						tv_bank.setText(bankinforesp.code.bank_name);
						// The full card number is written into the disabled field, after
						// BankCardNum was given the field in InstanceAfter.
						et_bankNumber.setText(bankinforesp.code.card_no);
						bankcode = bankinforesp.code.bank_code;
						bankname = bankinforesp.code.bank_name;
					} else {
						customToast.show(bankinforesp.msg, 10);
					}
				}
			}
		}

		;
	};


	/**
	 * 获取绑定银行卡信息
	 */
	private void getBankinfo() {
		// Cleared first for the same reason as on the card screen: map is shared, and stale keys
		// would enter both the URL and the signature.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);

		// As on the card screen, the signature covers the four parameters and is added afterwards
		// under signMsg.
		String sign = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", sign);

		final String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_getBindBankQianyueInfos", map);
		Log.i("aaa", "获取城市信息 ===========" + YxbaoUrl.public_url + "get_u_getBindBankQianyueInfos");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;

						Log.i("aaa", "请求的数据====" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String request = jsonObject.getString("request");
							String msg = jsonObject.getString("msg");
							if (request.equals("1")) {
								Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
								BindbankinfoResp bnkinfo = gson.fromJson(result,BindbankinfoResp.class);
								Message m = new Message();
								m.obj = bnkinfo;
								m.what = 2;
								handler.dispatchMessage(m);
							} else if (request.equals("0")) {
								// Only "0" shows the server message; other values and JSON errors
								// show nothing.
								customToast.show(msg,10);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	/**
	 * 客服电话对话框
	 */
	@SuppressLint("ResourceAsColor")
	private void quitDialog() {
		TextView textView=new TextView(context);
		textView.setText("400-0000-000");
		textView.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
		textView.setTextSize(15);
		// The dialog shows the service number as its title and text; the listener runs when the
		// dialog's button is tapped.
		myDialog = new MyDialog(context, "客服电话","400-0000-000", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	// ACTION_DIAL fills in the dialer with the number and needs no call permission.
            	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"4000000000"));
				startActivity(intent);
				// Closed after starting the dialer, so the dialog is gone when the user comes
				// back.
				myDialog.dismiss();
            }
        });
		myDialog.show();
	}

	/**
	 * 验证银行卡号为16位或19位数字
	 */
	public boolean isbankNumberNO(String bankNumber) {
		// Accepts exactly 16 or 19 digits with nothing else: "6222021234567890" passes, while 17
		// digits, or a number with spaces such as the formatted field text, fail.
		Pattern pattern = Pattern.compile("^(\\d{16}|\\d{19})$");
		Matcher matcher = pattern.matcher(bankNumber);
		return matcher.matches();
	}
	/**
	 * 判断汉字（含中文标点和全角字符）
	 */
	public boolean isChinese(char c) {
		// Returns true for ideographs such as '张', but also for punctuation such as '—' and
		// full-width forms such as '，'; 'a' and '1' return false.
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	/**
	 * 判断姓名是汉字
	 */
	public boolean checkNameChese(String name) {
		// Starts at true, so an empty name passes; the loop stops at the first character isChinese
		// rejects.
		boolean res = true;
		char[] cTemp = name.toCharArray();
		for (int i = 0; i < name.length(); i++) {
			if (!isChinese(cTemp[i])) {
				res = false;
				break;
			}
		}
		return res;
	}

	/**
	 * 校验姓名为2到10个汉字
	 */
	public static boolean checkName(String name) {
		// Unlike checkNameChese, this allows no punctuation and requires a length of 2 to 10: "张三"
		// passes, while "张" and "张三a" fail.
		String regex = "[\u4e00-\u9fa5]{2,10}";
		Matcher mat = Pattern.compile(regex).matcher(name);
		return mat.matches();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must use the same page name as onPageStart in onResume, so the Umeng page session is
		// paired.
		MobclickAgent.onPageEnd("BankMessageActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("BankMessageActivity");
		MobclickAgent.onResume(this);
	}
}
