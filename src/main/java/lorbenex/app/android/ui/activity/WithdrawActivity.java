/*
 * Runs the balance-withdrawal screen. It loads the bound card and the withdrawable amount and fee
 * data, checks the amount the user types, can let the user pick a branch bank by province and
 * city, sends a verification code and submits the withdrawal. Each request method fills the shared
 * map, signs it, turns it into a GET URL and sends it with HttpUtils. A successful response is
 * parsed with Gson and handed to the handler under a what code: 1 for the bound card, 2 for fees
 * and addresses, 3 for a sent code and 4 for the code cooldown. The handler updates the views and
 * the fields that the amount watcher, the max button and the submit button read.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BankAddress;
import lorbenex.app.android.bean.BindbankinfoResp;
import lorbenex.app.android.bean.CityList;
import lorbenex.app.android.bean.CoolTimeResp;
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.bean.TaskFeeinfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.BootrapCount;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.wheel.OnWheelChangedListener;
import lorbenex.app.android.view.widget.wheel.WheelView;
import lorbenex.app.android.view.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * 余额提现界面
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener,
        View.OnLayoutChangeListener {
    /**
     * Row that opens the province and city overlay; initView shows it only when isWithDraw is "0".
     */
    private LinearLayout llChooseAdds;
    /**
     * Overlay holding the province and city wheels; llChooseAdds makes it visible, and a valid
     * confirm or a cancel hides it again.
     */
    private RelativeLayout rlChooseAdds;
    private WheelView wvProvince;
    private WheelView wvCity;
    /**
     * Shows branch names from the latest bankAddress response; its current index picks the branch
     * whose id tvRight stores in bankId.
     */
    private WheelView wvBank;
    private RelativeLayout rlChooseBankInfo;
    /**
     * Overlay for the branch wheel; shown after a successful type 0 branch lookup and hidden by
     * tvLeft or by a valid tvRight.
     */
    private RelativeLayout rlChooseBank;
    private TextView tvSearch;
    private TextView tvBankInfo;
    private TextView tvChooseProvince;
    private TextView tvCity;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvRight;
    private TextView tvLeft;
    /**
     * Optional search keyword; getBankInfo sends it as key_words only for type 1 lookups and only
     * when it is non-blank after trimming.
     */
    private EditText et_clientname;
    private CityList cityList;
    /**
     * Latest branch lookup result; tvRight indexes its branch_list with wvBank's position, so it
     * must match the adapter that was built from the same response.
     */
    private BankAddress bankAddress;
    private Context context;
    /**
     * Fee response kept for the address wheels; setUpData and onChanged index its addrs list by
     * province position.
     */
    private TaskFeeinfoResp person;
    private View view;
    /**
     * Fee response as delivered through the handler; the amount watcher, the max button and the
     * submit checks read available, mian and the fee rates from it, and treat null as not yet
     * loaded.
     */
    private TaskFeeinfoResp bankListResp;
    /**
     * Bound-card response; getBankInfo needs its bank_code and refuses to search while it is null.
     */
    private BindbankinfoResp bindbankinfoResp;
    private DisplayImageOptions options;
    private ImageView ivReturn;
    private TextView tvTop;

    /**
     * Province names in the same order as person.code.addrs, so one wheel index selects both the
     * name and that province's city list.
     */
    protected String[] mProvinceDatas;
    /**
     * City names of the selected province; onChanged resets it to an empty array first, and
     * tvConfirm rejects an empty array.
     */
    private String[] cities;

    /**
     * Screen height in pixels, read once in initView and used only to derive keyHeight.
     */
    private int screenHeight = 0;
    /**
     * Threshold for keyboard detection: a change in the layout's bottom edge larger than this is
     * treated as the keyboard opening or closing.
     */
    private int keyHeight = 0;
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 当前省的名称
     */
    protected String mCurrentProvinceName = "";
    /**
     * Session values read once from shared preferences in Instancebefore and reused by every
     * request builder.
     */
    private String versionName;
    private String appver_code;
    private String access_token;
    private String bao_user_id;
    private String phone;
    private CustomToast customToast;
    /**
     * Verification-code type sent as yzm_type by the cooldown, send-code and submit requests;
     * initView sets it to "5".
     */
    private String type;
    /**
     * Sent as the sound parameter of the send-code request only.
     */
    private String sound;
    /**
     * Sent as check_pass with the submit request only.
     */
    private String check_pass;
    /**
     * Intent extra; only the value "true" makes InstanceAfter load the card and fee data.
     */
    private String ifquanyue;
    private RelativeLayout rl_withdraw;
    private TextView tv_accountMoney;
    private EditText et_withdrawMoney;
    private TextView tv_cardNumber;
    private TextView tv_procedureFee;
    private ImageView iv_bankPic;
    private ImageView ivDelete;
    private ImageView ivDeleteCode;
    private ImageView ivDeletePassword;
    private TextView tv_sendCode;
    private EditText et_payPassword;
    private EditText et_code;
    private TextView tv_limit;
    /**
     * Copy of the available amount taken from the fee response in the handler.
     */
    private String maxAvailable = "";
    private TextView but_attestation;
    private RelativeLayout rl_withdrawExplain;
    private TextView tv_mian;
    /**
     * Intent extra; "0" shows the branch selection row, makes a branch mandatory at submit and
     * adds bank_id to the submit request.
     */
    private String isWithDraw = "";

    @Override
    public void loadViewLayout() {

        setContentView(R.layout.activity_withdraw);
        context = WithdrawActivity.this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // These values are read only here; the request methods use the fields, so a token stored
        // later is not picked up until the screen runs this again.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        phone = SharedPreferenceUtil.getInfoString(context, "phone");
        // initView and InstanceAfter call equals directly on isWithDraw and ifquanyue, so the
        // launching intent is expected to supply both extras.
        ifquanyue = getIntent().getStringExtra("ifquanyue");
        isWithDraw = this.getIntent().getStringExtra("isWithDraw");

    }

    @SuppressLint({"NewApi", "WrongViewCast"})
    @Override
    public void initView() {
        // These three fixed codes are sent with the requests: type with every code-related call,
        // sound with send_yzm and check_pass with the submit.
        type = "5";// 验证码类型
        sound = "2";// 语音或短信
        check_pass = "1";// 验证交易密码
        customToast = new CustomToast(context);
        rlChooseAdds = (RelativeLayout) findViewById(R.id.rlChooseAdds);
        llChooseAdds = (LinearLayout) findViewById(R.id.llChooseAdds);
        tvChooseProvince = (TextView) findViewById(R.id.tvChooseProvince);
        rlChooseBankInfo = (RelativeLayout) findViewById(R.id.rlChooseBankInfo);
        rlChooseBank = (RelativeLayout) findViewById(R.id.rlChooseBank);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvBankInfo = (TextView) findViewById(R.id.tvBankInfo);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        et_clientname = (EditText) findViewById(R.id.et_clientname);

        wvProvince = (WheelView) findViewById(R.id.wvProvince);
        wvCity = (WheelView) findViewById(R.id.wvCity);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        view = findViewById(R.id.view);
        wvBank = (WheelView) findViewById(R.id.wvBank);
        rl_withdraw = (RelativeLayout) findViewById(R.id.rl_withdraw);
        et_withdrawMoney = (EditText) findViewById(R.id.et_withdrawMoney);
        tv_accountMoney = (TextView) findViewById(R.id.tv_accountMoney);
        tv_cardNumber = (TextView) findViewById(R.id.tv_cardNumber);
        tv_procedureFee = (TextView) findViewById(R.id.tv_procedureFee);
        iv_bankPic = (ImageView) findViewById(R.id.iv_bankPic);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        ivDeleteCode = (ImageView) findViewById(R.id.ivDeleteCode);
        ivDeletePassword = (ImageView) findViewById(R.id.ivDeletePassword);
        tv_sendCode = (TextView) findViewById(R.id.tv_sendCode);
        et_payPassword = (EditText) findViewById(R.id.et_payPassword);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        but_attestation = (TextView) findViewById(R.id.but_attestation);
        rl_withdrawExplain = (RelativeLayout) findViewById(R.id.rl_withdrawExplain);
        tv_mian = (TextView) findViewById(R.id.tv_mian);
        // The max button stays disabled until the fee response arrives as handler message 2, which
        // enables it.
        btn_max = (TextView) findViewById(R.id.btn_max);
        btn_max.setEnabled(false);
        // A failed bank logo load falls back to the default account bitmap, and loaded logos are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.accountbitmap)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // For example, a 1920-pixel screen gives keyHeight 640, so only a bottom-edge change of
        // more than 640 pixels counts as the keyboard moving.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3


        // Both wheels report changes here, but onChanged acts only on the province wheel and
        // leaves city changes alone.
        wvProvince.addChangingListener(this);
        wvCity.addChangingListener(this);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        llChooseAdds.setOnClickListener(this);
        rlChooseBankInfo.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        // Branch selection is offered only when the intent passed "0"; any other value hides the
        // row.
        if(isWithDraw.equals("0")){
            llChooseAdds.setVisibility(View.VISIBLE);
        }else{
            llChooseAdds.setVisibility(View.GONE);
        }

        et_clientname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only shows a hint once the keyword is longer than 15 characters; the return
                // leaves the text as typed.
                if (s.length() > 15) {
                    ToastUtils.showToast(context, "最多可输入15个字符");
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for the analytics agent, paired with the end and pause calls in onPause.
        MobclickAgent.onPageStart("WithdrawActivity"); //统计页面
        MobclickAgent.onResume(this);
        // Watches the withdraw root layout so onLayoutChange can tell when the soft keyboard opens
        // or closes.
        rl_withdraw.addOnLayoutChangeListener(this);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("提现");
        if (NetworkHelp.isNetworkAvailable(context)) {

            // Asks the server whether a code cooldown is still running; a "0" reply starts the
            // countdown on the send-code button through handler message 4.
            getCoolTime();

        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }

        // The password field drops typed spaces through the filter defined below.
        et_payPassword.setFilters(new InputFilter[]{filter});

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        et_payPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Returning true consumes Enter key events from the password field so the default
                // action does not run; other actions fall through with false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        rl_withdrawExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowWithdrawExplain();
            }
        });
        // Fills the amount field with the full available balance.
        btn_max.setOnClickListener(new View.OnClickListener() {
            private String maxMoney;
            @Override
            public void onClick(View v) {
                // 点击快速可用金额
                if(!ButtonClickUtils.isFastDoubleClick()){
                    if (bankListResp != null && bankListResp.code.available != null) {
                        // NumberUtil's output can contain thousands separators, which are removed
                        // so the field gets a parseable number, for example "1,234.50" becomes
                        // "1234.50"; setting the text then runs the amount watcher.
                        maxMoney = NumberUtil.getInstance().number(bankListResp.code.available.toString());
                        if (maxMoney.contains(",")) {
                            maxMoney = maxMoney.replace(",", "");
                        }
                        et_withdrawMoney.setText(maxMoney + "");
                    } else {
                        // Without loaded fee data the field gets "0.00"; the watcher then parses
                        // 0.0 and returns early because bankListResp is null.
                        et_withdrawMoney.setText("0.00");
                    }
                }


            }
        });
        tv_sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkHelp.isNetworkAvailable(context)) {
                    // isFastDoubleClick guards against sending two code requests from a rapid
                    // double tap.
                    if(!ButtonClickUtils.isFastDoubleClick()){
                        getSendCode();
                    }

                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                }

            }
        });
        //获取可提现金额信息
        if (ifquanyue.equals("true")) {
            if (NetworkHelp.isNetworkAvailable(context)) {
                // Each request builds and signs its URL from the shared map before it sends, so
                // calling the two back to back does not mix their parameters.
                getBankinfo();//获取卡片信息
                getTakefee();//获取可提现金额信息
            } else {
                customToast.show("网络已断开，请连接后重试。", 10);
            }
        }
        // 设置输入框内容为数字或小数点
        et_withdrawMoney.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                // Only digits and the dot are accepted, so signs, commas and spaces cannot be
                // typed into the amount.
                char[] chars = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                return chars;
            }

            @Override
            public int getInputType() {
                // Asks for a numeric keyboard that also offers a decimal point.
                return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        });
        DeleteclearContent.clearContent(et_code, ivDeleteCode);
        DeleteclearContent.clearContent(et_payPassword, ivDeletePassword);
        DeleteclearContent.clearContent(et_withdrawMoney, ivDelete);
        et_withdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The watcher keeps the trimmed text in writhmoney, the field that
                // getWithdrawSubmit sends as money.
                writhmoney = et_withdrawMoney.getText().toString().trim();

                // A lone "." or "0" is cleared; setText runs this watcher again with empty text,
                // which takes the final else branch and resets the fee line.
                if (writhmoney.length() == 1 && (writhmoney.toString().equals(".") || writhmoney.toString().equals("0"))) {

                    et_withdrawMoney.setText("");

                    return;
                }
                if (!TextUtils.isEmpty(writhmoney) && !writhmoney.equals("")) {

                    if (getCounta(writhmoney, ".") > 1) {
                        int lastDot = writhmoney.lastIndexOf(".");
                        writhmoney = writhmoney.substring(0, lastDot) + writhmoney.substring(lastDot + 1);
                        et_withdrawMoney.setText(writhmoney);
                        et_withdrawMoney.setSelection(writhmoney.length());
                        return;
                    }
                    if (writhmoney.contains(".")) {
                        // indexDot is the end of two decimals, for example "12.345" has its dot at
                        // 2, so indexDot is 5 and the text is cut to "12.34".
                        int indexDot = writhmoney.indexOf(".") + 3;

                        if (indexDot < writhmoney.length()) {
                            writhmoney = writhmoney.substring(0, indexDot);
                            // setText runs this watcher again on the shortened text, and that
                            // second run sets withdrawAmount.
                            et_withdrawMoney.setText(writhmoney);
                            et_withdrawMoney.setSelection(writhmoney.length());
                            customToast.show("提现金额最多保留两位小数", 10);
                        } else {
                            // withdrawAmount changes only when the text is accepted as is, so it
                            // keeps its last value while the text is being corrected.
                            withdrawAmount = Double.valueOf(writhmoney);
                        }

                    } else {
                        withdrawAmount = Double.parseDouble(writhmoney);
                    }
                    // Without fee data there is nothing to compute, so the fee line stays
                    // unchanged.
                    if (bankListResp == null) {
                        return;
                    }
                    // Amounts up to the free quota mian pay only the fixed load_fee; larger
                    // amounts up to the available balance pay the percentage fee on the part above
                    // mian.
                    if (bankListResp.code.mian != null && withdrawAmount <= bankListResp.code.mian) {//无手续费
                        Log.i("aaa", "available===" + (bankListResp.code.available));
                        Log.i("aaa", "d=====" + String.valueOf(withdrawAmount) + "bankListResp.code.mian=====" + bankListResp.code.mian);
                        Log.i("aaa", "load_fee=====" + (bankListResp.code.load_fee));
                        tv_procedureFee.setText("手续费    ￥0.00+" + bankListResp.code.load_fee + "元");
                    } else if (withdrawAmount <= (Double.valueOf(bankListResp.code.available == null ? "0" : bankListResp.code.available))) {
                        // Only the part above the free quota is charged, for example an amount of
                        // 500 with mian 200 gives d1 = 300.
                        Double d1 = Double.valueOf(withdrawAmount - (bankListResp.code.mian != null ? bankListResp.code.mian : 0));
                        //计算手续费用
                        Double fee = d1 * (bankListResp.code.load_fee_sanfang / 100);
                        // The fee is d1 times load_fee_sanfang divided by 100, then turned into
                        // text.
                        String feeText = Double.toString(fee);
                        //手续费展示至小数点后2位
                        String rounded = "" + new BigDecimal(Double.parseDouble(feeText)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // %.2f shows the fee with two decimals, for example 1.234 is shown as
                        // "1.23" and 3 as "3.00".
                        String formatResult = String.format("%.2f", Double.parseDouble(feeText));
                        tv_procedureFee.setText("手续费    ￥" + formatResult + "+" + bankListResp.code.load_fee + "元");
                    }
                    // Checked separately from the fee branches, so an amount above the balance
                    // leaves the previous fee text in place and only shows this warning.
                    if (withdrawAmount > (Double.valueOf(bankListResp.code.available == null ? "0" : bankListResp.code.available))) {
                        customToast.show("余额不足,您不能提现", 10);
                    }
                } else {

                    // Empty input: keeps focus on the field and resets the fee line to zero plus
                    // the fixed load_fee.
                    et_withdrawMoney.requestFocus();
                    if (bankListResp != null) {
                        tv_procedureFee.setText("手续费    ￥0.00+" + bankListResp.code.load_fee + "元");
                    }
                }

            }
        });

        but_attestation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads all three inputs into fields, because getWithdrawSubmit builds its request
                // from those fields.
                payPassword = et_payPassword.getText().toString().trim();
                code=et_code.getText().toString().trim();
                writhmoney = et_withdrawMoney.getText().toString().trim();

                // Submit checks run in a fixed order: amount present, at least 100, fee info loaded,
                // no more than available, at most 1,000,000, a branch chosen when isWithDraw is "0",
                // password, then verification code.
                if (TextUtils.isEmpty(writhmoney)) {
                    customToast.show("请输入提现金额", 10);
                    et_withdrawMoney.requestFocus();
                    return;
                }
                if (!TextUtils.isEmpty(writhmoney)) {
                    int count = getCounta(writhmoney, ".");
                    Log.i("aaa", count + "count====" + writhmoney);
                    System.out.println(count + "count=========" + writhmoney);
                    // withdrawAmount here is the value the text watcher last parsed; it is not
                    // parsed again from the text read above.
                    if (withdrawAmount < 100) {
                        customToast.show("单笔最小金额为100.00元", 10);
                        et_withdrawMoney.requestFocus();
                        return;
                    }
                    if (bankListResp == null) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                        return;
                    }
                    if (withdrawAmount > Double.valueOf(bankListResp.code.available == null ? "0" : bankListResp.code.available)) {
                        customToast.show("余额不足,您不能提现", 10);
                        et_withdrawMoney.requestFocus();
                        return;
                    }
                    if (withdrawAmount > (1000000)) {
                        customToast.show("单笔最大提现金额不能超过100万元！", 10);
                        et_withdrawMoney.requestFocus();
                        return;
                    }
                }
                // When branch selection is on, bankId must have been set by choosing a branch in
                // the bank wheel.
                if(isWithDraw.equals("0")){//选择的有银行信息
                    if(TextUtils.isEmpty(bankId)){
                        ToastUtils.showToast(context, "请选择开户行信息");
                        return;
                    }
                }
                if (TextUtils.isEmpty(payPassword)) {
                    customToast.show("请输入交易密码", 10);
                    et_payPassword.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    customToast.show("请输入验证码", 10);
                    et_code.requestFocus();
                    return;
                }

                // Sends only after every check above has passed.
                if (NetworkHelp.isNetworkAvailable(context)) {
                    getWithdrawSubmit();

                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);

                }


            }
        });


    }

    /**
     * Counts non-overlapping occurrences of p in s, for example getCounta("1.2.3", ".") is 2 and
     * getCounta("aaaa", "aa") is 2; p must be non-empty, since i moves forward by p.length().
     */
    public static int getCounta(String s, String p) {

        int c = 0;

        int i = 0;
        while ((i = s.indexOf(p, i)) != -1) {

            i = i + p.length();

            c++;

        }
        return c;
    }

    /**
     * Asks the server for the remaining cooldown of the code type, so a countdown that is still
     * running shows on the send-code button again when the screen opens.
     */
    private void getCoolTime() {
        // Every request method reuses the same map, so it is cleared first so that no parameter
        // from an earlier request is carried over.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("mobile", phone);
        map.put("yzm_type", type);
        // The signature is computed from the entries already in the map, so all other parameters
        // are added before it.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = YxbaoUrl.public_url + "get_cool_time";
        // getResult turns the base URL and the map into the full GET URL that is sent below.
        final String result = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "判断可否发送短信 ===========" + result);
        HttpUtils httpUtils = new HttpUtils();
        // 15-second timeout for this request; the cache expiry applies to this HttpUtils instance
        // only.
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        final String result = arg0.result;
                        Log.i("aaa", result + "提交修改交易密码======");
                        try {
                            JSONObject jb = new JSONObject(result);
                            String request = jb.getString("request");
                            String msg = jb.getString("msg");
                            // A "1" reply needs no action; only a "0" reply carries a cooldown
                            // that is parsed and handed on.
                            if (request.equals("1")) {


                            } else if (request.equals("0")) {

                                Gson gson = new GsonBuilder()
                                        .enableComplexMapKeySerialization()
                                        .create();
                                CoolTimeResp spu = gson.fromJson(result,
                                        CoolTimeResp.class);
                                Message msg1 = new Message();
                                msg1.obj = spu;
                                msg1.what = 4;
                                // dispatchMessage runs handleMessage right away on the current
                                // thread instead of queuing the message.
                                handler.dispatchMessage(msg1);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

    }

    /**
     * Drops an insertion only when it is exactly one space; returning null keeps any other input
     * as typed, including text that merely contains spaces.
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence arg0, int arg1, int arg2,
                                   Spanned arg3, int arg4, int arg5) {
            if (arg0.equals(" ")) { // 过滤空格
                return "";
            }
            return null;

        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Submits the withdrawal with amount, code, encoded password and, when branch selection is on,
     * the chosen branch id.
     */
    private void getWithdrawSubmit() {
        map.clear();

        try {
            // The password is URL-encoded as UTF-8 before it goes into the query; UTF-8 is always
            // supported by Java, so the catch below is not expected to run.
            String encode = URLEncoder.encode(payPassword, "utf-8");
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
            map.put("yzm_dx", code);
            map.put("money", writhmoney);
            map.put("check_pass", check_pass);
            map.put("pass_deal", encode);
            // bank_id is sent only in branch-selection mode, matching the check made at submit
            // time.
            if( isWithDraw.equals("0") ){//有银行信息
                map.put("bank_id",bankId);
            }
            map.put("yzm_type", type);
            String paixu = Httphelp.getPaixu(context, map, appver_code);
            map.put("signMsg", paixu);
            String url = YxbaoUrl.public_url + "set_u_take_money_submit";
            final String result = CommonController.getInstance().getResult(url, map);
            // 请求地址中含交易密码，不写入日志
            Log.i("aaa", "提现提交按钮 ===========");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(15000);
            httpUtils.configCurrentHttpCacheExpiry(1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, result,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            customToast.show("网络不给力，请稍后再试。", 10);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            final String result = arg0.result;
                            try {
                                JSONObject jb = new JSONObject(result);
                                String request = jb.getString("request");
                                String msg = jb.getString("msg");
                                Log.i("aaa", "提现提交结果====" + result);
                                // The reply may use "true"/"1" or "false"/"0"; success shows the
                                // message and closes the screen, while failure shows the message
                                // and keeps the inputs.
                                if (request.equals("true") || request.equals("1")) {
                                    customToast.show(msg, 10);
                                    finish();

                                } else if (request.equals("false") || request.equals("0")) {
                                    customToast.show(msg, 10);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a verification code for the stored phone number; a "1" reply reaches handler
     * message 3, which starts a 90-second countdown on the button.
     */
    private void getSendCode() {

        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("mobile", phone);
        map.put("yzm_type", type);
        map.put("sound", sound);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = YxbaoUrl.public_url + "send_yzm";
        final String result = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "获取首页推荐产品信息 ===========" + result);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        // This request uses a 10-second cache expiry, while the other requests use 1 second.
        httpUtils.configCurrentHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        final String result = arg0.result;
                        try {
                            JSONObject jb = new JSONObject(result);
                            String request = jb.getString("request");
                            String msg = jb.getString("msg");
                            // Only a "1" reply is parsed and passed on; a "0" reply just shows the
                            // server message.
                            if (request.equals("1")) {
                                Gson gson = new GsonBuilder()
                                        .enableComplexMapKeySerialization()
                                        .create();
                                RegisterResp spu = gson.fromJson(result,
                                        RegisterResp.class);
                                Message msg1 = new Message();
                                msg1.obj = spu;
                                msg1.what = 3;
                                handler.dispatchMessage(msg1);
                                Log.i("aaa", "请求的数据====" + result);

                            } else if (request.equals("0")) {
                                customToast.show(msg, 10);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Loads the withdrawable amount, the fee rates and the province/city address list.
     */
    private void getTakefee() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = YxbaoUrl.public_url + "get_u_take_fees";
        final String result = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "获取可提现金额信息 ===========" + result);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        final String result = arg0.result;
                        Log.i("aaa", "请求的数据====" + result);
                        try {
                            JSONObject jb = new JSONObject(result);
                            String request = jb.getString("request");
                            String msg = jb.getString("msg");
                            if (request.equals("1")) {

                                Gson gson = new GsonBuilder()
                                        .enableComplexMapKeySerialization()
                                        .create();
                                // person is stored and the address wheels are filled before the
                                // handler runs, because setUpData reads person rather than the
                                // message object.
                                person = gson.fromJson(result, TaskFeeinfoResp.class);
                                setUpData();// 地址获取
                                Message msg1 = new Message();
                                msg1.obj = person;
                                msg1.what = 2;
                                handler.dispatchMessage(msg1);

                            } else if (request.equals("0")) {
                                customToast.show(msg, 10);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Loads the bound card details: logo, quota, card number and bank_code, which the branch
     * lookup needs later.
     */
    private void getBankinfo() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = YxbaoUrl.public_url + "get_u_getBindBankQianyueInfos";
        final String result = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "获取城市信息 ===========" + result);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        final String result = arg0.result;
                        Log.i("aaa", "请求的数据====" + result);
                        try {
                            JSONObject jb = new JSONObject(result);
                            String request = jb.getString("request");
                            String msg = jb.getString("msg");
                            if (request.equals("1")) {
                                // A plain Gson instance is used here; the other requests build one
                                // with complex map key serialization.
                                Gson gson = new Gson();
                                BindbankinfoResp spu = gson.fromJson(result, BindbankinfoResp.class);
                                Message msg1 = new Message();
                                msg1.obj = spu;
                                msg1.what = 1;
                                handler.dispatchMessage(msg1);
                            } else if (request.equals("0")) {
                                customToast.show(msg, 10);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Shows the withdrawal explanation as a full-screen dialog with a slide animation.
     */
    private void ShowWithdrawExplain() {
        View view = getLayoutInflater().inflate(R.layout.withdraw_explain_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.FILL_PARENT;
        dialog.onWindowAttributesChanged(wl);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Touches outside do not close the dialog; only the close icon cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Detects the soft keyboard from large changes in the root layout's bottom edge and moves the
     * scroll view and the submit button to suit.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms must be non-zero so the first layout pass is ignored; for example, with
        // keyHeight 640, a bottom going from 1800 to 1000 shrinks by 800 and counts as the
        // keyboard opening, so the submit button is hidden.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            but_attestation.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            // The scroll view is pinned to the parent bottom while the keyboard is up.
            findViewById(R.id.sv_homescroll).setLayoutParams(params);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            but_attestation.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // When the keyboard closes, the button is shown again and the scroll view gets a
            // bottom margin so the button does not cover it.
            params.setMargins(0, 0, 0, DensityUtil.px2dip(context, 138));
            findViewById(R.id.sv_homescroll).setLayoutParams(params);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page tracking started in onResume.
        MobclickAgent.onPageEnd("WithdrawActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Fills the province wheel and the first province's cities from the fee response stored in
     * person.
     */
    private void setUpData() {

        // Province entries are copied into a new list, so the wheel data does not change if person
        // is later replaced.
        provinces = new ArrayList<TaskFeeinfoResp.AddressInfo>();
        provinces.clear();
        provinces.addAll(person.code.addrs);
        mProvinceDatas = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            mProvinceDatas[i] = provinces.get(i).province;
        }
        wvProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mProvinceDatas));
        wvProvince.setVisibleItems(7);
        wvCity.setVisibleItems(7);
        // The city wheel starts with the first province's cities, so addrs must hold at least one
        // entry.
        cities = new String[person.code.addrs.get(0).city.size()];
        for (int i = 0; i < person.code.addrs.get(0).city.size(); i++) {

            cities[i] = person.code.addrs.get(0).city.get(i).name;
        }
        wvCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        wvCity.setVisibleItems(7);
        wvCity.setCurrentItem(0);

    }

    /**
     * Handles the address overlay, branch search, branch overlay and their confirm and cancel
     * buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:// 确认地址
                // Province and city names are taken from the arrays at the wheels' current
                // positions; a blank name or an empty city list keeps the overlay open and shows a
                // hint.
                if (wvProvince != null && mProvinceDatas != null
                        && !TextUtils.isEmpty(mProvinceDatas[wvProvince.getCurrentItem()])) {
                    if (wvCity != null && cities != null
                            && cities.length > 0
                            && !TextUtils.isEmpty(cities[wvCity.getCurrentItem()])) {
                        // 选择地址完成
                        mCurrentProvinceName = mProvinceDatas[wvProvince.getCurrentItem()];
                        mCurrentCityName = cities[wvCity.getCurrentItem()];
                        tvChooseProvince.setText(mProvinceDatas[wvProvince.getCurrentItem()]
                                + cities[wvCity.getCurrentItem()]);
                        rlChooseAdds.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showToast(context, "请选择开户市");
                    }
                } else {
                    ToastUtils.showToast(context, "请选择开户省");
                }

                break;
            case R.id.tvSearch:// 搜索
                // A search needs a chosen city; both branches run a type 1 lookup, so an empty
                // keyword searches without key_words and also shows the hint.
                if (!TextUtils.isEmpty(mCurrentCityName)) {
                    if (!TextUtils.isEmpty(et_clientname.getText())) {
                        getBankInfo(1);
                    } else {
                        getBankInfo(1);
                        ToastUtils.showToast(context, "请输入搜索内容");
                    }
                } else {
                    ToastUtils.showToast(context, "请先选择开户省市");
                }
                break;
            case R.id.llChooseAdds:// 选择地址
                rlChooseAdds.setVisibility(View.VISIBLE);
                break;
            case R.id.rlChooseBankInfo:
                // Shows the chosen city and runs a type 0 lookup, which opens the branch overlay
                // on success.
                if (!TextUtils.isEmpty(mCurrentCityName)) {
                    tvCity.setText(mCurrentCityName);
                    // 选择银行信息
                    getBankInfo(0);
                } else {
                    ToastUtils.showToast(context, "请先选择开户省市");
                }
                break;
            case R.id.tvCancel:// 取消
                rlChooseAdds.setVisibility(View.GONE);
                break;
            case R.id.tvRight:// 选择银行完成
                // Takes the name and id of the branch at the wheel's current position; bankId is
                // set only when that name is non-blank.
                if (bankAddress != null
                        && wvBank != null
                        && !TextUtils.isEmpty(bankAddress.code.branch_list.get(wvBank.getCurrentItem()).name)) {
                    tvBankInfo.setText(bankAddress.code.branch_list.get(wvBank.getCurrentItem()).name);
                    bankId=bankAddress.code.branch_list.get(wvBank.getCurrentItem()).id;
                    rlChooseBank.setVisibility(View.GONE);
                }
                break;
            case R.id.tvLeft:// 选择银行取消
                rlChooseBank.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Looks up branch banks of the bound card's bank in the chosen province and city; the
     * parameter type hides the field of the same name, so yzm_type plays no part here.
     */
    private void getBankInfo(final int type) {
        // bank_code comes from the bound-card response, so no lookup is sent before that response
        // arrives.
        if (bindbankinfoResp == null) {
            ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            return;
        }
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);

        map.put("province", mCurrentProvinceName);
        map.put("city", mCurrentCityName);
        map.put("bank_code", bindbankinfoResp.code.bank_code);
        // Only a search (type 1) with a non-blank keyword narrows the results with key_words.
        if (type == 1 && !TextUtils.isEmpty(et_clientname.getText().toString().trim())) {
            map.put("key_words", et_clientname.getText().toString().trim());
        }
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = YxbaoUrl.public_url + "get_branch_bank_info";
        final String result = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "获取城市信息 ===========" + result);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        final String result = arg0.result;
                        Log.i("aaa", "请求的数据====" + result);
                        try {
                            JSONObject jb = new JSONObject(result);
                            String request = jb.getString("request");
                            String msg = jb.getString("msg");
                            if (request.equals("1")) {
                                // Only the type 0 lookup opens the overlay; a search just
                                // refreshes the wheel, which may already be showing.
                                if (type == 0) {
                                    rlChooseBank.setVisibility(View.VISIBLE);
                                }
                                Gson gson = new Gson();
                                bankAddress = gson.fromJson(result, BankAddress.class);
                                final String[] ss = new String[bankAddress.code.branch_list.size()];
                                for (int i = 0; i < bankAddress.code.branch_list.size(); i++) {
                                    ss[i] = bankAddress.code.branch_list.get(i).name;
                                }
                                // Branch names are listed in branch_list order, so wheel index i
                                // matches branch_list entry i used by tvRight.
                                wvBank.setViewAdapter(new ArrayWheelAdapter<String>(WithdrawActivity.this, ss));
                                wvBank.setCurrentItem(0);
                                wvBank.setVisibleItems(7);
                            } else if (request.equals("0")) {
                                // On a "0" reply a type 0 lookup only shows the message, while a
                                // search still parses the reply and rebuilds the wheel before
                                // showing it.
                                if (type == 0) {
                                    customToast.show(msg, 10);
                                } else {
                                    Gson gson = new Gson();
                                    bankAddress = gson.fromJson(result, BankAddress.class);
                                    final String[] ss = new String[bankAddress.code.branch_list.size()];
                                    for (int i = 0; i < bankAddress.code.branch_list.size(); i++) {
                                        ss[i] = bankAddress.code.branch_list.get(i).name;
                                    }
                                    wvBank.setViewAdapter(new ArrayWheelAdapter<String>(WithdrawActivity.this, ss));
                                    wvBank.setVisibleItems(7);
                                    wvBank.setCurrentItem(0);
                                    customToast.show(msg, 10);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * 省份滚轮滚动时更新城市列表
     *
     * @param wheel
     * @param oldValue
     * @param newValue
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Rebuilds the city list for the selected province and resets the city wheel to its first
        // entry.
        if (wheel == wvProvince) {
            int pCurrent = wvProvince.getCurrentItem();
            cities = new String[]{};
            // If the province name is blank the city list stays empty and the city wheel keeps its
            // old adapter, so tvConfirm then asks for a city.
            if (!TextUtils.isEmpty(mProvinceDatas[pCurrent])) {
                cities = new String[person.code.addrs.get(pCurrent).city.size()];
                for (int i = 0; i < person.code.addrs.get(pCurrent).city.size(); i++) {
                    cities[i] = person.code.addrs.get(pCurrent).city.get(i).name;
                }
                wvCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
                wvCity.setCurrentItem(0);
            }

        }
    }

    /**
     * Last trimmed amount text, written by the amount watcher and by the submit button, and sent
     * as money.
     */
    private String writhmoney;

    /**
     * Receives parsed responses by what code: 1 bound card, 2 fee info, 3 code sent, 4 cooldown.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stores the card response for later branch lookups and calls dismiss() once the
            // response carries a request value.
            if (msg.what == 1) {
                bindbankinfoResp = (BindbankinfoResp) msg.obj;
                if (bindbankinfoResp.request != null) {
                    dismiss();
                    if (bindbankinfoResp.request.equals("1")) {

                        if (!TextUtils.isEmpty(bindbankinfoResp.code.bank_logo)) {

                            // The image loader is given a default configuration before the bank
                            // logo is displayed.
                            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                            imageLoader.displayImage(bindbankinfoResp.code.bank_logo, iv_bankPic, options);
                        }
                        tv_limit.setText(bindbankinfoResp.code.quota);
                        // Shows only the last four digits, for example "6222021234567890" becomes
                        // "****7890".
                        tv_cardNumber.setText("****" + bindbankinfoResp.code.card_no.substring(bindbankinfoResp.code.card_no.length() - 4));

                    } else {
                        customToast.show(bindbankinfoResp.msg, 10);
                    }
                }
            } else if (msg.what == 2) {
                bankListResp = (TaskFeeinfoResp) msg.obj;
                // The max button is enabled as soon as a fee response arrives, whatever its
                // request value.
                btn_max.setEnabled(true);
                if (bankListResp.request.equals("1")) {

                    maxAvailable = bankListResp.code.available;
                    if (bankListResp.code.available == null) {
                        tv_accountMoney.setText("￥0.00");
                    } else {
                        tv_accountMoney.setText("￥" + NumberUtil.getInstance().number(bankListResp.code.available.toString()));
                    }

                    // Shows the free quota mian through NumberUtil's formatting.
                    tv_mian.setText(NumberUtil.getInstance().number(String.valueOf(bankListResp.code.mian)));
                }

            } else if (msg.what == 3) {

                RegisterResp mobileResp = (RegisterResp) msg.obj;
                if (mobileResp.request != null) {
                    if (mobileResp.request.equals("1")) {
                        customToast.show(mobileResp.msg, 10);
                        // Starts a countdown on the send-code button built with 90000 and 1000,
                        // the same millisecond scale the cooldown case reaches by multiplying
                        // life_time by 1000.
                        BootrapCount bc = new BootrapCount(
                                context, 90000, 1000,
                                tv_sendCode);
                        bc.start();

                    } else if (mobileResp.request.equals("0")) {
                        customToast.show(mobileResp.msg, 10);


                    }

                }
            } else if (msg.what == 4) {

                CoolTimeResp mobileResp = (CoolTimeResp) msg.obj;
                if (mobileResp.request.equals("1")) {


                } else if (mobileResp.request.equals("0")) {
                    // Both branches start the same countdown of life_time seconds converted to
                    // milliseconds, for example 60 becomes 60000.
                    if (mobileResp.code.is_sound.equals("1")) {
                        BootrapCount bc = new BootrapCount(
                                context, mobileResp.code.life_time * 1000, 1000,
                                tv_sendCode);
                        bc.start();
                    } else {
                        BootrapCount bc = new BootrapCount(
                                context, mobileResp.code.life_time * 1000, 1000,
                                tv_sendCode);
                        bc.start();
                    }

                }
            }
        }
    };
    /**
     * Amount parsed by the text watcher; it stays null until the field first holds an accepted
     * number.
     */
    private Double withdrawAmount;
    /**
     * Branch id chosen in the bank wheel; an empty value blocks submit when branch selection is
     * on.
     */
    private String bankId="";
    private String payPassword;
    /**
     * Province entries copied from the fee response in setUpData.
     */
    private ArrayList<TaskFeeinfoResp.AddressInfo> provinces;
    private TextView btn_max;
    /**
     * Verification code read at submit and sent as yzm_dx.
     */
    private String code;


}
