/*
 * Runs the recharge screen: it loads the user's bank-card state, collects and checks the recharge
 * amount (plus card, bank and phone when no card is bound yet), requests an SMS code, and then
 * submits the recharge. getBankList decides which layout is shown and sets isFirst: 0 means no
 * card is bound, 1 means a bound card is shown. The send-code and pay buttons both run checkNull
 * first, which fills ffMoney, CardNo and mobile. sendCode then stores requestId and tradeId, and
 * submit sends those two values back with the typed code. Every request reuses the shared map, is
 * signed through Httphelp.getPaixu and is sent as a GET through xUtils HttpUtils.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BankInfo;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.activity.BaseActivity;
import lorbenex.app.android.utils.BankCardNum;
import lorbenex.app.android.utils.BootrapCount;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 银行卡绑定
 * 
 */
public class BindCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Not read by any method here; the chosen bank's name is kept in bankName instead.
     */
    private   String  BankName = "";
    private String CardNo = ""; // 银行卡号
    private Button btSendCode,btSendCode2; // 发送验证码
    private TextView etBankNo; // 选择银行
    private EditText etCode; // 验证码
    private EditText etPhoneNum; // 手机号
    private EditText etBankNum; // 银行卡号码

    private BootrapCount myCount;

    private String tradeId; // 交易流水号

    private String requestId; // 需要上传的统一流水号

    private EditText et_payMoney;
    private TextView tv_money;
    private String flag_modify;
    private String appver_code;

    private RelativeLayout rlPhone;
    private RelativeLayout rlPhoneCode;

    private LinearLayout ll_bankInformation;
    private TextView tv_cardNumber;


    private EditText etInputCode;

    private TextView btPay;//支付按钮

    private ImageView ivReturn;
    private TextView tvTop;

    private String access_token;
    private String bao_user_id;
    private String versionName;

    /**
     * Parsed bank-card response from getBankList; it stays null until that request succeeds, and
     * the bank list dialog and BankAdapter read from it.
     */
    private  BankInfo info;

    private LinearLayout llDetail;
    private RelativeLayout rlCardNo;
    private String ifpay;
    private RelativeLayout rlCode2;
    private View vLine;
    private RelativeLayout rlChoose;
    private TextView tv_limit;
    private ImageView iv_bankPic;
    private String bank;
    private String bankName;
    private String bankCode;
    private RelativeLayout rlRemind;
    private String no_agreew;
    private View vLine2;
    private String Sign_type;
    private String spara;
    private String sign;
    /**
     * Position in info.code.bank_list confirmed in the bank dialog, or -1 while no bank has been
     * chosen; checkNull rejects -1 in the unbound flow.
     */
    private int selectedBankIndex = -1;
    private DisplayImageOptions options;
    private RelativeLayout rl_payExplain;
    private TextView tvBankPhone;
    /**
     * Trimmed amount text as typed, set by checkNull and sent as ff_money by both sendCode and
     * submit.
     */
    private String ffMoney;
    /**
     * 0 for the unbound flow (pick bank, enter card and phone, use etCode and btSendCode) and 1
     * for the bound-card flow (use etInputCode and btSendCode2); getBankList sets it from the
     * server response.
     */
    private int isFirst = 0;

    private String mobile;
    /**
     * One running countdown per send-code button, keyed by that button's hashCode, so a new
     * countdown can cancel the old one on the same button.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    private String bfirst;


    /**
     * Called by BaseActivity to inflate the screen; initView relies on this layout's view ids.
     */
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_bind_card);
    }

    @Override
    public void Instancebefore() {

    }

    /**
     * Reads session values from shared preferences, binds views and listeners, picks a first
     * layout from the "flag" extra, and then starts getBankList, whose response can switch the
     * layout again.
     */
    @Override
    public void initView() {
        // Stays "0" when there is no intent, which selects the unbound layout below.
        String flag = "0";
        if (getIntent() != null)
        flag = getIntent().getStringExtra("flag");

        versionName=SharedPreferenceUtil.getInfoString(this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(this,"access_token");

        appver_code = SharedPreferenceUtil.getInfoString(this,"appver_code");
        btSendCode = (Button) findViewById(R.id.btSendCode);
        etCode = (EditText) findViewById(R.id.etCode);
        etPhoneNum = (EditText) findViewById(R.id.etPhoneNum);

        etBankNum = (EditText) findViewById(R.id.etBankNum);
        etBankNo = (TextView) findViewById(R.id.etBankNo);
        rlChoose = (RelativeLayout) findViewById(R.id.rlChoose);
        rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);
        rlPhoneCode = (RelativeLayout) findViewById(R.id.rlPhoneCode);
        rlCode2=(RelativeLayout) findViewById(R.id.rlCode2);
        etInputCode = (EditText) findViewById(R.id.etInputCode);
        btSendCode2 = (Button) findViewById(R.id.btSendCode2);

        ll_bankInformation = (LinearLayout) findViewById(R.id.ll_bankInformation);
        tv_cardNumber = (TextView) findViewById(R.id.tv_cardNumber);
        iv_bankPic = (ImageView) findViewById(R.id.iv_bankPic);
        tv_limit  = (TextView) findViewById(R.id.tv_limit);
        rlRemind=(RelativeLayout)findViewById(R.id.rlRemind);
        vLine = findViewById(R.id.vLine);
        vLine2 = findViewById(R.id.vLine2);
        rlCardNo = (RelativeLayout) findViewById(R.id.rlCardNo);
        rl_payExplain = (RelativeLayout) findViewById(R.id.rl_payExplain);

        et_payMoney = (EditText) findViewById(R.id.et_payMoney);
        tv_money = (TextView) findViewById(R.id.tv_money);
        llDetail= (LinearLayout) findViewById(R.id.llDetail);

        btPay = (TextView) findViewById(R.id.btPay);
        ivReturn= (ImageView) findViewById(R.id.ivReturn);
        tvTop= (TextView) findViewById(R.id.tvTop);
        ivReturn= (ImageView) findViewById(R.id.ivReturn);

        tvBankPhone = (TextView) findViewById(R.id.tvBankPhone);

        // Lets BankCardNum format the card field as the user types; checkNull strips the spaces
        // again before the number is used.
        BankCardNum.getBankCardNum().bankCardNumAddSpace(etBankNum);
        countDownCounters = new SparseArray<CountDownTimer>();

        btSendCode.setOnClickListener(this);
        rlChoose.setOnClickListener(this);
        btPay.setOnClickListener(this);

        ivReturn.setOnClickListener(this);

        btSendCode2.setOnClickListener(this);
        rl_payExplain.setOnClickListener(this);

        tvTop.setText("充值");

        // The cast needs the button background to be a GradientDrawable; the blue colour marks the
        // button as active, and sendCode turns it grey while a request is pending.
        GradientDrawable gd = (GradientDrawable)btSendCode.getBackground();
        gd.setColor(Color.parseColor("#61b0f3"));

        GradientDrawable gd2 = (GradientDrawable)btSendCode2.getBackground();
        gd2.setColor(Color.parseColor("#61b0f3"));

        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.accountbitmap)
                .cacheInMemory(false).cacheOnDisc(false).build();
        // "1" shows the bound-card layout straight away (summary block, second code row, limit and
        // bank phone). Any other value shows the bank, card and phone rows. getBankList may still
        // switch it.
        if(flag.equals("1")){
            rlChoose.setVisibility(View.GONE);
            rlCardNo.setVisibility(View.GONE);
            rlPhone.setVisibility(View.GONE);
            rlPhoneCode.setVisibility(View.GONE);
            ll_bankInformation.setVisibility(View.VISIBLE);

            rlCode2.setVisibility(View.VISIBLE);
            tv_limit.setVisibility(View.VISIBLE);
            rlRemind.setVisibility(View.VISIBLE);
            tvBankPhone.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.GONE);
            vLine2.setVisibility(View.GONE);


        }else{
            // Prefills the unbound minimum of 3 and moves the cursor to the end of the text so
            // typing continues after the digit.
            et_payMoney.setText("3");
            Editable etext = et_payMoney.getText();
            Selection.setSelection(etext, etext.length());


            rlChoose.setVisibility(View.VISIBLE);
            rlCardNo.setVisibility(View.VISIBLE);
            rlPhone.setVisibility(View.VISIBLE);
            rlPhoneCode.setVisibility(View.VISIBLE);
            ll_bankInformation.setVisibility(View.GONE);

            rlCode2.setVisibility(View.GONE);
            tv_limit.setVisibility(View.GONE);
            rlRemind.setVisibility(View.GONE);
            tvBankPhone.setVisibility(View.GONE);
            vLine.setVisibility(View.VISIBLE);
            vLine2.setVisibility(View.VISIBLE);

        }
        // Started last, once every view it may show, hide or fill has been bound.
        getBankList();
    }

    @Override
    public void InstanceAfter() {

    }

    /**
     * Routes the screen's clicks. Both send-code buttons take the same path, and pay needs
     * checkNull to pass, a typed code, and a requestId and tradeId left by a successful sendCode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 选择银行
        case R.id.rlChoose:
            // The dialog reads info.code.bank_list, so nothing opens until getBankList has
            // succeeded.
            if (info != null)ShowBankList();

            break;
            // 获取短信验证码
        case R.id.btSendCode:
            // checkNull must pass first because it fills ffMoney, CardNo and mobile, which
            // sendCode then puts into the request.
            if (checkNull()) {
                // 获取验证码
                sendCode();

            }
            break;

        // The bound-card flow's button, shown in rlCode2, runs the same validation and request;
        // countDown uses isFirst to pick which button it animates.
        case R.id.btSendCode2:
            if (checkNull()) {
                // 获取验证码
                sendCode();

            }
            break;
        case R.id.rl_payExplain:
            // 支付说明
            ShowPayExplain();
            break;
            // 提交
        case R.id.btPay:

            // isFirst picks which code field is checked: etCode in the unbound flow, etInputCode
            // in the bound one.
            if (checkNull()) {
                if(isFirst == 0){
                    if (!TextUtils.isEmpty(etCode.getText().toString())){
                        // An empty requestId or tradeId means no code request has succeeded yet,
                        // so submit is blocked with a wrong-code toast.
                        if (!(TextUtils.isEmpty(requestId)||TextUtils.isEmpty(tradeId))){
                            submit();
                        }else
                            ToastUtils.showToast(this, "验证码错误");
                    }else
                        ToastUtils.showToast(this, "请输入手机验证码");
                }else{
                    if (!TextUtils.isEmpty(etInputCode.getText().toString())){
                        if (!(TextUtils.isEmpty(requestId)||TextUtils.isEmpty(tradeId))){
                            submit();
                        }else
                            ToastUtils.showToast(this, "验证码错误");
                    }else
                        ToastUtils.showToast(this, "请输入手机验证码");
                }


            }

            break;

            // 返回
        case R.id.ivReturn:
            finish();
            break;
        }
    }

    /**
     * 支付说明对话框
     */
    private void ShowPayExplain() {

        // Full-screen payment notes dialog; with outside touches disabled it closes only through
        // iv_close or the back key.
        View view =
                getLayoutInflater().inflate(
                        R.layout.pay_explain_dialog, null);
        final Dialog dialog = new Dialog(this,R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ActionBar.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        Window window = dialog.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.DialogAnimation);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // 以下这两句是为了保证按钮可以水平满屏
        lp.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.FILL_PARENT;

        // 将属性设置给窗体
        dialog.onWindowAttributesChanged(lp);
        view.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                    }
                });
        // Outside touches do not close this dialog, so iv_close or the back key has to be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Shows info's bank list in a dialog pinned to the top of the window. Tapping a row only
     * highlights it; the choice is committed by tvRight, while tvConfirm closes the dialog without
     * changing anything.
     */
    private void ShowBankList(){
        final View viewD = getLayoutInflater().inflate(R.layout.choose_jiaxiquan,null);
        final Dialog dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
        ListView listView=(ListView) viewD.findViewById(R.id.lv_jiaxiquan);
        listView.setSelector(R.color.transparent);

        TextView tvTop=(TextView)viewD.findViewById(R.id.tv_jiaTop);
        RelativeLayout rlTop=(RelativeLayout)viewD.findViewById(R.id.top);

        final BankAdapter adapter= new BankAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Records the tapped row so getView draws it larger and darker;
                // notifyDataSetChanged redraws the visible rows.
                adapter.selectIndex = position;
                adapter.notifyDataSetChanged();
                // Re-registered on each tap so tvRight commits the last tapped position. Until a
                // row is tapped, tvRight has no listener from this code.
                viewD.findViewById(R.id.tvRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etBankNo.setText(info.code.bank_list.get(position).name);
                        bankName = info.code.bank_list.get(position).name;
                        bankCode =  info.code.bank_list.get(position).code;
                        selectedBankIndex = position;
                        dialog.cancel();
                    }
                });
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewD,new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // 以下这两句是为了保证按钮可以水平满屏
        lp.width=android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height=android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        // Offsets the dialog downward by the bank row's height, measured when the dialog is
        // opened.
        lp.y = rlChoose.getHeight();
        // 将属性设置给窗体
        dialog.onWindowAttributesChanged(lp);
        // Closes without touching etBankNo, bankCode or selectedBankIndex, so an earlier choice is
        // kept.
        viewD.findViewById(R.id.tvConfirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }


    /*获取验证码*/
    private void sendCode() {
        // Both buttons are disabled and greyed before the request, so repeated taps cannot send a
        // second request while one is pending.
        btSendCode.setText("正在获取验证码");
        btSendCode.setClickable(false);
        btSendCode2.setText("正在获取验证码");
        btSendCode2.setClickable(false);

        GradientDrawable gd = (GradientDrawable)btSendCode.getBackground();
        gd.setColor(Color.parseColor("#cfcfcf"));
        GradientDrawable gd2 = (GradientDrawable)btSendCode2.getBackground();
        gd2.setColor(Color.parseColor("#cfcfcf"));
        // The map is shared by every request in this class, so it is cleared first to keep keys
        // such as requestId or sms from an earlier call out of this request and its signature.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        map.put("ff_money",ffMoney);


        // Only the unbound flow sends mobile, bank_code and card_no; the bound flow sends just the
        // session fields and the amount.
        if(isFirst == 0 ) {
            map.put("mobile", mobile);
            map.put("bank_code",bankCode);
            map.put("card_no",CardNo);
        }

        // getPaixu receives the map as filled so far, so it has to run after every request
        // parameter has been put and before signMsg itself is added.
        String signMsg = Httphelp.getPaixu(this, map, appver_code);

        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url+"nm_ajax_save_check", map);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        // On failure both buttons return to "发送验证码" and blue. If the server answers with an error,
        // they are reset the same way and its msg is shown. On success the ids are stored and
        // countDown starts.
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {

                        btSendCode.setText("发送验证码");
                        btSendCode.setClickable(true);
                        btSendCode2.setText("发送验证码");
                        btSendCode2.setClickable(true);

                        GradientDrawable gd = (GradientDrawable)btSendCode.getBackground();
                        gd.setColor(Color.parseColor("#61b0f3"));

                        GradientDrawable gd2 = (GradientDrawable)btSendCode2.getBackground();
                        gd2.setColor(Color.parseColor("#61b0f3"));
                        ToastUtils.showToast(BindCardActivity.this, "网络不给力，请稍后再试。");

                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Requests count as successful only when the response field "request"
                            // equals "1". The requestId and tradeId under "code" are what submit
                            // has to send back.
                            if (jsonObject.optString("request").equals("1")) {
                                JSONObject code = jsonObject.optJSONObject("code");
                                requestId = code.optString("requestId");
                                tradeId = code.optString("tradeId");
                                // 开启定时器
                                countDown();
                            } else {
                                btSendCode.setText("发送验证码");
                                btSendCode.setClickable(true);

                                btSendCode2.setText("发送验证码");
                                btSendCode2.setClickable(true);

                                GradientDrawable gd = (GradientDrawable)btSendCode.getBackground();
                                gd.setColor(Color.parseColor("#61b0f3"));

                                GradientDrawable gd2 = (GradientDrawable)btSendCode2.getBackground();
                                gd2.setColor(Color.parseColor("#61b0f3"));

                                ToastUtils.showToast(BindCardActivity.this, jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // If the body is not valid JSON, only the stack trace is printed; the
                            // buttons keep their disabled "正在获取验证码" state.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs a 90-second countdown on the send-code button that belongs to the current flow
     * (btSendCode when isFirst is 0, btSendCode2 otherwise). The button stays unclickable from
     * sendCode until onFinish.
     */
    private void countDown() {
        if(isFirst == 0){
            // Cancelling the earlier timer for this button first keeps two timers from writing to
            // the same label.
            CountDownTimer counter = countDownCounters.get(btSendCode.hashCode());
            if (counter!= null)
                counter.cancel();
            // 90000 ms total with a 1000 ms tick, so the label counts down by whole seconds.
            counter = new CountDownTimer(90000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Integer division drops the milliseconds, e.g. 45300 ms left shows "45s".
                    btSendCode.setText("" + millisUntilFinished / 1000
                            + "s");
                    btSendCode.setTextColor(Color.parseColor("#ffffff"));
                    btSendCode.setBackground(getResources().getDrawable(
                            R.drawable.bg_bt_circle));
                    GradientDrawable gd = (GradientDrawable)btSendCode.getBackground();
                    gd.setColor(Color.parseColor("#cfcfcf"));

                    // While the code is live, the amount, card and phone fields cannot be edited
                    // and the bank row cannot be opened, so the values the code was requested for
                    // stay fixed until onFinish restores them.
                    et_payMoney.setInputType(InputType.TYPE_NULL);
                    rlChoose.setClickable(false);
                    etBankNum.setInputType(InputType.TYPE_NULL);
                    etPhoneNum.setInputType(InputType.TYPE_NULL);


                }

                public void onFinish() {
                    btSendCode.setClickable(true);
                    btSendCode.setText("重新获取");
                    btSendCode.setTextColor(getResources().getColor(
                            R.color.bg_inner_color));
                    btSendCode.setBackground(getResources().getDrawable(
                            R.drawable.bg_bt_circle));
                    GradientDrawable gd = (GradientDrawable)btSendCode.getBackground();
                    gd.setColor(Color.parseColor("#61b0f3"));

                    // Restores a decimal number keyboard for the amount and plain number keyboards
                    // for card and phone, and makes the bank row clickable again.
                    et_payMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    rlChoose.setClickable(true);
                    etBankNum.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etPhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }.start();
            countDownCounters.put(btSendCode.hashCode(),counter);
        }else{
            // In the bound-card flow only the amount field is frozen, because the bank, card and
            // phone rows are hidden.
            CountDownTimer counter = countDownCounters.get(btSendCode2.hashCode());
            if (counter!= null)
                counter.cancel();

            counter = new CountDownTimer(90000, 1000) {

                public void onTick(long millisUntilFinished) {
                    btSendCode2.setText("" + millisUntilFinished / 1000
                            + "s");
                    btSendCode2.setPadding(6,0,6,0);
                    btSendCode2.setTextColor(Color.parseColor("#ffffff"));
                    btSendCode2.setBackground(getResources().getDrawable(
                            R.drawable.bg_bt_circle));
                    GradientDrawable gd2 = (GradientDrawable)btSendCode2.getBackground();
                    gd2.setColor(Color.parseColor("#cfcfcf"));

                    et_payMoney.setInputType(InputType.TYPE_NULL);

                }

                public void onFinish() {
                    btSendCode2.setClickable(true);
                    btSendCode2.setText("重新获取");
                    btSendCode2.setTextColor(getResources().getColor(
                            R.color.bg_inner_color));
                    btSendCode2.setBackground(getResources().getDrawable(
                            R.drawable.bg_bt_circle));
                    GradientDrawable gd2 = (GradientDrawable)btSendCode2.getBackground();
                    gd2.setColor(Color.parseColor("#61b0f3"));

                    et_payMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                }
            }.start();
            // Stored under btSendCode2's hashCode so the next countDown in this flow finds and
            // cancels it.
            countDownCounters.put(btSendCode2.hashCode(), counter);
        }
    }


    /**获取银行列表*/



    private void getBankList() {
        // Sends only the session fields; the response carries the balance, the bank list and any
        // bound card.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);


        // The signature is computed before signMsg is added, so signMsg is not part of its own
        // input.
        String signMsg = Httphelp.getPaixu(this, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url+"get_u_bankcard_info", map);

        // the full URL carries the access token, so only the endpoint is logged
        Log.i("aaa", "banklist ===========" + YxbaoUrl.public_url + "get_u_bankcard_info");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.showToast(BindCardActivity.this, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // Logs only the response length, not its body.
                LogUtil.Log(String.valueOf(result.length()));
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("request");

                    // Any "request" value other than "1" changes nothing on screen, so the layout
                    // chosen in initView stays.
                    if(code.equals("1")){
                        Gson gson = new Gson();
                        // Gson maps the whole response onto BankInfo; the fields used below
                        // (money, bank_name, bank_code, bankcard, quota, bank_sever, bank_logo,
                        // bank_list) all sit under "code".
                        info = gson.fromJson(result, BankInfo.class);
                        tv_money.setText(NumberUtil.getInstance().number(info.code.money));

                        // A card counts as bound only when both bank_name and bank_code are
                        // non-empty; then the bound layout is shown and isFirst becomes 1.
                        if(!TextUtils.isEmpty(info.code.bank_name) && !TextUtils.isEmpty(info.code.bank_code)){
                            rlChoose.setVisibility(View.GONE);
                            rlCardNo.setVisibility(View.GONE);
                            rlPhone.setVisibility(View.GONE);
                            rlPhoneCode.setVisibility(View.GONE);
                            ll_bankInformation.setVisibility(View.VISIBLE);

                            rlCode2.setVisibility(View.VISIBLE);
                            // Keeps the last four characters of the card number, e.g.
                            // "6222020200112233" is shown as "****2233".
                            String card = info.code.bankcard.substring(info.code.bankcard.length() - 4, info.code.bankcard.length());
                            tv_cardNumber.setText("****"+card);
                            // From here on checkNull requires at least 100 and sendCode and submit
                            // leave out the card fields.
                            isFirst = 1;
                            tv_limit.setVisibility(View.VISIBLE);
                            tv_limit.setText(info.code.quota);
                            rlRemind.setVisibility(View.VISIBLE);
                            tvBankPhone.setVisibility(View.VISIBLE);
                            vLine.setVisibility(View.GONE);
                            vLine2.setVisibility(View.GONE);
                            tvBankPhone.setText("银行客服："+info.code.bank_sever);

                            // The image loader is initialised here, before displayImage runs;
                            // options shows the default bitmap if the logo fails and caches
                            // nothing.
                            imageLoader.init(ImageLoaderConfiguration.createDefault(BindCardActivity.this));
                            imageLoader.displayImage( info.code.bank_logo, iv_bankPic, options);

                        }else{
                            // No card is bound, so the entry rows are shown and isFirst is reset
                            // to 0, even if initView's flag chose the bound layout.
                            isFirst =0;
                            rlChoose.setVisibility(View.VISIBLE);
                            rlCardNo.setVisibility(View.VISIBLE);
                            rlPhone.setVisibility(View.VISIBLE);
                            rlPhoneCode.setVisibility(View.VISIBLE);
                            ll_bankInformation.setVisibility(View.GONE);

                            rlCode2.setVisibility(View.GONE);
                            tv_limit.setVisibility(View.GONE);
                            rlRemind.setVisibility(View.GONE);
                            tvBankPhone.setVisibility(View.GONE);
                            vLine.setVisibility(View.VISIBLE);
                            vLine2.setVisibility(View.VISIBLE);
                            // Prefills the unbound minimum of 3 and moves the cursor to the end,
                            // as initView does.
                            et_payMoney.setText("3");
                            Editable etext = et_payMoney.getText();
                            Selection.setSelection(etext, etext.length());
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error the stack trace is printed and info stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }


    /**绑定银行卡*/



    private void submit( ) {

        // The progress indicator is closed by dismiss in both callbacks below.
        showHud("充值中..");

        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        map.put("requestId", requestId);
        map.put("tradeId",tradeId);
        map.put("ff_money",ffMoney);
        // The unbound flow sends the card details checked by checkNull and the code from etCode;
        // the bound flow sends only the code from etInputCode.
        if(isFirst == 0){
            map.put("bank_code",bankCode);
            map.put("card_no",CardNo);
            map.put("mobile", mobile);
            map.put("sms", etCode.getText().toString());
        }else{
            map.put("sms", etInputCode.getText().toString());
        }

        // Every request parameter, including requestId, tradeId and sms, is in the map before the
        // signature is computed.
        String signMsg = Httphelp.getPaixu(this, map, appver_code);

        map.put("signMsg", signMsg);

        String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url+"nm_ajax_save_kj", map);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.showToast(BindCardActivity.this, "网络不给力，请稍后再试。");
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress indicator is closed before parsing, so it also goes away when the
                // body is not valid JSON.
                dismiss();
                String result = responseInfo.result;
                LogUtil.Log(result + "====");
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("request");
                    if (code.equals("1")) {
                        ToastUtils.showToast(BindCardActivity.this, "充值成功");

                        // On success the caller gets result code 22, a "PayCallBack" broadcast
                        // goes out to any registered receivers, and the screen closes.
                        BindCardActivity.this.setResult(22);// 支付 返回成功
                        Intent intent = new Intent();
                        intent.setAction("PayCallBack");
                        sendBroadcast(intent);//发送广播
                        BindCardActivity.this.finish();
                    } else {
                        ToastUtils.showToast(BindCardActivity.this, object.optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Validates the form for the current flow and, as a side effect, stores ffMoney (and CardNo
     * and mobile when unbound), which sendCode and submit read. It shows one toast for the first
     * failed check and returns false.
     */
    private boolean checkNull() {

        // Unbound checks in order: amount present, amount at least 3, bank chosen, card number
        // non-empty, phone valid.
        if(isFirst==0){


            if(!TextUtils.isEmpty(et_payMoney.getText())){
                // parseAmount returns -1 for text that is not a number, so it fails this check
                // too. For example "2.5" gives 2.5 and "abc" gives -1, and both show the minimum-3
                // toast.
                if(parseAmount(String.valueOf(et_payMoney.getText())) >= 3){
                    ffMoney = et_payMoney.getText().toString().trim();
                    if(selectedBankIndex != -1){
                        // Removes the spaces BankCardNum adds while typing, e.g. "6222 0202 0011"
                        // becomes "622202020011".
                        CardNo = etBankNum.getText().toString().trim().replaceAll(" ", "");
                        if(TextUtils.isEmpty(CardNo)){
                            ToastUtils.showToast(this, "请输入银行卡号");
                            return false;
                        }else{
                            // An empty phone field gets the "enter phone" toast; any other invalid
                            // text gets the format-error toast.
                            if(isMobileNO(etPhoneNum.getText().toString().trim())){
                                mobile = etPhoneNum.getText().toString().trim();
                                return true;
                            }else{
                                if(TextUtils.isEmpty(etPhoneNum.getText().toString())){
                                    ToastUtils.showToast(this, "请输入手机号");
                                }else{
                                    ToastUtils.showToast(this, "手机号码格式错误");
                                }
                                return false;
                            }
                        }
                    }else{
                        ToastUtils.showToast(this, "请选择银行");
                        return false;
                    }
                }else{
                    ToastUtils.showToast(this, "充值金额不小于3元");
                    return false;
                }

            }else{
                ToastUtils.showToast(this, "请输入充值金额");
                return false;
            }

        }else{
            // The bound flow only checks the amount, with a minimum of 100; for example "99.9" is
            // rejected and "100" passes.
            if(!TextUtils.isEmpty(et_payMoney.getText())){
                if(parseAmount(String.valueOf(et_payMoney.getText())) >= 100){
                    ffMoney = et_payMoney.getText().toString().trim();
                    return true;
                }else{
                    ToastUtils.showToast(this, "充值金额不小于100元");
                    return false;
                }

            }else{
                ToastUtils.showToast(this, "请输入充值金额");
                return false;
            }
        }

    }


    /**
     * 检查手机号码
     * @param val
     * @return
     */
    public boolean isMobileNO(String val){
        // matches() needs the whole string to fit: 11 digits starting with 1 whose second digit is
        // 2 to 9. "13800000000" passes, while "10800000000" and "1380000000" (10 digits) fail.
        Pattern p = Pattern.compile("[1][23456789]\\d{9}");
        Matcher m = p.matcher(val);
        return m.matches();
    }

    /**
     * Returns -1 instead of throwing for non-numeric text, so callers can handle bad input with a
     * plain comparison.
     */
    private double parseAmount(String val) {
        try {
            return Double.valueOf(val);
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    /**
     * Lists info.code.bank_list for the bank dialog and draws the row at selectIndex in 18sp
     * darker text and every other row in 16sp lighter text; selectIndex starts at -1, so no row is
     * highlighted at first.
     */
    private class BankAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(BindCardActivity.this);
        public int selectIndex = -1;
        @Override
        public int getCount() {
            // Reports an empty list when code or bank_list is missing, so the dialog shows no
            // rows.
            if(info.code == null || info.code.bank_list == null){
                return 0;
            }
            return info.code.bank_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the bank data is read from info.code.bank_list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder viewHolder;

            // Recycled rows reuse the ViewHolder in their tag, so findViewById runs only for newly
            // inflated rows.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_jiaxiquan,null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BankInfo.Bank bank = info.code.bank_list.get(position);

            viewHolder.tvName.setText(bank.name);

            // Both branches set size and colour, because a recycled row may still carry the
            // highlighted style from another position.
            if(selectIndex == position){
                viewHolder.tvName.setTextSize(18);
                viewHolder.tvName.setTextColor(getResources().getColor(R.color.font_color_333333));
            }else{
                viewHolder.tvName.setTextSize(16);
                viewHolder.tvName.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
            }

            return convertView;
        }

        /**
         * Holds the row's name view so recycled rows skip the lookup.
         */
        private class ViewHolder{
            TextView tvName;

        }

    }

}
