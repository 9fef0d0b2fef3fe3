/*
 * Fetches the user's seven-day annualized yield from the getUserSevenRate endpoint and shows the
 * average as a percentage above a list of entries. initView reads the saved version, signing
 * factor, token and user id from SharedPreferenceUtil, sets up the header, then calls getData.
 * getData builds a signed parameter map and sends a GET request. On a successful response it
 * parses the body with Gson and hands the result to the handler, which fills the text view and
 * list. setListViewHeight then sizes the ListView to show every row without scrolling.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ThousandResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.adapter.ThousandAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class LayoutchartActivity extends BaseActivity{
	private ListView lvThousand;
	private TextView tvThousand;
	private Context context;
	private ImageView ivReturn;
	private TextView tvTop;
	
	private CustomToast customToast;
	private String versionName;
	private String appver_code;//加密因子	
	private String access_token;
	private String baouserid;//用户id
	
	private List<ThousandResp.Thousandbean> tList = new ArrayList<ThousandResp.Thousandbean>();
	
	private DecimalFormat format2 =new DecimalFormat("0.0000");
	//存储签名的数据
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	private String signMsg;//验签方式
	private ThousandAdapter thousandAdapter;
	@Override
	public void Instancebefore() {
		
	}
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_thousand);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}
	@Override
	public void initView() {
		customToast = new CustomToast(context);
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		
		tvTop =(TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvThousand = (TextView) findViewById(R.id.tvThousand);
		lvThousand = (ListView) findViewById(R.id.lvThousand);
		
		tvTop.setText("七日年化收益率");
        ivReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        getData();
	}
	/**
	 * 请求网络数据
	 * */
	private void getData() {
		// Clearing drops a signMsg left over from an earlier call so it is not signed into the new
		// signature.
		map.clear();
		map.put("access_token", access_token);
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);

		// The signature is computed over the four parameters above using appver_code as the
		// factor, so signMsg must be added only after this call; LinkedHashMap keeps the insertion
		// order.
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String url_test = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getUserSevenRate", map);
		HttpUtils httpUtils = new HttpUtils();
		// Requests that take longer than 15 seconds end in onFailure and show the network toast.
		httpUtils.configTimeout(15 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url_test, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。", 10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					String request = json.getString("request");
					String msg = json.getString("msg");
					// "1" marks success; any other value shows the server's msg. A missing request
					// or msg field throws JSONException, which is only logged.
					if (request.equals("1")) {
						Log.i("aaa","请求的数据====" + result);
						// 使用gson框架
						ThousandResp mThousandResp = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, ThousandResp.class);

						// 使用handler传递信息
						Message message = new Message();
						message.obj = mThousandResp;
						message.what=1;
						// dispatchMessage runs handleMessage immediately on the current thread
						// rather than queueing the message.
						handler.dispatchMessage(message);
					} else {
						dismiss();
						customToast.show(msg, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://获取数据
				ThousandResp thrsp =(ThousandResp) msg.obj;
				if(thrsp.request.equals("1")){//请求成功
					// Formats the average with four decimals; for example 3.5 becomes "3.5000%".
					tvThousand.setText(format2.format(new BigDecimal(thrsp.code.pjnh)) + "%");
					// tList is never cleared in this class, so rows would accumulate if data
					// arrived more than once.
					tList.addAll(thrsp.code.data);
					thousandAdapter = new ThousandAdapter(context, tList);
					lvThousand.setAdapter(thousandAdapter);
					// Must run after setAdapter, because setListViewHeight reads the adapter from
					// the ListView.
					setListViewHeight(lvThousand);
				}else if(thrsp.request.equals("0")){//请求失败
					customToast.show(thrsp.msg, 10);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 改变一行高度
	 * */
	 public void setListViewHeight(ListView listView) {  
	        // 获取ListView对应的Adapter  
	        ListAdapter listAdapter = listView.getAdapter();   
	        if (listAdapter == null) {  
	            return;  
	        }  
	  
	        int totalHeight = 0;  
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	            View listItem = listAdapter.getView(i, null, listView);  
	            // Passing 0 for both specs lets each row report its natural height.
	            listItem.measure(0, 0); // 计算子项View 的宽高  
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	        }  
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        // Example: three rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364.
	        params.height = totalHeight  
	                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	        // listView.getDividerHeight()获取子项间分隔符占用的高度  
	        // params.height最后得到整个ListView完整显示需要的高度  
	        listView.setLayoutParams(params);  
	    }  
	@Override
	public void InstanceAfter() {
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    
        MobclickAgent.onPageEnd("LayoutchartActivity"); 
	    MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page name must match the onPageEnd call in onPause.
        MobclickAgent.onPageStart("LayoutchartActivity"); 
	    MobclickAgent.onResume(this);
    }
}
