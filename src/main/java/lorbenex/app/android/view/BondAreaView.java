/*
 * Shows a pull-to-refresh list of transfer products fetched page by page over a signed GET
 * request, falling back to the JSON cached under "AnProduct" when offline or when the request
 * fails. getview inflates the layout, initView binds widgets and reads the stored credentials, and
 * getNetworkData starts the first load. Results reach the handler: message 1 replaces the whole
 * list with a new adapter, and message 2 redraws after loadMore has appended a page. getData and
 * loadMore share the map and pageIndex fields, so their requests must not overlap.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductListZhaiBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.ProductListZhaiAdapter;
import lorbenex.app.android.utils.ACache;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

public class BondAreaView  {

	private Context context;
	/**
	 * Pull-down resets this to 1 and pull-up increments it before loadMore, which decrements it
	 * again on a network failure; e.g. 1 becomes 2 on pull-up and returns to 1 if that request
	 * fails.
	 */
	private int pageIndex = 1; // 下一页
	private PullToRefreshScrollView refreshable_sv;
	private ListView lvMyList;
	private ArrayList<String> list;
	/**
	 * 没有数据
	 */
	private RelativeLayout rl_nothing;
	private RelativeLayout rl_nothing_center;
	
	private ImageView iv_noData;
	private TextView tv_noData;
	
	private ACache aCache;
	
	private String versionName;
	private String bao_user_id;
	private String access_token;
	private String appver_code;
	private ProductListZhaiBean productListZhaiBean;
	private ProductListZhaiAdapter adapter;
	
	/**
	 * The same list instance is handed to each new adapter, so loadMore can append to it and only
	 * needs notifyDataSetChanged afterwards; message 1 clears it before refilling.
	 */
	private ArrayList<ProductListZhaiBean.ProductListZhaiData> productList =new ArrayList<ProductListZhaiBean.ProductListZhaiData>();
	/**
	 * Shared request parameters, cleared at the start of getData and loadMore so no key from the
	 * previous request leaks into the next signature.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	public BondAreaView(Context context) {
		this.context = context;
		aCache = ACache.get(context);
		
	}

	/**
	 * Must run before any refresh, because initView sets the credentials, widgets and listener
	 * that getData and loadMore rely on.
	 */
	public View getview() {
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_bondarea, null);
		initView(view);
		getNetworkData();
		return view;
	}

	private void initView(View view) {
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		lvMyList=(ListView)view.findViewById(R.id.lvMyList);	
		refreshable_sv = (PullToRefreshScrollView) view
				.findViewById(R.id.refreshable_sv);

		// BOTH allows pull-down reload and pull-up paging; getNetworkData narrows this to
		// pull-down only when offline at startup.
		refreshable_sv.setMode(PullToRefreshBase.Mode.BOTH);

		rl_nothing = (RelativeLayout) view.findViewById(R.id.rl_nothing);
		rl_nothing_center = (RelativeLayout) view.findViewById(R.id.rl_nothing_center);
		iv_noData = (ImageView) view.findViewById(R.id.iv_noData);
		tv_noData = (TextView) view.findViewById(R.id.tv_noData);
		// 调整空页面
		int width_pixels = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth() / 2;
		int height_pixels = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight() / 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The empty-state block is pushed down by a quarter of the screen height minus 45 pixels;
		// e.g. a 1920-pixel screen gives 960 / 2 = 480, so the top margin is 435.
		int margin_top = height_pixels / 2;
		params.setMargins(0, margin_top-45, 0, 0);
		rl_nothing.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl_nothing_center.setLayoutParams(params1);
		
		refreshable_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts from page 1 and reloads. Pulling from the end loads the next
				// page and ends the refresh animation.
				if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 下拉刷新操作
					pageIndex = 1;
					// The adapter is null until the first message 1 arrives.
					if (adapter != null) {
						adapter.stop();
					}
					getData();
					// The task is started right after the request is sent, so the refresh
					// indicator closes without waiting for the response.
					new FinishRefresh().execute();
				} else if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 上滑到底的刷新
					pageIndex++;
					loadMore();
					new FinishRefresh().execute();
				}
			}
		});

	}

	private void getNetworkData() {
		boolean isNetworkAvailable = NetworkHelp.isNetworkAvailable(context);
		if (isNetworkAvailable) {
			getData();

		} else {
			//没有网络，从缓存拿数据
			String asString = aCache.getAsString("AnProduct");
			// TextUtils.isEmpty already treats both null and "" as empty, so a missing cache entry
			// shows the empty-state view.
			if(!TextUtils.isEmpty(asString)&&!asString.equals("")){
				ProductListZhaiBean bean = new Gson().fromJson(asString, ProductListZhaiBean.class);
				Message message =new Message();
				message.obj=bean;
				message.what=1;
				// dispatchMessage calls handleMessage directly on the current thread instead of
				// queueing it, so the list is filled before this method returns.
				handler.dispatchMessage(message);
			}else{
				rl_nothing.setVisibility(View.VISIBLE);
			}
			
			// Offline, pull-up paging is disabled and only pull-down reload remains.
			refreshable_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
		}
	}

	/**
	 * 获取转让产品
	 */
	private void getData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("page", pageIndex+"");
		// The signature is computed from the entries added so far and then stored under "signMsg"
		// itself.
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		// The returned string is used unchanged as the GET URL below.
		String result = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "turnproductlist",map);
		LogUtil.Log("zhailist==="+result);
		System.out.println("zhaiurl=="+result);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15 * 1000);
		// A 1000 ms cache expiry keeps repeated refreshes from reusing a stale HTTP response for
		// long.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, result,
				new RequestCallBack<String>() {

					

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 链接失败后的步骤
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
						// On failure the last cached first page is shown again, or the empty-state
						// view if nothing was cached.
						String asString = aCache.getAsString("AnProduct");
						if(!TextUtils.isEmpty(asString)&&!asString.equals("")){
							ProductListZhaiBean bean = new Gson().fromJson(asString, ProductListZhaiBean.class);
							Message message =new Message();
							message.obj=bean;
							message.what=1;
							handler.dispatchMessage(message);
						}else{
							rl_nothing.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Non-200 responses are dropped without any message or UI change.
						if (response.statusCode == 200) {
							String result = response.result;
							// The raw body is cached only when "request" is 1, so a response
							// with request 0 leaves the cached list in place.
							try {
								JSONObject json = new JSONObject(result);
								// A body without "request" or "msg" throws JSONException, which is
								// only printed, leaving the list as it was.
								int request = json.getInt("request");
								String msg = json.getString("msg");
								if (request == 1) {
									aCache.put("AnProduct", result);
									ProductListZhaiBean bean = new Gson().fromJson(response.result, ProductListZhaiBean.class);
									Message message =new Message();
									message.obj=bean;
									message.what=1;
									handler.dispatchMessage(message);
								} else if (request == 0) {
									ToastUtils.showToast(context, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * 获取更多转让产品
	 */
	private void loadMore() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("page", pageIndex+"");
		// Only loadMore sends type 1, and its response is never cached, so "AnProduct" holds only
		// getData results.
		map.put("type", "1");//表示是更多数据
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String result = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "turnproductlist",map);
		LogUtil.Log("zhailist==="+"more"+result);
		System.out.println("zhaiurl=="+"more"+result);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, result,
				new RequestCallBack<String>() {

					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
						// Undoing the increment makes the next pull-up ask for the same page
						// again.
						pageIndex--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogUtil.Log(response.result);
						if (response.statusCode == 200) {
							String result = response.result;
							try {
								JSONObject json = new JSONObject(result);
								int request = json.getInt("request");
								String msg = json.getString("msg");
								if (request == 1) {
									ProductListZhaiBean bean = new Gson().fromJson(response.result, ProductListZhaiBean.class);
									// New items are appended to the shared list rather than
									// replacing it; message 2 then redraws the existing adapter.
									productList.addAll(bean.code.product_list_turn);
									handler.sendEmptyMessage(2);
								} else if (request == 0) {
									ToastUtils.showToast(context, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * handler消息处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 1 fully replaces the list and builds a fresh adapter, which is also how
			// pull-down reloads take effect.
			if (msg.what == 1) {
				productListZhaiBean = (ProductListZhaiBean) msg.obj;
				productList.clear();
				productList.addAll(productListZhaiBean.code.product_list_turn);
				adapter = new ProductListZhaiAdapter(context, productList,4);
				lvMyList.setAdapter(adapter);
				// The list sits inside the pull-to-refresh scroll view, so its height is
				// recomputed after every data change.
				UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
				
			} else if (msg.what == 2) {
				adapter.notifyDataSetChanged();
				UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
			}
		};
	};

	/**
	 * doInBackground does nothing; the point is that onPostExecute runs later on the main thread,
	 * so onRefreshComplete is called after onRefresh has returned rather than inside it.
	 */
	private class FinishRefresh extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			refreshable_sv.onRefreshComplete();
		}
	}

}
