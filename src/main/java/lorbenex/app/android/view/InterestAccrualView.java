/*
 * Shows a pull-to-refresh list of the user's investment items, fetched page by page from the
 * get_u_investment_list endpoint. getview inflates the layout, and initView reads the stored
 * request credentials and loads page 1 when the device is online. Page-1 results reach the handler
 * as message 1, which refills investmentItems and rebuilds the adapter. Pull-down triggers message
 * 2, which fetches page 1 again. Once a response reports more than one page, refershbutton turns
 * on pull-up, which appends page `page` and then sends message 3. FinishRefresh closes the
 * spinner, and the fields map, page and person are shared across all of these steps.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.InvestmentListResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 *   计息中页面
 */
public class InterestAccrualView {

	private ArrayList<String> list;
	private Context context;

	private InterestAccrualAdapter adapter;
	private ListViewForScrollView lvMyList;
	private PullToRefreshScrollView refreshablescroll;
	/**
	 * Page number the next pull-up asks for; it starts at 2 because getInvestment always fetches
	 * page 1, message 3 raises it after each appended page, and the pull-down branch in
	 * refershbutton resets it to 2.
	 */
	private int page=2;
	protected CustomToast customToast;
	private ImageView image;
	private Button btn_loadmore;
	private RelativeLayout rlNoData, rl_Nonetwork;
	private String versionName, appver_code, access_token, bao_user_id;
	/**
	 * Holds the latest page-1 response from message 1; refershbutton's listener reads its
	 * page_count and data size, so it must be set before any pull-up is handled.
	 */
	private	InvestmentListResp person;
	/**
	 * Backing list handed to each adapter; a page-1 load clears and refills it, while a load-more
	 * appends to it.
	 */
	private ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> investmentItems = new ArrayList<InvestmentListResp.InvestmentList.InvestmentItem>();
	/**
	 * Parameter map reused by both fetch methods and cleared at the start of each; LinkedHashMap
	 * keeps the insertion order for Httphelp.getPaixu and the URL builder.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	private int width;

	public InterestAccrualView(Context mContext) {
		context = mContext;
	}

	/**
	 * The context must be an Activity because of the cast; initView runs, and may start the first
	 * fetch, before width is read.
	 */
	public View getview() {
		View view=((Activity) context).getLayoutInflater().inflate(R.layout.view_interest_accrual, null);
		initView(view);
		 WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 width = wm.getDefaultDisplay().getWidth();
		return view;
	}

	/**
	 * The credentials are read first because getInvestment puts them into every request.
	 */
	private void initView(View view) {
		//---------获取网络请求所需的信息
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");

		customToast = new CustomToast(context);
		rlNoData = (RelativeLayout) view.findViewById(R.id.rlNoData);
		rl_Nonetwork = (RelativeLayout) view.findViewById(R.id.rl_Nonetwork);
		lvMyList = (ListViewForScrollView) view.findViewById(R.id.lvMyList);
		image = (ImageView) view.findViewById(R.id.image);
		btn_loadmore = (Button) view.findViewById(R.id.btn_loadmore);
		refreshablescroll = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv_homescroll);

