/*
 * Builds the points screen: getview inflates a layout whose ListView is filled with products
 * fetched from the "getIntProductList" endpoint. initView reads the version, user id, token and
 * version code from shared preferences and, if the network is up, starts the request. A successful
 * JSON reply with request == 1 is parsed with Gson and handed to the handler, which appends the
 * products to jifenDataLists and binds a new IntegralAdapter. The context must be an Activity, and
 * getview must run before any reply arrives because the handler writes to lv_integral.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.JiFenBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.IntegralAdapter;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 积分
 */
public class IntegralView {

	private String versionName;
	private ListView lv_integral;
	private String appver_code;
	private String bao_user_id;
	private String access_token;
	/**
	 * Request parameters; the map is reused across requests, so getJifenData clears it before
	 * filling it again.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	private View view;
	public TreeMap<String, List<JiFenBean.JifenData>> jifenMap = new TreeMap<String, List<JiFenBean.JifenData>>();
	/**
	 * Shared product list for the adapter; each successful reply is appended to it and nothing
	 * here clears it.
	 */
	public ArrayList<JiFenBean.JifenProduct> jifenDataLists = new ArrayList<JiFenBean.JifenProduct>();
	private ArrayList<String> titleList = new ArrayList<String>();

	private Context context;

	public IntegralView(Context context) {
		this.context = context;
	}

	public void setRefreshState(String msg) {
		ToastUtils.showToast(context, msg);
	}



	/**
	 * Casts the context to Activity, so any other Context type throws here; each call inflates a
	 * fresh view and starts a new load.
	 */
	public View getview() {
		view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_integral, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		lv_integral = (ListView) view.findViewById(R.id.lv_integral);

		// Without a network the request is skipped, a toast is shown and the list stays empty.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getJifenData();
		} else {
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
		}
	}

	private void getJifenData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		Httphelp.getPaixu(context, map, appver_code);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url
				+ "getIntProductList", map);
		HttpUtils utils = new HttpUtils();
		// 设置超时和当前请求的缓存时间
		utils.configTimeout(15000);
		// Timeout is 15000 ms (15 s); the 1000 ms cache expiry lets a repeated GET of the same URL
		// within one second be answered from the xUtils cache.
		utils.configCurrentHttpCacheExpiry(1000);
		// 开始xutils请求
		utils.send(HttpRequest.HttpMethod.GET,
				url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject obj = new JSONObject(result);
							// A request of 1 shows the data and 0 shows the server's msg; any
							// other value does nothing, and a missing key throws a JSONException
							// that is only printed.
							int request = obj.getInt("request");
							String msg = obj.getString("msg");
							if (request == 1) {
								Gson gson = new Gson();
								JiFenBean data = gson.fromJson(result,
										JiFenBean.class);

								Message msgs = new Message();
								msgs.obj = data;
								msgs.what = 1;
								// dispatchMessage calls handleMessage at once on the current
								// thread instead of queuing the message.
								handler.dispatchMessage(msgs);
							} else if (request == 0) {
								ToastUtils.showToast(context, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * On message 1, appends the response products to the shared list, sets a new adapter over it,
	 * then resizes the ListView from its children through UilityListHeight.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				JiFenBean data = (JiFenBean) msg.obj;
				jifenDataLists.addAll(data.code.product);
				IntegralAdapter adapter = new IntegralAdapter(context,
						jifenDataLists);
				lv_integral.setAdapter(adapter);
				UilityListHeight.setListViewHeightBasedOnChildren(lv_integral);
			}
		}
	};

}
