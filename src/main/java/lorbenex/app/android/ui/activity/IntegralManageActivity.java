/*
 * Shows the user's points balance, consecutive sign-in days, a sign-in button and a paged ledger
 * of point changes, fetched from the see_int_flow_list and click_sign_in endpoints. Each request
 * clears and refills the shared inherited map, signs it with Httphelp.getPaixu and sends a GET.
 * Replies with request "1" are parsed with Gson and passed to the handler, which updates the
 * views. A sign-in reply triggers a fresh page-1 fetch; page 1 replaces the list and adapter, and
 * load-more appends to that list and then advances page. The credentials read in Instancebefore
 * and the views found in initView must be in place before any request or handler message runs.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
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
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.IntegralWaterBean;
import lorbenex.app.android.bean.ManageResp;
import lorbenex.app.android.bean.SigninResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.IntegralManageAdapter;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * 积分管理
 *
 */
public class IntegralManageActivity extends BaseActivity {
	private ImageView ivReturn;
	private TextView tvTop;
	private RelativeLayout rl_signIn,rl_top;
    private TextView tv_integral,tv_day,tv_rule,tv_qiandao;
	private ListViewForScrollView lvMyList;
	/**
	 * Rows shown by the adapter. Each page-1 response replaces it and load-more appends to it, so
	 * the adapter and this field must refer to the same list object.
	 */
	private ArrayList<IntegralWaterBean.WaterMessage> list = new ArrayList<IntegralWaterBean.WaterMessage>();
	private IntegralManageAdapter adapter;
	private CustomToast customToast;

	private Context context;
	/**
	 * Next ledger page for load-more. Page 1 always comes from getIntManage, so this starts at 2,
	 * is reset to 2 on pull-down, and grows by one only after a page is appended. With page_count
	 * 3, pages 2 and 3 are fetched; page then stays at 4 and ends further pull-ups at once.
	 */
	private int page =2;
	private LinearLayout ll_top;
	private String versionName;
	private String bao_user_id,appver_code,access_token;
	 private PullToRefreshScrollView scrollrefresh;
	/**
	 * Latest page-1 response. The refresh listener reads its list and page_count to decide whether
	 * load-more may run, and treats null as no data yet.
	 */
	private IntegralWaterBean integralWaterBean;
	private boolean STATE_CLICK = true;
	private ManageResp.MageageCode managecodes;
	private String findPageCome;

