/*
 * Lets a holder offer part of an investment for transfer at a marked-down or marked-up amount, and
 * submits that offer in two server steps. On start it requests the holding's details from
 * get_u_product_info, and the handler fills the header views and derives the share-count bounds
 * from the invested amount and the share price. Two text watchers check the share count and the
 * amount against those bounds, show the resulting annual rate and switch the submit button through
 * setInvestable. Pressing the button requests a quote from get_turn_product_info, and the handler
 * shows it in a dialog. Confirming sends add_turn_product_info and closes the screen on success;
 * all three requests rebuild the shared map and sign it the same way.
 */
package lorbenex.app.android.ui.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductInfoResp;
import lorbenex.app.android.bean.TurnProductInfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.SpannedUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 债权转让
 *
 */
public class BondTransferDetailActivity extends BaseActivity {
	private Context context;
	private TextView tvTop;
	private LinearLayout ll_MarkDown, ll_MarkUp;
	private ImageView imageDown, imageUp, iv_delete, iv_deletefen;
	private Button but_invest;
	private EditText et_downMoney, et_copies;
	private String copies, downMoney;
	private double copiesint;
	private double downMoneyint;
	/**
	 * Transfer mode sent as turn_type: "1" marks the price down and is the default, "2" marks it
	 * up. The two layout clicks switch it together with the label and the highlighted circle.
	 */
	private String ifDownup = "1";
	/**
	 * Set from the holding data: the invested amount, the price of one share and the share-count
	 * bounds. maxcopies is later recomputed from the entered amount, so both watchers share it.
	 */
	private double touziMoney, touziPrice, rate_yearlong, maxcopies, mincopies;
	/**
	 * Formats bounds and rates with exactly one decimal, e.g. 10.5 or 33.0.
	 */
	private DecimalFormat df = new DecimalFormat("0.0");
	private ProductInfoResp resp;
	private CustomToast customToast;
	private TextView tv_zhuanName;
	private String u_p_id;
	private String versionName, appver_code, access_token, baouserid;
	/**
	 * Quote returned by get_turn_product_info. showTransferDetail and getAddTurnProduct both read
	 * it, so it must be set before the dialog opens.
	 */
	private TurnProductInfoResp result;
	/**
	 * The dialog currently shown; a successful confirm cancels it through this field.
	 */
	private Dialog dialog;
	private TextView tv_money_left,tv_money_right, tv_yuqi, tv_yuqi_rate, tv_title, tv_days, tv_zhuanYear;
	private String p_id;

