/*
 * Runs a top-up screen in one of two modes picked by the "ifpay" intent extra: "0" takes a typed
 * card number with a default amount of 1.00, and "1" uses a card already on file. Each network
 * method fills the shared map, signs it with Httphelp.getPaixu, sends a GET and passes the parsed
 * bean to handler by message code. The pay button starts a chain: an order request (code 4 or 7),
 * then handler copies the order fields and calls getSign. getSign fetches a signature, builds a
 * PayOrder and passes it to MobileSecurePayers.payAuth. The payment result returns through
 * mHandler to dealPayResult, which picks the next screen from the "bank" extra.
 */
package lorbenex.app.android.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BankinfoResp;
import lorbenex.app.android.bean.BankinfosResp;
import lorbenex.app.android.bean.BindbankinfoResp;
import lorbenex.app.android.bean.PayInfoResp;
import lorbenex.app.android.bean.PayMaxMoneyResp;
import lorbenex.app.android.bean.PersonHomePageResp;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.BankCardNum;
import lorbenex.app.android.utils.BaseHelper;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.MobileSecurePayers;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.PayOrder;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ScreenManagerPay;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

//充值页面
public class PayActivity extends BaseActivity{

    /**
     * appver_code is passed to Httphelp.getPaixu for every signature; access_token and bao_user_id
     * identify the user in most requests. All three are read from shared preferences in
     * Instancebefore.
     */
    private String appver_code, access_token;
    private Context context;
    private TextView tvTop;
    private EditText et_payMoney,et_bankCard;
    private ImageView iv_bankPic,ivReturn,ivDelete,ivDeletebank;
    private CustomToast customToast;
    /**
     * paymoney is the trimmed amount text, re-read on every edit and on every pay tap. ifpay
     * selects the mode ("0" or "1"), and bfirst is set to "1" or "" to match it. The capitalised
     * fields hold order values copied from the code 4 or code 7 response, and getCode, getCodeOne
     * and the PayOrder builders read them later.
     */
    private String paymoney,bao_user_id, versionName,bfirst,ifpay,
            Busi_partner,No_order,Sign_type,Dt_order,Name_goods,User_id,
            id_no,valid_order;
    private Double d;
    /**
     * These order fields are filled in handler before getSign runs, so they are only valid after
     * an order response succeeds. card_no starts from the "bankNumber" preference. Code 1, code 4
     * and a first-card pay tap each overwrite it. no_agree comes from getQycard (code 3) in
     * bound-card mode and from the order response in first-card mode. spara carries the
     * URL-encoded parameter string from getCode/getCodeOne to getSign, and sign holds the
     * signature that getSign received.
     */
    private String acct_name,money_order,notify_url,oid_partner,no_agree,
            risk_item,card_no,spara,info_order,sign,bankNumber,bankcard,no_agreew,
            save_min,save_max;
    private TextView tv_money,tv_cardNumber,tv_limit,tv_bankServicePhone;
    private RelativeLayout rl_payExplain;
    private Button but_pay;
    private DisplayImageOptions options;
    /**
     * Keeps the code part of the most recent order response (code 4 or 7).
     */
    private PayInfoResp.PayInfoCode bean;
    /**
     * bank comes from the intent and decides what happens after a successful payment: "0" closes
     * the whole pay flow, "1" finishes and reloads the home data, "2" loads user details.
     * flag_modify is copied from the order response into the bound-card PayOrder.
     */
    private String flag_modify, bank,versionNameNoV;
    private PayMaxMoneyResp paymax;

