/*
 * Shows the user's bound bank card by fetching it from the server and filling in the card's last
 * four digits, bank name and bank logo. The lifecycle hooks share state in order: loadViewLayout
 * sets context, Instancebefore reads the session values with it, initView finds the views, and
 * InstanceAfter styles the hint text and wires the clicks. InstanceAfter then calls getBankinfo if
 * the network is up. getBankinfo signs and sends a GET, and a "1" reply is parsed into a
 * BindbankinfoResp that the handler writes to the views. Pause and resume report the page to Umeng
 * analytics.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BindbankinfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 绑定银行卡Activity
 * 
 */
public class BankCardActivity extends BaseActivity {
	// 上下文
	private Context context;
	private ImageView ivReturn;
	private TextView tvTop;
	private TextView tv_tishi, tv_cradNumber, tv_cardName;
	/**
	 * Session values read from preferences in Instancebefore and sent with the request;
	 * bank_number comes from the launching Intent's "bankNumber" extra.
	 */
	private String versionName, appver_code,access_token,bao_user_id,bank_number;
	private ImageView iv_bankPic;
	private CustomToast customToast;
	private DisplayImageOptions options;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_bankcard);
		// Must be set before Instancebefore and initView run, because both read context.
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");

		bao_user_id=SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		Intent intent = getIntent();
		bank_number = intent.getStringExtra("bankNumber");
	}

	@Override
	public void initView() {
		customToast=new CustomToast(context);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tvTop);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_cradNumber = (TextView) findViewById(R.id.tv_cradNumber);
		tv_cardName = (TextView) findViewById(R.id.tv_cardName);
		iv_bankPic=(ImageView)findViewById(R.id.iv_bankPic);
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("绑定银行卡");
		// If the logo URL fails to load, the accountbitmap image is shown instead; loaded logos
		// are kept in memory and on disk.
		options=new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.accountbitmap)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// The span offsets below assume this exact text: it has 39 characters, the phone number
		// runs from index 21 to 32, and length-6 is 33, the closing parenthesis. Editing the text
		// means recomputing every offset.
		CharSequence str = "绑定银行后，如需要更换，请联系优选宝客服(400-0000-000)审核操作。";
		SpannableString sp = new SpannableString(str);
		// LinkMovementMethod makes the TextView pass taps to clickable spans in its text.
		tv_tishi.setMovementMethod(LinkMovementMethod.getInstance());
		sp.setSpan(new TypefaceSpan("default"), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new TypefaceSpan("default"), 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 15)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
		sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 15)), 1, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
		sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 15)), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Gray covers indices 0 to 20, everything up to and including the opening parenthesis.
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_color_4d4d4d)), 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The click span covers only the twelve characters of the number (21 to 32).
		sp.setSpan(new MyClickText(this), 21, str.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// This orange span runs to index 37, so it overlaps the gray span added next for indices
		// 33 to 38.
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_color_ff7c00)), 21, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_color_4d4d4d)), str.length() - 6, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_tishi.setText(sp);
		// Stops the pressed clickable span from being drawn with a highlight background.
		tv_tishi.setHighlightColor(Color.TRANSPARENT);
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}

		});

		findViewById(R.id.ll_bankInformation).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores a second tap that comes in quickly, so only one BankMessageActivity is
				// started.
				if(!ButtonClickUtils.isFastDoubleClick()){
					Intent intent = new Intent(context, BankMessageActivity.class);
					startActivity(intent);

				}
			}
		});

		//检查网络
		if (NetworkHelp.isNetworkAvailable(context)) {
			// Without a connection no request is sent, and the card fields keep whatever the
			// layout shows.
			getBankinfo();
		}else {
			customToast.show("网络已断开，请连接后重试。",10);
		}
	}

	/**
	 * Receives only what-code 2 messages carrying a BindbankinfoResp from getBankinfo.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				BindbankinfoResp bankinforesp = (BindbankinfoResp) msg.obj;
				// A reply without a "request" field is ignored entirely.
				if (bankinforesp.request != null) {
					dismiss();
					if (bankinforesp.request.equals("1")) {
						// Shows only the last four characters; for card_no "6222021234567890" this
						// gives "尾号 7890". card_no needs at least four characters, or substring
						// throws.
						tv_cradNumber.setText("尾号 "
								+ bankinforesp.code.card_no.substring(bankinforesp.code.card_no.length() - 4, bankinforesp.code.card_no.length()));
						tv_cardName.setText(bankinforesp.code.bank_name);
						// The logo is loaded only when a URL is present; otherwise iv_bankPic
						// keeps its layout image.
						if(!TextUtils.isEmpty(bankinforesp.code.bank_logo)){
							Log.i("aaa",bankinforesp.code.bank_logo+"headimage=============");
							imageLoader.displayImage(bankinforesp.code.bank_logo,iv_bankPic,options);
						}
					} else {
						customToast.show(bankinforesp.msg,10);
					}
				}
			}
		};
	};

	/**
	 * 获取绑定银行卡信息
	 */
	private void getBankinfo() {
		// map is a shared inherited field, so it is cleared first to keep earlier parameters out
		// of this request and its signature.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id",bao_user_id);

		// The signature is computed over the four parameters before signMsg is added, so signMsg
		// is not part of what it signs.
		String sign = Httphelp.getPaixu(context, map,appver_code);
		map.put("signMsg", sign);

		final String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_getBindBankQianyueInfos", map);
		Log.i("aaa", "获取城市信息 ===========" + YxbaoUrl.public_url + "get_u_getBindBankQianyueInfos");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15 * 1000);
		// For 10 seconds after a response, the same GET URL may be answered from xUtils' HTTP
		// cache instead of the server.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// On failure only a toast appears; the views are left unchanged.
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;

						Log.i("aaa", "请求的数据====" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getString throws JSONException if "request" or "msg" is missing; the
							// catch below only prints the stack trace, so nothing is shown.
							String request = jsonObject.getString("request");
							String msg = jsonObject.getString("msg");
							if (request.equals("1")) {
								Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
								BindbankinfoResp bnkinfo = gson.fromJson(result,BindbankinfoResp.class);
								Message m = new Message();
								m.obj = bnkinfo;
								m.what = 2;
								// dispatchMessage calls handleMessage at once on the current
								// thread, without queuing the message.
								handler.dispatchMessage(m);
							} else if (request.equals("0")) {
								// Any "request" value other than "1" or "0" is silently ignored.
								customToast.show(msg,10);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume, so Umeng can pair
		// the two calls into a page duration.
		MobclickAgent.onPageEnd("BankCardActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("BankCardActivity");
		MobclickAgent.onResume(this);
	}
}