	/**
	 * The callbacks call dispatchMessage directly, which runs handleMessage at once on the calling
	 * thread instead of queuing the message. what 1 carries the holding details and what 2 carries
	 * a transfer quote.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				resp = (ProductInfoResp) msg.obj;

				String lefyuantMoney = resp.code.tz_money + "元";
				String rightMoney = resp.code.profit + "元";
				String rateYear = resp.code.rate_year + "%";
				tv_money_left.setText(SpannedUtil.getSpannableString(context,lefyuantMoney));
				tv_money_right.setText(SpannedUtil.getSpannableString(context,rightMoney));
				tv_yuqi.setText(SpannedUtil.getSpannableString(context,rateYear));
				tv_zhuanYear.setText(resp.code.rate_year+""+"%");
				tv_title.setText(resp.code.p_name);
				tv_days.setText("剩余" + resp.code.sy_day + "天");

				// Example: tz_money 1000 and p_price 100 allow at most 10 shares, and the 100
				// minimum needs at least 1 share; with p_price 50 the minimum is 2.
				touziMoney = resp.code.tz_money;
				touziPrice = resp.code.p_price;
				// 最大可转让份数
				maxcopies = touziMoney / touziPrice;
				// 最小可转让份数
				mincopies = 100 / touziPrice;

			} else if (msg.what == 2) {
				result = (TurnProductInfoResp) msg.obj;
				// Only a successful quote opens the dialog.
				if (result.request.equals("1")) {
					showTransferDetail();
				}

			}
		}
	};

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_bond_transfer);
		// Other methods use context for toasts, preferences and network checks, so it has to be
		// set here before they run.
		context = this;
		//添加Activity到堆栈
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void initView() {
		customToast = new CustomToast(context);
		// u_p_id names the holding and goes into all three requests; p_id is sent only when the
		// transfer is confirmed.
		u_p_id = this.getIntent().getStringExtra("u_p_id");
		p_id = this.getIntent().getStringExtra("p_id");
		// Request credentials are read from preferences. appver_code is never sent as a parameter
		// and is only used to compute signMsg.
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");

		tvTop = (TextView) findViewById(R.id.tvTop);
		tvTop.setText("债务详情");
		ll_MarkDown = (LinearLayout) findViewById(R.id.ll_MarkDown);
		ll_MarkUp = (LinearLayout) findViewById(R.id.ll_MarkUp);

		tv_money_left = (TextView) findViewById(R.id.tv_money_left);
		tv_money_right = (TextView) findViewById(R.id.tv_money_right);
		tv_yuqi = (TextView) findViewById(R.id.tv_yuqi);
		tv_yuqi_rate = (TextView) findViewById(R.id.tv_yuqi_rate);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_days = (TextView) findViewById(R.id.tv_days);

		imageDown = (ImageView) findViewById(R.id.imageDown);
		imageUp = (ImageView) findViewById(R.id.imageUp);

		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_deletefen = (ImageView) findViewById(R.id.iv_deletefen);

		but_invest = (Button) findViewById(R.id.but_invest);

		et_downMoney = (EditText) findViewById(R.id.et_downMoney);
		et_copies = (EditText) findViewById(R.id.et_copies);

		tv_zhuanYear = (TextView) findViewById(R.id.tv_zhuanYear);

		tv_zhuanName = (TextView) findViewById(R.id.tv_zhuanName);
	}

	@Override
	public void Instancebefore() {
	}

	@Override
	public void InstanceAfter() {

		DeleteclearContent.clearContent(et_copies, iv_deletefen);
		DeleteclearContent.clearContent(et_downMoney, iv_delete);
		this.findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Switching mode changes only the label and the highlighted circle. Neither watcher runs,
		// so maxcopies, the shown rate and the button state keep their values until one of the
		// fields is edited again.
		ll_MarkUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ifDownup = "2";
				tv_zhuanName.setText("加价金额");
				Drawable drawableUp = getResources().getDrawable(R.drawable.cricle_orange);
				imageUp.setBackground(drawableUp);
				Drawable drawableDown = getResources().getDrawable(R.drawable.cricle_gray);
				imageDown.setBackground(drawableDown);
			}
		});
		ll_MarkDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ifDownup = "1";
				tv_zhuanName.setText("降价金额");
				Drawable drawableUp = getResources().getDrawable(R.drawable.cricle_gray);
				imageUp.setBackground(drawableUp);
				Drawable drawableDown = getResources().getDrawable(R.drawable.cricle_orange);
				imageDown.setBackground(drawableDown);
			}
		});

		// Without a network the holding is never loaded, so resp stays null and the amount watcher
		// returns early on every edit.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
		}

		et_copies.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// copies keeps the raw trimmed text, and that exact string is later sent as
				// sendcount_turn.
				copies = et_copies.getText().toString().trim();
				if (TextUtils.isEmpty("" + maxcopies) || TextUtils.isEmpty("" + mincopies)
						|| TextUtils.isEmpty(copies)) {
					setInvestable(false);
				} else {
					// Until the holding arrives both bounds are 0, so any positive count is
					// reported as above the maximum.
					copiesint = Double.parseDouble(copies);
					// The button turns active only when the copies are within the bounds and an
					// amount has already been entered. Out-of-bounds copies grey it and attach an
					// empty listener; in-bounds copies without an amount leave the current listener.
					if (copiesint <= maxcopies && copiesint >= mincopies && !TextUtils.isEmpty(downMoney)) {
						setInvestable(true);
					} else if (copiesint > maxcopies) {
						setInvestable(false);
						customToast.show("最大可转让份数是" + maxcopies, 10);
					} else if (copiesint < mincopies){
						setInvestable(false);
						customToast.show("最小可转让份数是" + mincopies, 10);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_downMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The amount is stored even while resp is still null, so the share watcher can see
				// that an amount exists.
				downMoney = et_downMoney.getText().toString().trim();
				if (resp == null) {
					return;
				}
				// With either field empty the header falls back to the holding's own rate and the
				// button is off.
				if (TextUtils.isEmpty(downMoney) || TextUtils.isEmpty(copies)) {
					tv_zhuanYear.setText(resp.code.rate_year+""+"%");
					setInvestable(false);
				} else {
					if (ifDownup.equals("1")) {
						// Markdown: the amount raises both the share bound and the buyer's rate.
						// With 1000 invested, a price of 100 and 50 entered, the maximum becomes
						// (1000 + 50) / 100 = 10.5 shares.
						downMoneyint = Double.parseDouble(downMoney);
						// 降价
						maxcopies = (touziMoney + downMoneyint) / touziPrice;
						// These warnings compare the count parsed in the share watcher, before it
						// is parsed again below.
						if(copiesint > maxcopies){
							customToast.show("最大可转让份数是" + df.format(maxcopies), 10);
						}else if(copiesint < mincopies){
							customToast.show("最小可转让份数是" + df.format(mincopies), 10);
						}
						// Here the share count is parsed as a whole number.
						copiesint = Long.parseLong(copies);

						// rate_year must be a whole-number percentage for parseInt.
						int year = Integer.parseInt(resp.code.rate_year);
						// The rate is the interest on the offered principal over the remaining
						// days plus the amount, scaled to a year and divided by that principal.
						// Example: 10 shares at 100, 8 percent, 73 days left gives interest
						// 1000*8*73/100/365 = 16; adding 50 gives 66, and 66 * 365 / (1000 * 73) =
						// 0.33, shown as 33.0%.
						double rate_year_loweres = (copiesint * touziPrice * year * resp.code.sy_day / 100 / 365
								+ downMoneyint) * 365 / (copiesint * touziPrice * resp.code.sy_day);
						tv_zhuanYear.setText(df.format(rate_year_loweres * 100) + "%");

						// Every branch here sets the button state, using the bound just
						// recomputed.
						if (copiesint <= maxcopies && copiesint >= mincopies && !TextUtils.isEmpty(downMoney)) {
							setInvestable(true);
						} else {
							setInvestable(false);
						}
					} else {
						// Markup: the amount is taken out of the bound and out of the interest.
						// With 1000 invested, a price of 100 and 10 entered, the maximum is (1000
						// - 10) / 100 = 9.9 shares.
						downMoneyint = Double.parseDouble(downMoney);
						// 加价
						maxcopies = (touziMoney - downMoneyint) / touziPrice;
						if(copiesint > maxcopies){
							customToast.show("最大可转让份数是" + df.format(maxcopies), 10);
						}else if(copiesint < mincopies){
							customToast.show("最小可转让份数是" + df.format(mincopies), 10);
						}
						copiesint = Long.parseLong(copies);

						int year = Integer.parseInt(resp.code.rate_year);
						// Same formula with the amount subtracted: with the example above and 10
						// entered, (16 - 10) * 365 / 73000 = 0.03, shown as 3.0%.
						double rate_year_loweres = (copiesint * touziPrice * year * resp.code.sy_day / 100 / 365
								- downMoneyint) * 365 / (copiesint * touziPrice * resp.code.sy_day);
						tv_zhuanYear.setText(df.format(rate_year_loweres * 100) + "%");
						
						// The markup may not exceed the interest the offered shares earn over the
						// remaining days, 16 in the example, which keeps the buyer's rate at or
						// above zero.
						double min_benifit_turn = copiesint * touziPrice * year * resp.code.sy_day / 100 / 365;
						if(downMoneyint > min_benifit_turn){
							customToast.show("最大加价金额是" + df.format(min_benifit_turn), 10);
						}
						// The button needs the markup within that cap and the count within the
						// recomputed bounds.
						if (downMoneyint <= min_benifit_turn && copiesint <= maxcopies && copiesint >= mincopies) {
							setInvestable(true);
						} else {
							setInvestable(false);
						}

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Colours the button and lets it ask for the transfer's quote, or greys it. An empty listener
	 * is the way the button is made inert here. No clickable flag is changed.
	 */
	private void setInvestable(boolean on) {
		but_invest.setBackgroundColor(getResources().getColor(on ? R.color.font_color_ff7c00 : R.color.bg_color_cccccc));
		but_invest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// on is captured per listener, and each call replaces the previous listener, so
				// the latest validation result decides what a click does.
				if (!on) {
					return;
				}
				if (NetworkHelp.isNetworkAvailable(context)) {
					// Clicks that ButtonClickUtils reports as a fast double click send nothing.
					if (!ButtonClickUtils.isFastDoubleClick()) {
						getTurnProduct();
					}
				} else {
					customToast.show("网络已断开，请连接后重试。", 10);
				}
			}
		});
	}

	/**
	 * 获取转让明细
	 */
	private void getTurnProduct() {
		// map is inherited and reused by all three requests. It is cleared first to keep the
		// previous request's parameters out of this one and out of its signature.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		map.put("access_token", access_token);
		map.put("u_p_id", u_p_id);
		// The entered texts are sent as typed; the server's quote, not the locally shown rate, is
		// what the dialog and the confirm use.
		map.put("sendcount_turn", copies);
		map.put("turn_type", ifDownup);
		map.put("benifit_turn", downMoney);
		// signMsg is derived from the parameters already in map and appver_code. Every other
		// parameter must be put in before this call, and signMsg itself after it.
		String apver = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", apver);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_turn_product_info", map);
		Log.i("aaa", "转让明细=======" + YxbaoUrl.public_url + "get_turn_product_info");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		// xUtils caches GET responses; this sets a one-second expiry for that cache.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				customToast.show("网络不给力，请稍后再试。", 10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				int statusCode = responseInfo.statusCode;
				// This local result hides the quote field; only the parsed object reaches the
				// field, through the handler.
				String result = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(result);
					String request = obj.getString("request");
					String msg = obj.getString("msg");
					Log.i("aaa", "result=====" + result);
					// "1" means success and "0" carries a message to show. Any other value is
					// dropped, and JSON without request or msg only prints the exception.
					if (request.equals("1")) {
						TurnProductInfoResp productInfo = new Gson().fromJson(result, TurnProductInfoResp.class);
						Message me = new Message();
						me.obj = productInfo;
						me.what = 2;
						handler.dispatchMessage(me);
					} else if (request.equals("0")) {
						customToast.show(msg, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Builds a dialog from the quote in result that shows the holding's principal, rate and income
	 * beside the offered count, amount, income and rate. The offer values are coloured orange when
	 * turn_type is "2" and blue otherwise, and touches outside the dialog are ignored.
	 */
	private void showTransferDetail() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.transfer_detail_dialog, null);
		dialog = new Dialog(this, R.style.MyDialog);
		TextView tv_TouziMoney = (TextView) view.findViewById(R.id.tv_TouziMoney);
		TextView tv_urateYear = (TextView) view.findViewById(R.id.tv_urateYear);
		TextView tv_uSy = (TextView) view.findViewById(R.id.tv_uSy);
		TextView tv_turn = (TextView) view.findViewById(R.id.tv_turn);
		TextView tv_sendCount = (TextView) view.findViewById(R.id.tv_sendCount);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		TextView tv_turnSy = (TextView) view.findViewById(R.id.tv_turnSy);
		TextView tv_turnYear = (TextView) view.findViewById(R.id.tv_turnYear);
		TextView tv_nameMoney = (TextView) view.findViewById(R.id.tv_nameMoney);

		// Android needs the title feature removed before content is set, so this call comes first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		dialog.setContentView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
		Window window = dialog.getWindow();
		tv_TouziMoney.setText(result.code.data.upart_num + "元");
		tv_urateYear.setText(result.code.data.urate_year + "%");
		tv_uSy.setText(result.code.data.u_sy + "元");
		tv_sendCount.setText(result.code.data.sendcount_turn + "元");
		tv_money.setText(result.code.data.turn_benifit_turn + "%");
		tv_turnSy.setText(result.code.data.turn_sy + "元");
		tv_turnYear.setText(result.code.data.rate_year_turn + "%");
		if (result.code.data.turn_type.equals("2")) {
			tv_turn.setText("高价转让");
			tv_nameMoney.setText("高价金额");
			tv_sendCount.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			tv_money.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			tv_turnSy.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			tv_turnYear.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
		} else {
			tv_turn.setText("倒贴转让");
			tv_nameMoney.setText("倒贴金额");
			tv_sendCount.setTextColor(getResources().getColor(R.color.font_bule_00a8f5));
			tv_money.setTextColor(getResources().getColor(R.color.font_bule_00a8f5));
			tv_turnSy.setTextColor(getResources().getColor(R.color.font_bule_00a8f5));
			tv_turnYear.setTextColor(getResources().getColor(R.color.font_bule_00a8f5));
		}
		// 设置大小
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sizes the window to its content and applies it to the dialog.
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		view.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Confirming does not close the dialog itself; it closes only when the add request
		// succeeds.
		view.findViewById(R.id.ll_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAddTurnProduct();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Submits the quoted transfer. The amount and rate come from the server quote, while the count
	 * is read from copies at this moment. On success the dialog is cancelled and the activity
	 * finished; on a "0" answer the dialog stays open and the message is shown.
	 */
	private void getAddTurnProduct() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		map.put("access_token", access_token);
		map.put("u_p_id", u_p_id);
		map.put("p_id", p_id);
		map.put("sendcount_turn", copies);
		map.put("benifit_turn", result.code.data.turn_benifit_turn);
		map.put("rate_year_turn", result.code.data.rate_year_turn);
		String apver = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", apver);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "add_turn_product_info", map);
		Log.i("aaa", "加息券url=======" + YxbaoUrl.public_url + "add_turn_product_info");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				customToast.show("网络不给力，请稍后再试。", 10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				int statusCode = responseInfo.statusCode;
				String result = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(result);
					String request = obj.getString("request");
					String msg = obj.getString("msg");
					Log.i("aaa", "result=====" + result);
					if (request.equals("1")) {
						customToast.show(msg, 10);
						dialog.cancel();
						finish();
					} else if (request.equals("0")) {
						customToast.show(msg, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 获得数据
	 */
	private void getData() {

		// Loads the holding with the same signing scheme. Success reaches the handler as what 1,
		// which sets resp and the bounds the watchers rely on.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		map.put("access_token", access_token);
		map.put("u_p_id", u_p_id);
		String apver = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", apver);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_product_info", map);
		Log.i("aaa", "加息券url=======" + YxbaoUrl.public_url + "get_u_product_info");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				customToast.show("网络不给力，请稍后再试。", 10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				int statusCode = responseInfo.statusCode;
				String result = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(result);
					String request = obj.getString("request");
					String msg = obj.getString("msg");
					Log.i("aaa", "result=====" + result);
					if (request.equals("1")) {
						ProductInfoResp couponResp = new Gson().fromJson(result, ProductInfoResp.class);
						Message me = new Message();
						me.obj = couponResp;
						me.what = 1;
						handler.dispatchMessage(me);
					} else if (request.equals("0")) {
						customToast.show(msg, 10);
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
		// Page end here and page start in onResume use the same name, so the analytics can pair
		// each visit.
		MobclickAgent.onPageEnd("BondTransferDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BondTransferDetailActivity");
		MobclickAgent.onResume(this);
	}

}
