/*
 * Shows the user's points total and a list of point tasks loaded from the server, with
 * pull-to-refresh. Credentials read from shared preferences feed getData, which builds a signed
 * parameter map and sends a GET request with xUtils. A successful reply is parsed with Gson and
 * handed straight to the Handler, which fills the points label and the task list or shows the
 * no-data panel. Both InstanceAfter and onResume start a fetch when the network is up, and a pull
 * on the scroll view starts another.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.IntegralTaskBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.IntegralTaskListAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

public class IntegralTaskActivity2 extends BaseActivity {

	private Context context;
	private TextView tv_integral_mall, tv_integral_task, tv_jifen;
	private ListView lv_task;
	private RelativeLayout rl_nothing, rl_nothing_center;
	private PullToRefreshBase<ScrollView> sv_refresh;
	private ImageView iv_noData;
	private TextView tv_noData;
	private String versionName, bao_user_id, access_token, appver_code;
	/**
	 * Reused by every getData call and cleared first, so stale keys never carry over; the
	 * LinkedHashMap keeps insertion order, and signMsg is always added last.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	/**
	 * Owned by this activity and passed to each new adapter; its contents are replaced, not
	 * appended, on every successful load.
	 */
	private ArrayList<IntegralTaskBean.IntegralTaskData> taskdataList = new ArrayList<IntegralTaskBean.IntegralTaskData>();
	private CustomToast customToast;

	@Override
	public void loadViewLayout() {
		context = this;
		setContentView(R.layout.activity_integraltask);

		// Registers this activity with the shared ScreenManager instance.
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		// All four values are read as strings and used unchanged as request parameters in getData.
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");// 获取版本号。
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
	}

	@Override
	public void initView() {
		customToast = new CustomToast(context);
		((TextView) findViewById(R.id.tvTop)).setText("积分任务");
		tv_integral_mall = (TextView) findViewById(R.id.tv_integral_mall);
		tv_integral_task = (TextView) findViewById(R.id.tv_integral_task);
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		lv_task = (ListView) findViewById(R.id.lv_task);
		rl_nothing = (RelativeLayout) findViewById(R.id.rl_nothing);
		rl_nothing_center = (RelativeLayout) findViewById(R.id.rl_nothing_center);
		iv_noData = (ImageView) findViewById(R.id.iv_noData);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		sv_refresh = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);

		// 设置焦点
		findViewById(R.id.rl_top).requestFocus();
		tv_jifen.setFocusable(true);
		tv_jifen.setFocusableInTouchMode(true);
		// The last requestFocus call wins, so tv_jifen ends up focused rather than rl_top.
		tv_jifen.requestFocus();

		// 下拉拉取
		sv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth() / 2;
		int height = wm.getDefaultDisplay().getHeight() / 2;

		RelativeLayout.LayoutParams rl_nothingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Puts the empty-state panel 160 pixels above mid-screen; on a 1920-pixel-tall display
		// height is 960, so the top margin is 800.
		rl_nothingParams.setMargins(0, height - 160, 0, 0);
		rl_nothing.setLayoutParams(rl_nothingParams);

		// 设置无数据时屏幕居中
		RelativeLayout.LayoutParams nochangeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		nochangeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl_nothing_center.setLayoutParams(nochangeParams);
	}

	@Override
	public void InstanceAfter() {
		getNetWorkData();

		// Recolors the two tabs before opening the mall; this activity stays on the stack, so
		// returning to it runs onResume and fetches again.
		tv_integral_mall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_integral_mall.setTextColor(context.getResources().getColor(R.color.orange_color));
				tv_integral_task.setTextColor(context.getResources().getColor(R.color.font_color_262626));

				Intent intent = new Intent(IntegralTaskActivity2.this, IntegralMallActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置下拉刷新监听
		sv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// Only the start mode is set above, so this is the only branch a pull can
				// reach.
				if (sv_refresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getNetWorkData();
					// FinishRefresh does no background work, so the spinner closes right after
					// this call returns, independent of when the request started just above
					// completes.
					new FinishRefresh().execute();
				}

			}

		});

	}

	/**
	 * Only the offline branch changes the UI here; when the network is up, all UI updates come
	 * from getData's callbacks.
	 */
	private void getNetWorkData() {
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
		} else {
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
			rl_nothing.setVisibility(View.VISIBLE);
			iv_noData.setBackgroundResource(R.mipmap.nothing);
			tv_noData.setText("网络不给力");
		}
	}

	/**
	 * Only what == 1 is handled; getData dispatches the message directly, so this runs on the
	 * thread of the HTTP callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				IntegralTaskBean taskBean = (IntegralTaskBean)msg.obj;
				
				tv_jifen.setText(String.valueOf(taskBean.code.integeral+""));
				
				// A non-empty list replaces the old rows and gets a fresh adapter; an empty list
				// keeps the old rows in place but shows the no-data panel over them.
				if (taskBean.code.list.size() > 0) {
					Log.i("aaa", taskBean.code.list.size() + "size=========");
					taskdataList.clear();
					taskdataList.addAll(taskBean.code.list);
					rl_nothing.setVisibility(View.GONE);
					IntegralTaskListAdapter adapter = new IntegralTaskListAdapter(context, taskdataList);
					lv_task.setAdapter(adapter);
					// Runs after setAdapter so the adapter's rows are available to
					// UilityListHeight.
					UilityListHeight.setListViewHeightBasedOnChildren(lv_task);
				} else {
					rl_nothing.setVisibility(View.VISIBLE);
					iv_noData.setBackgroundResource(R.mipmap.nochange);
					tv_noData.setText("无数据");
				}
			}

		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IntegralTaskActivity2"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
		}
	}

	private void getData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		// The signature is computed over the four parameters above, before signMsg itself is
		// added.
		String paixu = Httphelp.getPaixu(context, map, appver_code);

		map.put("signMsg", paixu);
		// The returned string is used as the complete GET URL below, so the parameters must
		// already be in the map.
		String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "app_int", map);
		LogUtil.Log("aaa", "积分任务-======" + YxbaoUrl.public_url + "app_int");

		HttpUtils httpUtils = new HttpUtils();
		// Requests that get no reply within 15 seconds end in onFailure.
		httpUtils.configTimeout(15 * 1000);
		// xUtils caches GET responses; with a 1-second expiry, an identical request repeated
		// within one second can be answered from cache.
		httpUtils.configCurrentHttpCacheExpiry(1 * 1000);

		httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");

				rl_nothing.setVisibility(View.VISIBLE);
				iv_noData.setBackgroundResource(R.mipmap.nothing);
				tv_noData.setText("网络超时");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Hidden before parsing; the Handler shows it again if the returned list is empty.
				rl_nothing.setVisibility(View.GONE);
				String json_result = response.result;
				try {

					JSONObject object = new JSONObject(json_result);
					// A missing or non-integer "request" or a missing "msg" throws JSONException,
					// which is only printed, and the screen keeps its old contents.
					int request = object.getInt("request");
					String content = object.getString("msg");

					// 1 means success and 0 means a server-side refusal shown as a toast; any
					// other value is ignored.
					if (request == 1) {
						Gson gson = new Gson();
						IntegralTaskBean taskBean = gson.fromJson(json_result, IntegralTaskBean.class);

						// 把解析好的数据交给 handler 处理
						Message msg = new Message();
						msg.obj = taskBean;
						msg.what = 1;
						// dispatchMessage calls handleMessage at once on the current thread
						// instead of queueing the message.
						handler.dispatchMessage(msg);
					} else if (request == 0) {
						ToastUtils.showToast(context, content);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Exists only so that onRefreshComplete runs in onPostExecute on the UI thread after an empty
	 * background step.
	 */
	private class FinishRefresh extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			sv_refresh.onRefreshComplete();
		}
	}

	/**
	 * Closes the page and session timing opened in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IntegralTaskActivity2");
		MobclickAgent.onPause(this); // 统计时长
	}

}
