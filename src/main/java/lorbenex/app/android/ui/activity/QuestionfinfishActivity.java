/*
 * Shows the result of a risk assessment as a bar split into safe, steady and balance segments,
 * whose widths and percentages depend on a level of "1", "2" or "3". The level comes from the
 * intent extra. When that is empty, it comes from a signed GET request whose reply code is passed
 * through the handler to showLevel. A confirm dialog closes the screen and reopens
 * AssetAllocationActivity for a fresh assessment, and a jump button opens MainActivity with a
 * jifenJump extra chosen by level. Saved preferences supply the version, user id, token and app
 * code used to sign the request.
 */
package lorbenex.app.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**风险评估答完题之后的结果页面
 */
public class QuestionfinfishActivity extends BaseActivity {

	private TextView tvTop;
	private ImageView ivAgain;
	private RelativeLayout rlSafe, rlSteady, rlBalance,rl_dot;
	private TextView tvResults,tvSafe,tvBalance,tvSteady,tvType;
	private ImageView ivHelp,iv_jump;
	private Context context;
	private Dialog oneDialog;
	private String versionName;
	private String bao_user_id;
	private String access_token;
	private String appver_code;
	private String level;
	private Random random = new Random(System.currentTimeMillis());
	/**
	 * Insertion order is kept, so parameters are iterated in the order they were put; getUserLevel
	 * clears and refills the map on each call.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_questionfinfish);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);

	}

	@Override
	public void Instancebefore() {
		// A null or empty level makes InstanceAfter fall back to asking the server.
		level = getIntent().getStringExtra("level");
		//获取版本号
				versionName = SharedPreferenceUtil.getInfoString(context,"versionName");
				//获取当前用户id
				bao_user_id = SharedPreferenceUtil.getInfoString(context,"bao_user_id");
				access_token = SharedPreferenceUtil.getInfoString(context,"access_token");
				appver_code = SharedPreferenceUtil.getInfoString(context,"appver_code");
	}

	@Override
	public void initView() {
		tvTop = (TextView) findViewById(R.id.tvTop);
		tvTop.setText("资产配置");

		ivAgain = (ImageView) findViewById(R.id.ivAgain);
		tvResults= (TextView)findViewById(R.id.tvResults);
		ivHelp=(ImageView)findViewById(R.id.ivHelp);
		rlSafe=(RelativeLayout)findViewById(R.id.rlSafe);
		rlSteady=(RelativeLayout)findViewById(R.id.rlSteady);
		rlBalance=(RelativeLayout)findViewById(R.id.rlBalance);
		tvSafe=(TextView)findViewById(R.id.tvSafe);
		tvBalance=(TextView)findViewById(R.id.tvBalance);
		tvResults=(TextView)findViewById(R.id.tvResults);
		rl_dot=(RelativeLayout)findViewById(R.id.rl_dot);
		tvSteady=(TextView)findViewById(R.id.tvSteady);
		tvType=(TextView)findViewById(R.id.tvType);
		iv_jump=(ImageView)findViewById(R.id.iv_jump);
		
		ivAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					showAgainDialog();

				}

			}
		});
		findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					finish();

				}

			}
		});
		iv_jump.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					//跳转主页面，level=1代表保守型
					if(!TextUtils.isEmpty(level)){
						// Levels "1" and "2" both send jifenJump "1", and "3" sends "2"; an empty
						// or other level starts nothing. This screen is not finished when
						// MainActivity starts.
						if(level.equals("1")||level.equals("2")){
							Intent intent = new Intent(QuestionfinfishActivity.this,MainActivity.class);
							intent.putExtra("jifenJump", "1");
							startActivity(intent);
						}else if(level.equals("3")){
							Intent intent = new Intent(QuestionfinfishActivity.this,MainActivity.class);
							intent.putExtra("jifenJump", "2");
							startActivity(intent);
						}
						
					}
					

				}
				
			}
		});
	}

	@Override
	public void InstanceAfter() {
		// A known level is drawn at once. Otherwise the server is asked only when the network is
		// up and a user id is stored. A missing id silently shows nothing, and no network shows an
		// offline toast.
		if(!TextUtils.isEmpty(level)&&!level.equals("")){
			showLevel();
		}else{
			if(NetworkHelp.isNetworkAvailable(context)){
				if(!TextUtils.isEmpty(bao_user_id)&&!bao_user_id.equals("")){
					getUserLevel();
				}
			}else{
    			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
    		}
		}
		
	}

	// 用户重新答题
	private void showAgainDialog() {
		// The dialog is rebuilt on each tap and held in oneDialog so both button listeners can
		// close it.
		View view = getLayoutInflater().inflate(R.layout.dialog_prompt, null);
		oneDialog = new Dialog(this);
		final TextView tvConfirm = (TextView) view
				.findViewById(R.id.tv_confirm);
		final TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tvContent = (TextView)view.findViewById(R.id.tv_content);
		tvContent.setText("确认要重新评估吗？");

		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog and this screen close before AssetAllocationActivity starts with
				// aginAnswer "1", so backing out of the new assessment does not return to this
				// result.
				if (!ButtonClickUtils.isFastDoubleClick()) {
					oneDialog.cancel();
					finish();
					Intent intent = new Intent(QuestionfinfishActivity.this,
							AssetAllocationActivity.class);
					intent.putExtra("aginAnswer", "1");
					startActivity(intent);
				}

			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					if (oneDialog != null) {
						oneDialog.cancel();
					}
				}
			}
		});
		// requestWindowFeature must come before setContentView, or Android throws.
		oneDialog.requestWindowFeature(1);
		oneDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		oneDialog.show();
	}
	/**获取用户风险等级*/
	public void getUserLevel() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		// The signature covers only the four parameters above; signMsg is added afterwards, so it
		// is not part of what is signed.
		String sign = Httphelp.getPaixu(context,map,appver_code);
		
