/*
 * Builds the cumulative-earnings panel: getview inflates the layout, and initView reads the stored
 * version name, version code and user id, binds the four amount labels, and starts getTotalincome
 * when a network is available. getTotalincome signs its query parameters, sends a GET request and
 * parses the JSON reply. When request is "1", it maps the reply to TotalincomeResp with Gson and
 * hands it straight to handler. handler writes the formatted amounts into the labels and splits
 * springprogress into three percentage slices of total_income. The labels and the ring are fields
 * shared between the view setup and the reply handling.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TotalincomeResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.MoneyAccountActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.RiskRoundProgressBar;

/**
 * @Description 累积收益预览View
 */

public class AccumulativeEarningsView {
    private Context context;
    private int width;
    /**
     * Query parameters for the earnings request; LinkedHashMap keeps insertion order, so the URL
     * lists them in the order they are put.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private CustomToast customToast;
    private String versionName;
    private String appver_code;
    private String access_token;
    private String bao_user_id;
    private RiskRoundProgressBar springprogress;

    /**
     * The context must be an Activity, because getview and initView cast it to reach the layout
     * inflater and window manager.
     */
    public AccumulativeEarningsView(Context context) {
        this.context = context;
    }

    private TextView tv_guProgect;
    private TextView tv_yuE;
    private TextView tv_rewardsEarnings;
    private TextView tv_income;

    /**
     * Inflates with a null parent, so the returned root is not attached anywhere; the caller must
     * add it to its own container.
     */
    public View getview() {
        View inflate = ((Activity) context).getLayoutInflater().inflate(R.layout.view_accumulative_earning, null);
        initView(inflate);
        // The ring is looked up only after initView has already started the request; handler reads
        // this field only once a reply has been handled.
        springprogress = inflate.findViewById(R.id.springprogress);
        return inflate;
    }

    private void initView(View inflate) {
        customToast = new CustomToast(context);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width converted from pixels to dp and kept in width.
        width = DensityUtil.px2dip(context, dm.widthPixels);
        DensityUtil.px2dip(context, dm.heightPixels);
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        tv_guProgect = inflate.findViewById(R.id.tv_guProgect);
        tv_yuE = inflate.findViewById(R.id.tv_yuE);
        tv_rewardsEarnings = inflate.findViewById(R.id.tv_rewardsEarnings);
        tv_income = inflate.findViewById(R.id.tv_income);
        // With no network, no request is sent, the labels keep whatever the layout defines, and
        // only a toast is shown.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getTotalincome();
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }
        inflate.findViewById(R.id.rl_moneyAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastDoubleClick filters out a rapid second tap, so the account screen is not
                // opened twice.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, MoneyAccountActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Only messages with what == 1 are handled. getTotalincome uses dispatchMessage, which calls
     * handleMessage directly on the caller's thread rather than queuing the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                TotalincomeResp resp = (TotalincomeResp) msg.obj;
                if (resp.request.equals("1")) {
                    if (resp.code.total_income + "" == null) {
                        tv_income.setText("￥" + "0.00");
                    } else {
                        // The income label gets the formatted number without the ￥ prefix that the
                        // other three labels add.
                        tv_income.setText(NumberUtil.getInstance().primitiveNum(resp.code.total_income));
                    }
                    if (resp.code.money + "" == null) {
                        tv_guProgect.setText("￥" + "0.00");
                    } else {
                        tv_guProgect.setText("￥" + NumberUtil.getInstance().primitiveNum(resp.code.money));
                    }
                    if (resp.code.red_envelope + "" == null) {
                        tv_rewardsEarnings.setText("￥" + "0.00");
                    } else {
                        tv_rewardsEarnings.setText("￥" + NumberUtil.getInstance().primitiveNum(resp.code.red_envelope));
                    }
                    if (resp.code.portion + "" == null) {
                        tv_yuE.setText("￥" + "0.00");
                    } else {
                        tv_yuE.setText("￥" + NumberUtil.getInstance().primitiveNum(resp.code.portion));
                    }

                    // Each slice is a part's share of total_income in percent. For example, money
                    // 500, portion 300, red_envelope 200 and total_income 1000 give slices of 50,
                    // 30 and 20.
                    double max = resp.code.total_income;
                    float[] progress = new float[3];

                    progress[0] = (float) (resp.code.money / max) * 100;
                    progress[1] = (float) (resp.code.portion / max) * 100;
                    progress[2] = (float) (resp.code.red_envelope / max) * 100;

                    Log.i("aaa", resp.code.portion / max + "max============");
                    springprogress.setProgress(progress);
                }
            }
        }
    };

    /*
        获取累计收益数据
     */
    private void getTotalincome() {
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        // The signature is computed over the three entries before signMsg is added, so signMsg
        // does not sign itself; the URL then carries all four entries.
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_totalincome", map);
        Log.i("aaa", "获取银行卡信息 ===========" + url);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);//// HTTP请求的超时时间为15秒。
        // Cached responses for this URL are treated as expired after 1000 ms.
        http.configCurrentHttpCacheExpiry(1 * 1000);//设置缓存过期时间

        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                try {
                    // Only request and msg are read here. getString throws JSONException if either
                    // key is missing; that exception is caught below and only printed.
                    JSONObject jsonObject = new JSONObject(result);
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    if (request.equals("1")) {
                        Log.i("aaa", "请求的数据====" + result);
                        // Gson maps the whole reply body, not just the code part, onto
                        // TotalincomeResp.
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

                        TotalincomeResp resp = gson.fromJson(result, TotalincomeResp.class);

                        Message ms = new Message();
                        ms.obj = resp;
                        ms.what = 1;
                        handler.dispatchMessage(ms);
                    } else if (request.equals("0")) {
                        // request "0" shows the server's msg. Any other value is ignored, and the
                        // labels stay unchanged.
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
