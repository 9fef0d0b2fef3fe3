/*
 * Shows the repayment list for one borrow_type as a paged pull-to-refresh list. The type comes
 * from the fragment arguments set by newInstance. initView creates the shared list and adapter,
 * loads page 1, and wires pull gestures that reset or advance pageIndex before calling getData.
 * getData sends a signed GET to get_borrow_list; on success it replaces the list for page 1 or
 * appends to it for later pages, then notifies the adapter. Tapping a row opens
 * BorrowDetailActivity with that entry's id.
 */
package lorbenex.app.android.ui.usercenter.fragment;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.RepaymentBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.ui.usercenter.activity.BorrowDetailActivity;
import lorbenex.app.android.ui.usercenter.adapter.RepaymentAdapter;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 回款列表
 */
public class RepaymentListFragment extends BaseFragment {

    private PullToRefreshListView lvList;
    private ArrayList<RepaymentBean.RepayItem> list;
    private RepaymentAdapter adapter;
    private String type;
  

    /**
     * The page to request next, where 1 means the list is rebuilt from scratch. Pull-down resets
     * it, pull-up raises it, and a failed request for a later page lowers it again.
     */
    private int pageIndex=1;
	private String islogin;
	private String ifset;
	private String versionName;
	private String bao_user_id;
	private String access_token;
	private String appver_code;
  
    /**
     * Use this to create the fragment, since initView reads "type" from the arguments Bundle set
     * here.
     */
    public static RepaymentListFragment newInstance(String type){
        RepaymentListFragment repaymentListFragment=new RepaymentListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        repaymentListFragment.setArguments(bundle);
        return repaymentListFragment;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // The adapter gets this same list instance, so getData only has to change the list and
        // call notifyDataSetChanged.
        list=new ArrayList<RepaymentBean.RepayItem>();
        type=getArguments().getString("type");

        lvList= (PullToRefreshListView) v.findViewById(R.id.lvList);
        adapter=new RepaymentAdapter(list,context);
        lvList.setAdapter(adapter);
        
        // BOTH enables pull-down to reload and pull-up to load the next page.
        lvList.setMode(PullToRefreshBase.Mode.BOTH);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current mode tells which edge started the refresh. When there is no network,
				// the pull-down case closes the header through FinishRefresh.
				if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (NetworkHelp.isNetworkAvailable(context)) {
						pageIndex = 1;
						getData();
					} else {
						new FinishRefresh().execute();
					}
				} else if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					if (NetworkHelp.isNetworkAvailable(context)) {  
						pageIndex++;
						getData();
					}
					// Pull-up always posts a FinishRefresh, with or without network, so the footer
					// closes even when no request is sent.
					new FinishRefresh().execute();
				}
			}
		});
        // Loads page 1 right away, before any gesture.
        getData();
        
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent=new Intent(context,BorrowDetailActivity.class);
				// The list's refresh header takes adapter position 0, so the data index is
				// position minus one. Tapping the first entry passes list.get(0).id.
				intent.putExtra("id", list.get(position-1).id);
				context.startActivity(intent);
			}
		});
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_repayment_list;
    }

    public void getData(){
    	LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
    	islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
		ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
		versionName = SharedPreferenceUtil.getInfoString(context,
				"versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context,
				"bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context,
				"access_token");

		appver_code = SharedPreferenceUtil.getInfoString(context,
				"appver_code");
		linkedHashMap.put("app_device", "1");
		linkedHashMap.put("app_ver", versionName);

		// The user id and token are added only when is_login is non-empty and not "3"; otherwise
		// the request goes without them.
		if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {

			linkedHashMap.put("bao_user_id", bao_user_id);
			linkedHashMap.put("access_token", access_token);
		}
		linkedHashMap.put("borrow_type", type);
        linkedHashMap.put("p", pageIndex+"");
		// signMsg is computed from the entries put before it, so it goes last. The LinkedHashMap
		// keeps the entries in insertion order.
		linkedHashMap.put("signMsg",
				Httphelp.getPaixu(context, linkedHashMap, appver_code));
        
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"get_borrow_list", linkedHashMap);
		// Sets a 10000 ms timeout and a 1000 ms cache expiry for this request.
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				lvList.onRefreshComplete();
				// Undoes the pull-up increment so the same page is requested again next time. Page
				// 1 never drops below 1.
				if (pageIndex > 1) {
					pageIndex--;
				}
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
		    	lvList.onRefreshComplete();
				String result=responseInfo.result;
				LogUtil.Log(result);
				try {
					JSONObject jsonObject=new JSONObject(result);
					String request=jsonObject.optString("request");
					// Only a request value of "1" updates the list. Any other value, or a
					// JSONException, leaves the list as it was, although the refresh indicator is
					// already closed.
					if(request.equals("1")) {
                        RepaymentBean repaymentBean=new Gson().fromJson(result,RepaymentBean.class);
                        // Page 1 replaces the contents and later pages append. For example, page 2
                        // adds its borrow_list after page 1's rows.
                        if (pageIndex==1){
                            list.clear();
                        }
                        list.addAll(repaymentBean.code.borrow_list);

                        adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }

    /**
     * Does no background work. Its onPostExecute runs onRefreshComplete on the UI thread after the
     * current refresh callback has returned, closing the header or footer the gesture opened.
     */
    private class FinishRefresh extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			lvList.onRefreshComplete();
		}

    }
}