		map.put("signMsg", sign);

		String url = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "get_code", map);
		HttpUtils http = new HttpUtils();
		// 15 s timeout, and responses are cached for only 1 s, so a repeat request fetches a fresh
		// level.
		http.configTimeout(15000);
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> msg) {
				String json = msg.result;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// 整型
					int request = jsonObject.getInt("request");
					// 字符传
					String msg1 = jsonObject.getString("msg");
					// "msg" is read before this check, so a reply without it lands in the
					// JSONException branch even when request is 1. Only request 1 changes the
					// level; request 0 shows the server's msg, and any other value is ignored.
					if (request == 1) {
						String code = jsonObject.getString("code");
						level=String.valueOf(code);
						Message m = new Message();
						m.obj = level;
						m.what = 1;
						// dispatchMessage calls handleMessage directly on the current thread
						// instead of posting to the queue, so showLevel runs before onSuccess
						// returns.
						handler.dispatchMessage(m);
						
					} else if (request == 0) {
						ToastUtils.showToast(context, msg1);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			
		});

	}
	//保守型、稳健型、积极型三个
		private Handler handler = new Handler() {
			// Message 1 carries the level string as obj; it is stored and the bar is redrawn,
			// while other codes are ignored.
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					level = (String)msg.obj;
					showLevel();
					
					break;
				default:
					break;
				}

			};
		};
	/**
	 * Segment widths are fractions of the display width minus 156 px, truncated by the int cast. A
	 * 1080 px screen gives 924: level "1" sets safe 739 and balance 184 and hides steady, level
	 * "2" gives 277/462/184 for safe/steady/balance, and level "3" gives 184/277/462. An empty or
	 * unrecognized level changes nothing.
	 */
	private void  showLevel(){
		ViewGroup.LayoutParams layout=rlSafe.getLayoutParams();
		ViewGroup.LayoutParams layoutSteady=rlSteady.getLayoutParams();
		ViewGroup.LayoutParams layoutBalance=rlBalance.getLayoutParams();
		//屏幕信息宽度获得
		int digit=getWindowManager().getDefaultDisplay().getWidth();
		int widthLevel=digit-156;
		if(TextUtils.isEmpty(level)||level.equals("")){
			return;
		}else{
			if(level.equals("1")){
				getWindow();
				layout.width=(int) (widthLevel*0.8);
				layoutBalance.width=(int) (widthLevel*0.2);
				rlSafe.setLayoutParams(layout);
				rlBalance.setLayoutParams(layoutBalance);
				rlBalance.setBackground(context.getResources().getDrawable(R.drawable.buttonbg_tail_yellow));
				rlSteady.setVisibility(View.GONE);
				tvSafe.setText("80%");
				tvBalance.setText("20%");
				tvType.setText("保守型");
				tvResults.setText("在投资理财中，您比较谨慎，主要是寻求资本的保值，其次为资本的缓和升值，可承受的风险较低。");
			}else if(level.equals("2")){
				getWindow();
				layout.width=(int) (widthLevel*0.3);
				layoutSteady.width=(int) (widthLevel*0.5);
				layoutBalance.width=(int) (widthLevel*0.2);
				rlSafe.setLayoutParams(layout);
				rlBalance.setLayoutParams(layoutBalance);
				rlSteady.setLayoutParams(layoutSteady);
				tvBalance.setText("20%");
				tvSteady.setText("50%");
				tvSafe.setText("30%");
				tvType.setText("稳健型");
				tvResults.setText("在投资理财中，您善于权衡，主要是寻求资本的缓和升值，能承受一定的风险。");
				
			}else if(level.equals("3")){
				layout.width=(int) (widthLevel*0.2);
				layoutSteady.width=(int) (widthLevel*0.3);
				layoutBalance.width=(int) (widthLevel*0.5);
				rlSafe.setLayoutParams(layout);
				rlBalance.setLayoutParams(layoutBalance);
				rlSteady.setLayoutParams(layoutSteady);
				tvBalance.setText("50%");
				tvSteady.setText("30%");
				tvSafe.setText("20%");
				tvType.setText("积极型");
				tvResults.setText("在投资理财中，您果敢决断，主要是追求财富的快速增长，能承受较高的风险，但请注意高收益往往伴随着高风险。");
			}
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuestionfinfishActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Page start on resume and page end on pause, both named after this screen, bracket its
	 * visible period for analytics.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QuestionfinfishActivity");
		MobclickAgent.onResume(this);
	}

}