	/**
	 * Message 1 is a sign-in reply, 2 a page-1 ledger reply, and 3 a load-more page already
	 * appended to list. The callbacks call dispatchMessage, which runs handleMessage at once on
	 * the calling thread rather than queuing it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					SigninResp signinResp = (SigninResp) msg.obj;
					// A successful sign-in changes the balance, the streak and is_sign, so page 1
					// is fetched again to redraw them.
					if (signinResp.request.equals("1")) {
						if (NetworkHelp.isNetworkAvailable(context)) {
							getIntManage();
						} else {
							customToast.show("网络已断开，请连接后重试。", 10);
						}
					}
					break;
				case 2:
					integralWaterBean = (IntegralWaterBean) msg.obj;
					if (integralWaterBean.request.equals("1")) {

						tv_integral.setText(integralWaterBean.code.intergeral);
						tv_day.setText(integralWaterBean.code.continue_task_num+"天");
						// Already signed in: show "+" and the streak count, and replace any
						// earlier listener with one that does nothing, so a further tap sends no
						// request.
						if(integralWaterBean.code.is_sign.equals("1")){
							tv_qiandao.setText("+"+integralWaterBean.code.continue_task_num);
							tv_qiandao.setTextSize(22);
							rl_signIn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
						}else{
							tv_qiandao.setText("签到");
							tv_qiandao.setTextSize(18);
							rl_signIn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (NetworkHelp.isNetworkAvailable(context)) {
										// Taps that isFastDoubleClick flags are dropped.
										if (!ButtonClickUtils.isFastDoubleClick()) {
											getSignin();
										}
									} else {
										customToast.show("网络已断开，请连接后重试。", 10);
									}
								}
							});
						}

						if (integralWaterBean.code.list != null) {
							Log.i("aaa", integralWaterBean.code.list);
							// Clearing first empties the list the old adapter still holds; only
							// then is the field pointed at the response list. A new adapter is
							// built on that list, and the height is recomputed because the list
							// view sits inside a scroll view.
							list.clear();
							list = integralWaterBean.code.list;
		    				adapter = new IntegralManageAdapter(context, list);
		    		        lvMyList.setAdapter(adapter);
		    		    	setListViewHeight(lvMyList);
						}else{
							Log.i("aaa", integralWaterBean.code.list+"kkkkk");
						}
					}
					break;
				case 3:
					// Load-more has already appended the rows. Because page advances only here, on
					// success, a page whose request failed is asked for again on the next pull.
					page++;
					adapter.notifyDataSetChanged();
					scrollrefresh.onRefreshComplete();
					break;
			}
		}
	};

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_integral_manage);
		context = IntegralManageActivity.this;
		ScreenManager.getScreenManager().pushActivity(IntegralManageActivity.this);
		findPageCome = getIntent().getStringExtra("findPage");//1从发现
	}
	@Override
	public void Instancebefore() {
		// Every request below sends these values, so they must be read before the first fetch.
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");// 版本号
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");// 用户Id
		appver_code = SharedPreferenceUtil.getInfoString(context,"appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context,"access_token");
	}
	
	@Override
	public void initView() {
		customToast = new CustomToast(context);
		rl_top = (RelativeLayout)findViewById(R.id.rl_top);
		rl_signIn = (RelativeLayout)findViewById(R.id.rl_signIn);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tvTop);
		lvMyList = (ListViewForScrollView) findViewById(R.id.lvMyList);
		tv_qiandao = (TextView)findViewById(R.id.tv_qiandao);
		tv_rule = (TextView)findViewById(R.id.tv_rule);
        tv_day = (TextView)findViewById(R.id.tv_day);
        tv_integral = (TextView)findViewById(R.id.tv_integral);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		scrollrefresh = (PullToRefreshScrollView) findViewById(R.id.sv);
		// BOTH lets one listener handle both pull-down refresh and pull-up load-more; the listener
		// tells them apart with getCurrentMode.
		scrollrefresh.setMode(PullToRefreshBase.Mode.BOTH);// 上下滑动
	}
	
	@Override
	public void InstanceAfter() {
		rl_top.requestFocus();
	    rl_top.setFocusable(true);
        rl_top.setFocusableInTouchMode(true);
		tvTop.setText("积分管理");
		ivReturn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				IntegralManageActivity.this.finish();
			}
	     });
			//积分规则
			tv_rule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ButtonClickUtils.isFastDoubleClick()
							)
					{
						Intent intent = new Intent(context,IntegralRuleActivity.class);
						startActivity(intent);
					}
				}
			});

		// This runs before any adapter is set; setListViewHeight recomputes the height once page-1
		// data arrives.
		UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);//计算listView高度

		findViewById(R.id.ll_integralTask).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no findPage extra the task screen is opened. With "1" this screen
						// only closes, returning to the caller, and any other value does nothing.
						if(TextUtils.isEmpty(findPageCome) || findPageCome.equals("")){
							Intent intent = new Intent(context,IntegralTaskActivity2.class);
							startActivity(intent);
						}
						if(!TextUtils.isEmpty(findPageCome)){
							if(findPageCome.equals("1")){
								IntegralManageActivity.this.finish();
							}
						}
					}
				});

		// ll_top is hidden when the device is offline at start, and later successful fetches do
		// not show it again.
		if (NetworkHelp.isNetworkAvailable(context)) {//判断网络是否可用
			getIntManage();
	    	ll_top.setVisibility(View.VISIBLE);
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
			ll_top.setVisibility(View.GONE);
		}

		// 下拉刷新和上拉加载更多
		scrollrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down sends a page-1 request here and another from the executor below, and
				// each is followed by a FinishRefresh.
				if(scrollrefresh.getCurrentMode()==(PullToRefreshBase.Mode.PULL_FROM_START)){
					if (NetworkHelp.isNetworkAvailable(context)) {//判断网络是否可用
						getIntManage();
					} else {
						customToast.show("网络已断开，请连接后重试。", 10);
					}
					new FinishRefresh().execute();
				}else if(scrollrefresh.getCurrentMode()!=(PullToRefreshBase.Mode.PULL_FROM_END)
						|| integralWaterBean == null || integralWaterBean.code.list == null
						|| integralWaterBean.code.list.size()==0){
					// Reached for any mode other than pull-down and pull-up, or for a pull-up with
					// no page-1 data or an empty list; the spinner is stopped at once.
					new FinishRefresh().execute();
				}

				if(scrollrefresh.getCurrentMode()==(PullToRefreshBase.Mode.PULL_FROM_END)){

					// Load-more runs only while page is within page_count, and once page has
					// passed it the pull simply ends. A pull-up with a null list is ended by the
					// branch above instead.
					if(integralWaterBean != null && integralWaterBean.code.list != null
							&& page<=integralWaterBean.code.page_count){
						if (NetworkHelp.isNetworkAvailable(context)) {
							getManageloadmore();
						} else {
							customToast.show("网络已断开，请连接后重试。", 10);
							new FinishRefresh().execute();
						}
					}else if(integralWaterBean != null && page > integralWaterBean.code.page_count){
						new FinishRefresh().execute();
					}
				}else if(scrollrefresh.getCurrentMode()==(PullToRefreshBase.Mode.PULL_FROM_START)){
					// Pull-down resets paging, so the next pull-up asks for page 2 again.
					page = 2;
					// This request runs on a new single-thread executor. FinishRefresh is an
					// AsyncTask, so its onRefreshComplete still runs on the main thread.
					Executors.newSingleThreadExecutor().execute(new Runnable() {
					     @Override
					     public void run() {
								if (NetworkHelp.isNetworkAvailable(context)) {//判断网络是否可用
									getIntManage();
								} else {
									customToast.show("网络已断开，请连接后重试。", 10);
								}
					    new FinishRefresh().execute();
					       }
					   });
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IntegralManageActivity");
		MobclickAgent.onResume(this);
		// Page 1 is fetched again every time the screen returns to the front, so the balance and
		// sign-in state reflect changes made on other screens.
		if (NetworkHelp.isNetworkAvailable(context)) {//判断网络是否可用
			getIntManage();
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
		}
	}

	
	 //积分流水接口
    private void getIntManage() {
    	// The map is cleared first so that keys from the previous request, such as load-more's
    	// page, do not carry over. signMsg is computed over the other keys and added last, so the
    	// signature does not cover itself.
    	map.clear();
    	map.put("app_device", "1");
 		map.put("app_ver", versionName);
 		map.put("bao_user_id", bao_user_id);
 		map.put("access_token", access_token);
 		// Always page 1; later pages go through getManageloadmore.
 		map.put("page", "1");
 		String Paixu = Httphelp.getPaixu(context, map,appver_code);
 		map.put("signMsg",Paixu);
 		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "see_int_flow_list", map);
 		// 只记录接口地址，不记录带令牌的参数
 		Log.i("aaa", "积分流水Url===========" + YxbaoUrl.public_url + "see_int_flow_list");
		System.out.println("积分流水url==="+YxbaoUrl.public_url + "see_int_flow_list");
		HttpUtils http = new HttpUtils();
		// The timeout is 15 seconds, and responses are cached for 1000 ms, so a repeat request
		// within a second may get the cached reply.
		http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
		
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed page-1 fetch only shows a toast; the views keep their last values.
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String integralWaterata = arg0.result;
				try {
					JSONObject json = new JSONObject(integralWaterata);
					// getString throws JSONException if request or msg is missing. The exception
					// is caught below and only printed, which leaves the screen as it was.
					String request = json.getString("request");
					String msg = json.getString("msg");

					if (request.equals("1")) {
						IntegralWaterBean integralWaterBeans = new GsonBuilder()
								.enableComplexMapKeySerialization()
								.create()
								.fromJson(integralWaterata, IntegralWaterBean.class);
						Message msgs = new Message();
						msgs.obj = integralWaterBeans;
						msgs.what = 2;
						handler.dispatchMessage(msgs);
					} else if (request.equals("0")) {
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
     * An AsyncTask with no background work. Its only effect is that onPostExecute calls
     * onRefreshComplete on the main thread after execute returns, which lets the listener end a
     * pull from either thread.
     */
    private class FinishRefresh extends AsyncTask {

