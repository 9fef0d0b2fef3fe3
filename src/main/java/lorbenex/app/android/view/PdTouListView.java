/*
 * Shows a paged list for one product, with a header for the lead amount and the highest single
 * amount. getData always asks for page 1, and the Handler's what 1 branch replaces productList and
 * either builds a new adapter or shows the empty layout. Pulling from the end raises pageIndex and
 * calls loadMore, which appends that page to productList and sends what 2 to refresh the adapter
 * and resize the list. pdTouListBean holds the latest page-1 response, and its page_count limits
 * paging. map, pageIndex and productList are shared by both request paths.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
import lorbenex.app.android.bean.PDetailTouListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.ProductTouListAdapter;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

public class PdTouListView {
	private Context context;
	private String pid,bond_sign;
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	private ListViewForScrollView lv_toulist;
	private RelativeLayout rl_nothing ,rl_nothing_center,rl_tou_top;
	private LinearLayout ll_title;
	private TextView tv_lingtou,tv_maxmoney,tv_noData;
	private ImageView iv_noData;
	private PullToRefreshScrollView refreshable_sv;
	/**
	 * The number of the last page requested. It is reset to 1 by pull-down and raised by pull-up,
	 * and it is sent as the page parameter by loadMore.
	 */
	private int pageIndex=1;
	private ProductTouListAdapter adapter;
	private ArrayList<PDetailTouListBean.PDetailTouListData> productList = new ArrayList<PDetailTouListBean.PDetailTouListData>();
	/**
	 * Stays null until the first page-1 response with request 1 arrives. While it is null, pulling
	 * up only shows the all-loaded toast.
	 */
	private PDetailTouListBean pdTouListBean;
	private String versionName, appver_code, bao_user_id, access_token;

	public PdTouListView(Context context, String bond_sign, String pid) {
		this.context = context;
		this.bond_sign = bond_sign;
		this.pid = pid;
	}

	public View getview() {
		
		// The context must be an Activity, or this cast throws ClassCastException.
		View v = ((Activity) context).getLayoutInflater().inflate(R.layout.view_product_toulist, null);
		initView(v);
		return v;
	}
	
	private void initView(View v) {
		
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		
		rl_tou_top = (RelativeLayout) v.findViewById(R.id.rl_tou_top);
		ll_title = (LinearLayout) v.findViewById(R.id.ll_title);
		tv_lingtou = (TextView) v.findViewById(R.id.tv_lingtou);
		tv_maxmoney = (TextView) v.findViewById(R.id.tv_maxmoney);
		rl_nothing = (RelativeLayout) v.findViewById(R.id.rl_nothing);
		rl_nothing_center = (RelativeLayout) v.findViewById(R.id.rl_nothing_center);
		iv_noData = (ImageView) v.findViewById(R.id.iv_noData);
		tv_noData = (TextView) v.findViewById(R.id.tv_noData);
		lv_toulist = (ListViewForScrollView) v.findViewById(R.id.lv_toulist);
		refreshable_sv = (PullToRefreshScrollView) v.findViewById(R.id.refreshable_sv);
		
		refreshable_sv.setMode(Mode.BOTH);// 支持双向刷新:PullFromStart PullFromEnd Both
		
		rl_tou_top.setFocusable(true);
		rl_tou_top.setFocusableInTouchMode(true);
		rl_tou_top.requestFocus();
		
		// The first load starts before the refresh listener is registered; the listener only
		// matters for later pulls.
		getNetworkData();
		
		refreshable_sv.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				if (refreshable_sv.getCurrentMode() == Mode.PULL_FROM_START) {  // 下拉刷新
					// A pull-down always starts over from page 1, and its result replaces the list
					// instead of adding to it.
					pageIndex =1;
					getNetworkData();
					new FinishRefresh().execute();
					
				} else if (refreshable_sv.getCurrentMode() == Mode.PULL_FROM_END) {
					
						// For example, with page_count 3, pageIndex 2 becomes 3 and page 3 is
						// requested; with pageIndex 3 only the toast appears.
						if (pdTouListBean == null || pageIndex>=pdTouListBean.code.page_count) {
							ToastUtils.showToast(context, "已加载完所有数据");
						}else {
							// pageIndex is raised before the request, and lowered again if that
							// request fails.
							pageIndex++;
							loadMore();
						}
						// Runs in both branches, so the indicator closes even when no request was
						// sent.
						new FinishRefresh().execute();
					}
				}
			});
		}
	
	/**
	 * 判断网络状态
	 */
	private void getNetworkData(){
		
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
		} else {
			rl_nothing.setVisibility(View.VISIBLE);
			// After a disconnect, pull-up is turned off by dropping the mode from BOTH to
			// pull-from-start only.
			refreshable_sv.setMode(Mode.PULL_FROM_START);  // 设置列表不能上拉加载
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
		}
	}

	private void getData() {
		
		map.clear();
		
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("product_id", pid);
		// The page is fixed at "1" here, whatever pageIndex holds.
		map.put("page", "1");
		map.put("type", "2");
		
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		
		map.put("signMsg", paixu);
		
		String result = CommonController.getInstance().getResult((YxbaoUrl.public_url + "get_product_more_detail"), map);
		LogUtil.Log("product", result);
		
		System.out.println("pd_view_url=list=" + result);
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		http.configCurrentHttpCacheExpiry(1000);
		
		http.send(HttpRequest.HttpMethod.GET,
				result,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
						// The empty layout is shown on failure, and the existing list stays as it
						// is.
						rl_nothing.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// The empty layout is hidden on any success callback, before the status
						// code or the body is checked.
						rl_nothing.setVisibility(View.GONE);
						String result = info.result;
						if (info.statusCode == 200) {
							
							JSONObject jo = null;
							try {
								jo = new JSONObject(result);
								int request = jo.getInt("request");
								String msg = jo.getString("msg");
								if (request == 1) {
									PDetailTouListBean bean = new Gson().fromJson(result, PDetailTouListBean.class);
									Message message = new Message();
									message.obj = bean;
									message.what = 1;
									// dispatchMessage runs handleMessage right away on this thread
									// instead of queuing the message.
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
	 * 加载更多
	 */
	private void loadMore(){
		map.clear();
		
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("product_id", pid);
		// The page number comes from pageIndex, which the pull-up handler has already raised; for
		// example "3" after a pull-up from page 2.
		map.put("page", ""+pageIndex);
		map.put("type", "2");
		
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		
		map.put("signMsg", paixu);
		
		String result = CommonController.getInstance().getResult((YxbaoUrl.public_url + "get_product_more_detail"), map);
		LogUtil.Log("anlist===" + result);
		System.out.println("anlist=urlmore==" + result);
		
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");				
				pageIndex--;
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				LogUtil.Log(info.result);
				if (info.statusCode == 200) {
					String result = info.result;
					JSONObject jo = null;
					try {
						jo = new JSONObject(result);
						int request = jo.getInt("request");
						String msg = jo.getString("msg");
						if (request == 1) {
							PDetailTouListBean bean = new Gson().fromJson(result, PDetailTouListBean.class);
							// The new rows are appended to productList here. The adapter is told
							// about them only when the what 2 message is handled.
							productList.addAll(bean.code.list);
							// sendEmptyMessage queues the message on the Handler's Looper, unlike
							// the direct dispatchMessage call used in getData.
							handler.sendEmptyMessage(2);
						} else if(request == 0) {
							ToastUtils.showToast(context, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private class FinishRefresh extends AsyncTask{
	 	@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
	 	
		@Override
		protected void onPostExecute(Object result) {
			refreshable_sv.onRefreshComplete();
		}
	}
	
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				// Replacing the bean on each page-1 load also updates page_count, which the
				// pull-up check uses.
				pdTouListBean = (PDetailTouListBean) msg.obj;
				productList.clear();
				productList.addAll(pdTouListBean.code.list);
				// These labels have no space before the value, unlike the placeholder texts in the
				// empty branch.
				tv_lingtou.setText("领投"+pdTouListBean.code.lingtou);
				tv_maxmoney.setText("单笔最高"+pdTouListBean.code.max_money);
				
				if (productList.size() != 0) {
					rl_nothing.setVisibility(View.GONE);
					// A new adapter is built on each non-empty page-1 load; loadMore relies on it
					// through what 2.
					adapter = new ProductTouListAdapter(context, productList);
					lv_toulist.setAdapter(adapter);
				} else{
					if (adapter != null) {
						// An adapter left from an earlier load is notified after productList has
						// been cleared above.
						adapter.notifyDataSetChanged();
					}
					rl_nothing.setVisibility(View.VISIBLE);
					ll_title.setVisibility(View.VISIBLE);
					rl_tou_top.setVisibility(View.VISIBLE);
					iv_noData.setBackgroundResource(R.mipmap.noproduct);
					tv_noData.setText("暂无数据");
					tv_lingtou.setText("领投 "+"虚位以待");
					tv_maxmoney.setText("单笔最高 "+"虚位以待");
				}
			}else if(msg.what == 2){
				// Needs an adapter created by an earlier what 1 message; a null adapter here
				// throws NullPointerException.
				adapter.notifyDataSetChanged();
				refreshable_sv.onRefreshComplete();
				// The list height is recalculated after each appended page, once the adapter has
				// been notified.
				UilityListHeight.setListViewHeightBasedOnChildren(lv_toulist);
			}
		};
	};
}
