/*
 * Shows one points-mall product and lets a signed-in user redeem it with their points. Each
 * onResume re-reads the login and device values from preferences and the product id and remaining
 * stock from the Intent, then calls getData. getData sends a signed GET request, parses the reply
 * with Gson and passes the bean to the handler, which fills the views and styles the exchange
 * button. A click on that button checks login, stock and points, then opens a confirmation dialog.
 * Confirming calls getBuyData, and on success showExchange shows a dialog that closes the screen.
 */
package lorbenex.app.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.IntegralDetailBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.AutoFitTextView;

/**
 * 积分商城详情
 */
public class IntegralMallDetailActivity extends BaseActivity {

	private TextView tv_price,tv_product_introduce,tv_conversion_introduce,tv_conversion_process;
	private Context context;
	private AutoFitTextView tv_name;
	private ImageView iv_banner;
	private Button btn_exchange;
	/**
	 * Product id sent by getBuyData. It is copied from the loaded bean in the handler, so it stays
	 * 0 until details arrive.
	 */
	private long buy_productId;
	/**
	 * islogin comes from preferences. The click handler treats "3" as logged out and "0" or "1" as
	 * logged in; any other non-empty value makes a click do nothing.
	 */
	private String islogin, versionName, bao_user_id, access_token,
			appver_code, remain_num, fenId;
	/**
	 * Null until the first successful detail response. The click handler checks for null, so taps
	 * before loading finishes are ignored.
	 */
	private IntegralDetailBean integralDetailBean;
	private LinearLayout ll_peisong;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Dialog oneDialog,successDialog;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_integral_detail);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
		// Uses the net_find image while loading, for an empty URI and on failure, and caches the
		// banner both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.net_find)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.net_find)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.net_find) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(true).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public void Instancebefore() {
		// Uses the context field, so loadViewLayout must already have assigned it. onResume calls
		// this again, so login changes made in LoginActivity are seen when the user comes back.
		islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
		versionName = SharedPreferenceUtil.getInfoString(context,
				"versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context,
				"bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context,
				"access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context,
				"appver_code");
		// Both values are Strings passed by the caller. remain_num "0" means sold out, and the
		// button checks treat null or empty as unknown stock.
		fenId = getIntent().getStringExtra("id");
		remain_num = getIntent().getStringExtra("remain_num");
	}

	@Override
	public void initView() {
		TextView tvTop = (TextView) findViewById(R.id.tvTop);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_name = (AutoFitTextView) findViewById(R.id.tv_name);
		tv_product_introduce = (TextView) findViewById(R.id.tv_product_introduce);
		tv_conversion_process = (TextView) findViewById(R.id.tv_conversion_process);
		tv_conversion_introduce = (TextView) findViewById(R.id.tv_conversion_introduce);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		ll_peisong = (LinearLayout) findViewById(R.id.ll_peisong);
		tvTop.setText("积分商城");
	}

	@Override
	public void InstanceAfter() {
		// Sets a first button state from the Intent stock before any network data arrives. The
		// handler sets the state again once details load.
		if(!TextUtils.isEmpty(remain_num)){
			if(remain_num.equals("0")){
				btn_exchange.setBackgroundColor(context.getResources().getColor(R.color.line_view));
				btn_exchange.setText("已兑完");
				btn_exchange.setClickable(false);
			}else{
				btn_exchange.setClickable(true);
			}
		}
		findViewById(R.id.ivReturn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_exchange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 防止快速点击两次
				if (!ButtonClickUtils.isFastDoubleClick()) {
					// An empty islogin is treated as logged out and goes to the else branch, which
					// opens LoginActivity.
					if (!TextUtils.isEmpty(islogin) && !islogin.equals("")) {
						// 未登录时去登录
						if (islogin.equals("3")) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							context.startActivity(intent);
						}
						// 已经登录了
						if (islogin.equals("0") || islogin.equals("1")) {
							// The handler makes the button clickable or not, but this listener
							// still checks stock, loaded data and points before it opens the
							// dialog. For example, integeral 500 with price 500 opens the prompt,
							// while 499 does nothing.
							if (!TextUtils.isEmpty(remain_num)) {
								if (!remain_num.equals("0") && integralDetailBean != null) {
									if (integralDetailBean.code.integeral > integralDetailBean.code.price
											|| integralDetailBean.code.integeral == integralDetailBean.code.price) {
										showPrompt();
									}
								}
							}
						}
					} else {
						// 没有登录的时候去登陆
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});
	}
	
	private void getData(){
		// The map is cleared first because getBuyData fills the same map. Without this, keys from
		// the other request would be sent and signed.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		// Credentials are added only when logged in, so a guest request is signed without them.
		if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
		}
		map.put("id", fenId);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		// The signature is computed over the map before signMsg is added, so it covers every other
		// parameter but not itself.
		map.put("signMsg", paixu);
		String jifenEUrl = CommonController.getInstance().getResult(YxbaoUrl.public_url+"IntProductDetail", map);
		LogUtil.Log("jifenDe=="+jifenEUrl);
		HttpUtils http = new HttpUtils();
		// The timeout is 15 000 ms. The 1000 ms cache expiry means a response is reused only if
		// the same URL is requested again within one second.
		http.configTimeout(15*1000);
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpMethod.GET, jifenEUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				String result = res.result;
				try {
					JSONObject json = new JSONObject(result);
					// request 1 is success and 0 shows the server's msg. Any other value, or a
					// JSONException, shows the user nothing.
					int request = json.getInt("request");
					String msg = json.getString("msg");
					if (request == 1) {// 查询成功
						IntegralDetailBean integralDetailBean = new Gson().fromJson(result, IntegralDetailBean.class);
						Message msgg = new Message();
						msgg.obj = integralDetailBean;
						msgg.what = 1;
						// dispatchMessage calls handleMessage right away on the current thread,
						// without queuing the message. The bean is handed over through the message
						// instead of the local variable, which hides the field.
						handler.dispatchMessage(msgg);
					}else if(request==0){//调用API失败
						ToastUtils.showToast(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//兑换的接口
	private void getBuyData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
		}
		//兑换商品id
		map.put("int_product_id", String.valueOf(buy_productId));
		// Signed the same way as getData, with int_product_id in place of id.
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String jifenBurl = CommonController.getInstance().getResult(YxbaoUrl.public_url + "Int_Buy_Product", map);
		System.out.println("jifenBuy=="+jifenBurl);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15 * 1000);
		utils.configCurrentHttpCacheExpiry(1000);
		utils.send(HttpMethod.GET, jifenBurl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				// 网络不给力
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				String result = res.result;
				try {
					JSONObject json = new JSONObject(result);
					// 返回结果1-请求成功；0-请求失败或有参数错误
					int request = json.getInt("request");
					String msg = json.getString("msg");
					// 请求成功
					if (request == 1) {
						// 调用成功
						showExchange();
					}else if(request==0){//调用API失败
						ToastUtils.showToast(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 兑换确认
	private void showPrompt() {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.dialog_prompt,null);
		oneDialog = new Dialog(this);
		TextView confirm = (TextView) layout.findViewById(R.id.tv_confirm);
		TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView content = (TextView) layout.findViewById(R.id.tv_content);
		// The text quotes the product name and price, for example a price of 200 reads "将扣除200积分".
		content.setText("兑换"+integralDetailBean.code.product_name+"将扣除"+integralDetailBean.code.price+"积分，确认兑换？");
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Points are checked again at confirm time, using the same rule that integeral
				// must be at least price. The dialog is cancelled whether or not the purchase
				// request is sent.
				if(integralDetailBean.code.integeral>integralDetailBean.code.price 
						|| integralDetailBean.code.integeral == integralDetailBean.code.price){
					getBuyData();
				}
				oneDialog.cancel();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				oneDialog.cancel();
			}
		});
		oneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		oneDialog.setContentView(layout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		oneDialog.show();
	}
	/**
	 * 兑换成功
	 */
	private void showExchange() {
		LayoutInflater inflater = getLayoutInflater();
		// Reuses the confirmation layout. Hiding rl_bottom and showing tv_good turns it into a
		// one-button notice.
		final View layout = inflater.inflate(R.layout.dialog_prompt,null);
		successDialog = new Dialog(this);
		TextView knows = (TextView) layout.findViewById(R.id.tv_good);
		TextView title = (TextView) layout.findViewById(R.id.tv_title);
		TextView content = (TextView) layout.findViewById(R.id.tv_content);
		title.setText("兑换成功");
		content.setText("请查看站内信");
		RelativeLayout rl_bottom = (RelativeLayout) layout.findViewById(R.id.rl_bottom);
		rl_bottom.setVisibility(View.GONE);
		knows.setVisibility(View.VISIBLE);
		knows.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				successDialog.cancel();
				// Closing this dialog also finishes the activity, so the user goes back after a
				// successful exchange.
				finish();
			}
		});
		successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		successDialog.setContentView(layout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		successDialog.show();
	}
	/**
	 * Only what == 1 is handled, which getData sends after a successful parse. Other messages are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				integralDetailBean = (IntegralDetailBean) msg.obj;
				tv_price.setText(integralDetailBean.code.price+"");
				tv_name.setText(integralDetailBean.code.product_name);
				tv_product_introduce.setText(integralDetailBean.code.introduce);
				
				tv_conversion_introduce.setText(integralDetailBean.code.conversion_introduce);
				// If there is no conversion process text, both the text and the ll_peisong block
				// are hidden, not left empty.
				if(!TextUtils.isEmpty(integralDetailBean.code.conversion_process) && !integralDetailBean.code.conversion_process.equals("")){
					tv_conversion_process.setText(integralDetailBean.code.conversion_process);
				}else{
					tv_conversion_process.setVisibility(View.GONE);
					ll_peisong.setVisibility(View.GONE);
				}
				
				// 加载头部图片
				LogUtil.Log("imge===url==" + integralDetailBean.code.picture);
				imageLoader.displayImage(integralDetailBean.code.picture, iv_banner,
						options);
				buy_productId = integralDetailBean.code.id;
				// The button has three states. Stock "0" shows grey with "已兑完". Points below
				// price, such as 300 against 500, show grey with the normal label. Otherwise it is
				// orange and clickable.
				if("0".equals(remain_num)){
					btn_exchange.setBackgroundColor(context.getResources().getColor(R.color.line_view));
					btn_exchange.setText("已兑完");
					btn_exchange.setClickable(false);
				}else{
					if (integralDetailBean.code.integeral < integralDetailBean.code.price) {// 积分不足
						btn_exchange.setBackgroundColor(context.getResources().getColor(R.color.line_view));
						btn_exchange.setText("立即兑换");
						btn_exchange.setClickable(false);
					}else{//积分充足
						btn_exchange.setBackgroundColor(context.getResources().getColor(R.color.font_color_ff7c00));
						btn_exchange.setText("立即兑换");
						btn_exchange.setClickable(true);
					}
				}
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IntegralMallDetailActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Preferences and Intent values are re-read before each fetch, so getData signs with the
		// current login state.
		Instancebefore();
		// With no network, only a toast is shown and the views keep their earlier content.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
		} else {
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the page-start and resume calls in onResume so the analytics time on this
		// page is recorded.
		MobclickAgent.onPageEnd("IntegralMallDetailActivity");
		MobclickAgent.onPause(this); // 统计时长
	}
}
