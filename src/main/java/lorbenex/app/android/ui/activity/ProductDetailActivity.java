/*
 * Shows one investment product and runs its purchase flow. onResume reloads the stored login
 * values, then requests the product detail and the buyable-share limit. The detail reaches the
 * inner Handler as what 1, which fills the views, builds the coupon list, starts the opening-time
 * countdown (what 3) and the progress animation (what 5). A tap on the invest button checks the
 * share count, sends a pre-check (ajax_buy), and what 2 then shows the trade-password dialog or
 * calls getBuySubmit directly. Every request builder clears and refills the inherited map field
 * before signing it, so all requests share that one map.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersonHomePageResp;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.ProductDetailBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.ChooseJiaxiAdapter;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CommonUtil;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.InputSoftKeyboardUtil;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.MathUtils;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.BuyDialog;

/**
 * @包名:lorbenex.app.android.ui.activity
 * @类名:ProductDetailActivity
 * @功能:产品详情
 */
public class ProductDetailActivity extends BaseActivity{
	/**
	 * Views bound in initView. tv_yuqi shows the expected return that ChangeJiaxi computes, and
	 * tvCanUse shows the balance that getHomePage loads.
	 */
	private TextView tv_yuqi,tv_rateyear,tv_jiaxiquan,tv_hetong,tv_days,tv_endDate,tv_one,tvCanUse,tv_term;
	private Context context;
	private ExitLoginfication exitLoginfication;
	private ProgressBar pb_progressbar;
	private LoginsucceedNoSetPassword lNoSetPassword;
	private ImageView iv_clock,iv_term_icon;
	/**
	 * This list and the id list below are parallel and are refilled on every what 1: entry i of
	 * one pairs with entry i of the other. When any coupon exists, index 0 is the "no coupon"
	 * entry, whose id is "0".
	 */
	private ArrayList<String> jiaxiQuanList=new ArrayList<String>();
	private ArrayList<String> jiaxiQuanIdList=new ArrayList<String>();
	/**
	 * Created in what 3. It is cancelled before a new one is made and again in onDestroy, so only
	 * one countdown writes tv_time at a time.
	 */
	private CountDownTimer myCountDownTimer;
	/**
	 * jiaxiid "0" means no coupon is chosen, and getBuySubmit sends jiaxiid only when it differs
	 * from "0". islogin empty or "3" counts as logged out everywhere in this class. inputCount is
	 * read from et_input when invest is tapped and later sent as buy_count. ifbuyway "2" leads to
	 * the password dialog and "0" to a direct submit. buypassword is set only by the password
	 * dialog's confirm button.
	 */
	private String jiaxiid="0",
			islogin,
			access_token,
			bao_user_id,
			inputCount,
			pid,
			canBuyDate,
			versionName,
			appver_code,
			bond,
			ifbuyway,
			buypassword;
	/**
	 * Share limit read from the ajax_buy_product_count response. What 4 shows it as the input hint
	 * and copies it into the input when the max button is tapped.
	 */
	private long can_buy_count;
	
	/**
	 * What 5 sets the bar to progress_add and then adds one, until the value passes totalProgress,
	 * which is the sold percentage in whole units.
	 */
	private int progress_add=0,totalProgress;
	/**
	 * Sent as no_check_pass only in direct-buy mode (ifbuyway "0"). getSPParams fills it with the
	 * MD5 of two copies of the user id's MD5 joined together.
	 */
	private String baoUserId_MD5="";
	/**
	 * fomaterOne ("#.0") formats the rates in what 1. fomaterTwo is created there as well.
	 */
	private DecimalFormat fomaterOne,fomaterTwo;
	private RelativeLayout rl_detail_more,rl_isnotNewUser,rlYuE;
	private View rl_jiaxiquan;
	private Button  btn_max,btn_tou,btPay;
	private TextView tv_rateadd,tv_fuhao,tv_shengyu,tv_time,tv_sendcount;
	private EditText et_input;
	/**
	 * Built once by showPassword and reused. Later calls only clear its text, and getBuySubmit
	 * cancels it when a response arrives.
	 */
	private Dialog psdDialog;private EditText ed_password;                    
	/**
	 * Background timer started in what 1. It posts what 5 every 30 ms and is cancelled by what 5
	 * once the bar reaches its target.
	 */
	private Timer timerp;
	/**
	 * Extra coupon rate that ChangeJiaxi adds to rate_year. The coupon picker resets it to "0"
	 * when the "no coupon" entry is confirmed.
	 */
	private String addrate="0";
	/**
	 * sdf is recreated on each what 1 and formats coupon expiry dates. sdfTime ("yyyy-MM-dd
	 * HH:mm") is set in loadViewLayout and used in the not-yet-open toast.
	 */
	private  SimpleDateFormat sdf,sdfTime;
	private DecimalFormat twoDFormat;
	private MyPayDialog mypaydia;
	// 初始化ImageLoader
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * The most recent detail response, stored by what 1. Click handlers, the coupon picker and
	 * ChangeJiaxi read it, so they depend on a detail having loaded first.
	 */
	private ProductDetailBean productDetailBean;
	private CustomToast customToast;

