/*
 * Loads and shows one in-site message. Instancebefore reads the version, token and user ID from
 * shared preferences, and the message id from the expeienceid intent extra. InstanceAfter calls
 * getData when a network is available and otherwise shows the no-data view. getData sends a signed
 * GET request. A reply with request "1" is parsed into MessageinfoDetailResp and passed
 * synchronously to the handler, which fills the title, content and date views.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.MessageinfoDetailResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 站内信详情
 */
public class MessageInfoDetailActivity extends BaseActivity {
    private Context context;
    /**
     * request and info hold the last reply's request code and msg text. The other strings are
     * request parameters read once in Instancebefore.
     */
    private String versionName, appver_code, access_token, baouserid, request, info, id;
    private CustomToast customToast;
    private TextView tvTop, tv_content, tv_date, tv_title;
    private ImageView ivReturn;
    /**
     * Writes title, content and create_date from the parsed reply; the views change only when its
     * request value is "1".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MessageinfoDetailResp messageinfodetailResp = (MessageinfoDetailResp) msg.obj;
                if (messageinfodetailResp.request.equals("1")) {
                    tv_title.setText(messageinfodetailResp.code.title);
                    tv_content.setText(messageinfodetailResp.code.content);
                    tv_date.setText(messageinfodetailResp.code.create_date);
                }
            }
        }
    };

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_messageinfo_detail);
        context = this;

    }

    @Override
    public void Instancebefore() {
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        // The message id is read from the extra named expeienceid and sent as the id parameter.
        id = getIntent().getStringExtra("expeienceid");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        tvTop = (TextView) findViewById(R.id.tvTop);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth() / 2;
        // Half the screen height in pixels. On a display 1920 pixels high, height is 960 and the
        // top margin below is (960 - 50) / 2 = 455.
        int height = wm.getDefaultDisplay().getHeight() / 2;
        // The same LayoutParams object goes to both rlNo and rl_data, so both get the same top
        // margin.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, (height - 50) / 2, 0, 0);
        findViewById(R.id.rlNo).setLayoutParams(linearParams);
        findViewById(R.id.rl_data).setLayoutParams(linearParams);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("站内信详情");
        Log.i("aaa", "id=============" + id);
        //判断网络状态
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData();
            findViewById(R.id.rl_nodata).setVisibility(View.GONE);
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
            findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
        }
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fills the map with device, version, user ID, token and message id, then calls
     * Httphelp.getPaixu. signMsg is computed from the map before it is added to it.
     */
    private void getData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", baouserid);
        map.put("access_token", access_token);
        map.put("id", id);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_message_detail", map);//http请求的url
        Log.i("aaa", "url=======");
        HttpUtils httpUtils = new HttpUtils();
        // Requests time out after 15000 ms.
        httpUtils.configTimeout(15000); //超时时间
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。", 10);
                findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any successful reply hides the no-data view, even one whose request is not "1".
                // A JSON parse error only prints the stack trace.
                findViewById(R.id.rl_nodata).setVisibility(View.GONE);
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    request = object.getString("request");
                    info = object.getString("msg");
                    Log.i("aaa", result + "result========");
                    if (request.equals("1")) {
                        MessageinfoDetailResp messageinfodetailResp = new Gson().fromJson(result, MessageinfoDetailResp.class);
                        Message msg = new Message();
                        msg.obj = messageinfodetailResp;
                        msg.what = 1;
                        // dispatchMessage runs handleMessage at once on this thread, so the views
                        // are filled before onSuccess returns.
                        handler.dispatchMessage(msg);
                    } else if (request.equals("0")) {
                        // "0" shows the server's msg; any other request value leaves the views
                        // unchanged.
                        customToast.show(info, 10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and start use the same name so the analytics SDK can pair them.
        MobclickAgent.onPageEnd("MessageInfoDetailActivity"); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageInfoDetailActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }
}
