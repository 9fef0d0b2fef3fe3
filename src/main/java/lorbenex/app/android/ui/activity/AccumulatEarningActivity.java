/*
 * Shows the user's accumulated earnings: a total and a list of dated amounts, each row drawn with
 * a bar whose width is scaled against the other amounts. initView reads saved session values, then
 * getData sends one signed GET request when the network is up. A body with request "1" is parsed
 * by Gson and passed to handler, which fills the total, filters the rows, builds an
 * AccumulatAdapter and then fixes the ListView height to its rows with setListViewHeight. The
 * fields map and tList carry data between these steps.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.InterestMessageResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class AccumulatEarningActivity extends BaseActivity{
	private Context context;
	private CustomToast customToast;
	private ListView lvAccumulat;
	private AccumulatAdapter accumulatAdapter;
	private List<String> tLists=new ArrayList<String>();
	private TextView tvTop,tvAccumulat;
	private ImageView ivReturn;
	private String versionName, appver_code,access_token,signMsg,baouserid;
	/**
	 * Two-decimal pattern used both for display and for the zero test in handler, e.g. "7" becomes
	 * "7.00".
	 */
	private DecimalFormat format2 = new DecimalFormat("0.00");
	/**
	 * Request parameters kept in insertion order; getData clears and refills it for each request.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	/**
	 * Rows shown in the list: handler appends the server data here and removes zero rows, and the
	 * adapter is given this same list object.
	 */
	private List<InterestMessageResp.InterestMessageBean> tList=new ArrayList<InterestMessageResp.InterestMessageBean>();
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_accumulat);
		context=this;
		// Registers this screen with ScreenManager.
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void InstanceAfter() {
	}

	@Override
	public void Instancebefore() {
	}
	@Override
	public void initView() {
		customToast=new CustomToast(context);
		// Session values saved earlier; getData sends them as request parameters, and appver_code
		// also feeds the signature.
		versionName = SharedPreferenceUtil.getInfoString(context,
				"versionName");
		appver_code= SharedPreferenceUtil.getInfoString(context,
				"appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context,
				"access_token");
		baouserid = SharedPreferenceUtil.getInfoString(context,
				"bao_user_id");
		tvTop=(TextView)findViewById(R.id.tvTop);
		ivReturn=(ImageView)findViewById(R.id.ivReturn);
		lvAccumulat=(ListView)findViewById(R.id.lvAccumulat);
		tvAccumulat=(TextView)findViewById(R.id.tvAccumulat);
		tvTop.setText("累计收益");
		ivReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without a network no request is sent and the list stays empty; only a toast is shown.
		if(NetworkHelp.isNetworkAvailable(context)){
			getData();
		}else{
			customToast.show("网络已断开，请连接后重试。",10);
		}
	}
	private void getData() {
		map.clear();
		map.put("access_token", access_token);
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		// The signature is computed over the four entries already in the map, so signMsg has to be
		// added after this call and not before.
		signMsg=Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", signMsg);
		String url=CommonController.getInstance().getResult(YxbaoUrl.public_url+"getUserInterest", map);
		HttpUtils httpUtils = new HttpUtils();
		// 15 s timeout; GET results may be answered from the HttpUtils cache for up to 1000 ms.
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Transport failure: a toast is shown and dismiss() is called, and the
						// list is left as it was.
						customToast.show("网络不给力，请稍后再试。",10);
						dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject response=new JSONObject(result);
							String request=response.getString("request");
							String msg=response.getString("msg");
							// request "1" means success; any other value shows the server's msg. A
							// body that is not JSON, or has no request or msg field, throws
							// JSONException, which is only printed.
							if(request.equals("1")){
								Log.i("aaa", "请求的数据===="+result);
								Gson gson=new GsonBuilder().enableComplexMapKeySerialization().create();
								InterestMessageResp interestMessageResp=gson.fromJson(result, InterestMessageResp.class);
								Message message=new Message();
								message.obj=interestMessageResp;
								message.what=1;
								// dispatchMessage calls handleMessage directly on the current
								// thread instead of queueing the message.
								handler.dispatchMessage(message);
							}else{
								dismiss();
								customToast.show(msg,10);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
				});
		
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				InterestMessageResp interestMessageResp=(InterestMessageResp) msg.obj;
				if(interestMessageResp.request.equals("1")){
					// Total shown with two decimals, e.g. ljsy "12.5" shows "12.50"; an empty ljsy
					// shows "0.00" without being parsed.
					if (!TextUtils.isEmpty(interestMessageResp.code.ljsy)) {
						tvAccumulat.setText(format2.format(new BigDecimal(interestMessageResp.code.ljsy)));
					}else{
						tvAccumulat.setText("0.00");
					}
					// The list is hidden when there is no data or the total rounds to 0.00. An
					// empty ljsy counts as a 0.00 total and is not parsed again, matching the
					// fallback above.
					if(interestMessageResp.code.data.size()==0||TextUtils.isEmpty(interestMessageResp.code.ljsy)||format2.format(new BigDecimal(interestMessageResp.code.ljsy)).equals("0.00")){
						lvAccumulat.setVisibility(View.GONE);
					}else {
						lvAccumulat.setVisibility(View.VISIBLE);
						// Appends rather than replaces, so each handled response adds its rows;
						// getData runs once, from initView.
						tList.addAll(interestMessageResp.code.data);
						Iterator <InterestMessageResp.InterestMessageBean> it=tList.iterator();
						while (it.hasNext()) {
							// Only the exact string "0.00" is dropped, so "0" or "0.0" stays;
							// Iterator.remove avoids a ConcurrentModificationException during the
							// loop.
							if ("0.00".equals(it.next().b_money)) {
								it.remove();
							}
						}
						accumulatAdapter=new AccumulatAdapter(context, tList);
						lvAccumulat.setAdapter(accumulatAdapter);
						// Runs after setAdapter because it measures rows through the ListView's
						// adapter.
						setListViewHeight(lvAccumulat);
					}
				}else if(interestMessageResp.request.equals("0")){
					customToast.show(interestMessageResp.msg,10);
				}
			}
		}
	};
	/**
	 * Binds each InterestMessageBean to a thousand_item row showing its date and amount, with
	 * llMore as a 35 dp high bar whose width depends on the amount.
	 */
	public class AccumulatAdapter extends BaseAdapter{
		private Context context;
		private List<InterestMessageResp.InterestMessageBean> list;
		private DecimalFormat format2 = new DecimalFormat("0.00");
		 private  DecimalFormat format3 = new DecimalFormat("0");
		public AccumulatAdapter(Context context, List<InterestMessageResp.InterestMessageBean> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				// A recycled row carries its ViewHolder in its tag, so the findViewById lookups
				// run only for newly inflated rows.
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.thousand_item, null);
				holder.llMore = (LinearLayout) convertView.findViewById(R.id.llMore);//图标的百分比
				holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
				holder.tvThou = (TextView) convertView.findViewById(R.id.tvThou);
				convertView.setTag(holder);
			}	
			//图表的百分比
			List<Double> n=new ArrayList<Double>();
			// Parses every amount on each getView call to find the min and max; a non-numeric
			// b_money throws NumberFormatException here.
			for (int i = 0; i < list.size(); i++) {
				n.add(Double.parseDouble(list.get(i).b_money));
			}
			System.out.println("max的值为"+Collections.max(n)+"min的值为"+Collections.min(n));  
			// Rows after the first get the coupon_font background; the first row's background is
			// not set here.
			if(position!=0){
				holder.llMore.setBackgroundResource(R.color.coupon_font);
			}
				if(list.get(position).b_money.equals(Collections.max(n))){
					int width = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - 55,DensityUtil.dip2px(context, 35));
	                holder.llMore.setLayoutParams(lp);
				}else if(list.get(position).b_money.equals(Collections.min(n))){
					int width = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((width - 55)/5*3,DensityUtil.dip2px(context, 35));
	                holder.llMore.setLayoutParams(lp);
				}else if(!Collections.max(n).equals(Collections.min(n))){
					int width = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
					 double main1 = width - 55;
					 double main2 = Double.parseDouble(list.get(position).b_money) - Collections.min(n)*1.0;
					 double main3 = Collections.max(n)*1.0 - Collections.min(n)*1.0;
					 int aNumber = Integer.parseInt(format3.format((main2/main3)*(main1*0.4)+(main1*0.6)));
					 holder.llMore.setLayoutParams(new LinearLayout.LayoutParams(aNumber,DensityUtil.dip2px(context, 35)));  
				}
			holder.tvData.setText(list.get(position).date);
			holder.tvThou.setText(list.get(position).b_money+"");
			return convertView;
		}
		
		class ViewHolder {
			private LinearLayout llMore;
			private TextView tvData;
			private TextView tvThou;
		}
	}
	/**
	 * 设置listview的显示高度
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter();  
	    if (listAdapter == null) {
	        return;
	    }
	    // Each row is built with no recycled view and measured with measure(0,0), which is an
	    // UNSPECIFIED spec. The heights are summed, and one divider is added between each pair:
	    // three 100 px rows with a 2 px divider give 300 + 2 × 2 = 304 px.
	    int totalHeight = 0;
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	        View listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(0, 0); // 计算子项View 的宽高
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	    }
	 
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the Umeng page view and session; paired with the start calls in onResume.
		MobclickAgent.onPageEnd("AccumulatEarningActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AccumulatEarningActivity");
		MobclickAgent.onResume(this);
	}
	
}
