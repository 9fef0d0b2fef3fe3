package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.MessageinfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.MessageinfosAdapter;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

public class MessageInfosActivity extends BaseActivity {
    private TextView            tvTop;
    private ImageView           ivReturn            ;
    private ListViewForScrollView lvMyCoupon;
    private RelativeLayout      rlNoCoupon;
    private PullToRefreshScrollView freshScroll;
    /**
     * Page 1 always comes from getData, so load-more starts at page 2; the list handler resets
     * this to 2 on every fresh load and the load-more handler adds one per appended page.
     */
    private int             pageIndex               = 2;
    private String          appver_code;
    private String          versionName;
    private Context         context;
    private String          baouserid;
    private String          access_token;
    private String          request;
    private String          info;
    private MessageinfoResp jiaxiquanBean;
    private MessageinfoResp masResp;
    private MessageinfosAdapter     adapter;
    private CustomToast customToast;
    private String idString = "";
    private boolean STATE_CLICK = true;
    private TextView tv_rightText;
    private ArrayList<String> liststring = new ArrayList<String>();
    private ArrayList<Integer> listint = new ArrayList<Integer>();
    private ArrayList<MessageinfoResp.Messageinfobean> list = new ArrayList<MessageinfoResp.Messageinfobean>();
    private ArrayList<MessageinfoResp.Messageinfobean> lists = new ArrayList<MessageinfoResp.Messageinfobean>();
    @Override
    public void loadViewLayout() {
	setContentView(R.layout.activity_message_infos);
	context =this;
    }

    @Override
    public void Instancebefore() {
	versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
	appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
	access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
	baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
    }

    @Override
    public void initView() {
	customToast = new CustomToast(context);
	tvTop=(TextView) findViewById(R.id.tvTop);
	lvMyCoupon=(ListViewForScrollView) findViewById(R.id.lvMyCoupon);
	rlNoCoupon=(RelativeLayout) findViewById(R.id.rlNoCoupon);
	freshScroll = (PullToRefreshScrollView) findViewById(R.id.refreshable_sv_homescroll);
	freshScroll.setMode(PullToRefreshBase.Mode.BOTH);
	tv_rightText = (TextView) findViewById(R.id.tv_rightText);
	ivReturn=(ImageView) findViewById(R.id.ivReturn);
	//网络不好显示开始
	int screenwidth = ((Activity) context).getWindowManager()
		.getDefaultDisplay().getWidth() / 2;
	int screenhight = ((Activity) context).getWindowManager()
		.getDefaultDisplay().getHeight() / 2;
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	// Half the screen height less 50, halved again, used as a top margin. For example, a 1920 px
	// tall screen gives 960, and (960 - 50) / 2 = 455.
	layoutParams.setMargins(0, (screenhight - 50) / 2, 0, 0);
	findViewById(R.id.rlNo).setLayoutParams(layoutParams);
	findViewById(R.id.rl_data).setLayoutParams(layoutParams);
    }

    @Override
    public void InstanceAfter() {
	tvTop.setText("站内信");
	ivReturn.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	if (NetworkHelp.isNetworkAvailable(context)) {
	    getData();
	    findViewById(R.id.rl_nodata).setVisibility(View.GONE);
	} else {
	    customToast.show("网络已断开，请连接后重试。", 10);
	    findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
	}
	RefershScrollView();

    }
    @Override
    protected void onResume() {
	super.onResume();
	MobclickAgent.onPageStart("MessageInfosActivity");
	MobclickAgent.onResume(this);
	if (NetworkHelp.isNetworkAvailable(context)) {
	    getData();
	    findViewById(R.id.rl_nodata).setVisibility(View.GONE);
	} else {
	    customToast.show("网络已断开，请连接后重试。", 10);
	    findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
	}
    }

