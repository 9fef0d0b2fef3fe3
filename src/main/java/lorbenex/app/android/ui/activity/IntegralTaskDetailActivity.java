/*
 * Shows one task, chosen by the "type" intent extra, and lets the user either claim its reward or
 * open the screen where the task is done. The overridden BaseActivity hooks split the setup:
 * loadViewLayout reads the extra, Instancebefore loads session values from SharedPreferenceUtil,
 * initView binds the views, and InstanceAfter sends two signed GET requests, one to
 * get_task_detail and one to get_u_info. Each successful response is parsed with Gson and handed
 * to the handler, which fills the text views, keeps the user info and sets up btn_finish from the
 * task's is_ok value. Claiming goes through getReceiveJifen, whose success dialog closes the
 * screen. All three request methods reuse the shared map and set the shared flag field.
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
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.bean.IntegralTaskDetailBean;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.usercenter.activity.BindCardActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class IntegralTaskDetailActivity extends BaseActivity{

    /**
     * Holds this activity so the anonymous callbacks and listeners can pass it as the Context for
     * preferences, toasts and intents.
     */
    private Context context;
    /**
     * Parameter map shared by every request method; each one clears it before filling it, so it
     * only ever holds the latest call's parameters. Its insertion order is the order passed to
     * getPaixu and getResult.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    // 应用版本号
    private String versionName;
    private String bao_user_id;
    private String access_token;
    private String appver_code;
    /**
     * Task type from the "type" extra; sent as the "type" parameter to both task endpoints and, in
     * the is_ok "3" state, picks which screen a tap opens ("1" to "8" are handled).
     */
    private String typeString;
    private TextView tv_title,tv_desc,tv_jifen,tv_time,tv_jindu;
    private Button btn_finish;
    /**
     * Last parsed detail response, set by the handler and read again by showSuccess for the dialog
     * text.
     */
    private IntegralTaskDetailBean taskBean;
    private Dialog oneDialog;
    /**
     * Stays 0 until any of the three requests returns or fails, after which onResume fetches fresh
     * data each time the screen comes back.
     */
    private int flag = 0;

    @Override
    public void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_task_detail);
        ScreenManager.getScreenManager().pushActivity(this);
        // A missing or empty extra stops InstanceAfter from sending any request; in that case the
        // same toast as for a lost network is shown.
        typeString = getIntent().getStringExtra("type");
    }

    public interface IntegralTaskInterface{
        void onProductTypeClick(String position);
    }

    @Override
    public void Instancebefore() {
        // These session values feed every request; appver_code is passed to getPaixu when the
        // signature is computed.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
    }

    @Override
    public void initView() {
        TextView tvTop = (TextView) findViewById(R.id.tvTop);
        tvTop.setText("积分任务");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_jindu = (TextView) findViewById(R.id.tv_jindu);
        btn_finish = (Button) findViewById(R.id.btn_finish);
    }

    @Override
    public void InstanceAfter() {
        // Both requests go out back to back; getData has already turned the shared map into a URL
        // before getPersonInfo clears it, so the second call does not change the first.
        if (NetworkHelp.isNetworkAvailable(context)&&!TextUtils.isEmpty(typeString)) {
            getData();
            getPersonInfo();
        }else{
            ToastUtils.showToast(context,"网络已断开，请连接后重试。");
        }
        findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 移动数据统计分析
        MobclickAgent.onPageStart("IntegralTaskDetailActivity"); // 统计页面
        MobclickAgent.onResume(this);
        // The flag check stops onResume from fetching before any request has returned; once one
        // has, returning from a screen this activity opened reloads the task state and user info.
        if (NetworkHelp.isNetworkAvailable(context)&&flag!=0) {
            getData();
            getPersonInfo();
        }
    }
    private void getData(){

        // Clearing drops keys left by another request method, such as its old signMsg, so they are
        // not signed into this request.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("type", typeString);
        // The signature is computed over the five parameters before signMsg is added, so it is not
        // part of its own input; it then goes into the map last.
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        // getResult combines the endpoint URL with the map into the GET URL sent below.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_task_detail", map);
        Log.i("aaa","jifen任务detail=="+YxbaoUrl.public_url + "get_task_detail");

        final HttpUtils http = new HttpUtils();
        // 设置超时
        http.configTimeout(15000);
        // 设置当前缓存
        http.configCurrentHttpCacheExpiry(1000);

        // Both callbacks set flag, so a failed request also lets later onResume calls fetch again.
        http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                flag = 1;
                ToastUtils.showToast(context,"网络不给力，请稍后再试。");

            }

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                flag = 1;
                String result = resultInfo.result;
                JSONObject jobj;
                try {
                    jobj = new JSONObject(result);
                    // Here "request" is read as an int: 1 parses the full body into the bean, 0
                    // shows the server's msg, and any other value does nothing; a malformed body
                    // is only printed.
                    int request = jobj.getInt("request");
                    String msg = jobj.getString("msg");
                    if (request == 1) {

                        Gson gson = new Gson();
                        IntegralTaskDetailBean taskDetailBean = gson.fromJson(result, IntegralTaskDetailBean.class);
                        Message message = new Message();
                        message.obj = taskDetailBean;
                        message.what = 1;
                        // dispatchMessage calls handleMessage directly on the current thread
                        // instead of queueing, so the views are updated before this callback
                        // returns.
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
    private void getReceiveJifen(){
        // The progress HUD is dismissed in both callbacks, so it does not stay on screen after a
        // failure.
        showHud("加载中...");
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("type", typeString);
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        // Same five signed parameters as the detail request, but sent to the "signin" endpoint to
        // claim the reward for this type.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "signin", map);
        Log.i("aaa","lingqu=="+YxbaoUrl.public_url + "signin");

        final HttpUtils http = new HttpUtils();
        // 设置超时
        http.configTimeout(15000);
        // 设置当前缓存
        http.configCurrentHttpCacheExpiry(1000);

        http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                flag = 1;
                dismiss();
                ToastUtils.showToast(context,"网络不给力，请稍后再试。");

            }

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                dismiss();
                flag = 1;
                String result = resultInfo.result;
                JSONObject jobj;
                try {
                    jobj = new JSONObject(result);
                    int request = jobj.getInt("request");
                    String msg = jobj.getString("msg");
                    Log.d("aaa",result+"result=====");
                    // 1 marks the button as claimed and opens the success dialog, 0 shows the
                    // server message, 3 relabels the button without a dialog; other codes leave
                    // the button unchanged.
                    if (request == 1) {
                        btn_finish.setText("已领奖");
                        btn_finish.setBackgroundResource(R.drawable.buttoncode);
                        showSuccess();
                    } else if (request == 0) {

                        ToastUtils.showToast(context, msg);
                    }else if(request == 3){
                        btn_finish.setText("未完成");
                        btn_finish.setBackgroundResource(R.drawable.buttoncode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Receives two kinds of message: what 1 carries the task detail bean and what 2 carries the
     * user info response.
     */
    private Handler handler = new Handler() {
        // User info kept inside the handler; it stays null until get_u_info succeeds, and while it
        // is null a tap does nothing for types "2", "3" and "4".
        private PersoninfoUResp bankListResp;

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                taskBean =  (IntegralTaskDetailBean) msg.obj;
                tv_title.setText(taskBean.code.title);//任务title
                tv_desc.setText(taskBean.code.description);//说明
                tv_jifen.setText(taskBean.code.reward_int + "");//积分
                tv_time.setText(taskBean.code.task_time);//完成要求
                tv_jindu.setText(taskBean.code.jindu);//进度
                // is_ok "2" means the reward can be claimed, "3" means the task is still open and
                // the button navigates, "1" means it was already claimed; any other value leaves
                // the button as the layout defined it.
                if(taskBean.code.is_ok.equals("2")){
                    btn_finish.setText("领取奖励");
                    btn_finish.setBackgroundResource(R.drawable.button_orange);
                    btn_finish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fast-double-click guard keeps repeated taps from sending several
                            // claim requests.
                            if (!ButtonClickUtils.isFastDoubleClick()) {
                                getReceiveJifen();
                            }
                        }
                    });
                }else if(taskBean.code.is_ok.equals("3")){
                    // In this state neither text nor background is set here, so the button keeps
                    // the look from the layout and only gets a click action.
                    btn_finish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ButtonClickUtils.isFastDoubleClick()) {
                                //跳转
                                if (typeString.equals("1")) {
                                    Intent healthm = new Intent(context, IntegralManageActivity.class);
                                    healthm.putExtra("findPage", "1");
                                    startActivity(healthm);
                                }
                                //是否实名
                                if (typeString.equals("2") && bankListResp != null && bankListResp.request.equals("1")) {
                                    if (!TextUtils.isEmpty(bankListResp.code.info.name_real) && !bankListResp.code.info.name_real.equals("")) {

                                        Intent bindCard = new Intent(context, BindCardActivity.class);
                                        bindCard.putExtra("flag", "0");
                                        startActivityForResult(bindCard, 22);

                                    } else {
                                        Intent secSet = new Intent(context, SecuritySetActivity.class);
                                        startActivity(secSet);
                                    }
                                }
                                //绑卡
                                if (typeString.equals("3") && bankListResp != null && bankListResp.request.equals("1")) {
                                    if (!TextUtils.isEmpty(bankListResp.code.info.name_real) && !bankListResp.code.info.name_real.equals("")) {

                                        if (bankListResp.code.qianyue) {
                                            Intent bindCard = new Intent(context, BindCardActivity.class);
                                            bindCard.putExtra("flag", "1");
                                            startActivityForResult(bindCard, 22);

                                        } else {
                                            Intent secSet = new Intent(context, SecuritySetActivity.class);
                                            startActivity(secSet);
                                        }
                                    } else {
                                        Intent secSet = new Intent(context, SecuritySetActivity.class);
                                        startActivity(secSet);
                                    }

                                }

                                //是否产品购买
                                if (typeString.equals("4") && bankListResp != null && bankListResp.request.equals("1")) {
                                    if (!TextUtils.isEmpty(bankListResp.code.info.name_real) && !bankListResp.code.info.name_real.equals("")) {
                                        Intent buyProduct = new Intent(IntegralTaskDetailActivity.this, MainActivity.class);
                                        buyProduct.putExtra("jifenJump", "0");
                                        startActivity(buyProduct);
                                    } else {
                                        Intent secSet = new Intent(context, SecuritySetActivity.class);
                                        startActivity(secSet);
                                    }
                                }
                                //红包
                                if (typeString.equals("5")) {
                                    Intent htm = new Intent(context, MyRedPacketActivity.class);
                                    startActivity(htm);
                                }
                                //知识
                                if (typeString.equals("6")) {
                                    // Type "6" also opens MainActivity but with jifenJump "1", so
                                    // the same screen is told to open a different part.
                                    Intent buyProduct = new Intent(IntegralTaskDetailActivity.this, MainActivity.class);
                                    buyProduct.putExtra("jifenJump", "1");
                                    startActivity(buyProduct);
                                }
                                //邮箱
                                if (typeString.equals("7")) {
                                    Intent emailSet = new Intent(IntegralTaskDetailActivity.this, EmailboxActivity.class);
                                    emailSet.putExtra("auth_email", "0");
                                    startActivity(emailSet);
                                }
                                if (typeString.equals("8")) {
                                    Intent recommend = new Intent(IntegralTaskDetailActivity.this, RecommendActivity.class);
                                    recommend.putExtra("auth_email", "0");
                                    startActivity(recommend);
                                }
                            }
                        }
                    });
                }else if(taskBean.code.is_ok.equals("1")){
                    btn_finish.setText("已领奖");
                    btn_finish.setBackgroundResource(R.drawable.buttoncode);
                }
            } else if (msg.what == 2) {

                // Only stored; it is read later, when the "3"-state click listener runs.
                bankListResp = (PersoninfoUResp) msg.obj;

            }
        }
    };
    /**
     * Signs and sends the four session parameters (no type) to get_u_info; a success reaches the
     * handler as a what-2 message.
     */
    private void getPersonInfo() {

        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);

        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa","获取用户详细信息 ==========="+YxbaoUrl.public_url + "get_u_info");

        final HttpUtils httpUtils = new HttpUtils();
        // 设置超时
        httpUtils.configTimeout(15000);
        // 设置当前缓存
        httpUtils.configCurrentHttpCacheExpiry(1000);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                flag = 1;
                ToastUtils.showToast(context,  "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                flag = 1;
                String result = info.result;
                try {
                    JSONObject jobj = new JSONObject(result);
                    // Unlike the other two requests, "request" is read and compared as a String
                    // here.
                    String request = jobj.getString("request");
                    String msg = jobj.getString("msg");

                    if (request.equals("1")) {
                        Log.i("aaa", "请求的数据====" + result);
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

                        PersoninfoUResp personInfoUResp = gson.fromJson(result, PersoninfoUResp.class);

                        Message message = new Message();
                        message.obj = personInfoUResp;
                        message.what = 2;
                        handler.dispatchMessage(message);

                    } else if (request.equals("0")) {
                        ToastUtils.showToast(context,  msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //领取成功dialog
    private void showSuccess() {
        // taskBean is set here because the claim button is only wired after a detail message has
        // filled it.
        View noticeView = getLayoutInflater().inflate(R.layout.dialog_prompt, null);
        oneDialog = new Dialog(this);
        TextView tv_title = (TextView) noticeView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) noticeView.findViewById(R.id.tv_content);
        TextView tv_good = (TextView) noticeView.findViewById(R.id.tv_good);
        tv_title.setText("领取成功");
        tv_content.setText(taskBean.code.title+"领取奖励"+taskBean.code.reward_int+"积分");
       ((RelativeLayout) noticeView.findViewById(R.id.rl_bottom)).setVisibility(View.GONE);
        tv_good.setVisibility(View.VISIBLE);
        tv_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneDialog.cancel();
                // Closing the dialog also finishes the activity, so after a claim the user returns
                // to the previous screen.
                finish();
            }
        });
        // The no-title feature must be requested before setContentView, or Android throws when the
        // content is already set.
        oneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oneDialog.setContentView(noticeView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        oneDialog.show();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // 移动数据统计分析
        MobclickAgent.onPageEnd("IntegralTaskDetailActivity");
        MobclickAgent.onPause(this);
    }
}
