/*
 * Shows the user's account totals. getview inflates the layout and runs initView, which reads
 * stored credentials, finds the amount labels and, when a network is available, calls
 * getTotalMoney. That request's parsed reply reaches handler as message 1, which writes each
 * amount to its label and passes five shares of the total to the round progress bar. Tapping the
 * account row opens MoneyAccountActivity unless ButtonClickUtils reports a fast double click.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TotalMoneyResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.MoneyAccountActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.RiskRoundProgressBarRental;

public class MoneyRentalView {
    private Context context;
    private RiskRoundProgressBarRental springprogress;
    private TextView tv_totail,tv_daishouLixi,tv_daishouMoney,tv_kuseMoney,tv_daishouHongBao,tv_dongMoney;
    private String versionName,access_token,appver_code,bao_user_id;
    private CustomToast customToast;
    /**
     * Request parameters for getTotalMoney. Insertion order is kept, which fixes the order in
     * which the parameters are signed and sent.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    public MoneyRentalView(Context context){
        this.context=context;
    }
    
    /**
     * context must be an Activity, because its layout inflater is used here. The progress bar is
     * looked up only after initView has run.
     */
    public View getview(){
        View view=((Activity)context).getLayoutInflater().inflate(R.layout.view_money_rental,null);
        initView(view);
        springprogress=(RiskRoundProgressBarRental) view.findViewById(R.id.springprogress);
        return view;
    }

    private void initView(View view) {
        customToast=new CustomToast(context);
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        tv_totail=(TextView)view.findViewById(R.id.tv_totail);
        tv_daishouLixi=(TextView)view.findViewById(R.id.tv_daishouLixi);
        tv_daishouMoney=(TextView)view.findViewById(R.id.tv_daishouMoney);
        tv_daishouLixi=(TextView)view.findViewById(R.id.tv_daishouLixi);
        tv_kuseMoney=(TextView)view.findViewById(R.id.tv_kuseMoney);
        tv_dongMoney=(TextView)view.findViewById(R.id.tv_dongMoney);
        tv_daishouHongBao=(TextView)view.findViewById(R.id.tv_daishouHongBao);

        // Without a network no request is made and the labels keep their layout text. The click
        // listener is set in either case.
        if (NetworkHelp.isNetworkAvailable(context)){
            getTotalMoney();
        }else{
            customToast.show("网络已断开，请连接后重试。",10);
        }
        view.findViewById(R.id.rl_moneyAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a tap that ButtonClickUtils counts as a fast double click, so one
                // gesture opens a single activity.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, MoneyAccountActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }
    
    /**
     * Puts app_device, app_ver and bao_user_id, signs them with appver_code before adding signMsg,
     * and sends a GET to get_totalmoney. No access token is sent by this request.
     */
    private void getTotalMoney() {
        map.put("app_device", "1");//设备类型1安卓  2IOS
        map.put("app_ver",versionName);//版本号
        map.put("bao_user_id",bao_user_id);
        String paixu=Httphelp.getPaixu(context,map,appver_code);
        map.put("signMsg",paixu);


        String url= CommonController.getInstance().getResult(YxbaoUrl.public_url+"get_totalmoney",map);
        Log.i("aaa","获取银行卡信息 ==========="+url);
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000L * 10);//10秒内读缓存
        httpUtils.send(HttpRequest.HttpMethod.GET,url ,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String request=jsonObject.getString("request");
                    String msg=jsonObject.getString("msg");

                    // Only request code 1 is parsed and forwarded to the handler. Code 0 shows the
                    // server's msg, other codes are ignored, and a JSON error is only printed.
                    if (request.equals("1")){
                        Log.i("aaa","请求的数据===="+result);
                        Gson gson=new GsonBuilder().enableComplexMapKeySerialization().create();
                        TotalMoneyResp resp = gson.fromJson(result, TotalMoneyResp.class);

                        Message message=new Message();
                        message.obj=resp;
                        message.what=1;
                        // dispatchMessage calls handleMessage directly on the current thread
                        // instead of posting to the message queue.
                        handler.dispatchMessage(message);

                    }else if(request.equals("0")){
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts only on message 1 whose response has request code 1. It fills the six amount labels and
     * then draws the progress ring.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                TotalMoneyResp response=(TotalMoneyResp) msg.obj;
                if (response.request.equals("1")){
                    if (""+response.code.total==null){
                        tv_totail.setText("￥0.00");
                    }else{
                        // The total is shown without the ￥ prefix that the other five amounts get.
                        tv_totail.setText(NumberUtil.getInstance().primitiveNum(response.code.total));
                    }
                    if (""+response.code.accrual==null){
                        tv_daishouLixi.setText("￥0.00");
                    }else{
                        tv_daishouLixi.setText("￥"+NumberUtil.getInstance().primitiveNum(response.code.accrual));
                    }
                    if (""+response.code.money_ds==null){
                        tv_daishouMoney.setText("￥0.00");
                    }else{
                        tv_daishouMoney.setText("￥"+NumberUtil.getInstance().primitiveNum(response.code.money_ds));
                    }
                    if (""+response.code.frozen==null){
                        tv_dongMoney.setText("￥0.00");
                    }else{
                        tv_dongMoney.setText("￥"+NumberUtil.getInstance().primitiveNum(response.code.frozen));
                    }
                    if (""+response.code.money_yu==null){
                        tv_kuseMoney.setText("￥0.00");
                    }else{
                        tv_kuseMoney.setText("￥"+NumberUtil.getInstance().primitiveNum(response.code.money_yu));
                    }
                    if (""+response.code.red_ds==null){
                        tv_daishouHongBao.setText("￥0.00");
                    }else{
                        tv_daishouHongBao.setText("￥"+NumberUtil.getInstance().primitiveNum(response.code.red_ds));
                    }

                    //画进度条
                    List<Double> doubles=new ArrayList<Double>();

                    for (int i=0;i<5;i++){
                        doubles.add(Double.parseDouble(""+response.code.accrual));
                    }

                    // Five segments in the order money_yu, frozen, money_ds, accrual, red_ds, each
                    // as a percentage of total. Each field is divided by total, cast to float and
                    // multiplied by 100: money_yu 250 with total 1000 gives 0.25, then 25.0.
                    float[] progress={(float) (response.code.money_yu/response.code.total)*100,(float) (response.code.frozen/response.code.total)*100,
                             (float)   (response.code.money_ds/response.code.total)*100,(float) (response.code.accrual/response.code.total)*100,
                            (float) (response.code.red_ds/response.code.total)*100};
                    Log.i("aaa",(float) (response.code.money_ds/response.code.total)*100+"progress_risk========"+response.code.total);
                    // The bar receives the five percentages in the order listed above.
                    springprogress.setProgress(progress);
                }
            }
        }
    };
}