    /**
     * 上拉下拉刷新
     */
    private void RefershScrollView() {
	freshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
	    @Override
	    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (freshScroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
		    STATE_CLICK = true;
		    if (NetworkHelp.isNetworkAvailable(context)) {
			getData();// 获取数据
			findViewById(R.id.rl_nodata).setVisibility(View.GONE);
		    } else {
			customToast.show("网络已断开，请连接后重试。", 10);
			findViewById(R.id.rl_nodata)
				.setVisibility(View.VISIBLE);
		    }
		    new FinishRefresh().execute();
		} else if (freshScroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {// 加载更多
		    // More pages are requested only after a first page has been parsed and while the next
		    // page number is within page_count. For example, with page_count 3, pulls load pages 2
		    // and 3, and the next pull just ends the refresh.
		    if (STATE_CLICK && masResp != null && pageIndex <= masResp.code.page_count ) {
			loadMore();// 加载
		    } else {
			// 如果没有数据则讲pullrefreshview刷新取消
			new FinishRefresh().execute();
		    }
		}
	    }
	});
    }

    /**
     * Does nothing in the background; it exists so that onRefreshComplete runs in onPostExecute on
     * the main thread, after the refresh callback has returned.
     */
    private class FinishRefresh extends AsyncTask {
	@Override
	protected Object doInBackground(Object... params) {
	    return null;
	}

	@Override
	protected void onPostExecute(Object result) {
	    freshScroll.onRefreshComplete();
	}
    }
    /**
     * 上拉加载更多数据
     */
    private void loadMore() {
	map.clear();
	// lists holds only the page being loaded, so it is emptied before each load-more request.
	lists.clear();
	map.put("app_device", "1");
	map.put("app_ver", versionName);
	map.put("bao_user_id", baouserid);
	map.put("access_token", access_token);
	// The page number is signed with the other fields, so it must be in the map before getPaixu
	// runs.
	map.put("page", pageIndex + "");
	// The signature is computed over every parameter already in the map, so signMsg is added only
	// after it and is not part of its own input.
	String paixu = Httphelp.getPaixu(context, map, appver_code);
	map.put("signMsg", paixu);
	String url = CommonController.getInstance().getResult(
		YxbaoUrl.public_url + "getU_message_list", map);
	HttpUtils httpUtils = new HttpUtils();
	httpUtils.configTimeout(15000);
	httpUtils.configCurrentHttpCacheExpiry(1000);
	httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
	    @Override
	    public void onFailure(HttpException error,String msg) {
		customToast.show("网络不给力，请稍后再试。", 10);
		findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
		freshScroll.onRefreshComplete();
	    }

	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {
		findViewById(R.id.rl_nodata).setVisibility(View.GONE);
		String result = responseInfo.result;
		Log.i("aaa", "result======loadMore=====" + result);
		try {
		    JSONObject jsonObject = new JSONObject(result);
		    request = jsonObject.getString("request");
		    info = jsonObject.getString("msg");
		    // A "1" means success and "0" means the server's msg is shown; any other value is
		    // ignored. A missing key throws JSONException, which is only logged.
		    if (request.equals("1")) {
			Gson gson = new Gson();
			jiaxiquanBean =  gson.fromJson(result, MessageinfoResp.class);
			// Queues the page for the handler, which appends it to the list; the parsed response
			// is handed over through the jiaxiquanBean field.
			handler.sendEmptyMessage(2);
		    } else if (request.equals("0")) {
			customToast.show(info, 10);
			freshScroll.onRefreshComplete();
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		    freshScroll.onRefreshComplete();
		}
	    }
	});
    }
    
    private void getMessageRead() {
	map.clear();
	map.put("app_device", "1");
	map.put("app_ver", versionName);
	map.put("bao_user_id", baouserid);
	map.put("access_token", access_token);
	// Drops the trailing comma that the handler appends after each id, e.g. "5,9," becomes "5,9".
	// idString must be non-empty here or substring gets a negative end index; it is only filled
	// when unread ids exist.
	map.put("id_string", idString.substring(0, idString.length()-1));
	String paixu = Httphelp.getPaixu(context, map, appver_code);
	map.put("signMsg", paixu);
	String url = CommonController.getInstance().getResult(
		YxbaoUrl.public_url + "get_u_message_read_all", map);
	HttpUtils httpUtils = new HttpUtils();
	httpUtils.configTimeout(15000);
	httpUtils.configCurrentHttpCacheExpiry(1000);
	httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
	    @Override
	    public void onFailure(HttpException error,String msg) {
		customToast.show("网络不给力，请稍后再试。", 10);
		findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
	    }

	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {
		findViewById(R.id.rl_nodata).setVisibility(View.GONE);
		String result = responseInfo.result;
		Log.i("aaa", "result=======" + result);
		try {
		    JSONObject jsonObject = new JSONObject(result);
		    request = jsonObject.getString("request");
		    info = jsonObject.getString("msg");
		    if (request.equals("1")) {
			customToast.show(info, 10);
			// After the server marks the messages read, page 1 is reloaded so the read flags and
			// the button state are refreshed.
			getData();
		    } else if (request.equals("0")) {
			customToast.show(info,10);
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}

	    }

	});

    }
    private void getData() {
	// The request map is shared by all requests here, so it is cleared first to drop keys such as
	// page or id_string left by an earlier call.
	map.clear();
	map.put("app_device", "1");
	map.put("app_ver", versionName);
	map.put("bao_user_id", baouserid);
	map.put("access_token", access_token);
	map.put("page", "1");
	String paixu = Httphelp.getPaixu(context, map, appver_code);
	map.put("signMsg", paixu);
	String url = CommonController.getInstance().getResult(
		YxbaoUrl.public_url + "getU_message_list", map);
	HttpUtils httpUtils = new HttpUtils();
	httpUtils.configTimeout(15000);
	httpUtils.configCurrentHttpCacheExpiry(1000);
	httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
	    @Override
	    public void onFailure(HttpException error,String msg) {
		customToast.show("网络不给力，请稍后再试。", 10);
		findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
	    }

	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {
		findViewById(R.id.rl_nodata).setVisibility(View.GONE);
		String result = responseInfo.result;
		Log.i("aaa", result + "result=====");
		try {
		    JSONObject jsonObject = new JSONObject(result);
		    request = jsonObject.getString("request");
		    info = jsonObject.getString("msg");
		    if (request.equals("1")) {
			Gson gson = new Gson();
			MessageinfoResp masResp2 = gson.fromJson(result,
				MessageinfoResp.class);
			Message msg = new Message();
			msg.obj = masResp2;
			msg.what = 1;
			// dispatchMessage runs handleMessage at once on the calling thread instead of queuing
			// it, so the list is rebuilt before onSuccess returns.
			handler.dispatchMessage(msg);
		    } else if (request.equals("0")) {
			customToast.show(info,10);
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }

	});

    }

    /**
     * what 1 replaces the list with page 1; what 2 appends a loaded page. Both rebuild the unread
     * id string and set up the mark-all-read button.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (msg.what == 1) {
		masResp = (MessageinfoResp) msg.obj;
		// 判断网络返回状态 如果为1，大于0条数据显示列表，否则显示无数据背景
		if (masResp.request.equals("1")) {
		    tv_rightText.setVisibility(View.VISIBLE);
		    if (masResp.code.message_info.size() == 0) {
			rlNoCoupon.setVisibility(View.VISIBLE);
		    } else {
			// A fresh first page resets paging, the list, the unread ids and the id string before
			// they are filled again from this response.
			pageIndex = 2;
			list.clear();
			idString = "";
			listint.clear();
			list.addAll(masResp.code.message_info);
			// listint sttring  上拉加载更多的时候，会改变这两个值
			for (int i = 0; i < list.size(); i++) {
				liststring.add(list.get(i).isread);
			    if (list.get(i).isread.equals("0")) {
				// An isread of "0" marks an unread message. Its id must be a numeric string, or
				// Integer.valueOf throws.
				listint.add(Integer.valueOf(list.get(i).id));
				
			    }
			    
			}
			// listint和liststring里边符号代表是否读的某一条数据
			if (listint.size() == 0) {
			    tv_rightText.setTextColor(getResources().getColor(R.color.bg_color_cccccc));
			    tv_rightText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    
				}
			    });

			}else {
		    	    // The button turns orange and sends every collected unread id when it is
		    	    // clicked.
		    	    if (liststring.contains("0")) {
			    tv_rightText.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			    for (int i = 0; i < listint.size(); i++) {
				idString+=String.valueOf(listint.get(i))+",";
				Log.i("aaa", idString.substring(0, idString.length()-1)+"idid===========");
				tv_rightText.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					if (NetworkHelp.isNetworkAvailable(context)) {
					    // isFastDoubleClick filters out repeated taps so the same read-all request
					    // is not sent twice in quick succession.
					    if (!ButtonClickUtils.isFastDoubleClick()) {
						getMessageRead();
					
					    findViewById(R.id.rl_nodata).setVisibility(View.GONE);
					}
					} else {
					    customToast.show("网络已断开，请连接后重试。", 10);
					    findViewById(R.id.rl_nodata).setVisibility(
						    View.VISIBLE);
					}
				    }
				});
			    }
				
			}else {
			    tv_rightText.setTextColor(getResources().getColor(R.color.bg_color_cccccc));
			    tv_rightText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    
				}
			    });
			}
			}
			adapter = new MessageinfosAdapter(context, list);
				lvMyCoupon.setAdapter(adapter);
			
			RefershScrollView();
		    }
		} else {
		    customToast.show(info, 10);
		}

	    } else if (msg.what == 2) {
		list.addAll(jiaxiquanBean.code.message_info);
		// The counter is advanced only after a page has actually arrived, so a failed request is
		// retried at the same page number on the next pull.
		pageIndex++;
		adapter.notifyDataSetChanged();
		// Ends the pull-up indicator that was left running while this page loaded.
		freshScroll.onRefreshComplete();
		if (jiaxiquanBean.code.message_info.size() == 0) {
		    rlNoCoupon.setVisibility(View.VISIBLE);
		} else {
		   liststring.clear();
			// Only the ids of the page just loaded are scanned; listint still holds earlier unread
			// ids, so the id string grows across pages.
			lists.addAll(jiaxiquanBean.code.message_info);
			// listint和liststring里边符号代表是否读的某一条数据
		    for (int i = 0; i < lists.size(); i++) {
			liststring.add(lists.get(i).isread);
		    if (lists.get(i).isread.equals("0")) {
			listint.add(Integer.valueOf(lists.get(i).id));
		Log.i("aaa", listint.size()+"listintsize========"+listint.toString());
		    }
		
		    }
		    for (int i = 0; i < listint.size(); i++) {
			Log.i("aaa", String.valueOf(listint.get(i))+"listint======");
		    }
		    for (int i = 0; i < liststring.size(); i++) {
			Log.i("aaa", liststring.get(i)+"pppppppppp");
		    }
		    if (liststring.contains("0")) {
			tv_rightText.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
		    for (int i = 0; i < listint.size(); i++) {
			idString+=String.valueOf(listint.get(i))+",";
		    Log.i("aaa", idString.substring(0, idString.length()-1)+"idid===========-------");
		    tv_rightText.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		public void onClick(View v) {
		    if (NetworkHelp.isNetworkAvailable(context)) {
			if (!ButtonClickUtils.isFastDoubleClick()) {
			    getMessageRead();
			
			findViewById(R.id.rl_nodata).setVisibility(View.GONE);
		    }
		    } else {
			customToast.show("网络已断开，请连接后重试。", 10);
			findViewById(R.id.rl_nodata).setVisibility(
				View.VISIBLE);
		    }
		}
		});
		    }
		    
		}else {
		    tv_rightText.setTextColor(getResources().getColor(R.color.bg_color_cccccc));
		    tv_rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    
			}
		    });
		}
		}
	    }
	}
    };

    @Override
    protected void onPause() {
	super.onPause();
	// Pairs with the page-start and resume calls in onResume so the analytics page time covers
	// only the visible period.
	MobclickAgent.onPageEnd("MessageInfosActivity");
	MobclickAgent.onPause(this);
    }
}
