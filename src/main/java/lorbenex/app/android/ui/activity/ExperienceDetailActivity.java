/*
 * Shows one trial-fund record and lets the user spend it. initView reads the record id and a state
 * code from the launching intent, then getData signs a GET request with the stored user id and
 * token. A successful reply is parsed into a TiYanJinInfoBean and handed to the handler, which
 * fills the amount, yield, term and expected-return views and picks the button's look from the
 * state code and the payout flag. When state is "0" the button calls getDatabuy, whose success
 * sets result code 30 and switches the button to its bought look through message 2. Both requests
 * reuse one shared parameter map.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TiYanJinInfoBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 *  使用体验金详情页
 *
 */
public class ExperienceDetailActivity extends BaseActivity {
	private Context context;
	private TextView tvTop, tvMoney, tvDay, tvDate, tvYearShouYi, tvExpectShouyi, butText;
	private ImageView ivReturn;
	/**
	 * Several of these are written by network callbacks and read later: request, status and info
	 * hold the last reply's request flag and message, and data holds the code value of the use
	 * reply, which message 2 shows in tvDate.
	 */
	private String baouserid, access_token, experienceid, request, info, data, signMsg, versionName, appver_code, status, state;
	private CustomToast customToast;
	private TiYanJinInfoBean person;
	private LinearLayout llButton;
	/**
	 * Shared by getData and getDatabuy; each clears it before filling, and its insertion order is
	 * the order in which the parameters reach signing and URL building.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// What 1 carries a parsed bean from getData; what 2 is sent after a successful use
			// request and relies on data having been set by that reply.
			if (msg.what == 1) {
				// 数据解析成功，更新页面数据
				person = (TiYanJinInfoBean) msg.obj;
				if (person.request.equals("1")) {
					tvMoney.setText("￥" + NumberUtil.getInstance().number(person.code.touzi_jine));
					tvYearShouYi.setText(person.code.nianhua_shouyi);
					// The empty-string concatenation makes a CharSequence whatever the field's
					// type, so the resource-id overload of setText is never chosen.
					tvDay.setText(person.code.chanpin_qixian + "");
					tvExpectShouyi.setText(person.code.yuqi_shouyi);
					String shifou_fafang = person.code.shifou_fafang; //是否发放收益 0未发放 1已发放
					Log.i("aaa", "state=========" + state);
					// state comes from the intent, not the reply: "0" offers buying, "1" branches
					// again on the payout flag, "2" shows expired, and any other value leaves the
					// button as laid out.
					if ("0".equals(state)) {
						llButton.setBackground(getResources().getDrawable(R.drawable.buttonbuy)); // 立即购买
						butText.setText("立即购买");
						llButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 直接购买
								getDatabuy();
							}
						});
					} else if ("1".equals(state)) {
						// With state "1", payout flag "0" shows bought plus the payout date, "1"
						// also shows the ivRight marker and labels the income as paid; other
						// values change nothing.
						if (shifou_fafang.equals("0")) {
							llButton.setBackground(getResources().getDrawable(R.drawable.buttoncode)); // 卡券不可用背景
							butText.setText("购买成功");
							findViewById(R.id.llDate).setVisibility(View.VISIBLE);
							tvDate.setText(person.code.shouyi_fafang_riqi);
						} else if (shifou_fafang.equals("1")) {
							llButton.setBackground(getResources().getDrawable(R.drawable.buttonbuy));
							findViewById(R.id.ivRight).setVisibility(View.VISIBLE);
							findViewById(R.id.llDate).setVisibility(View.VISIBLE);
							butText.setText("已发放收益");
							tvDate.setText(person.code.shouyi_fafang_riqi); // 收益发放时间
						}
					} else if ("2".equals(state)) {
						llButton.setBackground(getResources().getDrawable(R.drawable.buttoncode)); // 卡券不可用背景
						butText.setText("已经过期");
					}
					// Closes the loading indicator opened in getData.
					dismiss();
				} else if (person.request.equals("0")) {
					customToast.show(person.msg, 10);
					dismiss();
				}
			} else if (msg.what == 2) {
				tvDate.setText(data);
				llButton.setBackground(getResources().getDrawable(R.drawable.buttoncode)); // 卡券不可用背景
				butText.setText("购买成功");
				findViewById(R.id.llDate).setVisibility(View.VISIBLE);
			}
		};
	};

	@Override
	public void Instancebefore() {
		// Reads through the context field, so it needs loadViewLayout to have set context first.
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_experiencedetail);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void initView() {
		// The extra key is "expeienceid" exactly as written; a launcher using another spelling
		// leaves experienceid null.
		experienceid = getIntent().getStringExtra("expeienceid");
		state = getIntent().getStringExtra("state"); // 0 立即购买，1已经使用，2已经过期
		Log.i("aaa", experienceid + "state====" + state);
		customToast = new CustomToast(context);
		tvTop = (TextView) findViewById(R.id.tvTop);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvYearShouYi = (TextView) findViewById(R.id.tvYearShouYi);
		tvMoney = (TextView) findViewById(R.id.tvMoney);
		tvDay = (TextView) findViewById(R.id.tvDay);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvExpectShouyi = (TextView) findViewById(R.id.tvExpectShouyi);
		llButton = (LinearLayout) findViewById(R.id.llButton);
		butText = (TextView) findViewById(R.id.butText);
		tvTop.setText("使用体验金");
		// Without a connection no request is made and the page keeps its layout defaults.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
		}

	}

	@Override
	public void InstanceAfter() {
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 获取数据
	private void getData() {
		// Every path of the request below ends with dismiss to close this indicator.
		showHud("加载中...");
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		map.put("access_token", access_token);
		map.put("id", experienceid);
		// signMsg is computed from the five parameters put so far and appended last, so it never
		// covers itself.
		signMsg = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", signMsg);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_tyj_info", map);
		Log.i("aaa", "体验金url=======" + url);

		HttpUtils finalHttp = new HttpUtils();
		// 15000 ms, that is 15 seconds.
		finalHttp.configTimeout(15000);
		finalHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				customToast.show("网络不给力，请稍后再试。", 10);
				dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String info = result.result;
				Log.i("aaa", "result============" + info);
				try {
					JSONObject json = new JSONObject(info);
					request = json.getString("request");
					// Qualified so it writes the field rather than the local info that holds the
					// raw reply.
					ExperienceDetailActivity.this.info = json.getString("msg");
					if (request.equals("1")) {
						Gson gson = new Gson();
						TiYanJinInfoBean person = gson.fromJson(info, TiYanJinInfoBean.class);
						Message msg = new Message();
						msg.obj = person;
						msg.what = 1;
						// dispatchMessage calls handleMessage directly on the current thread
						// instead of queueing the message.
						handler.dispatchMessage(msg);
					} else if (request.equals("0")) {
						customToast.show(ExperienceDetailActivity.this.info, 10);
						dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					customToast.show("网络不给力，请稍后再试。", 10);
					dismiss();
				}
			}
		});
	}

	// 立即购买
	private void getDatabuy() {
		// No loading indicator is shown for this request, so none of its paths call dismiss.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		map.put("id", experienceid);
		map.put("access_token", access_token);
		signMsg = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", signMsg);

		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "use_tyj", map);
		Log.i("aaa", "url======" + url);

		HttpUtils finalHttp = new HttpUtils();
		finalHttp.configTimeout(15000);
		finalHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				customToast.show("网络不给力，请稍后再试。", 10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String info = result.result;
				Log.i("aaa", "result============" + info);
				try {
					JSONObject json = new JSONObject(info);
					status = json.getString("request");
					data = json.getString("code"); // 可用时间
					ExperienceDetailActivity.this.info = json.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success shows the message, hands result code 30 back to the launching activity
				// and queues message 2 so the handler restyles the button; "0" only shows the
				// message.
				if ("1".equals(status)) {
					customToast.show(ExperienceDetailActivity.this.info, 10);
					setResult(30);
					handler.sendEmptyMessage(2);
				} else if ("0".equals(status)) {
					customToast.show(ExperienceDetailActivity.this.info, 10);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExperienceDetailActivity"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExperienceDetailActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

}