    /**
     * Pushes this screen onto both screen stacks. Being on the ScreenManagerPay stack lets
     * dealPayResult close every pay-flow screen at once when bank is "0".
     */
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_pay);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
        ScreenManagerPay.getScreenManager().pushActivity(this); // 支付界面压入栈管理类


    }

    /**
     * Reads the stored credentials and the two intent extras. InstanceAfter branches on ifpay and
     * bank, so these must be read before it runs.
     */
    @Override
    public void Instancebefore() {
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");

        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        ifpay = this.getIntent().getStringExtra("ifpay");
        bank = this.getIntent().getStringExtra("bank");
        // Seeds card_no from preferences. The pay path may replace it before it is sent.
        card_no = SharedPreferenceUtil.getInfoString(context, "bankNumber");
    }

    /**
     * Finds every view that InstanceAfter and the network callbacks touch, so it must run before
     * any of them.
     */
    @Override
    public void initView() {
        customToast = new CustomToast(context);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        iv_bankPic = (ImageView) findViewById(R.id.iv_bankPic);
        et_payMoney = (EditText) findViewById(R.id.et_payMoney);
        et_bankCard = (EditText) findViewById(R.id.et_bankCard);
        tv_cardNumber = (TextView) findViewById(R.id.tv_cardNumber);
        ivDeletebank = (ImageView) findViewById(R.id.ivDeletebank);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        but_pay = (Button) findViewById(R.id.but_pay);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        rl_payExplain = (RelativeLayout) findViewById(R.id.rl_payExplain);
        tv_bankServicePhone = (TextView) findViewById(R.id.tv_bankServicePhone);
        // Attaches the card-number formatter. The pay click later strips spaces with replaceAll("
        // ", ""), so "1234 5678" is sent as "12345678".
        BankCardNum.getBankCardNum().bankCardNumAddSpace(et_bankCard);//格式化银行卡号
        //清除充值金额内容
        DeleteclearContent.clearContent(et_payMoney,ivDeletebank);
        //清除银行卡号内容
        DeleteclearContent.clearContent(et_bankCard,ivDelete);
        //小数输入
        et_payMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Logo image options: a fallback image on failure, plus memory and disk caching. handler
        // code 1 uses them when showing the bank logo.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.accountbitmap)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        //支付前权限处理
        checkPerm();
    }

    /**
     * Requests READ_PHONE_STATE with request code 200 only when it is not already granted. The
     * answer arrives asynchronously, and nothing here waits for it before the user can pay.
     */
    private void checkPerm(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED){
            //申请 读取手机信息权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
        }
    }
    /**
     * Sets up the mode-specific layout and data loading, input filtering, the listeners, and the
     * balance fetch. It runs no matter which mode was chosen.
     */
    @Override
    public void InstanceAfter() {
        tvTop.setText("充值");
        // If ifpay is empty or null, neither branch runs: bfirst stays unset and no card data
        // loads, but the listeners below are still attached.
        if(!TextUtils.isEmpty(ifpay)){
            if(ifpay.equals("0")){
                // First-card mode fetches any saved card number (handler code 6 fills the card
                // field), pre-fills 1.00 and shows only the card-entry layout.
                bfirst = "1";
                //获取绑卡银行卡信息
                if(NetworkHelp.isNetworkAvailable(context)){
                    getBankinfoCard();
                }else{
                    customToast.show("网络已断开，请连接后重试。", 10);
                }
                et_payMoney.setText("1.00");//默认1.00充值
                //根据条件显示布局
                findViewById(R.id.ll_bankInformation).setVisibility(View.GONE);//充值银行信息布局
                findViewById(R.id.ll_inputBank).setVisibility(View.VISIBLE);
            }else if(ifpay.equals("1")){
                //已绑定银行卡
                bfirst = "";
                // Bound-card mode shows the bank-info layout. getBankinfo (code 1) supplies the
                // logo and card_no, and getQycard (code 3) supplies no_agree, which getPaySubmit
                // sends later. Both calls share the map, and each clears it before filling it.
                findViewById(R.id.ll_bankInformation).setVisibility(View.VISIBLE);//充值银行信息布局
                findViewById(R.id.ll_inputBank).setVisibility(View.GONE);//输卡布局
                if(NetworkHelp.isNetworkAvailable(context)){
                    //获取用户数据
                    getBankinfo();
                    getQycard();
                }else{
                    customToast.show("网络已断开，请连接后重试。", 10);
                }

            }
        }

        //支持的小键盘
        et_payMoney.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5','6','7','8','9','0','.'};
                return numberChars;
            }
            //设置文本类型
            @Override
            public int getInputType() {

                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        });
        //文字改变监听（最多保留两位小数）
        et_payMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                paymoney = et_payMoney.getText().toString().trim();
                if(paymoney.contains(".")){
                    int index = paymoney.indexOf(".") + 3; //如果包含小数点，保留两位小数点
                    if(index < paymoney.length()){
                        paymoney = paymoney.substring(0, index);
                        et_payMoney.setText(paymoney);
                        // Moves the cursor to the end, because setText leaves it at the start.
                        et_payMoney.setSelection(paymoney.length());
                        customToast.show("充值金额最多保留两位小数", 10);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //支付说明
        rl_payExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出支付说明框
                ShowPayExplain();
            }
        });
        //返回
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_payMoney.clearFocus();
                et_bankCard.clearFocus();
                finish();
            }
        });
        // The balance request runs in both modes, and in no mode at all; handler code 2 fills
        // tv_money.
        if(NetworkHelp.isNetworkAvailable(context)){
            getHomePage();
        }else{
            customToast.show("网络已断开，请连接后重试。", 10);
        }

        //支付按钮
        but_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the amount before the double-click guard, so paymoney is updated even when
                // a fast second tap is ignored.
                paymoney = et_payMoney.getText().toString().trim();
                if (ButtonClickUtils.isFastDoubleClick()) {
                        return;
                }else{
                    Log.i("aaa","paymoney====="+paymoney);
                    //充值金额
                    if(TextUtils.isEmpty(paymoney)){
                        customToast.show("请输入充值金额",10);
                        et_payMoney.requestFocus();
                        return;
                    }else if(paymoney.substring(0,1).equals(".") || paymoney.contains("..")){
                        customToast.show("请输入正确的充值金额",10);
                        et_payMoney.requestFocus();
                        return;
                    }
                    if(!TextUtils.isEmpty(paymoney) ){
                        // Counts the dots so that "1.2.3" (count 2) is rejected inside each mode
                        // branch, while "12.50" (count 1) passes.
                        int count = getCounta(paymoney, ".");
                        System.out.println(count+"count=========");
                        //已绑卡充值
                        if(ifpay.equals("1")) {
                            if (count>1) {
                                customToast.show("请输入正确的充值金额",10);
                                et_payMoney.requestFocus();
                                return;
                            }
                            // Logs the parsed amount. save_min and save_max only appear in this
                            // log; the amount is not checked against them here.
                            Log.i("aaa",Double.parseDouble(paymoney)+"a1a1a1==============="+paymoney+"Double.parseDouble(save_min)sssss"+
                                    save_min+"save_max===="+save_max);


                            // Bound-card mode needs no card input. The order request sends card_no
                            // and the no_agree value already loaded from getQycard.
                            getPaySubmit();//已绑卡充值
                        }else if(ifpay.equals("0")){
                            //首次建卡充值
                            card_no = et_bankCard.getText().toString().trim().replaceAll(" ",""); //保存输入的卡号
                            // The card number is required only in first-card mode, and it is
                            // checked before the amount's dot count.
                            if(TextUtils.isEmpty(card_no)){
                                customToast.show("请输入银行卡号",10);
                                et_bankCard.requestFocus();
                                return;
                            }
                            if (count>1) {
                                customToast.show("请输入正确的充值金额",10);
                                et_payMoney.requestFocus();
                                return;
                            }
                            // The parsed value is thrown away; only parsing happens before the
                            // first-card order request.
                            Double.parseDouble(paymoney);

                            getPaySubmitone();//首次建卡充值
                        }

                    }
                }

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 支付说明
     */
    private void ShowPayExplain() {
        // Builds a full-screen, title-less dialog with an entry animation. Outside touches don't
        // close it, so iv_close is the on-screen way out. The back key can still cancel it because
        // setCancelable is left at its default.
        final View view = getLayoutInflater().inflate(R.layout.pay_explain_dialog, null);
        final Dialog dialog = new Dialog(PayActivity.this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogAnimation); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ActionBar.LayoutParams.MATCH_PARENT;
        lp.height = ActionBar.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(lp);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);// 触摸屏幕不能取消掉
        dialog.show();
    }

    /**
     * 统计子串在字符串中出现的次数
     */

    public static int getCounta(String searchstr,String tarstr){
        // Counts non-overlapping matches of tarstr, moving past each match by its length. Example:
        // "12.3.4" with "." finds indexes 2 and 4 and returns 2. tarstr must be non-empty:
        // indexOf("", start) keeps returning start and the loop never advances.
        int count = 0;
        int start=0;
        while((start=searchstr.indexOf(tarstr,start))>=0){
            start+=tarstr.length();
            count++;
        }
        return count;
    }
    /**
     * 获取绑卡银行卡信息
     */
    private void getBankinfoCard() {
        // Loads the user's saved card number for first-card mode. Like every request method here,
        // it clears the shared map, adds the common fields, then adds signMsg last, computed from
        // everything added before it.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // CommonController turns the endpoint and the map into the full GET address.
        String address = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_bankcard_info", map);
        Log.i("aaa", "获取城市信息ss ===========" + address);
        HttpUtils http = new HttpUtils();
        // A 15-second timeout, with cached GET responses reused for at most 1000 ms, so a repeat
        // call soon after gets fresh data.
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, address, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.i("aaa", "请求的数据====" + result.length());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // getString throws JSONException if "request" or "msg" is missing; the catch
                    // below only prints the trace, so the user sees nothing. A "request" value
                    // other than "1" or "0" is silently ignored.
                    String response = jsonObject.getString("request");
                    String error = jsonObject.getString("msg");
                    if (response.equals("1")) {
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        BankinfosResp resp = gson.fromJson(result, BankinfosResp.class);
                        Message msg = new Message();
                        msg.obj = resp;
                        msg.what = 6;
                        // dispatchMessage runs handler.handleMessage straight away on the current
                        // thread instead of queueing the message.
                        handler.dispatchMessage(msg);
                    } else if (response.equals("0")) {
                        customToast.show(error, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 获取充值限额
     */
    private void getMaxData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);

        map.put("bfirst", bfirst);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String address = CommonController.getInstance().getResult(YxbaoUrl.public_url + "nm_ajax_ios_save_info", map);
        Log.i("aaa", "获取城市信息 ===========" + address);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, address, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.i("aaa", "请求的数据====" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("request");
                    String error = jsonObject.getString("msg");
                    if (response.equals("1")) {

                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        PayMaxMoneyResp resp = gson.fromJson(result, PayMaxMoneyResp.class);
                        Message msg = new Message();
                        msg.obj = resp;
                        msg.what = 5;
                        handler.dispatchMessage(msg);

                    } else if (response.equals("0")) {
                        customToast.show(error, 10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取签约银行卡的协议号
     */
    private void getQycard() {
        // Fetches the agreement number of the signed card. handler code 3 stores it in no_agree,
        // and getPaySubmit sends it in bound-card mode.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String address = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_user_qycard_info", map);
        Log.i("aaa", "获取城市信息 ===========" + address);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, address, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.i("aaa", "请求的数据====" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("request");
                    String error = jsonObject.getString("msg");
                    if (response.equals("1")) {

                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        BankinfoResp resp = gson.fromJson(result, BankinfoResp.class);
                        Message msg = new Message();
                        msg.obj = resp;
                        msg.what = 3;
                        handler.dispatchMessage(msg);
                    } else if (response.equals("0")) {
                        customToast.show(error, 10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 拼接首次建卡充值的待签名参数
     */
    private void getCodeOne(){
        // Builds the string to be signed in first-card mode. It has the same keys as getCode plus
        // risk_item. The map is cleared first, so all request fields are dropped here, and getSign
        // refills the map afterwards.
        map.clear();

        map.put("busi_partner",Busi_partner);
        map.put("dt_order",Dt_order);
        map.put("money_order",money_order);
        map.put("name_goods",Name_goods);
        map.put("notify_url",notify_url);
        map.put("no_order",No_order);
        map.put("oid_partner",oid_partner);
        map.put("risk_item", risk_item);
        map.put("sign_type",Sign_type);
        map.put("valid_order",valid_order);
        // Sorts the keys so the signed string has a fixed order: busi_partner, dt_order,
        // money_order, name_goods, no_order, notify_url, oid_partner, risk_item, sign_type,
        // valid_order. "no_order" comes before "notify_url" because '_' sorts before 't'.
        Set keySet = map.keySet();
        List<String> list = new ArrayList(keySet);
        Collections.sort(list);//字典排序
        //打印排序后的参数
        for (int i = 0; i < list.size(); i ++) {
            String key = list.get(i); //key
            String value = map.get(key);

            System.out.println("key键---值: " + key + "=" + value);
        }
        //将所有参数按"key=value"格式用&拼接在一起
        StringBuffer content = new StringBuffer();
        // Joins the sorted pairs as key=value with '&' and no leading separator, such as
        // "busi_partner=X&dt_order=Y". A null field is appended as the text "null".
        for (int i = 0; i < list.size(); i ++) {
            if (i != 0) {
                content.append("&");
            }
            String key = list.get(i);
            String value = map.get(key);
            content.append(key + "=" + value);
        }

        try {
            // URL-encoding turns '&' and '=' into %26 and %3D, so the whole string travels as the
            // single spara parameter. On encoding failure spara keeps its previous value.
            spara = URLEncoder.encode(content.toString(), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 拼接已绑卡充值的待签名参数
     */

    private void getCode() {
        // Bound-card variant of getCodeOne. It signs the same fields except risk_item, in the same
        // sorted and joined form, and likewise leaves the result in spara.
        map.clear();
        map.put("busi_partner",Busi_partner);
        map.put("dt_order",Dt_order);
        map.put("money_order",money_order);
        map.put("name_goods",Name_goods);
        map.put("notify_url",notify_url);
        map.put("no_order",No_order);
        map.put("oid_partner",oid_partner);
        map.put("sign_type",Sign_type);
        map.put("valid_order",valid_order);
        Set keySet = map.keySet();
        List<String> list = new ArrayList(keySet);
        Collections.sort(list);//字典排序
        //打印排序后的参数
        for (int i = 0; i < list.size(); i ++) {
            String key = list.get(i); //key
            String value = map.get(key);

            System.out.println("key键---值: " + key + "=" + value);
        }
        //将所有参数按"key=value"格式用&拼接在一起
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < list.size(); i ++) {
            if (i != 0) {
                content.append("&");
            }
            String key = list.get(i);
            String value = map.get(key);
            content.append(key + "=" + value);
        }

        try {
            spara = URLEncoder.encode(content.toString(), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Second step of payment, reached only from handler codes 4 and 7 after the order fields are
     * set. It fills spara, requests a signature for it, then builds the order and starts the
     * payment.
     */
    private void getSign() {
       //根据首次建卡充值还是已绑卡充值分别拼接参数
        if(ifpay.equals("0")){
            //一元建卡充值
            getCodeOne();
        }else{
            getCode();
        }
        // Must come after getCode/getCodeOne, because those clear and reuse the same map; this
        // request carries only the device, the version and spara.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("spara", spara);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
                // Unlike the other requests, this one sets no cache expiry.
                String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "nm_ajax_ios_getsign", map);
                Log.i("aaa", url + "url===========");
                HttpUtils http = new HttpUtils();
                http.configTimeout(15000);
                HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
                http.send(method, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        customToast.show("网络请求失败", 10);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Log.i("aaa", "请求的数据====" + result);

                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        RegisterResp sign = gson.fromJson(result, RegisterResp.class);
                        // Only "request" == "1" continues. Any other value does nothing, and the
                        // pay button stays enabled.
                        if (sign.request.equals("1")) {
                            if(ifpay.equals("0")){
                                //一元建卡充值
                                but_pay.setEnabled(false);
                                // The qualified name is needed because the local variable "sign"
                                // hides the field. The PayOrder builders read the field.
                                PayActivity.this.sign = sign.code;
                                order = constructGesturePayOrderOne();
                                String info = BaseHelper.toJSONString(order);
                                MobileSecurePayers msp = new MobileSecurePayers();
                                // Disabling the button first blocks a second submit while the
                                // payment is open. mHandler re-enables it when payAuth reports
                                // back with what == 1, the same number passed here.
                                boolean bRet = msp.payAuth(info, mHandler, 1, PayActivity.this, false);

                                Log.i("aaa", String.valueOf(bRet)+"info====="+String.valueOf(order));
                            }else{

                                but_pay.setEnabled(false);
                                PayActivity.this.sign = sign.code;
                                order = constructGesturePayOrder();
                                String info = BaseHelper.toJSONString(order);
                                MobileSecurePayers msp = new MobileSecurePayers();
                                msp.payAuth(info, mHandler, 1, PayActivity.this, false);

                                Log.i("aaa", "info====="+String.valueOf(info));
                            }



                        }

            }
        });
    }

    /**
     * Holds the most recently built order, replaced on each signature success.
     */
    private PayOrder order = null;
    /**
     * Bound-card order: it carries no_agree and flag_modify instead of a card number and
     * risk_item. Every value comes from fields set by handler code 7 (or code 3 for no_agree) and
     * from the signature.
     */
    private PayOrder constructGesturePayOrder() {
        PayOrder order = new PayOrder();
        order.setBusi_partner(Busi_partner);
        order.setNo_order(No_order);
        order.setDt_order(Dt_order);
        order.setName_goods(Name_goods);
        order.setNotify_url(notify_url);
        order.setSign_type(Sign_type);
        order.setNo_agree(no_agree);
        Log.i("aaa",no_agree+"no_agree=====");
        order.setValid_order(valid_order);
        order.setUser_id(User_id);
        order.setId_no(id_no);
        order.setAcct_name(acct_name);

        order.setMoney_order(money_order);
        order.setFlag_modify(flag_modify);
        order.setOid_partner(oid_partner);
        order.setSign(sign);
        return order;
    }

    //一元建卡串
    private PayOrder constructGesturePayOrderOne() {
        // First-card order: it carries the card number and risk_item, and has no agreement number.
        // card_no here is the value from the code 4 response, which replaced the typed one.
        PayOrder order = new PayOrder();
        order.setBusi_partner(Busi_partner);
        order.setNo_order(No_order);
        order.setDt_order(Dt_order);
        order.setName_goods(Name_goods);
        order.setUser_id(User_id);
        order.setId_no(id_no);
        order.setAcct_name(acct_name);
        order.setCard_no(card_no);
        order.setNotify_url(notify_url);
        order.setSign_type(Sign_type);
        order.setValid_order(valid_order);
        order.setMoney_order(money_order);
        order.setRisk_item(risk_item);
        order.setOid_partner(oid_partner);
        order.setSign(sign);
        System.out.println(sign+"===================");

        return order;
    }

    /**
     * Receives the payment result. Only what == 1 is handled, and msg.obj is read as the JSON
     * result string.
     */
    @SuppressLint("HandlerLeak")
    private Handler createHandler() {
        return new Handler() {

            @Override
            public void handleMessage(Message msg) {
                //支付结果回调
                String result = (String) msg.obj;
                Log.i("aaa", "判断支付的状态=======" + result);
                switch (msg.what) {
                    case 1:
                        but_pay.setEnabled(true);
                        // Clears the amount after a bound-card attempt. First-card mode keeps its
                        // amount.
                        if(!ifpay.equals("0")){
                            et_payMoney.setText("");
                        }

                        Log.i("aaa", "判断支付的状态=======");
                        dealPayResult(result);

                        break;

                }

                super.handleMessage(msg);
            }

        };
    }
    /**
     * Created when the activity object is built, and passed to payAuth in getSign.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = createHandler();



    /**
     * Decides what to show from ret_code and result_pay. Full success is "0000" with result_pay
     * "SUCCESS"; "2008" means the order is still processing; anything else shows retMsg and the
     * code in a dialog.
     */
    private void dealPayResult(String strRet) {
        JSONObject jsonRet = BaseHelper.string2JSON(strRet);
        String retCode = jsonRet.optString("ret_code");
        String retMsg = jsonRet.optString("ret_msg");
        Log.i("aaa", retCode+"retCode======");
        if ("0000".equals(retCode)) {


            // 支付成功后，获取支付结果并判断
            String result_pay = jsonRet.optString("result_pay");
            Intent intent = new Intent();
            // The "PayCallBack" broadcast goes out for every "0000" result before result_pay is
            // checked, so listeners are told even when the dialog branch follows.
            intent.setAction("PayCallBack");
            sendBroadcast(intent);
            if ("SUCCESS".equalsIgnoreCase(result_pay)) {

                if (retCode.equals("0000")) {
                    // Returns result code 21 to an activity that started this one for a result.
                    setResult(21);//返回结果码
                    customToast.show("支付成功",3000);
                    // 切换软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state; with HIDE_NOT_ALWAYS it closes a
                    // keyboard that is showing.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // If bank is empty or has any other value, the screen stays open after the
                    // success toast.
                    if (!TextUtils.isEmpty(bank)) {
                        if (bank.equals("0")) {
                            finish();
                            ScreenManagerPay.getScreenManager().finishAllActivity();//关闭支付流程的所有界面
                        } else if (bank.equals("2")) {
                            //用户详细页面
                            if (NetworkHelp.isNetworkAvailable(context)) {
                                getPersonInfo();
                            } else {
                                customToast.show("网络已断开，请连接后重试。", 10);
                            }
                        } else if (bank.equals("1")) {
                            finish();
                            if (NetworkHelp.isNetworkAvailable(context)) {
                                getHomePage();
                            } else {
                                customToast.show("网络已断开，请连接后重试。", 10);
                            }
                        }
                    }
                }
            }else {
                BaseHelper.showDialog(PayActivity.this, "提示", retMsg + "，交易状态码:" + retCode, android.R.drawable.ic_dialog_alert);
            }

        } else if("2008".equals(retCode)){
            //订单处理中
            String result_pay = jsonRet.optString("result_pay");
            // For "2008", a dialog appears only when result_pay is "PROCESSING"; any other
            // result_pay shows nothing.
            if ("PROCESSING".equalsIgnoreCase(result_pay)) {
                String info = jsonRet.optString("ret_msg");
                info = info + "交易状态码：";
                BaseHelper.showDialog(PayActivity.this, "提示", info + retCode, android.R.drawable.ic_dialog_alert);
            }
        }else {
            BaseHelper.showDialog(PayActivity.this, "提示", retMsg + "，交易状态码:" + retCode, android.R.drawable.ic_dialog_alert);

        }

    }
    /**
     * 获取用户详细信息
     */
    private void getPersonInfo() {
        // After a successful payment with bank "2", it loads the user details. On success it waits
        // 1000 ms on the callback thread, finishes this screen, then dispatches code 8, which only
        // casts the bean.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);

        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String address = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息ss ===========" + address);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, address, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.i("aaa", "result ===========" + result);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("request");
                    String error = jsonObject.getString("msg");
                    if (response.equals("1")) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        finish();
                        Log.i("aaa", "请求的数据====" + result);
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        PersoninfoUResp resp = gson.fromJson(result, PersoninfoUResp.class);
                        Message msg = new Message();
                        msg.obj = resp;
                        msg.what = 8;
                        handler.dispatchMessage(msg);
                    } else if (response.equals("0")) {
                        customToast.show(error, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //首次建卡充值
    private void getPaySubmitone() {
        // First-card order request: "first" is "1" and it sends the typed amount and card number.
        // Success reaches handler code 4, which copies every order field, including card_no and
        // no_agree, then calls getSign.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("first","1");
        map.put("bao_user_id", bao_user_id);
        map.put("je", paymoney);
        map.put("card_no", card_no);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String address = CommonController.getInstance().getResult(YxbaoUrl.public_url + "nm_ajax_save_wap", map);
        Log.i("aaa", "获取城市信息 ===========" + address);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, address, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.i("aaa", "请求的数据====" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("request");
                    String error = jsonObject.getString("msg");
                    if (response.equals("1")) {

                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        PayInfoResp resp = gson.fromJson(result, PayInfoResp.class);
                        Message msg = new Message();
                        msg.obj = resp;
                        msg.what = 4;
                        handler.dispatchMessage(msg);

                    } else if (response.equals("0")) {
                        customToast.show(error, 10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    //（已绑卡充值）
    private void getPaySubmit() {
        // Bound-card order request to the same endpoint with "first" "2", adding no_agree from
        // getQycard. Success reaches handler code 7, which keeps the current card_no and no_agree.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("first","2");
        map.put("bao_user_id", bao_user_id);
        map.put("no_agree", no_agree);
        map.put("je", paymoney);
        map.put("card_no", card_no);
        Log.i("aaa", "no_agree===0000"+no_agree);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String address = CommonController.getInstance().getResult(YxbaoUrl.public_url + "nm_ajax_save_wap", map);
        Log.i("aaa", "获取城市信息 pay===========" + address);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, address, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.i("aaa", "请求的数据====" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("request");
                    String error = jsonObject.getString("msg");
                    if (response.equals("1")) {

                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        PayInfoResp resp = gson.fromJson(result, PayInfoResp.class);
                        Message msg = new Message();
                        msg.obj = resp;
                        msg.what = 7;
                        handler.dispatchMessage(msg);

                    } else if (response.equals("0")) {
                        customToast.show(error, 10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 已绑卡用户 获取银行卡信息
     */
    private void getBankinfo() {
        // Loads the bound card's details for bound-card mode; handler code 1 shows the logo and
        // sets card_no.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);

        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
                String address = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_getBindBankQianyueInfos", map);
                Log.i("aaa", "获取城市信息 ===========" + address);
                HttpUtils http = new HttpUtils();
                http.configTimeout(15000);
                http.configCurrentHttpCacheExpiry(1000);
                HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
                http.send(method, address, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Log.i("aaa", "请求的数据====" + result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            String response = jsonObject.getString("request");
                            String error = jsonObject.getString("msg");
                            if (response.equals("1")) {

                                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                                BindbankinfoResp resp = gson.fromJson(result, BindbankinfoResp.class);
                                Message msg = new Message();
                                msg.obj = resp;
                                msg.what = 1;
                                handler.dispatchMessage(msg);

                            } else if (response.equals("0")) {
                                customToast.show(error, 10);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * 获取首页数据（账户余额）
     */
    private void getHomePage() {
        // Loads the account balance; handler code 2 shows it. Unlike the other requests, it does
        // not send access_token.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);

        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String address = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_home_page", map);
        Log.i("aaa", "获取银行卡信息 ===========" + address);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, address, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String response = jsonObject.getString("request");
                    String error = jsonObject.getString("msg");
                    if (response.equals("1")) {
                        Log.i("aaa", "请求的数据====" + result);
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        PersonHomePageResp resp = gson.fromJson(result, PersonHomePageResp.class);
                        Message msg = new Message();
                        msg.obj = resp;
                        msg.what = 2;
                        handler.dispatchMessage(msg);
                    } else if (response.equals("0")) {
                        // Calls dismiss before the toast, only on the "0" branch of this request.
                        dismiss();
                        customToast.show(error, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Central dispatcher for request results, keyed by msg.what: 1 bound-card info, 2 balance, 3
     * agreement number, 4 and 7 order data, 6 saved card number, 8 user details. Each branch casts
     * msg.obj to the bean type its sender used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                BindbankinfoResp resp = (BindbankinfoResp) msg.obj;
                // A null "request" skips the whole branch, dismiss included.
                if (resp.request != null) {
                    dismiss();
                            if (resp.request.equals("1")) {
                                if (!TextUtils.isEmpty(resp.code.bank_logo)) {
                                    // The image loader is initialised with default settings before
                                    // each display.
                                    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                                    imageLoader.displayImage(resp.code.bank_logo, iv_bankPic, options);
                                }

                                // save_min is fixed to "100.00" here, and card_no is replaced by
                                // the card number from this response.
                                save_min = "100.00";

                                //银行卡号赋值
                                        card_no = resp.code.card_no;
                            } else {
                                customToast.show(resp.msg, 10);
                            }
                        }
                    }else if(msg.what == 2){
                PersonHomePageResp avi = (PersonHomePageResp) msg.obj;
                if(avi.request.equals("1")){
                    // A null money_yu shows "0.00"; otherwise NumberUtil formats the value.
                    if(avi.code.money_yu != null){
                        tv_money.setText(NumberUtil.getInstance().number(avi.code.money_yu+""));//余额
                    }else{
                        tv_money.setText("0.00");//余额
                    }

                }
            }else if(msg.what == 3){
                BankinfoResp resp = (BankinfoResp) msg.obj;
                if (resp.request.equals("1")) {
                    // This no_agree is what getPaySubmit sends and constructGesturePayOrder uses
                    // in bound-card mode.
                    no_agree = resp.code.no_agree;
                }
            }else if (msg.what == 4){
                PayInfoResp resp = (PayInfoResp) msg.obj;
                // bean is stored even when request is not "1", in which case the fields below keep
                // their old values and no signature is requested.
                bean = resp.code;
                if(resp.request.equals("1")){
                    Busi_partner = resp.code.busi_partner;
                    No_order = resp.code.no_order;
                    Dt_order = resp.code.dt_order;
                    Name_goods = resp.code.name_goods;
                    User_id = resp.code.user_id;
                    id_no = resp.code.id_no;
                    valid_order = resp.code.valid_order;

                    acct_name = resp.code.acct_name;
                    money_order = resp.code.money_order;

                    notify_url = resp.code.notify_url;
                    // First-card mode takes card_no and no_agree from the server, replacing the
                    // typed number and any earlier agreement value.
                    card_no = resp.code.card_no;
                    info_order = resp.code.info_order;
                    risk_item = resp.code.risk_item;
                    oid_partner = resp.code.oid_partner;
                    no_agree = resp.code.no_agree;
                    Sign_type = resp.code.sign_type;
                    flag_modify = resp.code.flag_modify;
                    Log.i("aaa",no_agree + "no_agree======");
                    // getSign branches on ifpay, so it builds the first-card string and order
                    // here.
                    getSign();
                }
            }else if (msg.what == 6) {
                BankinfosResp resp = (BankinfosResp) msg.obj;
                // Only a non-empty saved card number is put in the field; otherwise what the user
                // typed stays.
                if (resp.request != null) {
                    dismiss();
                    if (resp.request.equals("1")) {
                        bankcard = resp.code.bankcard;
                        if(!TextUtils.isEmpty(bankcard)){
                            et_bankCard.setText(bankcard);
                        }
                    } else {
                        customToast.show(resp.msg, 10);
                    }
                }
            }else if(msg.what == 7){
                PayInfoResp resp = (PayInfoResp) msg.obj;
                bean = resp.code;
                // Unlike code 4, card_no and no_agree are not touched here; they keep the values
                // from codes 1 and 3.
                if(resp.request.equals("1")){
                    Busi_partner = resp.code.busi_partner;
                    No_order = resp.code.no_order;
                    Dt_order = resp.code.dt_order;
                    Name_goods = resp.code.name_goods;
                    User_id = resp.code.user_id;
                    id_no = resp.code.id_no;
                    valid_order = resp.code.valid_order;

                    acct_name = resp.code.acct_name;
                    money_order = resp.code.money_order;

                    notify_url = resp.code.notify_url;

                    info_order = resp.code.info_order;
                    risk_item = resp.code.risk_item;
                    oid_partner = resp.code.oid_partner;

                    Sign_type = resp.code.sign_type;
                    flag_modify = resp.code.flag_modify;
                    getSign();
                }
            }else if(msg.what == 8){
            // Only casts the bean; the screen has already finished in getPersonInfo.
            PersoninfoUResp resp = (PersoninfoUResp) msg.obj;
        }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page record opened in onResume, using the same page name so the two
        // calls pair up.
        MobclickAgent.onPageEnd("PayActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page record that onPause closes.
        MobclickAgent.onPageStart("PayActivity");
        MobclickAgent.onResume(this);
    }
}
