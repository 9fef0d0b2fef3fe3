/*
 * Builds a product detail panel whose text and image sections are filled from one server response.
 * getview inflates the layout, and initView binds the widgets, reads stored settings and starts
 * the first load. getNetWorkData checks connectivity first. getData then signs the request
 * parameters and sends a GET with xUtils HttpUtils. A successful response is parsed with Gson and
 * passed to the Handler, which refills contentList and imageList and switches between the content
 * and the no-data layout. Pull-down refresh repeats the load, and FinishRefresh closes the refresh
 * indicator.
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
import android.widget.ListView;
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
import lorbenex.app.android.bean.PDeatilInfoBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.PDetailInforAdapter;
import lorbenex.app.android.ui.adapter.PDetailPictureAdapter;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

public class PdDetialView {
	private Context context;
	private String pid;
	/**
	 * Cleared and refilled on every request. LinkedHashMap keeps the insertion order of the
	 * parameters, and signMsg is always added last, after getPaixu has read the other entries.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	private PullToRefreshScrollView refreshable_sv;
	private ListView lv_pictures;
	private TextView tv_picture;
	private ListViewForScrollView lv_pDetail_infor;
	private LinearLayout ll_top,ll_down;
	private RelativeLayout rl_nothing,rl_nothing_center;
	private ImageView iv_noData;
	private TextView tv_noData;
	
	private ArrayList<PDeatilInfoBean.ContentData> contentList = new ArrayList<PDeatilInfoBean.ContentData>();		// 产品文字信息
	private ArrayList<PDeatilInfoBean.ImageData> imageList = new ArrayList<PDeatilInfoBean.ImageData>();			// 产品图片信息
	private PDetailPictureAdapter adapterPicture;
	
	/**
	 * Read from SharedPreferenceUtil in initView. versionName is sent as app_ver, and appver_code
	 * is passed to Httphelp.getPaixu.
	 */
	private String versionName, appver_code, bao_user_id, access_token;
	public PdDetialView(Context context, String pid) {
		this.context = context;
		this.pid = pid;
	}

	public View getview() {
		
		// The context must be an Activity, or this cast throws ClassCastException. The layout is
		// inflated with a null root, so it takes no layout parameters from a parent here.
		View v = ((Activity) context).getLayoutInflater().inflate(R.layout.view_product_detail, null);
		initView(v);
		return v;
	}
	
	private void initView(View v) {
		
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		
		lv_pDetail_infor = (ListViewForScrollView) v.findViewById(R.id.lv_pDetail_infor);
		refreshable_sv = (PullToRefreshScrollView) v.findViewById(R.id.refreshable_sv);
		lv_pictures = (ListView)v.findViewById(R.id.lv_pictures);
		tv_picture = (TextView)v.findViewById(R.id.tv_picture);
		ll_top = (LinearLayout) v.findViewById(R.id.ll_top);
		ll_down = (LinearLayout) v.findViewById(R.id.ll_down);
		rl_nothing = (RelativeLayout) v.findViewById(R.id.rl_nothing);
		rl_nothing_center = (RelativeLayout) v.findViewById(R.id.rl_nothing_center);
		iv_noData = (ImageView) v.findViewById(R.id.iv_noData);
		tv_noData = (TextView) v.findViewById(R.id.tv_noData);
		
		// This is the only setMode call in this class, so pull-up loading is never offered.
		refreshable_sv.setMode(Mode.PULL_FROM_START);// 仅支持下拉刷新
		
		ll_top.setFocusable(true);
		// Without focusable-in-touch-mode, requestFocus would not give ll_top focus while the
		// device is in touch mode.
		ll_top.setFocusableInTouchMode(true);
		ll_top.requestFocus();
		
		refreshable_sv.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				if (refreshable_sv.getCurrentMode() == Mode.PULL_FROM_START) {  // 下拉刷新
					
					getNetWorkData();
					// FinishRefresh does no background work, so it closes the indicator on a later
					// UI-thread pass without waiting for getData's request to return.
					new FinishRefresh().execute();
				}
			}
		});
		
		getNetWorkData();
	}
	
	/**
	 * 判断网络状态
	 */
	private void getNetWorkData(){
		
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
		} else {
			// When offline, the content is hidden and the no-data layout is shown, and no request
			// is made.
			ll_top.setVisibility(View.GONE);
			rl_nothing.setVisibility(View.VISIBLE);
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
		}
	}

	private void getData() {
		
		map.clear();
		
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("product_id", pid);
		// The same endpoint is called with type "1" here, while PdTouListView sends type "2"
		// together with a page number.
		map.put("type", "1");
		
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		
		map.put("signMsg", paixu);
		
		// The string returned by getResult is used below as the full address of the GET request.
		String result = CommonController.getInstance().getResult((YxbaoUrl.public_url + "get_product_more_detail"), map);
		LogUtil.Log("product", result);
		
		LogUtil.Log("pd_view_url==" + result);
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		// xUtils caches GET responses; a 1000 ms expiry means a refresh more than a second later
		// goes back to the server.
		http.configCurrentHttpCacheExpiry(1000);
		
		http.send(HttpRequest.HttpMethod.GET,
				result,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						// On failure only a toast appears; the layout and the current lists stay
						// as they were.
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtil.Log(info.result);
						String result = info.result;
						JSONObject jo = null;
						try {
							jo = new JSONObject(result);
							// A missing "request" or "msg" field throws JSONException, which is
							// caught below. Values other than 0 and 1 are ignored silently.
							int request = jo.getInt("request");
							String msg = jo.getString("msg");
							if (request == 1) {
								PDeatilInfoBean bean = new Gson().fromJson(result,	PDeatilInfoBean.class);
								Message message = new Message();
								message.obj = bean;
								message.what = 1;
								// dispatchMessage calls handleMessage right away on the callback's
								// thread instead of queuing the message.
								handler.dispatchMessage(message);
							} else if (request == 0) {
								ToastUtils.showToast(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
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
		private PDetailInforAdapter adapter;

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				PDeatilInfoBean obj = (PDeatilInfoBean) msg.obj;
				contentList.clear();
				imageList.clear();
				// obj.code.content and obj.code.img must both be non-null, or addAll throws
				// NullPointerException.
				contentList.addAll(obj.code.content);
				imageList.addAll(obj.code.img);
				
				// The no-data layout is shown only when both lists are empty. For example, 3
				// content rows with 0 images keep ll_top visible and only hide ll_down below.
				if (contentList.size()==0 && imageList.size()==0) {
					ll_top.setVisibility(View.GONE);
					rl_nothing.setVisibility(View.VISIBLE);
					iv_noData.setBackgroundResource(R.mipmap.noproduct);
					tv_noData.setText("暂无数据");
				}else {
					ll_top.setVisibility(View.VISIBLE);
				}
				
				if (contentList.size()!=0) {
					adapter = new PDetailInforAdapter(context, contentList);
					lv_pDetail_infor.setAdapter(adapter);
				}
				if (imageList.size()!=0) {
					adapterPicture = new PDetailPictureAdapter(context, imageList);
					lv_pictures.setAdapter(adapterPicture);
					// The height helper is called only for the plain ListView of pictures, not for
					// the ListViewForScrollView text list.
					UilityListHeight.setListViewHeightBasedOnChildren(lv_pictures);
				} else {
					ll_down.setVisibility(View.GONE);
				}
			}
		};
	};
}