		// Loads page 1 only when online; otherwise it shows the no-network panel and nothing is
		// fetched until a pull-down.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getInvestment();
			rl_Nonetwork.setVisibility(View.GONE);
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
			rl_Nonetwork.setVisibility(View.VISIBLE);
		}


		WindowManager windowManager = ((Activity) context).getWindowManager();
		// Both values are half the screen size, so the margin below is a quarter of the screen
		// height minus 95 px; for example, a 1920 px tall screen gives Height 960 and a top margin
		// of 480 - 95 = 385 px.
		int Width = windowManager.getDefaultDisplay().getWidth()/2;
		int Height = windowManager.getDefaultDisplay().getHeight()/2;

		Log.i("aaa","tupian======="+Height);

		//   --------------对图片屏幕自适应-------------------
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.setMargins(0, (Height/2-95), 0, 0);

		view.findViewById(R.id.rl_Nodata).setLayoutParams(rl);
		view.findViewById(R.id.rlNoCoupon).setLayoutParams(rl);
		//   --------------对图片屏幕自适应-------------------
		
		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		rl1.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlNoData.setLayoutParams(rl1);
		rl_Nonetwork.setLayoutParams(rl1);


		// This first listener acts only on pull-down; pull-up does nothing until refershbutton
		// replaces the listener.
		refreshablescroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (refreshablescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// The message is posted from a new single-thread executor, but Handler() binds
					// to the looper of the thread that built this object, so message 2 is handled
					// there and not on the executor thread.
					Executors.newSingleThreadExecutor().execute(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(2);
						}
					});
				}
			}
		});
	}

	/**
	 * Message codes: 1 carries a page-1 InvestmentListResp in obj, 2 refetches page 1 and ends the
	 * spinner, and 3 means a further page was already appended to investmentItems.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				person = (InvestmentListResp) msg.obj;
				// A response whose request field is null changes nothing on screen.
				if(person.request!=null){
					if (person.request.equals("1")) {
						investmentItems.clear();
							investmentItems.addAll(person.code.data);
						   // A new adapter wraps the same list each time, so later appends only
						   // need a notify.
						   adapter = new InterestAccrualAdapter(context,investmentItems);
							lvMyList.setAdapter(adapter);
							// An empty first page, for example data.size() of 0, shows the no-data
							// panel over the list.
							if (person.code.data.size()==0) {
								rlNoData.setVisibility(View.VISIBLE);
							} else {
								rlNoData.setVisibility(View.GONE);
							}
                        // With a page_count of 1 the pull-down-only listener stays in place, so
                        // pull-up stays inactive.
                        if(person.code.page_count>1){
                            refershbutton();
                        }
					} else if (person.request.equals("0")) {
						customToast.show(person.msg, 10);
					}
				}
			} else if (msg.what==2) {
				if (NetworkHelp.isNetworkAvailable(context)) {
					getInvestment();
					rl_Nonetwork.setVisibility(View.GONE);
				} else {
					customToast.show("网络已断开，请连接后重试。", 10);
					rl_Nonetwork.setVisibility(View.VISIBLE);
				}
				// The spinner ends right after the fetch starts, not when its response arrives.
				new FinishRefresh().execute();
			}else if (msg.what==3) {
				// The page number advances only after a successful append; for example, after page
				// 2 is added, the next pull-up asks for page 3.
				page++;
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
				refreshablescroll.onRefreshComplete();
				Log.i("aaa", investmentItems.size()+"investmentItems=====");
			}
		}
	};


	/**
	 * Switches the scroll view to both directions and installs a listener that handles pull-up
	 * paging and pull-down reloads.
	 */
	private void refershbutton(){
		refreshablescroll.setMode(PullToRefreshBase.Mode.BOTH);
		refreshablescroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Ends the spinner at once for anything but pull-up, and for pull-up when the last
				// page was empty; a pull-up with data stays spinning until message 3 or a failure
				// completes it.
				if (refreshablescroll.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_END||person.code.data.size()==0) {
					new FinishRefresh().execute();
				}
				if (refreshablescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					//页面上拉加载
					if (page<=person.code.page_count) {
						if (NetworkHelp.isNetworkAvailable(context)) {// 网络上拉加载
							getInvestmentloadMore();
							rl_Nonetwork.setVisibility(View.GONE);
						} else {
							customToast.show("网络已断开，请连接后重试。", 10);
							rl_Nonetwork.setVisibility(View.VISIBLE);
							new FinishRefresh().execute();
						}
					}else if(page>person.code.page_count){
						customToast.show("已经是最新了", 10);
						new FinishRefresh().execute();
					}
					
				} else if (refreshablescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// Resetting here makes the first pull-up after a reload ask for page 2 again.
					page=2;
					Executors.newSingleThreadExecutor().execute(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(2);
					}
					});
				} 
			}
		});

	}
	
	/**
	 * Builds the same request as getInvestment but with p set to page, and appends the result; it
	 * checks only the request field, not the HTTP status or the code field.
	 */
	private void getInvestmentloadMore(){
		map.clear();
		Log.i("aaa","access_token====="+!TextUtils.isEmpty(access_token));
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("p", page+"");
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		// The returned string is used directly as the GET URL.
		String result = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "get_u_investment_list",
				map);
		Log.i("aaa", "上拉加载获取数据 ===========" + result);
		HttpUtils httpUtils = new HttpUtils();
		// 15-second timeout; cached responses expire after 1000 ms.
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, result,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						customToast.show("网络不给力，请稍后再试。", 10);
						// Message 3 will not arrive on failure, so the spinner is closed here.
						new FinishRefresh().execute();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject json = new JSONObject(result);
							String request = json.getString("request");
							String msg = json.getString("msg");
							if (request.equals("1")) {
								InvestmentListResp person =new Gson().fromJson(result,InvestmentListResp.class);
								Log.i("aaa", person.code.data.size()+"size=========");
								btn_loadmore.setVisibility(View.GONE);
									investmentItems.addAll(person.code.data);
									// The items were already appended above; message 3 only
									// notifies the adapter, advances page and ends the spinner.
									handler.sendEmptyMessage(3);
									
									Log.i("aaa", "请求的数据====" + result);
							}else if (request.equals("0")) {
									customToast.show(msg, 10);
									new FinishRefresh().execute();
								}
						} catch (JSONException e) {
							e.printStackTrace();
							new FinishRefresh().execute();
						}
					}
				});
	}

	/**
	 * Fetches page 1 and hands the parsed response to the handler as message 1; any non-200 status
	 * only shows a toast.
	 */
	private void getInvestment(){
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("p", "1");
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String result = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "get_u_investment_list",
				map);
		Log.i("aaa", "计息中 ===========" + result);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, result,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						customToast.show("网络不给力，请稍后再试。", 10);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						int statusCode = responseInfo.statusCode;
						Log.i("aaa", statusCode + "statusCode=====");
						if (statusCode == 200) {
							try {
								JSONObject json = new JSONObject(result);
								String request = json.getString("request");
								String msg = json.getString("msg");
								// getString throws JSONException when a key is missing; the catch
								// below only prints the trace, with no toast.
								String code = json.getString("code");
								if (request.equals("1")) {
									// A success flag with an empty code field shows msg instead of
									// updating the list.
									if(TextUtils.isEmpty(code)) {
										customToast.show(msg, 10);
									} else {

									InvestmentListResp person =
                                            new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result,InvestmentListResp.class);
									Message message = new Message();
									message.obj = person;
									message.what = 1;
									// dispatchMessage runs handleMessage at once on the current
									// thread instead of queueing the message.
									handler.dispatchMessage(message);
									Log.i("aaa", "请求的数据====" + result);
									}
								}else if (request.equals("0")) {
									customToast.show(msg, 10);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							customToast.show("网络请求失败", 10);
						}
					}
				});
	}
	 
	 /**
	  * Sets the list's height to the sum of its measured rows plus dividers; for example, three
	  * 100 px rows with 2 px dividers give 300 + 2*2 = 304 px. A list with no adapter is left
	  * unchanged.
	  */
	 public void setListViewHeight(ListView listView) { 
	        ListAdapter listAdapter = listView.getAdapter();  
	        if (listAdapter == null) { 
	            return; 
	        } 
	  
	        int totalHeight = 0; 
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
	            View listItem = listAdapter.getView(i, null, listView); 
	            listItem.measure(0, 0); // 计算子项View 的宽高 
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
	        } 
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
	        // listView.getDividerHeight()获取子项间分隔符占用的高度 
	        // params.height最后得到整个ListView完整显示需要的高度 
	        listView.setLayoutParams(params); 
	    } 
	 
	 
	 /**
	  * Has no background work; its only effect is that onPostExecute calls onRefreshComplete on
	  * the UI thread after the task's round trip.
	  */
	 private class FinishRefresh extends AsyncTask {

			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				refreshablescroll.onRefreshComplete();
			}

		}
}
