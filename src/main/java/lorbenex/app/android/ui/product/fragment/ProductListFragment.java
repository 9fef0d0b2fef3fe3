/*
 * Loads one product type's list page by page into a pull-to-refresh list and opens a product's
 * detail screen when a row is tapped. initView reads the version and login values from shared
 * preferences, binds the adapter to list and loads page 1. Pulling down resets pageIndex to 1,
 * reloads, and also requests a summary that is handed to callBack; pulling up requests the next
 * page. getData and both refresh paths share pageIndex, list and map, and each request completion
 * ends the refresh indicator through FinishRefresh.
 */
package lorbenex.app.android.ui.product.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import lorbenex.app.android.bean.ProductFragmentBean;
import lorbenex.app.android.bean.ProductListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.CommonDao;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.ui.product.adapter.ProductAdapterNew;
import lorbenex.app.android.utils.CallBack;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YXGT;
import lorbenex.app.android.utils.YxbaoUrl;

@SuppressLint("ValidFragment")
public class ProductListFragment extends BaseFragment {

	private String versionName;
	private String appver_code;
	private String bao_user_id;
	private String access_token;
	/**
	 * Query map reused by getData: it is cleared and refilled on every call, so entries from an
	 * earlier page never carry into the next request.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
	public PullToRefreshListView lvList;

	private ArrayList<ProductListBean.ProductListData> list;
	private ProductAdapterNew adapterNew;
	/**
	 * 1-based page number sent as "page"; it is raised before a pull-up load and lowered again if
	 * that load fails.
	 */
	private int pageIndex = 1;
	/**
	 * Receives the summary parsed in shareData; it stays null with the no-argument constructor,
	 * and then that result is dropped.
	 */
	private CallBack callBack;

	/**
	 * Product type sent as "type" and passed to the detail screen; null unless set through the
	 * two-argument constructor.
	 */
	public String TypeId;
	public ProductListFragment() {
	}

	@SuppressLint("ValidFragment")
	public ProductListFragment(String typeId,CallBack callBack) {
		TypeId = typeId;
		this.callBack=callBack;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		list =new ArrayList<ProductListBean.ProductListData>();
		lvList = (PullToRefreshListView)view. findViewById(R.id.lvList);
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		adapterNew = new ProductAdapterNew(context, list);
		lvList.setAdapter(adapterNew);
		// BOTH enables pull-down refresh at the top and pull-up loading at the bottom; onRefresh
		// tells them apart by the current mode.
		lvList.setMode(PullToRefreshBase.Mode.BOTH);
		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (NetworkHelp.isNetworkAvailable(context)) {
						pageIndex = 1;
						getData();
						shareData();
					} else {
						// An offline pull-down sends no request, so the indicator is ended here
						// instead of by a response callback.
						new FinishRefresh().execute();
					}
				} else if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					if (NetworkHelp.isNetworkAvailable(context)) {
						pageIndex++;
						getData();
					}
					// Runs whether or not a request was sent, so the pull-up indicator is
					// dismissed without waiting for the response; on success it is completed
					// again.
					new FinishRefresh().execute();
				}
			}

			});
		
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position-1 treats row 0 as the row before the data, so the first product is list
				// index 0.
				YXGT.gotoProductDetail(context,list.get(position-1).id,TypeId);
			}
		});
		getData();
	}
	
	/**
	 * Builds a signed GET for the current pageIndex and type, merges the returned products into
	 * list and refreshes the adapter; the response is applied using whatever pageIndex holds when
	 * it arrives.
	 */
	private void getData() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("page", pageIndex + "");
		map.put("type", TypeId);
		// The signature is computed over the four parameters above and only then added, so signMsg
		// is never part of its own input.
		String str = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", str);
		final String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_getProducts_info_v2", map);
		LogUtil.Log("anlist===" + url);

		LogUtil.Log("anurl==" + url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		// Timeout is 15000 ms; cached GET responses expire after 1000 ms, so a reload within about
		// a second may be served from cache.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Rolls back the page raised for a failed pull-up, e.g. 3 back to 2, so the next
				// pull-up asks for page 3 again; page 1 stays at 1.
				if (pageIndex > 1) {
					pageIndex--;
				}
				new FinishRefresh().execute();
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				new FinishRefresh().execute();
				if (response.statusCode == 200) {
					String result = response.result;
					LogUtil.Log("====产品" + result.toString());
					try {
						JSONObject jsonObject = new JSONObject(result);
						int request = jsonObject.getInt("request");
						jsonObject.getString("msg");
						// Only request == 1 changes the list; any other value leaves it as it was.
						if (request == 1) {
							ProductListBean fromJson = new Gson().fromJson(result, ProductListBean.class);
							// Page 1 replaces the list; later pages append to it.
							if(pageIndex==1){
								list.clear();
							}
							list.addAll(fromJson.code.product);

							adapterNew.notifyDataSetChanged();
						
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}


			}
		});

	}
	/**
	 * Requests a summary with the current login values and passes the parsed result to callBack;
	 * it is called only on a pull-down with network.
	 */
	private void shareData(){
		// This local map shadows the field, so this request never alters getData's parameters.
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		String is_login = SharedPreferenceUtil.getInfoString(context, "is_login");
		SharedPreferenceUtil.getInfoString(context, "ifset");
		// Preferences are read again so that a login made since initView is reflected.
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");

		map.put("app_device", "1");
		map.put("app_ver", versionName);
		// User id and token are sent only when is_login is non-empty and not "3"; otherwise only
		// device and version are signed.
		if(!TextUtils.isEmpty(is_login)){
			if (!is_login.equals("3")) {
				map.put("bao_user_id", bao_user_id);
				map.put("access_token", access_token);
			}
		}
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String URL =CommonController.getInstance().getResult(YxbaoUrl.public_url+"get_product_number_new",map );
		Log.i("aaa", "get_product_number_new");
		HttpUtils utils = new HttpUtils(10000);
		utils.configCurrentHttpCacheExpiry(1000);

		utils.send(HttpRequest.HttpMethod.GET,URL,  new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {

					//请求失败
					ToastUtils.showToast(context, "网络不给力，请稍后再试。");
				}

				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(ResponseInfo<String> response) {
				String resultData = response.result;
					ProductFragmentBean FragmentBean = CommonDao.parse(resultData,ProductFragmentBean.class);
					if (callBack != null) {
						callBack.postView(FragmentBean);
					}

				}

		});


	}

	/**
	 * Does no background work; it only moves onRefreshComplete to a later main-thread callback so
	 * that it is not called from within onRefresh itself.
	 */
	private class FinishRefresh extends AsyncTask {

		@Override
		protected void onPostExecute(Object result) {
			lvList.onRefreshComplete();
		}

		@Override
		protected Object doInBackground(Object... params) {


			return null;
		}

	}
	@Override
	protected int getContentView() {
		return R.layout.fragment_product_list;
	}
}
