/*
 * Shows a user's balance-interest account: on start it requests a summary from the server and
 * fills in yesterday's earnings, the total, the wfsy figure, the accumulated amount and a
 * seven-point line chart of yearly rates. getData and getOpenCloseInterest both rebuild the shared
 * map from stored credentials, sign it with Httphelp.getPaixu and send a GET through xUtils. A
 * successful open or close calls getData again, so the screen reflects the new state. Parsed
 * results go to handler, which updates the views, refills the year and x_coords lists and redraws
 * the chart.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.InterestInfoBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.MyCloseDialog;
import lorbenex.app.android.utils.MyStartDialog;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ChartService;
import lorbenex.app.android.view.widget.CustomLabelFormatter;
import lorbenex.app.android.view.widget.GraphView;
import lorbenex.app.android.view.widget.GraphViewData;
import lorbenex.app.android.view.widget.GraphViewSeries;
import lorbenex.app.android.view.widget.LineGraphView;
import lorbenex.app.android.view.widget.LineView;

/**
 *余额添利界面
 */
public class InterestActivity extends BaseActivity {
	/**
	 * Set to this activity in loadViewLayout and used for toasts, dialogs, intents and preference
	 * reads.
	 */
	private Context context;
	private TextView tvTop;
	private RelativeLayout rlThousandEarnings;
	private RelativeLayout rlAccumulatEarning;
	private ImageView ivReturn;
	private LinearLayout layoutChart;
	private TextView tvAccumulatEarning;
	private CustomToast customToast;
	private TextView tvAllMoney;
	private TextView tvAll;
	private TextView tvAccumulat;
	private ImageView ivUpward;
	private LineView myView;
	private String versionName;
	private String appver_code;
	private String access_token;
	private String baouserid;
	/**
	 * Request parameters shared by getData, getOpenCloseInterest and paiPerson; each request
	 * clears and refills it, so the entry order follows the put calls, and signMsg is added only
	 * after the other four entries are signed.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
	private String signMsg;
	/**
	 * Holds the month-day part of each data entry's date, rebuilt on every successful load.
	 */
	private List<String> x_coords = new ArrayList<>();
	/**
	 * Holds rate_year strings in server order; initLineChartView reads indices 0 to 6 and parses
	 * them as doubles, so it needs at least seven numeric entries.
	 */
	private List<String> year = new ArrayList<>();
	private List<String> x_coord_values;
	private InterestInfoBean person;
	private List<InterestInfoBean.InterestInfoList> listdatas = new ArrayList<>();
	/**
	 * True while the total label and amount are visible; ivUpward flips it.
	 */
	private boolean isExpanded = true;
	private TextView tvThousandEarnings;
	/**
	 * Two decimal places for money amounts, e.g. "12.3" becomes "12.30".
	 */
	private DecimalFormat format = new DecimalFormat("0.00");
	/**
	 * Four decimal places for the wfsy value and the chart step, e.g. "0.8" becomes "0.8000".
	 */
	private DecimalFormat format2 = new DecimalFormat("0.0000");
	private String data;
	private TextView tv_ifStart;
	/**
	 * Both dialogs are kept in fields so that their own button listeners can dismiss them.
	 */
	private MyCloseDialog mCloseDialog;
	private MyStartDialog myStartDialog;
	private LinearLayout mLeftCurveLayout;
	/**
	 * The chart currently inside layoutChart, kept so the next redraw can remove it before adding
	 * a new one.
	 */
	private GraphView lineGraphView;
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_interest);
		context = this;
		// Hands this activity to ScreenManager right after the layout is set.
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {

	}

	@Override
	public void initView() {
		customToast = new CustomToast(context);
		myView = new LineView(context);
		// Credentials and version are read here, before any request, because every signed query is
		// built from these four fields.
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		tvTop = (TextView) findViewById(R.id.tvTop);
		tvTop.setText("余额添利");
		rlThousandEarnings = (RelativeLayout)findViewById(R.id.rlThousandEarnings);
		rlAccumulatEarning = (RelativeLayout)findViewById(R.id.rlAccumulatEarning);
		ivReturn = (ImageView)findViewById(R.id.ivReturn);
		layoutChart = (LinearLayout) findViewById(R.id.line_chart);
		tvAccumulatEarning = (TextView) findViewById(R.id.tvAccumulatEarning);
		tvAllMoney = (TextView) findViewById(R.id.tvAllMoney);
		tvAccumulat = (TextView) findViewById(R.id.tvAccumulat);
		ivUpward = (ImageView)findViewById(R.id.ivUpward);
		tvAll = (TextView) findViewById(R.id.tvAll);
		tv_ifStart = (TextView) findViewById(R.id.tv_ifStart);
		tvThousandEarnings = (TextView) findViewById(R.id.tvThousandEarnings);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivUpward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding sets the low icon, showing sets the upward icon, so the icon always
				// matches the current state.
				if(isExpanded){
					tvAll.setVisibility(View.GONE);
					tvAllMoney.setVisibility(View.GONE);
					ivUpward.setBackground(getResources().getDrawable(R.mipmap.low));
					isExpanded = false;
				}else if(!isExpanded){
					tvAll.setVisibility(View.VISIBLE);
					tvAllMoney.setVisibility(View.VISIBLE);
					ivUpward.setBackground(getResources().getDrawable(R.mipmap.icon_upward));
					isExpanded = true;
				}

			}
		});
		layoutChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fast-double-click guard stops repeated taps from opening several copies of
				// the chart screen.
				if (ButtonClickUtils.isFastDoubleClick()) {
					return;
				} else {
					Intent intent = new Intent(context, LayoutchartActivity.class);
					startActivity(intent);
				}
			}
		});
		rlThousandEarnings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonClickUtils.isFastDoubleClick()) {
					return;
				} else {
					Intent intent = new Intent(context, ThousandEarningsActivity.class);
					startActivity(intent);
				}
			}
		});
		rlAccumulatEarning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonClickUtils.isFastDoubleClick()) {
					return;
				} else {
					Intent intent = new Intent(context, AccumulatEarningActivity.class);
					startActivity(intent);
				}
			}
		});
		tvAccumulatEarning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonClickUtils.isFastDoubleClick()) {
					return;
				} else {
					Intent intent = new Intent(context, AccumulatEarningActivity.class);
					startActivity(intent);
				}
			}
		});
		// Data is fetched only when a network is available; otherwise the screen stays empty and a
		// toast explains why.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
		} else {
			customToast.show("网络已断开，请连接后重试。",10);
		}
	}

	/**
	 * 关闭添利
	 */
	@SuppressLint("ResourceAsColor")
	private void showCloseDialog() {
		TextView textView = new TextView(context);
		textView.setText("确定关闭余额添利服务？");
		textView.setTextColor(R.color.font_color_4d4d4d);
		textView.setTextSize(15);
		// The confirm listener sends the same toggle request used by the start dialog; the request
		// has no open or close parameter. The dialog is dismissed even when the network check
		// fails.
		mCloseDialog = new MyCloseDialog(context, "温馨提示", "确定关闭余额添利服务？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkHelp.isNetworkAvailable(context)) {
					getOpenCloseInterest();
				} else {
					customToast.show("网络已断开，请连接后重试。",10);
				}
				mCloseDialog.dismiss();
			}
		});
		mCloseDialog.show();
	}

	/**
	 * 开启添利
	 */
	@SuppressLint("ResourceAsColor")
	private void showStartDialog() {
		// The first listener confirms and sends the toggle request; the second opens
		// ExplainActivity and closes the dialog.
		myStartDialog = new MyStartDialog(context, "温馨提示", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkHelp.isNetworkAvailable(context)) {
					getOpenCloseInterest();
				} else {
					customToast.show("网络已断开，请连接后重试。",10);
				}
				myStartDialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			//文字说明
			public void onClick(View v) {
				Intent intent=new Intent(context, ExplainActivity.class);
				context.startActivity(intent);
				myStartDialog.dismiss();
			}
		});
		myStartDialog.show();
	}

	@Override
	public void InstanceAfter() {

	}
	/**
	 * 开启或关闭余额添利
	 */
	private void getOpenCloseInterest() {
		// Clearing first keeps the previous signMsg entry out of the new signature, because
		// getPaixu runs over whatever the map holds.
		map.clear();
		map.put("access_token", access_token);
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		// The signature covers the four parameters above and is then appended as signMsg.
		String limitCode = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", limitCode);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+ "ajaxOpenCloseInterest", map);
		HttpUtils utils = new HttpUtils();
		// 15-second timeout; GET responses are cached for only 1000 ms, so a repeat of the same
		// URL within a second may come from the cache.
		utils.configTimeout(15000);
		utils.configCurrentHttpCacheExpiry(1000);
		Log.i("aaa", YxbaoUrl.public_url + "ajaxOpenCloseInterest");
		utils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						customToast.show("网络不给力，请稍后再试。",10);
						dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							String request = jsonObject.getString("request");
							String msg = jsonObject.getString("msg");
							// A request value of "1" means success: the server message is shown
							// and the summary is reloaded. Any other value only shows the message.
							// Malformed JSON is only printed.
							if (request.equals("1")) {
								Log.i("aaa", "请求的数据====" + result);
								customToast.show(msg,10);
								if (NetworkHelp.isNetworkAvailable(context)) {
									getData();
								} else {
									customToast.show("网络已断开，请连接后重试。",10);
								}
							} else {
								customToast.show(msg,10);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	private void initLineChartView() {
		// The current time in milliseconds; points are placed one to seven days before it, e.g. 7
		// * 24 * 60 * 60 * 1000 = 604,800,000, which still fits in an int.
		long labe = new Date().getTime();
		GraphView graphView = new LineGraphView(this, "");
		//纵轴分为四段
		Double days=4.00d;
		//最大值与最小值之差的四分之一，作为纵轴刻度间隔
		Double days2=((Double.valueOf(Collections.max(year)) - Double.valueOf(Collections.min(year))) / days);
		// The step rounded to four decimals through its decimal string, e.g. 0.123456 becomes
		// 0.1235.
		String days2Text=format2.format(new BigDecimal(Double.toString(days2)));
		Double days3= Double.valueOf(days2Text);
		// The Y range is padded by one step on each side; in the example above it runs from 1.5 to
		// 4.5.
		graphView.getMinY(Double.valueOf(Collections.min(year))-days2);
		graphView.getMaxY(Double.valueOf(Collections.max(year))+days2);
		((LineGraphView) graphView).setDrawBackground(true);
		((LineGraphView) graphView).setBackgroundColor(Color.parseColor("#b2fff6f9"));
		((LineGraphView) graphView).setDataPointsRadius(0f);
		//year.get(0)对应昨天，依次向前推共七天
		GraphViewSeries exampleSeries = new GraphViewSeries("", new GraphViewSeries.GraphViewSeriesStyle(getResources().getColor(R.color.font_color_ff7c00),DensityUtil.dip2px(this, 2)), new GraphViewData[] {
				new GraphViewData((labe - 7 * 24 * 60 * 60 * 1000), Double.parseDouble(year.get(6))),
				new GraphViewData((labe - 6 * 24 * 60 * 60 * 1000), Double.parseDouble(year.get(5))),
				new GraphViewData((labe - 5 * 24 * 60 * 60 * 1000), Double.parseDouble(year.get(4))),
				new GraphViewData((labe - 4 * 24 * 60 * 60 * 1000), Double.parseDouble(year.get(3))),
				new GraphViewData((labe - 3 * 24 * 60 * 60 * 1000), Double.parseDouble(year.get(2))),
				new GraphViewData((labe - 2 * 24 * 60 * 60 * 1000), Double.parseDouble(year.get(1))),
				new GraphViewData((labe - 24 * 60 * 60 * 1000), Double.parseDouble(year.get(0)))
		});
		int convas_backgroud = Color.parseColor("#808080");
		graphView.getGraphViewStyle().setGridColor(Color.parseColor("#D8DDE3"));
		graphView.getGraphViewStyle().setHorizontalLabelsColor(convas_backgroud);
		graphView.getGraphViewStyle().setVerticalLabelsColor(convas_backgroud);
		graphView.getGraphViewStyle().setNumHorizontalLabels(7);
		graphView.getGraphViewStyle().setNumVerticalLabels(7);
		System.out.println(Double.toString(Double.valueOf(Collections.max(year)) + days3) + "maxmax============"+days2Text);
		// In the example these labels are 4.5, 4.0, 3.5, 3.0, 2.5, 2.0 and 1.5; max minus four
		// steps equals the minimum.
		String[] sss = {
				Double.toString(Double.valueOf(Collections.max(year)) + days2),//maxY-----------
				Double.toString(Double.valueOf(Collections.max(year))),
				Double.toString(Double.valueOf(Collections.max(year)) - days2),
				Double.toString(Double.valueOf(Collections.max(year)) - days2 - days2),
				Double.toString(Double.valueOf(Collections.max(year)) - days2 - days2 - days2),
				Double.toString(Double.valueOf(Collections.max(year)) - days2 - days2 - days2 - days2),
				Double.toString(Double.valueOf(Collections.min(year)) - days2),//minY
		};
		System.out.println(Double.toString(Double.valueOf(Collections.max(year)) + days3) + "sssssss================"+ days3);
		graphView.setVerticalLabels(sss);
		// The vertical labels are set but hidden, so only grid lines and X labels appear.
		graphView.setShowVerticalLabels(false);
		graphView.getGraphViewStyle().setTextSize(DensityUtil.dip2px(this, 8));
		graphView.getGraphViewStyle().setTextSizeDot(DensityUtil.dip2px(this, 15));
		graphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
		graphView.getGraphViewStyle().setVerticalLabelsWidth(DensityUtil.dip2px(this, 37));
		graphView.addSeries(exampleSeries);
		// X values are millisecond timestamps, so the formatter turns each one into a month-day
		// label.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);
		graphView.setCustomLabelFormatter(new CustomLabelFormatter() {
			@Override
			public String formatLabel(double value, boolean isXLabel) {
				if (isXLabel) {
					Date date = new Date((long) value);
					return dateFormat.format(date);
				} else {
					return null;
				}
			}
		});
		// Removing the old chart first keeps repeated loads from stacking charts in the layout.
		if (lineGraphView != null) {
			layoutChart.removeView(lineGraphView);
		}
		lineGraphView = graphView;
		layoutChart.addView(graphView);
	}

	/*
	 * 查询余额添利
	 */
	private void getData() {
		// The progress display stays up until a callback or the handler calls dismiss.
		showHud("正在处理...");
		map.clear();
		map.put("access_token",access_token);
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		String limitCode = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg",limitCode);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url
				+ "get_interest_count",
				map);
		HttpUtils utils = new HttpUtils();
		utils.configTimeout(15000);
		utils.configCurrentHttpCacheExpiry(1000);
		Log.i("aaa", YxbaoUrl.public_url + "get_interest_count");
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。",10);
				dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String request = jsonObject.getString("request");
					String msg = jsonObject.getString("msg");
					// On success the whole response is parsed with Gson into InterestInfoBean and
					// passed to handler with what = 1.
					if (request.equals("1")) {
						Log.i("aaa", "请求的数据====" + result);
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						InterestInfoBean person = gson.fromJson(result, InterestInfoBean.class);
						Message message = new Message();
						message.obj = person;
						message.what = 1;
						// dispatchMessage calls handleMessage at once on the current thread
						// instead of queueing the message.
						handler.dispatchMessage(message);
					} else {
						// On a server-side refusal the progress display is closed before the
						// message is shown.
						dismiss();
						customToast.show(msg,10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Case 1 is the only message handled; it takes the parsed bean and refreshes every field on
	 * the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					person = (InterestInfoBean) msg.obj;
					if (person.request.equals("1")) {
						dismiss();
						// Zero written as "0" or "0.00" shows a no-earnings text; any other value
						// is formatted to two decimals.
						if (person.code.yesterday_interest.equals("0") || person.code.yesterday_interest.equals("0.00")) {
							tvAccumulatEarning.setText("暂无收益");
						} else {
							tvAccumulatEarning.setText(format.format(new BigDecimal(person.code.yesterday_interest)));
						}
						// start_interest "1" means the service is on: grey button, and a tap opens
						// the close dialog. Any other value gives an orange button that opens the
						// start dialog.
						if(person.code.start_interest.equals("1")){
							tv_ifStart.setText("已开启，点击关闭");
							findViewById(R.id.ll_ifStart).setBackgroundColor(getResources().getColor(R.color.bg_color_cccccc));
							// setOnClickListener replaces the earlier listener, so each reload
							// leaves only one handler on the button.
							findViewById(R.id.ll_ifStart).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (ButtonClickUtils.isFastDoubleClick()) {
										return;
									} else {
										showCloseDialog();
									}
								}
							});
						}else {
							tv_ifStart.setText("未开启，点击开启");
							findViewById(R.id.ll_ifStart).setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
							findViewById(R.id.ll_ifStart).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!ButtonClickUtils.isFastDoubleClick()) {
										showStartDialog();
									}
									if (NetworkHelp.isNetworkAvailable(context)) {
										if (ButtonClickUtils.isFastDoubleClick()) {
											return;
										} else {
											getOpenCloseInterest();
										}
									} else {
										customToast.show("网络已断开，请连接后重试。",10);
									}
								}
							});
						}
						// NumberUtil formats the total; the other two values go through
						// BigDecimal, so they must be numeric strings.
						tvAllMoney.setText(NumberUtil.getInstance().number(person.code.allMoney));
						tvThousandEarnings.setText(format2.format(new BigDecimal(person.code.wfsy)));
						tvAccumulat.setText(format.format(new BigDecimal(person.code.ljMoney)));
						// The lists are cleared first, so every reload, including the one after a
						// successful open or close, holds only the latest entries.
						listdatas.clear();
						year.clear();
						x_coords.clear();
						listdatas.addAll(person.code.data);
						for (int i = 0; i < person.code.data.size(); i++) {
							year.add(person.code.data.get(i).rate_year);
						}
						// Each call replaces the previous graph view in layoutChart.
						initLineChartView();
						System.out.println(year.get(0) + "," + year.get(1) + "," + year.get(2) + "year===============");
						for (int j = 0; j < listdatas.size(); j++) {
							data = listdatas.get(j).date;
							System.out.println(data + "datadata==============");
							// For a date written as "Y-M-D T", the text between the first '-' and
							// the first space is kept, giving "M-D".
							String getData = data.substring(data.indexOf("-") + 1, data.indexOf(" "));
							System.out.println(getData + "getSignInfo=============");
							x_coords.add(getData);
						}
					} else if (person.request.equals("0")) {
						customToast.show(person.msg,10);
						dismiss();
					}
				}
				break;
			}
		}
	};
	/**
	 * Builds an MD5 signature from the map: keys are sorted alphabetically, joined as key=value
	 * with '&', and "&key=" plus appver_code is appended.
	 */
	private void paiPerson() {
		// 通过LinkedHashMap获取键的Set集合
		Set<String> keys = map.keySet();
		// 再构造一个List对象
		List<String> list = new ArrayList<String>(keys);
		// 按自然排列列表
		Collections.sort(list);
		// 通过for循环遍历，显示map中的键
		for (int i = 0; i < list.size(); i++) {
			System.out.println("key键---值: " + list.get(i));
		}
		// 对KEY存储的值进行拼接和末尾处拼接指定参数
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i != 0) {
				sb.append("&");
			}
			// With entries access_token=a and app_device=1 this produces
			// "access_token=a&app_device=1" before the key suffix.
			sb.append(list.get(i) + "=" + map.get(list.get(i)));
		}
		String result = sb.toString() + "&key=" + appver_code;
		try {
			// A failing hash is only printed, and signMsg keeps its previous value.
			String resultMD5 = MD5Util.toMD5(result);
			signMsg = resultMD5;
			System.out.println(signMsg + "shengcheng MD5====");
			// 生成MD5---结束
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is logged before the pause so the analytics agent pairs it with the
		// onPageStart in onResume.
		MobclickAgent.onPageEnd("InterestActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start is logged on each resume, matching the page end in onPause.
		MobclickAgent.onPageStart("InterestActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Horizontal position for the next point fed to mService; it grows by 5 per message.
	 */
	private int chartOffset = 0;
	private ChartService mService;
	/**
	 * Each message adds a random value in [0, 100) at chartOffset and then moves the offset on.
	 */
	private Handler handlert = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mService.updateChart(chartOffset, Math.random() * (100 - 0));

			chartOffset += 5;
		}
	};
}
