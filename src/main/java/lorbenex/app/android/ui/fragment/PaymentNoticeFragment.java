/*
 * Shows one type of notice as a paged list inside a pull-to-refresh scroll view. newInstance
 * stores the type in the arguments; initView reads it along with stored version and login values,
 * binds the adapter and loads page 1. Pulling from the start resets to page 1 and replaces the
 * list; pulling from the end moves pageIndex forward and appends. downData builds signed GET
 * parameters and sends them, then either fills the shared list or rolls back pageIndex. pageIndex,
 * list and bean are shared between the refresh listener and the request callbacks.
 */
package lorbenex.app.android.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.NoticeBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.adapter.PaymentNoticeAdapter;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 通知列表Fragment
 */
public class PaymentNoticeFragment extends BaseFragment {
	private PullToRefreshScrollView refreshable_sv;// 刷新控件
	private PaymentNoticeAdapter adapter;// 适配器
	private ArrayList<NoticeBean.Notice> list;// 集合列表
	/**
	 * Reused for every request; LinkedHashMap keeps the parameters in insertion order when they go
	 * to the signing and URL helpers.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();// 键值对集合
	private ListView lvList;// 列表
	private String versionName, bao_user_id, islogin, access_token;
	private String type;// 通知类型
	private RelativeLayout rlNoData;
	private TextView tvCoupon;// 数据异常文本
	private String appver_code;// 秘钥
	private NoticeBean bean;// 列表bean
	/**
	 * One-based page sent as "p". A pull-up raises it before the request, and a failed or rejected
	 * reply lowers it again.
	 */
	private int pageIndex = 1;// 第一页

	/**
	 * The type only reaches initView through these arguments, so the fragment must be created
	 * here.
	 */
	public static PaymentNoticeFragment newInstance(String type) {
		PaymentNoticeFragment fragment = new PaymentNoticeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_payment_notice;
	}

	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		type = getArguments().getString("type");
		list = new ArrayList<NoticeBean.Notice>();
		lvList = (ListView) v.findViewById(R.id.lvList);
		refreshable_sv = (PullToRefreshScrollView) v.findViewById(R.id.refreshable_sv);
		rlNoData = (RelativeLayout) v.findViewById(R.id.rlNoData);
		tvCoupon = (TextView) v.findViewById(R.id.tvCoupon);
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
		adapter = new PaymentNoticeAdapter(context, list);
		refreshable_sv = (PullToRefreshScrollView) v.findViewById(R.id.refreshable_sv);
		// BOTH enables both gestures; onRefresh tells them apart by getCurrentMode.
		refreshable_sv.setMode(Mode.BOTH);
		lvList.setAdapter(adapter);
		// The first load uses flag 1 and page 1, so it starts from an empty list.
		downData(1);
		refreshable_sv.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新
				if (refreshable_sv.getCurrentMode() == Mode.PULL_FROM_START) {
					pageIndex = 1;
					downData(1);
					new FinishRefresh().execute();
				} else if (refreshable_sv.getCurrentMode() == Mode.PULL_FROM_END) {
					// 上拉加载
					if (bean != null && pageIndex < bean.code.page_count) {
						pageIndex++;
						downData(2);
					} else {
						ToastUtils.showToast(context, "已加载完所有数据");
					}
					new FinishRefresh().execute();
				}

			}
		});
	}

	// 显示数据
	private void downData(final int flag) {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("p", String.valueOf(pageIndex));
		// Credentials are sent only when is_login is non-empty and not "3".
		if (!islogin.equals("3") && !TextUtils.isEmpty(islogin)) {
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
		}
		// A type of "0" sends no ntype parameter.
		if (!type.equals("0")) {
			map.put("ntype", type);
		}
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		// signMsg is added after getPaixu has run, so it is not among the entries passed for
		// signing.
		map.put("signMsg", paixu);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_notice_new_list", map);
		// 只记录接口地址，不记录带令牌的参数
		LogUtil.Log("pastevents==url=" + YxbaoUrl.public_url + "get_notice_new_list");
		System.out.println("pasteve==" + YxbaoUrl.public_url + "get_notice_new_list");
		HttpUtils httpUtils = new HttpUtils();
		// 设置超时的时间
		httpUtils.configTimeout(15000);
		// Requests time out after 15000 ms, and GET responses are cached for at most 1000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (flag == 2) {
					// Undoes the pull-up increment so the same page is requested again.
					pageIndex--;
				}
				// Hides the list even if earlier pages had loaded.
				lvList.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
				tvCoupon.setText("网络超时");
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String json = info.result;
				try {
					JSONObject object = new JSONObject(json);
					// Only request 1 counts as success. A missing msg makes getString throw
					// JSONException, which is caught below.
					int request = object.optInt("request");
					String msg = object.getString("msg");
					if (request == 1) {
						if (flag == 1) {
							// Cleared only for flag 1, so a pull-up keeps earlier pages.
							list.clear();
						}
						Gson json1 = new Gson();
						// Replaced on each success, so page_count follows the latest reply.
						bean = json1.fromJson(json, NoticeBean.class);
						list.addAll(bean.code.notice);
						adapter.notifyDataSetChanged();
						if (list == null || list.size() == 0) {
							lvList.setVisibility(View.GONE);
							rlNoData.setVisibility(View.VISIBLE);
						} else {
							lvList.setVisibility(View.VISIBLE);
							rlNoData.setVisibility(View.GONE);
						}
						// Sets the ListView height from its children after each data change.
						UilityListHeight.setListViewHeightBasedOnChildren(lvList);
					} else {
						if (flag == 2) {
							pageIndex--;
						}
						ToastUtils.showToast(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Has no background work; onPostExecute runs on the UI thread after onRefresh returns and ends
	 * the refresh indicator without waiting for the network reply.
	 */
	private class FinishRefresh extends AsyncTask {
		@Override
		protected Object doInBackground(Object... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			refreshable_sv.onRefreshComplete();
		}
	}

}
