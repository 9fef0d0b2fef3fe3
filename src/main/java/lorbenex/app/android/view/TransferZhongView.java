/*
 * Shows a pull-to-refresh list of turn products for the stored bao_user_id and access_token,
 * fetched page by page from the get_u_product_start_turn_list endpoint. getview inflates the
 * layout, and initView reads the saved credentials, places the empty-state panels and loads page 1
 * when a network is available. Pulling from the top reloads page 1 through getData. Pulling from
 * the bottom appends the next page through loadMore. Both requests reuse the map field and hand
 * their results to handler, which owns list, adapter, resp and pageIndex.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TurnProductResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.TransferZhongAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class TransferZhongView {

	private Context context;
	private ListView lvMyList;
	private RelativeLayout rlNoData;
	private TurnProductResp resp;
	private String versionName;
	private String appver_code;
	private String access_token;
	private String baouserid;
	private CustomToast customToast;
	private PullToRefreshScrollView pullToRefresh;
	/**
	 * Next page number to request on a bottom pull. Page 1 always comes from getData, so this
	 * starts at 2, is reset to 2 after each first-page load and grows by one after each appended
	 * page.
	 */
	private int pageIndex = 2;
	/**
	 * Request parameters shared by getData and loadMore. Each method clears the map first, so one
	 * request never carries the other's leftover values.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	private TransferZhongAdapter adapter;
	/**
	 * Backing data of the adapter: replaced on a first-page load and extended in place by
	 * loadMore, so the adapter sees both changes through this same list.
	 */
	private ArrayList<TurnProductResp.TurnProductBean> list = new ArrayList<TurnProductResp.TurnProductBean>();
	private RelativeLayout rl_noNetwork;

	public TransferZhongView(Context context) {
		this.context = context;
	}

	/**
	 * Needs an Activity context, because both the inflater and the window manager are obtained by
	 * casting context.
	 */
	public View getview() {
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_rentalzhong, null);
		initView(view);
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initView(View view) {
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		customToast = new CustomToast(context);
		lvMyList = (ListView) view.findViewById(R.id.lvMyList);
		rlNoData = (RelativeLayout) view.findViewById(R.id.rlNoData);
		rl_noNetwork = (RelativeLayout) view.findViewById(R.id.rl_noNetwork);
		pullToRefresh = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv_homescroll);

		WindowManager wm = ((Activity) context).getWindowManager();
		int screeWidth = wm.getDefaultDisplay().getWidth() / 2;
		int screeHeight = wm.getDefaultDisplay().getHeight() / 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top margin uses half the screen height. For example, a height of 1920 gives
		// screeHeight 960 and a margin of (960 - 88) / 2 = 436 pixels.
		params.setMargins(0, (screeHeight - 88) / 2, 0, 0);
		// The same params object is set on both views.
		view.findViewById(R.id.rlNo).setLayoutParams(params);
		view.findViewById(R.id.rl_netWork).setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlNoData.setLayoutParams(params1);
		rl_noNetwork.setLayoutParams(params1);

		// With no network no request is sent, and the no-network panel stays visible until a top
		// pull succeeds.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
			rl_noNetwork.setVisibility(View.GONE);
		} else {
			rl_noNetwork.setVisibility(View.VISIBLE);
			customToast.show("网络已断开，请连接后重试。", 10);
		}

		// The refresh listener is attached in both branches, so the user can retry by pulling down
		// after starting offline.
		RefershScrollView();
	}

	/**
	 * 下拉刷新，上拉加载更多
	 */
	private void RefershScrollView() {
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (pullToRefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (NetworkHelp.isNetworkAvailable(context)) {
						getData();
						rl_noNetwork.setVisibility(View.GONE);
					} else {
						rl_noNetwork.setVisibility(View.VISIBLE);
						customToast.show("网络已断开，请连接后重试。", 10);
					}
					// The spinner is closed through FinishRefresh instead of waiting for the
					// getData response, so it closes whether or not that request succeeds.
					new FinishRefresh().execute();

				} else if (pullToRefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					Log.i("aaa", "pageHIndex======" + pageIndex + "pageIndex==="
							+ pageIndex);
					// A bottom pull only loads when a first page has arrived and pages remain.
					// With count_page 3, pages 2 and 3 load; then pageIndex 4 just ends the pull.
					if (resp != null && pageIndex <= resp.code.count_page) {
						loadMore();
					} else {
						new FinishRefresh().execute();
					}

				}
			}
		});
	}

	/**
	 * 加载更多，上提加载更多
	 */
	private void loadMore() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		map.put("access_token", access_token);
		map.put("p", pageIndex + "");
		// The signature is computed over the map before signMsg is added, so signMsg itself is not
		// among the signed parameters.
		String sign = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", sign);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_product_start_turn_list", map);
		LogUtil.Log("加息券loadmore===" + url + "page==" + pageIndex);
		Log.i("aaa", url);
		HttpUtils hu = new HttpUtils();
		hu.configTimeout(15 * 1000);
		hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// pageIndex is left unchanged, so the next bottom pull asks for the same page
				// again.
				customToast.show("网络不给力，请稍后再试。", 10);
				pullToRefresh.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONObject object = new JSONObject(result);
					String request = object.getString("request");
					String msg = object.getString("msg");
					if (request.equals("1")) {
						// This local resp shadows the field, so the count_page limit used for
						// paging still comes from the last first-page load.
						TurnProductResp resp = new Gson().fromJson(result,TurnProductResp.class);
						list.addAll(resp.code.data);
						// Queues message 2, and the handler then advances pageIndex, refreshes the
						// adapter and ends the pull.
						handler.sendEmptyMessage(2);

					} else {
						pullToRefresh.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pullToRefresh.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 获取默认加载的数据
	 */
	private void getData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		map.put("access_token", access_token);
		map.put("p", "1");
		String sign = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", sign);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_product_start_turn_list", map);
		Log.i("aaa", "加息券url=======" + url);
		HttpUtils hu = new HttpUtils();
		hu.configTimeout(15 * 1000);
		hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。",10);
				lvMyList.setVisibility(View.GONE);
				rl_noNetwork.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				int statusCode = arg0.statusCode;
				rl_noNetwork.setVisibility(View.GONE);
				String result = arg0.result;
				try {
					JSONObject object = new JSONObject(result);
					String request = object.getString("request");
					String msg = object.getString("msg");
					Log.i("aaa", "result=====" + result);
					if (request.equals("1")) {
						TurnProductResp resp = new Gson().fromJson(result,TurnProductResp.class);
						Message msg2 = new Message();
						msg2.obj = resp;
						msg2.what = 1;
						// dispatchMessage calls handleMessage directly on the current thread
						// rather than queueing the message.
						handler.dispatchMessage(msg2);
					} else if(request.equals("0")){
						customToast.show(msg, 10);
					}
				} catch (JSONException e) {
					// getString also throws here when the "request" or "msg" key is missing, so
					// such a response is only logged.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Message 1 carries a first-page response and rebuilds the list. Message 2 follows a
	 * successful append and advances the page.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				resp = (TurnProductResp) msg.obj;
				if (resp.request.equals("1")) {
					// Only a response with zero pages and no rows shows the no-data panel. In that
					// case list keeps its earlier contents.
					if (resp.code.count_page == 0
							&& resp.code.data.size() == 0) {
						rlNoData.setVisibility(View.VISIBLE);
						lvMyList.setVisibility(View.GONE);
						Log.i("aaa", "page==========" + resp.code.count_page);
					} else {
						list.clear();
						list.addAll(resp.code.data);
						rlNoData.setVisibility(View.GONE);
						lvMyList.setVisibility(View.VISIBLE);
						// the first page was just reloaded, so the next page to load is 2
						pageIndex = 2;
						// A new adapter is created and set on every first-page load.
						adapter = new TransferZhongAdapter(context, list);
						lvMyList.setAdapter(adapter);
					}
				}
			} else if (msg.what == 2) {
				pageIndex = pageIndex + 1;
				adapter.notifyDataSetChanged();
				pullToRefresh.onRefreshComplete();
			}
		}
	};

	/**
	 * Does no background work. onPostExecute runs on the UI thread after the task completes and
	 * ends the pull animation.
	 */
	private class FinishRefresh extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			pullToRefresh.onRefreshComplete();
		}

	}
}