    	 @Override
    	 protected void onPostExecute(Object result) {

    	  scrollrefresh.onRefreshComplete();
    	  
    	 }

    	 @Override
    	 protected Object doInBackground(Object... arg0) {
    	  return null;
    	
    	 }
    	}
    
  //积分流水加载更多接口
 	private void getManageloadmore() {
 		// This is the same request as getIntManage except for the page number; page is advanced
 		// only later, by handler message 3.
 		map.clear();
 		map.put("app_device", "1");
 		map.put("app_ver", versionName);
 		map.put("bao_user_id", bao_user_id);
 		map.put("access_token", access_token);
 		map.put("page", page+"");
 		String Paixu = Httphelp.getPaixu(context, map,appver_code);
 		map.put("signMsg",Paixu);

 		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "see_int_flow_list", map);
 		Log.i("aaa", "积分流水UrlMore===========" + YxbaoUrl.public_url + "see_int_flow_list");
 		HttpUtils http = new HttpUtils();
 		http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
 		
 		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
 			@Override
 			public void onFailure(HttpException arg0, String arg1) {
 				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
 				// Every failure path here ends the pull itself, whereas getIntManage leaves that
 				// to FinishRefresh.
 				scrollrefresh.onRefreshComplete();
 			}
 			@Override
 			public void onSuccess(ResponseInfo<String> arg0) {
 				String loadMoreIntegralWater = arg0.result;
 				try {
 					JSONObject json = new JSONObject(loadMoreIntegralWater);
 					String request = json.getString("request");
 					String msg = json.getString("msg");

 					if (request.equals("1")) {
 						Log.i("aaa", "请求的数据====" + loadMoreIntegralWater);
 						IntegralWaterBean integralWaterBeanMo = new GsonBuilder()
 								.enableComplexMapKeySerialization()
 								.create()
 								.fromJson(loadMoreIntegralWater, IntegralWaterBean.class);
 						// Appends in place to the list the adapter holds. A response without a
 						// list only ends the pull, and the page number is then not advanced.
 						if (integralWaterBeanMo.code.list != null) {
 							list.addAll(integralWaterBeanMo.code.list);
 						    handler.sendEmptyMessage(3);
 						} else {
 							scrollrefresh.onRefreshComplete();
 						}
 					} else if (request.equals("0")) {
 						dismiss();
 						customToast.show(msg,10);
 						scrollrefresh.onRefreshComplete();
 					}
 				} catch (JSONException e) {
 					e.printStackTrace();
 					scrollrefresh.onRefreshComplete();
 				}
 			}

 		});
 	}

	//签到接口
	private void getSignin() {
		// This request has no page key: it carries only the device, the version and the
		// credentials, signed the same way.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		String Paixu = Httphelp.getPaixu(context, map,appver_code);
		map.put("signMsg",Paixu);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "click_sign_in", map);
		Log.i("aaa", "获取银行卡信息 ===========" + YxbaoUrl.public_url + "click_sign_in");
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		http.configCurrentHttpCacheExpiry(1000);

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String bankInfoData = arg0.result;
				try {
					JSONObject json = new JSONObject(bankInfoData);
					String request = json.getString("request");
					String msg = json.getString("msg");
					if (request.equals("1")) {
						Log.i("aaa", "请求的数据====" + bankInfoData);
						// The server's msg is shown before parsing, and the handler then fetches
						// page 1 again to update the header.
						customToast.show(msg,10);
						SigninResp signinResp = new GsonBuilder()
								.enableComplexMapKeySerialization()
								.create()
								.fromJson(bankInfoData, SigninResp.class);
						Message msg1 = new Message();
						msg1.obj = signinResp;
						msg1.what = 1;
						handler.dispatchMessage(msg1);

					} else if (request.equals("0")) {
						dismiss();
						customToast.show(msg,10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}
		});

	}
	
	/**
	 * Gives a ListView inside a scroll view a fixed height equal to all its rows, so that none are
	 * clipped. Each row is measured with unspecified width and height, and the dividers between
	 * rows are added: 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304.
	 */
	public void setListViewHeight(ListView listView) {   
        // 获取ListView对应的Adapter   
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

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IntegralManageActivity");
		MobclickAgent.onPause(this);
	}

}