	/**
	 * Handles five message codes: 1 renders a loaded product, 2 starts payment after the
	 * pre-check, 3 runs the opening countdown, 4 applies the share limit, and 5 advances the
	 * progress bar one step. getData calls dispatchMessage rather than sending, so what 1 runs at
	 * once inside the HTTP callback instead of being queued.
	 */
	private Handler handler =new Handler() {

		// intervalMiao holds last_seconds from what 1 and sets the length of the what 3 countdown.
		// hmsTime holds the countdown text of the latest tick.
		private String hmsTime;
		private long intervalMiao;
		
		@SuppressWarnings("deprecation")
		@SuppressLint("SimpleDateFormat")
		public SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1) {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				fomaterOne = new DecimalFormat("#.0");
				productDetailBean=(ProductDetailBean) msg.obj;
				//不是新手专享的就不显示到期时间
				if (!TextUtils.isEmpty(bond)) {
					if (bond.equals("0")) {
						tv_endDate.setVisibility(View.GONE);
					}else if (!TextUtils.isEmpty(productDetailBean.code.end_date_time)&&!productDetailBean.code.end_date_time.equals("")) {
						tv_endDate.setVisibility(View.VISIBLE);
						tv_endDate.setText("到期时间："+productDetailBean.code.end_date_time);
					}else {
						tv_endDate.setVisibility(View.GONE);
					}
				}

				tv_one.setText( productDetailBean.code.jixi_type);
				if (!TextUtils.isEmpty(productDetailBean.code.img_app_new)&&!productDetailBean.code.img_app_new.equals("")) {
					imageLoader.displayImage(productDetailBean.code.img_app_new, iv_term_icon, options);
				}
				// duifu_date "0" gets the normal bar. Any other value gets the gray bar and makes
				// the button unclickable, though the button-state branch further down may make it
				// clickable again.
				if (productDetailBean.code.duifu_date.equals("0")) {
					pb_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar));
				}else {
					pb_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_gray));
					btn_tou.setClickable(false);
				}
				// Both lists are cleared before refilling, so a refresh after a failed purchase
				// does not duplicate entries.
				jiaxiQuanList.clear();
				jiaxiQuanIdList.clear();
				// Coupons are offered only when the user holds at least one and shares remain.
				// Example: 3 coupons with sendcount 100 and r_soldcount 40 give 4 entries, the "no
				// coupon" entry plus 3.
				if (productDetailBean.code.u_jiaxi_get.size()!=0&&(productDetailBean.code.sendcount-productDetailBean.code.r_soldcount)!=0) {
					tv_jiaxiquan.setText("请选择加息券");
					rl_jiaxiquan.setClickable(true);
					if (productDetailBean.code.u_jiaxi_get.size()>0) {//当有加息券时才增加此条（不使用此券的这一条）
						jiaxiQuanList.add("暂无可用");
						jiaxiQuanIdList.add("0");
					}
					for (int i = 0; i < productDetailBean.code.u_jiaxi_get.size(); i++) {
						// date_end is in seconds. The 1000L factor turns it into milliseconds in
						// long arithmetic, so the product does not overflow int.
						Date date=new Date(productDetailBean.code.u_jiaxi_get.get(i).date_end*1000L);
						String dateString = sdf.format(date);
						jiaxiQuanList.add("+"+productDetailBean.code.u_jiaxi_get.get(i).rate+" "+dateString+"到期");
						jiaxiQuanIdList.add(productDetailBean.code.u_jiaxi_get.get(i).id);
					}
				}else {
					rl_jiaxiquan.setClickable(false);
					tv_jiaxiquan.setText("暂无可用");
				}
				tv_days.setText(productDetailBean.code.days);

				// Total raise is sendcount times money_low, cut to int and shown in units of 10000
				// by integer division. Example: 500 shares at "1000.00" give 500000, shown as 50.
				// A total of 9999 shows as 0.
				int intSendCount = (int) MathUtils.mul(productDetailBean.code.sendcount, Double.valueOf(productDetailBean.code.money_low));
				tv_sendcount.setText(String.valueOf(intSendCount/10000));
				
				DecimalFormat myFormatter = new DecimalFormat("#,###"); 
				String oneYuan=productDetailBean.code.money_low;
				// Requires money_low to contain a '.': the text before it becomes the per-share
				// price, so "1000.00" becomes "1000".
				String a=oneYuan.substring(0, oneYuan.indexOf("."));//去掉小数点后的原0 
				LogUtil.Log("oneYuan=="+a);
				// The remaining count uses thousands separators, so 12345 remaining shares show as
				// "12,345".
				tv_shengyu.setText("剩余"+myFormatter.format(productDetailBean.code.sendcount-productDetailBean.code.r_soldcount)+"份("+a+"元/份)");
				tv_term.setText(productDetailBean.code.keywords+productDetailBean.code.term+"期");
				//判断是否开放交易 0—可以交易，其他—剩余多少时间后 ，交易
				intervalMiao=productDetailBean.code.last_seconds;
				canBuyDate = sdfDate.format(new Date(productDetailBean.code.canbuy_date*1000L));
				
				if (intervalMiao==0) {
					iv_clock.setVisibility(View.INVISIBLE);
					tv_time.setVisibility(View.VISIBLE);
					tv_time.setText(canBuyDate+"已开放");
					tv_time.setTextColor(context.getResources().getColor(R.color.font_product_time));
				}else if (intervalMiao>0) {    
					tv_time.setVisibility(View.VISIBLE);
					iv_clock.setVisibility(View.VISIBLE);
					// The countdown message is queued, so it runs after this handler returns, by
					// which time intervalMiao and canBuyDate are set.
					handler.sendEmptyMessage(3);//倒计时开放时间
				}
				//算出r_rate_year-r_rate_add的值
				if (!TextUtils.isEmpty(productDetailBean.code.rate_add)&&!productDetailBean.code.rate_add.equals("0")&&!productDetailBean.code.rate_add.equals("")) {
					tv_fuhao.setVisibility(View.VISIBLE);
					tv_rateadd.setVisibility(View.VISIBLE);
					double rateadd=Double.parseDouble(productDetailBean.code.rate_year)-Double.parseDouble(productDetailBean.code.rate_add);
					String to = fomaterOne.format(rateadd);
					tv_rateyear.setText(to);
					tv_rateadd.setText("+"+productDetailBean.code.rate_add);
				}else {
					tv_rateyear.setText(fomaterOne.format(Float.valueOf(productDetailBean.code.rate_year)));
					tv_fuhao.setVisibility(View.INVISIBLE);tv_rateadd.setVisibility(View.INVISIBLE);
				}
				// Three button states. Open and sold out: "已投满", disabled. Open with shares left:
				// "立即投资", enabled only when the input has text, with a watcher using close "0".
				// Not yet open: gray "暂未开放", still clickable so the tap can show the opening time,
				// with a watcher using close "1".
				if (productDetailBean.code.last_seconds==0) {
					if ((productDetailBean.code.sendcount-productDetailBean.code.r_soldcount)==0) {
						btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_f0f0f0));
						btn_tou.setText("已投满");btn_tou.setClickable(false);
						tv_time.setVisibility(View.VISIBLE);
						tv_time.setText(canBuyDate+"已开放");
						tv_time.setTextColor(context.getResources().getColor(R.color.font_color_666666));
						iv_clock.setVisibility(View.GONE);
					}else{
						btn_tou.setText("立即投资");
						if(!TextUtils.isEmpty(et_input.getText().toString())&&!et_input.getText().toString().equals("")){
							btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_ff7c00));
							btn_tou.setClickable(true);
						}else{
							btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_f0f0f0));
							btn_tou.setClickable(false);
						}
						// Each what 1 adds another watcher through EditTextListen, because none
						// are removed.
						EditTextListen("0");
					}
				}else {
					btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_f0f0f0));
					btn_tou.setText("暂未开放");btn_tou.setClickable(true);
					EditTextListen("1");
				}
				// Replaces the logged-out-only listener from initView. Before opening, a tap only
				// shows the opening time. Once open and with shares left, the input must be all
				// digits and not "0", and the network must be up, before getBuyData runs. A
				// logged-out user is sent to login with iffragment "1".
				btn_tou.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!ButtonClickUtils.isFastDoubleClick()) {
							Long tim=System.currentTimeMillis();
							sdfTime.format(new Date(Long.parseLong(String.valueOf(tim))));
							if (!TextUtils.isEmpty(islogin)&&!islogin.equals("3")) {
								inputCount = et_input.getText().toString();
								if ((productDetailBean.code.last_seconds)!=0&&(productDetailBean.code.last_seconds)>=0) {
									ToastUtils.showToast(context, "开放时间:"+sdfTime.format(new Date(productDetailBean.code.canbuy_date*1000L)));
								}else if (productDetailBean.code.sendcount-productDetailBean.code.r_soldcount>0) {
									// "[0-9]*" accepts digits only, and "0" is refused separately.
									// Input such as "007" passes here, but ChangeJiaxi clears
									// input that starts with '0' as the user types.
									Pattern pattern = Pattern.compile("[0-9]*");/*//不是零的正整数*/
									if (TextUtils.isEmpty(inputCount) && inputCount.equals("")) {
										ToastUtils.showToast(context, "请填写正确的购买份数");
									}else if (pattern.matcher(inputCount).matches() && !inputCount.equals("0")) {
										if (NetworkHelp.isNetworkAvailable(context)) {//判断网络
											getBuyData();
										}else {
											ToastUtils.showToast(context, "网络已断开，请连接后重试。");
										}
									}else {
										ToastUtils.showToast(context, "请填写正确的购买份数");
									}
								}
							}else {
								Intent intent=new Intent(context, LoginActivity.class);
								intent.putExtra("iffragment", "1");
								context.startActivity(intent);
							}
						}
					}
				});
				// percent is a fraction. It is multiplied by 100 in BigDecimal and truncated to
				// int, so "0.5" gives a target of 50.
				fomaterTwo = new DecimalFormat("#.00");
				Double value = Double.valueOf(productDetailBean.code.percent);
				BigDecimal b1 = new BigDecimal(100);
				BigDecimal b2 = new BigDecimal(value);
				totalProgress = b1.multiply(b2).intValue();
				// The bar animates only when something has sold or duifu_date is not "0". Ticks
				// start at once and come every 30 ms, so a target of 50 takes 51 ticks, about 1.5
				// s.
				if (productDetailBean.code.r_soldcount!=0||!productDetailBean.code.duifu_date.equals("0")) {
					timerp = new Timer();
					timerp.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(5);
						}
					}, 0, 30);
				}
			}else if (msg.what==2) {
				// Sent after a successful ajax_buy pre-check. An empty ifbuyway falls back to "2".
				// "2" asks for the trade password. "0" disables the button to block repeat taps
				// and submits without a password. Any other value does nothing.
				if (TextUtils.isEmpty(ifbuyway)||ifbuyway.equals("")) {
					ifbuyway="2";
				}
				
				if (ifbuyway.equals("2")) {
					showPassword();
				}else if (ifbuyway.equals("0")) {
					btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_f0f0f0));
					btn_tou.setClickable(false);
					getBuySubmit();
				}
			}else if (msg.what==3) {
				
				// The previous countdown is cancelled first, so a reload does not leave two timers
				// writing tv_time.
				if (myCountDownTimer!=null) {
					myCountDownTimer.cancel();
				}
				// Ticks every 1000 ms for intervalMiao seconds. Each tick passes the remaining
				// whole seconds and canbuy_date to CommonUtil.getHMSTime and shows the result.
				myCountDownTimer = new CountDownTimer( intervalMiao * 1000L, 1000){
					@Override
					public void onTick(long millisUntilFinished) {
						hmsTime= CommonUtil.getHMSTime(millisUntilFinished/1000,productDetailBean.code.canbuy_date);
						tv_time.setText(hmsTime);
					}
					// When the countdown ends, the screen moves into the same open state that what
					// 1 sets for last_seconds 0. It adds a close "0" watcher and installs an
					// invest listener like the one in what 1, minus the not-yet-open branch.
					public void onFinish() {
						
						tv_time.setVisibility(View.VISIBLE);
						tv_time.setText(canBuyDate+"已开放");
						tv_time.setTextColor(context.getResources().getColor(R.color.font_product_time));
						iv_clock.setVisibility(View.GONE);
						btn_tou.setText("立即投资");
						if(!TextUtils.isEmpty(et_input.getText().toString())&&!et_input.getText().toString().equals("")){
							btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_ff7c00));
							btn_tou.setClickable(true);
						}else{
							btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_f0f0f0));
							btn_tou.setClickable(false);
						}
						EditTextListen("0");
						btn_tou.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (!ButtonClickUtils.isFastDoubleClick()) {
									if (!TextUtils.isEmpty(islogin)&&!islogin.equals("3")) {
										inputCount = et_input.getText().toString();
										if (productDetailBean.code.sendcount-productDetailBean.code.r_soldcount>0) {
											Pattern pattern = Pattern.compile("[0-9]*");/*//不是零的正整数*/
											if (TextUtils.isEmpty(inputCount) && inputCount.equals("")) {
												ToastUtils.showToast(context, "请填写正确的购买份数");
											}else if (pattern.matcher(inputCount).matches() && !inputCount.equals("0")) {
												if (NetworkHelp.isNetworkAvailable(context)) {//判断网络
													getBuyData();
												}else {
													ToastUtils.showToast(context, "网络已断开，请连接后重试。");
												}
											}else {
												ToastUtils.showToast(context, "请填写正确的购买份数");
											}
										}
									}else {
										Intent intent=new Intent(context, LoginActivity.class);
										intent.putExtra("iffragment", "1");
										context.startActivity(intent);
									}
								}
							}
						});
					}
				};
				myCountDownTimer.start();
			}else if (msg.what==4) {
				// Sent by getMaxFenData on success. From now on the max button fills in the known
				// limit without another request. Clearing the text before setting it makes the
				// text watchers run for the empty value and then for the limit.
				et_input.setHint("上限" + can_buy_count + "份");
				btn_max.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!ButtonClickUtils.isFastDoubleClick()) {
							et_input.setText("");
							et_input.setText("" + can_buy_count);
						}
					}
				});
			}else if (msg.what==5) {
				// Sets the bar, then advances. Example with totalProgress 45: ticks show 0 to 45,
				// and on the 46th tick progress_add is 46, which exceeds 45, so the bar is clamped
				// to 45 and the timer stops.
				pb_progressbar.setProgress(progress_add);progress_add++;
				if (progress_add>totalProgress) {
					pb_progressbar.setProgress(totalProgress);
					timerp.cancel();
				}
			}
		};
	};

	/**
	 * Sets context, which getSPParams, the image loader setup and the click handlers read, along
	 * with the layout and the two formatters. The activity is also pushed onto ScreenManager's
	 * stack.
	 */
	@Override
	public void loadViewLayout() {
		context=ProductDetailActivity.this;
		setContentView(R.layout.activity_product_detail);
		ScreenManager.getScreenManager().pushActivity(this);
		sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		twoDFormat = new DecimalFormat("#,###.00");
	}

	/**
	 * Reads the stored login values and the pid and bond extras. It then builds display options
	 * that cache images in memory and on disk with EXACTLY scaling, and initializes the global
	 * ImageLoader with the default configuration.
	 */
	@Override
	public void Instancebefore() {
		getSPParams();
		pid = getIntent().getStringExtra("pid");
		bond = getIntent().getStringExtra("bond");
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		options = builder.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				//设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration defaultPhotoConfig = ImageLoaderConfiguration
				.createDefault(context);
		imageLoader.init(defaultPhotoConfig);
	}

	/**
	 * Binds the views, registers the logout and login-success receivers on context, and installs
	 * first listeners that what 1 later replaces.
	 */
	@Override
	public void initView() {
		customToast = new CustomToast(context);
		tv_yuqi = (TextView) findViewById(R.id.tv_yuqi);
		pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);
		rl_detail_more = (RelativeLayout) findViewById(R.id.rl_detail_more);
		rl_jiaxiquan = findViewById(R.id.rl_jiaxiquan);
		tv_jiaxiquan = (TextView) findViewById(R.id.tv_jiaxiquan);
		tv_rateyear = (TextView) findViewById(R.id.tv_rateyear);
		tv_rateadd = (TextView) findViewById(R.id.tv_rateadd);
		tv_fuhao = (TextView) findViewById(R.id.tv_fuhao);
		tv_days = (TextView) findViewById(R.id.tv_days);
		tv_sendcount = (TextView) findViewById(R.id.tv_sendcount);
		tv_shengyu = (TextView) findViewById(R.id.tv_shengyu);
		tv_term = (TextView) findViewById(R.id.tv_term);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_clock = (ImageView) findViewById(R.id.iv_clock);
		et_input = (EditText) findViewById(R.id.et_input);
		btn_max = (Button) findViewById(R.id.btn_max);
		btn_tou = (Button) findViewById(R.id.btn_tou);
		rl_isnotNewUser = (RelativeLayout) findViewById(R.id.rl_isnotNewUser);
		tv_hetong = (TextView) findViewById(R.id.tv_hetong);
		iv_term_icon=(ImageView) findViewById(R.id.iv_term_icon);
		tv_endDate=(TextView) findViewById(R.id.tv_endDate);
		btPay=(Button) findViewById(R.id.btPay);
		rlYuE=(RelativeLayout) findViewById(R.id.rlYuE);
		tvCanUse=(TextView) findViewById(R.id.tvCanUse);
		tv_one=(TextView) findViewById(R.id.tv_one);
		TextView tvTop = (TextView) findViewById(R.id.tvTop);
		tvTop.setText("产品详情");
		
		exitLoginfication = new ExitLoginfication();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("exitlogin");// 退出登录
		context.registerReceiver(exitLoginfication, intentFilter);


		lNoSetPassword = new LoginsucceedNoSetPassword();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("loginsucceedNoSetPassword");// 登录成功
		context.registerReceiver(lNoSetPassword, intentFilter1);
		
		// bond "0" hides both the coupon row and the rl_isnotNewUser block. An empty bond leaves
		// them as the layout has them.
		if (!TextUtils.isEmpty(bond)) {
			if (bond.equals("0")) {
				rl_jiaxiquan.setVisibility(View.GONE);
				rl_isnotNewUser.setVisibility(View.GONE);
			}else{
				rl_jiaxiquan.setVisibility(View.VISIBLE);
			}
		}
		// Until a product loads, this listener only handles logged-out users by opening login.
		// Taps by logged-in users do nothing.
		btn_tou.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					if (TextUtils.isEmpty(islogin)||islogin.equals("3")) {
							Intent intent=new Intent(context, LoginActivity.class);
							intent.putExtra("iffragment", "1");
							context.startActivity(intent);
					}
				}
			}
		});
		// The top-up button checks the network first, so the fast-double-click guard applies only
		// when online. When offline, a custom toast is shown instead.
		btPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkHelp.isNetworkAvailable(context)) {
					if (!ButtonClickUtils.isFastDoubleClick()) {
						getPersonInfo();
					}
				} else {
					customToast.show("网络已断开，请连接后重试。", 10);
				}
			}
		});
		// The balance row is shown and loaded only for a logged-in user.
		if(!TextUtils.isEmpty(islogin)&&!islogin.equals("3")){
			getHomePage();
			rlYuE.setVisibility(View.VISIBLE);
		}else{
			rlYuE.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requests the user's profile (get_u_info) behind a loading indicator. On request "1" the JSON
	 * is parsed into PersoninfoUResp and handed to getDeal to choose the next screen. On "0" the
	 * server message is shown.
	 */
	private void getPersonInfo() {
		showHud("正在加载");
		// 获取加密参数
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		// Httphelp.getPaixu signs the parameters collected so far. signMsg is added afterwards, so
		// it is not part of its own input.
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		
		String public_url = YxbaoUrl.public_url;
		String url = public_url + "get_u_info";
		// CommonController turns the base URL and the map into the final GET URL. Because this
		// happens before the method returns, the next builder's map.clear() cannot change this
		// request.
		String result = CommonController.getInstance().getResult(url, map);
		Log.i("aaa", "获取用户详细信息 ===========" + result);
		//使用xutils框架
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15000);//设置超时时间
		utils.configCurrentHttpCacheExpiry(1*1000);//设置缓存时间为1秒钟
		utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				customToast.show("网络不给力，请稍后再试。", 10);
				dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				//请求的数据 
				String result = responseInfo.result;
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					String request = jsonObject.getString("request");
					String msg=jsonObject.getString("msg");
					if (request.equals("1")) {
						dismiss();
						Log.i("aaa", "请求的数据===="+result);
						//解析
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						PersoninfoUResp resp = gson.fromJson(result, PersoninfoUResp.class);
						getDeal(resp);
					}else if(request.equals("0")){
						dismiss();
						customToast.show(msg, 10);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order: trade password set, then real name present, then contract
	 * signed (qianyue). A fully ready user opens PayActivity with ifpay "1". An unsigned user gets
	 * a dialog that opens PayActivity with ifpay "0" for request code 22. A missing password or
	 * real name leads to SecuritySetActivity.
	 */
	private void getDeal(PersoninfoUResp resp) {
		if (resp.request.equals("1")) {
			//已设置交易密码
			if (resp.code.platform.pass_deal.length()>0) {
				//已实名认证
				if (resp.code.info.name_real.length()>0) {
					//已签约
					if (resp.code.qianyue) {
						Intent intent=new Intent(context, PayActivity.class);
						intent.putExtra("ifpay", "1");
						intent.putExtra("bank", "1");
						context.startActivity(intent);
						
					}else {
						//跳转充值页面
						mypaydia=new MyPayDialog(context, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context, PayActivity.class);
								intent.putExtra("ifpay", "0");
								intent.putExtra("bank", "1");
								startActivityForResult(intent, 22);
								mypaydia.dismiss();
							}
						});
						mypaydia.show();
						mypaydia.setCanceledOnTouchOutside(false);
					}
				}else{
					//跳转设置'实名制认证'页面
					Log.i("aaa", "未设置实名");
					Intent intent=new Intent(context, SecuritySetActivity.class);
					context.startActivity(intent);
				}
			}else{
				Log.i("aaa", "未设置交易密码");
				Intent intent=new Intent(context, SecuritySetActivity.class);
				context.startActivity(intent);
			}
		}
	}
	//获取SharedPreference的参数
	private void getSPParams() {
		//是否已经登录
		islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
		// Reads the login state, version, user id, token and app version code from
		// SharedPreferences. It runs in Instancebefore and again in every onResume, so changes
		// made on other screens are picked up. ifbuyway is read under the key "" and falls back to
		// "2" when empty.
		versionName=SharedPreferenceUtil.getInfoString(context,"versionName");
		bao_user_id=SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		if (!TextUtils.isEmpty(bao_user_id)||bao_user_id.equals("")) {
			baoUserId_MD5= MD5Util.toMD5(MD5Util.toMD5(bao_user_id)+ MD5Util.toMD5(bao_user_id) );
		}
		access_token=SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code=SharedPreferenceUtil.getInfoString(context, "appver_code");
		ifbuyway=SharedPreferenceUtil.getInfoString(context,"");
		if (TextUtils.isEmpty(ifbuyway)||ifbuyway.equals("")) {
			ifbuyway="2";
		}
		LogUtil.Log("ifbuyway==="+ifbuyway);
	}
	/**
	 * On ACTION_DOWN, InputSoftKeyboardUtil decides whether the touch falls outside the focused
	 * input. If so, focus is cleared and the keyboard is hidden. The event always continues to
	 * super, so the touched view still gets it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (InputSoftKeyboardUtil.isShouldHideInput(v, ev)) {
				v.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (v != null && imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Wires the more, back, coupon, max and contract actions. The "more" screen gets pid and
	 * bond_sign "0", which is also saved to preferences, and logged-out users go to login instead.
	 */
	@Override
	public void InstanceAfter() {
		//更多
		rl_detail_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
						SharedPreferenceUtil.putInfoString(ProductDetailActivity.this.context, "bond_sign", "0");
						Intent intent = new Intent(ProductDetailActivity.this, ProductDetailMoreActivity.class);
						intent.putExtra("bond_sign", "0");
						intent.putExtra("pid", pid);
						startActivity(intent);
					}else{
						Intent intent=new Intent(ProductDetailActivity.this, LoginActivity.class);
						intent.putExtra("iffragment", "1");
						startActivity(intent);
					}
				}
			}
		});
		//返回
		findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		//加息券
		rl_jiaxiquan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!TextUtils.isEmpty(islogin)&&!islogin.equals("3")) {
					showJiaxi();
				}
			}
		});
		//最大值
		btn_max.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					if (NetworkHelp.isNetworkAvailable(context)) {//判断网络
						getMaxFenData();
					}else {
						ToastUtils.showToast(context, "网络已断开，请连接后重试。");
					}
				}
			}
		});
		//合同
		tv_hetong.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					Intent intent=new Intent(ProductDetailActivity.this, HeTongWebActivity.class);
					// Passes the contract URL under the extra name "pnameid". productDetailBean
					// must already be loaded.
					intent.putExtra("pnameid", productDetailBean.code.contract_url);
					startActivity(intent);
				}
			}
		});

	}
	
	/**
	 * Signed request to ajax_buy_product_count for pid, adding user id and token only when logged
	 * in. can_buy_count is read from "code" before request is checked, so a reply without "code"
	 * ends in the JSONException handler. On request 1 it sends what 4.
	 */
	private void getMaxFenData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		if (!TextUtils.isEmpty(islogin)&&!islogin.equals("3")) {
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
		}
		map.put("p_id", pid);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		
		String url = YxbaoUrl.public_url+"ajax_buy_product_count";
		String result = CommonController.getInstance().getResult(url, map);
		LogUtil.Log("max=url=="+result);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15000);//设置超时时间
		utils.configCurrentHttpCacheExpiry(1*1000);//设置缓存时间为1秒钟
		utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int request = jsonObject.getInt("request");
					String msg=jsonObject.getString("msg");
					JSONObject code=jsonObject.getJSONObject("code");
					can_buy_count = code.getLong("can_buy_count");
					if (request==1) {
						handler.sendEmptyMessage(4);
					}else if (request==0) {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Loads the product detail (ajax_get_product_detail_v2) and shows or hides the balance row by
	 * login state. On request 1 the body is parsed with Gson and dispatched straight to the
	 * handler as what 1. The local bean here shadows the field, which what 1 assigns.
	 */
	private void getData() {
		// 获取加密参数
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		if (!TextUtils.isEmpty(islogin)&&!islogin.equals("3")) {
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
			rlYuE.setVisibility(View.VISIBLE);
		}else {
			rlYuE.setVisibility(View.GONE);
		}
		map.put("p_id", pid);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		
		String url = YxbaoUrl.public_url+"ajax_get_product_detail_v2";
		String result = CommonController.getInstance().getResult(url, map);
		LogUtil.Log("pDetail="+"url=="+result);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15000);//设置超时时间
		utils.configCurrentHttpCacheExpiry(1*1000);//设置缓存时间为1秒钟
		utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int request = jsonObject.getInt("request");
					String msg=jsonObject.getString("msg");
					if (request==1) {
						//解析
						ProductDetailBean productDetailBean = new Gson().fromJson(result, ProductDetailBean.class);
						Message message=new Message();
						message.obj=productDetailBean;
						message.what=1;
						handler.dispatchMessage(message);
					}else if (request==0) {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 提交购买数据----最后购买按钮
	 */
	private void getBuySubmit() {
		// The final purchase submit. Parameters are built and sent from a new thread, and the
		// button is re-enabled in several branches because what 2 disabled it for direct buys.
		final BuyDialog buyDialog = new BuyDialog(context);
		buyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (dialog != null) {
					buyDialog.dismiss();
				}
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NetworkHelp.isNetworkAvailable(context)) {
					// 获取加密参数
					map.clear();
					// With a password, the signature is computed over the raw password, and the
					// map is then rebuilt with the URL-encoded password plus that signature.
					// Example: "ab#12$" is signed as typed but sent as "ab%2312%24".
					String pass_deal="";
					try {
						if (!TextUtils.isEmpty(buypassword)&&!buypassword.equals("")) {
							pass_deal = URLEncoder.encode(buypassword, "utf-8");
							map.put("app_device", "1");
							map.put("app_ver", versionName);
							map.put("bao_user_id", bao_user_id);
							map.put("access_token", access_token);
							map.put("p_id", pid);
							map.put("pass_deal", buypassword);
							// The coupon id goes into both the signed and the sent parameters only
							// when a coupon is chosen.
							if (!jiaxiid.equals("0"))
								map.put("jiaxiid", jiaxiid);
							map.put("buy_count", inputCount);
							// In direct-buy mode the hashed user id stands in for the password
							// check, under no_check_pass.
							if (ifbuyway.equals("0")) {//为0直接购买
								map.put("no_check_pass", baoUserId_MD5);
							}
							String paixu = Httphelp.getPaixu(context, map, appver_code);
							map.clear();
							map.put("app_device", "1");
							map.put("app_ver", versionName);
							map.put("bao_user_id", bao_user_id);
							map.put("access_token", access_token);
							map.put("p_id", pid);
							map.put("pass_deal", pass_deal);
							if (!jiaxiid.equals("0"))
								map.put("jiaxiid", jiaxiid);
							map.put("buy_count", inputCount);
							if (ifbuyway.equals("0")) {//为0直接购买
								map.put("no_check_pass", baoUserId_MD5);
							}
							map.put("signMsg", paixu);
						} else {
							map.put("app_device", "1");
							map.put("app_ver", versionName);
							map.put("bao_user_id", bao_user_id);
							map.put("access_token", access_token);
							map.put("p_id", pid);
							if (!jiaxiid.equals("0"))
								map.put("jiaxiid", jiaxiid);
							map.put("buy_count", inputCount);
							if (ifbuyway.equals("0")) {//为0直接购买
								map.put("no_check_pass", baoUserId_MD5);
							}
							String paixu = Httphelp.getPaixu(context, map, appver_code);
							map.put("signMsg", paixu);
						}
						String url = YxbaoUrl.public_url + "ajax_product_buy_submit";
						String result = CommonController.getInstance().getResult(url, map);
						LogUtil.Log("submit===" + url);
						HttpUtils utils = new HttpUtils();
						utils.configTimeout(15000);//设置超时时间
						utils.configCurrentHttpCacheExpiry(1 * 1000);//设置缓存时间为1秒钟
						// Both outcomes close the password and buy dialogs and, in direct-buy
						// mode, re-enable the button. Request 1 shows the success dialog and 0
						// shows the failure dialog with the server message.
						utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtils.showToast(context, "网络不给力，请稍后再试。");
								if (psdDialog != null)
									psdDialog.cancel();
								if (buyDialog != null)
									buyDialog.dismiss();
								if (ifbuyway.equals("0")) {
									btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_ff7c00));
									btn_tou.setClickable(true);
								}
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (ifbuyway.equals("0")) {
									btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_ff7c00));
									btn_tou.setClickable(true);
								}
								if (psdDialog != null)
									psdDialog.cancel();
								if (buyDialog != null)
									buyDialog.dismiss();
								LogUtil.Log(responseInfo.result);
								String result = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(result);
									int request = jsonObject.getInt("request");
									String msg = jsonObject.getString("msg");
									if (request == 1) {
										ToastUtils.showToast(context, msg);
										showSuccess();
									} else if (request == 0) {
										ToastUtils.showToast(context, msg);
										showFail(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_ff7c00));
					btn_tou.setClickable(true);
					ToastUtils.showToast(context, "网络已断开，请连接后重试。");
				}
			}
		}).start();
		
	}
	/**
	 * 提交购买数据----点击立即投资后
	 */
	private void getBuyData() {
		// 获取加密参数
		map.clear();
		// Pre-check (ajax_buy) of the typed share count as want_buy_count for pid. Only request 1
		// continues the flow through what 2, and request 0 shows the server message.
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("want_buy_count", et_input.getText().toString());
		map.put("p_id", pid);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		
		String url = YxbaoUrl.public_url+"ajax_buy";
		String result = CommonController.getInstance().getResult(url, map);
		LogUtil.Log("pDetail==lijitou="+"url=="+result);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15000);//设置超时时间
		utils.configCurrentHttpCacheExpiry(1*1000);//设置缓存时间为1秒钟
		utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.Log(responseInfo.result);
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int request = jsonObject.getInt("request");
					String msg=jsonObject.getString("msg");
					if (request==1) {
						handler.sendEmptyMessage(2);
					}else if (request==0) {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Profile request that checks only whether a trade password is set. An empty
	 * platform.pass_deal gives a toast. Otherwise ifbuyway falls back to "2" if empty and what 2
	 * is sent.
	 */
	private void getPersonInforData() {
		// 获取加密参数
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		
		String url = YxbaoUrl.public_url+"get_u_info";
		String result = CommonController.getInstance().getResult(url, map);
		LogUtil.Log("pDetail==person="+"url=="+result);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15000);//设置超时时间
		utils.configCurrentHttpCacheExpiry(1*1000);//设置缓存时间为1秒钟
		utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.Log(responseInfo.result);
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int request = jsonObject.getInt("request");
					String msg=jsonObject.getString("msg");
					
					if (request==1) {
						JSONObject code=jsonObject.getJSONObject("code");
						JSONObject platform=code.getJSONObject("platform");
						String pass_deal = platform.getString("pass_deal");
						if (pass_deal.equals("")||TextUtils.isEmpty(pass_deal)) {
							ToastUtils.showToast(context, "未设置交易密码");
						}else {
							if (TextUtils.isEmpty(ifbuyway)||ifbuyway.equals("")) {
								ifbuyway="2";
							}
							
							handler.sendEmptyMessage(2);
						}
					}else if (request==0) {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//加息券弹框
	private void showJiaxi() {
		// Bottom sheet listing the coupons. Tapping a row marks it in the adapter and binds the
		// right-hand button. That button copies the adapter's label and id into the coupon row and
		// jiaxiid, then recomputes the return with the same close flag the product state uses. The
		// open-and-sold-out state is left without a recompute.
		final View viewD = this.getLayoutInflater().inflate(R.layout.choose_jiaxiquan,null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		final ListView listview=(ListView) viewD.findViewById(R.id.lv_jiaxiquan);
		listview.setSelector(R.color.transparent);
		final TextView tv_jiaTop=(TextView) viewD.findViewById(R.id.tv_jiaTop);
		final  ChooseJiaxiAdapter jiaxiadapter = new ChooseJiaxiAdapter(context, jiaxiQuanList, jiaxiQuanIdList);
		listview.setAdapter(jiaxiadapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				jiaxiadapter.selectIndex=position;
				jiaxiadapter.notifyDataSetChanged();
				
				viewD.findViewById(R.id.tvRight).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_jiaxiquan.setText(jiaxiadapter.textjia);
						jiaxiid=jiaxiadapter.jiaxiId;
						if (jiaxiid.equals("0")) {
							addrate="0";
						} 
						if (productDetailBean.code.last_seconds==0) {
							if ((productDetailBean.code.sendcount-productDetailBean.code.r_soldcount)!=0) {
								ChangeJiaxi("0");
							}
						}else {
							ChangeJiaxi("1");
						}
						dialog.cancel();
					}
				});
			}
		});
		// The no-title feature has to be requested before setContentView, or Android throws when
		// the feature is requested later.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(viewD, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window w = dialog.getWindow();
		w.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Full width, content height, pinned to the bottom edge, with the menu animation style.
		lp.gravity = Gravity.BOTTOM;

		//将属性设置给窗体
		dialog.onWindowAttributesChanged(lp);

		// This button closes the sheet without applying the highlighted row. Only the right-hand
		// button applies it.
		viewD.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//dialog消失
				dialog.cancel();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * 弹出填写密码的dialog
	 */
	private void showPassword() {
		// The dialog is built on the first call only, and later calls just clear the password
		// field. Confirm accepts 6 to 18 characters from letters, digits and !@#$%^*_, stores them
		// in buypassword and submits. Example: "abc12" (5 characters) is refused, while "abc123"
		// is accepted.
		View view = getLayoutInflater().inflate(R.layout.dialog_password, null);
		if (psdDialog == null) {
			psdDialog = new Dialog(ProductDetailActivity.this);
			TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			ed_password=(EditText) view.findViewById(R.id.ed_password);
			// Drops typed spaces using the class's filter.
			ed_password.setFilters(new InputFilter[] { filter });
			tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (psdDialog != null){
						psdDialog.cancel();
					}
				}
			});
			
			//添加键盘回车的监听事件
			ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					//回车键事件
					if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
						return true;
					}
					return false;
				}
			});
			
			tv_confirm.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ButtonClickUtils.isFastDoubleClick()) {
						// 获取本地提交数据
						String password = ed_password.getText().toString().trim();
						if (password.length() < 6 || !password.matches("[A-Za-z0-9!@#$%^*_]+")|| password.length() >18 || TextUtils.isEmpty(password)) {
							ToastUtils.showToast(ProductDetailActivity.this,"请正确填写交易密码");
							ed_password.requestFocus();
						} else {// 提交购买
							buypassword = password;
							psdDialog.cancel();
							getBuySubmit();
						}
					}
				}
				
			});
			// Back cancels the dialog and is consumed, so it does not reach the activity.
			DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽手机的键盘的back键
						if (psdDialog != null){
							psdDialog.cancel();
						}
						return true;
					} else {
						return false;
					}
				}
			};
			psdDialog.setOnKeyListener(onKeyListener);
			psdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			psdDialog.setContentView(view, new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			ed_password.setText("");
		}
		// Outside touches do not close it. Only cancel, back or a valid confirm close it.
		psdDialog.setCanceledOnTouchOutside(false);
		psdDialog.show();
	}
	//投资成功
	private void showSuccess() {
		// Success prompt that cannot be cancelled by back or outside touches. Confirm finishes
		// this screen and opens MainActivity with jifenJump "6". Cancel finishes it and opens
		// InvestManageActivity.
		View view = getLayoutInflater().inflate(R.layout.dialog_prompt, null);
		final Dialog successDialog = new Dialog(ProductDetailActivity.this);
		TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
		tv_title.setText("投资提示");
		tv_content.setText("投资成功");
		confirm.setText("去发现转转");
		cancel.setText("查看我的投资");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					successDialog.cancel();
					finish();
					Intent intent=new Intent(ProductDetailActivity.this, MainActivity.class);
					intent.putExtra("jifenJump", "6");
					startActivity(intent);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					if (successDialog != null)
						successDialog.cancel();
					finish();
					Intent intent=new Intent(ProductDetailActivity.this, InvestManageActivity.class);
					startActivity(intent);
				}
			}
		});
		successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		successDialog.setContentView(view, new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		successDialog.setCanceledOnTouchOutside(false);
		successDialog.setCancelable(false);
		successDialog.show();
	}
	//投资失败
	private void showFail(String msg) {
		// Failure prompt showing the server message. Both the refresh button and back clear the
		// input and reload the detail through getData, so stock and buttons reflect the server
		// again.
		View view = getLayoutInflater().inflate(R.layout.dialog_fail, null);
		final Dialog failDialog = new Dialog(ProductDetailActivity.this);
		TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(""+msg);
		confirm.setText("刷新页面");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					if (failDialog != null)
						failDialog.cancel();
					et_input.setText("");
					getData();
				}
			}
		});
		failDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽手机的键盘的back键
					if (failDialog != null){
						failDialog.cancel();
						et_input.setText("");
						getData();
					}
					return true;
				} else {
					return false;
				}
			}
		});
		failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		failDialog.setContentView(view, new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		failDialog.setCanceledOnTouchOutside(false);
		failDialog.show();
	}
	//设置不能输入空格
	private InputFilter filter = new InputFilter() {

		// Returning "" drops the inserted text, and null keeps it. Only an insertion equal to
		// exactly " " is dropped, so pasted text like "a b" passes unchanged.
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (source.equals(" ")) { // 空格
				return "";
			}
			return null;
		}

	};
	/**
	 * 监听事件
	 */
	private void EditTextListen(final String close) {
		// Adds a watcher that reruns ChangeJiaxi with the given close flag on every text change.
		// Watchers are not removed here, so each call adds one more.
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ChangeJiaxi(close);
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
	 * 更改余期
	 * @param close 0-立即投资 1-暂未开放
	 */
	private void ChangeJiaxi(String close) {
		// Recomputes the expected return and the button state from the typed share count. Empty
		// input shows "0.00" and disables the button. Input "0" enables the button, clears focus
		// and shows "0.00". Other input shows the return, with close "1" giving the gray "暂未开放"
		// label and "0" the orange invest label.
		String input = et_input.getText().toString();
		if (TextUtils.isEmpty(input)&&input.equals("")) {
			tv_yuqi.setText("0.00");
			btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_f0f0f0));
			btn_tou.setText("立即投资");btn_tou.setClickable(false);
		}else if (!input.equals("0")) {
			if (close.equals("1")) {
				btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_f0f0f0));
				btn_tou.setText("暂未开放");
			}else {
				btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_ff7c00));
				btn_tou.setText("立即投资");
			}
			btn_tou.setClickable(true);
			// Return = shares × money_low × (rate_year + addrate) × days / 36500, to 2 decimals.
			// Example: 10 × 100.00 = 1000, at 8.0 + 0.5 = 8.5 gives 8500, over 90 days gives
			// 765000, and 765000 / 36500 ≈ 20.96.
			double count= MathUtils.mul(Double.valueOf(input),Double.valueOf(productDetailBean.code.money_low));
			// addrate becomes the rate of the coupon whose id matches jiaxiid. With no coupon it
			// keeps its value, which the picker resets to "0".
			if (!jiaxiid.equals("0")) {
				for (int i = 0; i < productDetailBean.code.u_jiaxi_get.size(); i++) {
					if (productDetailBean.code.u_jiaxi_get.get(i).id.equals(jiaxiid)) {
						addrate=productDetailBean.code.u_jiaxi_get.get(i).rate;
					}
				}
			}
			double to = MathUtils.add(addrate,productDetailBean.code.rate_year);
			LogUtil.Log("add=="+addrate+"to=="+to);
			double nianhua= MathUtils.mul(count,to);
			double qixian= MathUtils.mul(nianhua, Double.valueOf(productDetailBean.code.days));
			double total= MathUtils.divi(qixian, 36500.00,2);
			
			// 48 is the character code of '0'. Input with a leading zero such as "05" is cleared
			// instead, which fires the watchers again with empty input.
			if (input.indexOf(48)==0) {
				et_input.setText("");
			}else {
				tv_yuqi.setText(""+String.format("%.2f", total));
			}
		}else {
			if (close.equals("1")) {
				btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_f0f0f0));
				btn_tou.setText("暂未开放");
			}else {
				btn_tou.setBackgroundColor(context.getResources().getColor(R.color.font_color_ff7c00));
				btn_tou.setText("立即投资");
			}
			btn_tou.setClickable(true);
			et_input.clearFocus();
			tv_yuqi.setText("0.00");
		}
	}
	


	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page record and session pause for this screen. It pairs with the
		// calls in onResume.
		MobclickAgent.onPageEnd("ProductDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the preference values first so the requests use the current login. getData and
		// getMaxFenData then run one after the other on the shared map, and each turns it into a
		// URL before the next clears it.
		MobclickAgent.onPageStart("ProductDetailActivity");
		MobclickAgent.onResume(this);
		getSPParams();
		if (NetworkHelp.isNetworkAvailable(context)) {//判断网络
			getData();
			getMaxFenData();
		}else {
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the opening countdown so its callbacks do not write to views after the activity is
		// destroyed.
		if (myCountDownTimer!=null) {
			myCountDownTimer.cancel();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the password dialog if it was ever created, and the key is then passed on to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (psdDialog!=null) {
				psdDialog.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	//************************************** 登录的广播接收者 ***************************************
	class ExitLoginfication extends BroadcastReceiver {

		/**
		 * Runs on the "exitlogin" broadcast. islogin takes the broadcast's is_login extra and the
		 * balance row is hidden.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			islogin = intent.getStringExtra("is_login");
			rlYuE.setVisibility(View.GONE);
			Log.i("aaa", islogin+"islogin====per");
			//是否已经登录
			if (!TextUtils.isEmpty(islogin)) {
				if (islogin.equals("3")) {//未登录
				}
			}
		}
	}
	
	//************************************** 登录的广播接收者 ***************************************
	class LoginsucceedNoSetPassword extends BroadcastReceiver {
		
		/**
		 * Runs on the "loginsucceedNoSetPassword" broadcast. It reloads version, app version code,
		 * token and user id from preferences, shows the balance row and fetches it. baoUserId_MD5
		 * and ifbuyway are refreshed only by getSPParams in onResume.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			islogin = intent.getStringExtra("is_login");
			Log.i("aaa", islogin+"登录成功未设置手势ssssssss");
			versionName=SharedPreferenceUtil.getInfoString(ProductDetailActivity.this.context,"versionName");
			appver_code=SharedPreferenceUtil.getInfoString(ProductDetailActivity.this.context,"appver_code");
			access_token = SharedPreferenceUtil.getInfoString(ProductDetailActivity.this.context,"access_token");
			bao_user_id = SharedPreferenceUtil.getInfoString(ProductDetailActivity.this.context,"bao_user_id");
			//是否已经登录
			islogin = intent.getStringExtra("is_login");
			rlYuE.setVisibility(View.VISIBLE);
			getHomePage();
		}
	}

	/**
	 * Signed get_home_page request with only the device, version and user id. On request "1" the
	 * parsed money_yu is shown as the available balance, and on "0" the server message goes to the
	 * custom toast.
	 */
	private void getHomePage() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);

		String public_url = YxbaoUrl.public_url;
		String url = public_url + "get_home_page";
		String result = CommonController.getInstance().getResult(url, map);
		Log.i("aaa", "getHOme ===========" + result);
		//使用xutils框架
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15000);//设置超时时间
		utils.configCurrentHttpCacheExpiry(1*1000);//设置缓存时间为1秒钟
		utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				//请求的数据
				String result = responseInfo.result;
				Log.i("aaa", "请求的数据===="+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String request = jsonObject.getString("request");
					String msg=jsonObject.getString("msg");
					if (request.equals("1")) {
						//解析
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						PersonHomePageResp resp = gson.fromJson(result, PersonHomePageResp.class);
						tvCanUse.setText(resp.code.money_yu.toString());
					}else if(request.equals("0")){
						customToast.show(msg, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
