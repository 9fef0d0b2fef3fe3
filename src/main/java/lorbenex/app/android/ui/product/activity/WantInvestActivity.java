/*
 * Runs the purchase screen for one product, where the user enters a number of shares, optionally
 * applies a rate-boost coupon, sees the expected income and places the order. initView reads the
 * product id from the launching intent and fires getData (product detail and coupons) and getCount
 * (purchase limit); every request copies login state from shared preferences into fields, signs
 * its parameters with Httphelp.getPaixu and sends a GET through xUtils. The watcher that
 * EditTextListen adds on the share input recomputes income via ChangeJiaxi on each change. Buying
 * runs pay, then getBuyData as a pre-check, then either the password dialog or a direct
 * getBuySubmit, which ends in the success or failure dialog.
 */
package lorbenex.app.android.ui.product.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.ProductDetailBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.BaseActivity;
import lorbenex.app.android.ui.activity.InvestManageActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.ui.adapter.ChooseJiaxiAdapter;
import lorbenex.app.android.ui.usercenter.activity.BindCardActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.MathUtils;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.BuyDialog;

public class WantInvestActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivCallPhone;
    private TextView tvNum;
    private TextView tvExpectMoney;
    private TextView tvCanUseNo;
    private TextView tvAllBorrow;
    private EditText et_input;
    private Button btPay;
    private TextView tvConfirmPay;
    /**
     * 加息券布局
     */
    private RelativeLayout rl_jiaxiquan;
    private TextView tvPer;
    /**
     * 加息券文字
     */
    private TextView tv_jiaxiquan;
    /**
     * Null until getData succeeds; ChangeJiaxi, showJiaxi and the purchase flow read its code
     * section, so pay and the fill-all button check it for null first.
     */
    private ProductDetailBean productDetailBean;
    /**
     * Filled from preferences by getData and getCount, which both run before initView derives
     * baoUserId_MD5 from it.
     */
    private String bao_user_id = "";
    /**
     * islogin gates whether credentials are sent and whether pay proceeds: it counts as logged in
     * only when it is non-empty and not "3".
     */
    private String islogin, ifset;
    private String versionName;
    private String access_token;
    private CustomToast customToast;
    private String appver_code;
    private MyPayDialog mypaydia;
    private Dialog psdDialog;
    /**
     * Parallel lists handed to ChooseJiaxiAdapter: the label at index i belongs to the coupon id
     * at index i, with index 0 reserved for the no-coupon entry.
     */
    private ArrayList<String> jiaxiQuanList = new ArrayList<String>();
    private ArrayList<String> jiaxiQuanIdList = new ArrayList<String>();
    /**
     * Coupon id chosen in the dialog; "0" means no coupon, and then jiaxiid is left out of the
     * submit request.
     */
    private String jiaxiid = "0";
    /**
     * Extra yearly percentage from the chosen coupon, added to rate_year in ChangeJiaxi; it keeps
     * the last value looked up until reset to "0".
     */
    private String addrate = "0";
    /**
     * Share count captured by pay, which getBuySubmit later sends as buy_count, so a later edit of
     * the input does not change an order already in progress.
     */
    private String inputCount;
    private EditText ed_password;
    /**
     * Trade password taken from the password dialog; it stays set after a purchase, and when it is
     * empty getBuySubmit sends no pass_deal.
     */
    private String buypassword;
    /**
     * 购买的方式
     */
    private String ifbuyway;
    /**
     * The handler only logs the message object it receives.
     */
    private Handler mHandler = createHandler();
    private SimpleDateFormat sdf;
    /**
     * Double hash of the user id, sent as no_check_pass when ifbuyway is "0" in place of a
     * password.
     */
    private String baoUserId_MD5 = "";
    private String ProductId;

    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i("aaa", "判断支付的状态=======" + (String) msg.obj);
                int flag = msg.what;
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_want_invest);
    }

    @Override
    public void initView() {
        // The product id from the intent is sent as p_id by every product request, so it must be
        // read before getData and getCount run.
        if (getIntent() != null) {
            ProductId = getIntent().getStringExtra("id");
        }
        customToast = new CustomToast(this);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivCallPhone = (ImageView) findViewById(R.id.ivCallPhone);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvExpectMoney = (TextView) findViewById(R.id.tvExpectMoney);
        tvCanUseNo = (TextView) findViewById(R.id.tvCanUseNo);
        tv_jiaxiquan = (TextView) findViewById(R.id.tv_jiaxiquan);
        rl_jiaxiquan = (RelativeLayout) findViewById(R.id.rl_jiaxiquan);
        tvAllBorrow = (TextView) findViewById(R.id.tvAllBorrow);
        et_input = (EditText) findViewById(R.id.et_input);
        btPay = (Button) findViewById(R.id.btPay);
        tvConfirmPay = (TextView) findViewById(R.id.tvConfirmPay);
        tvPer = (TextView) findViewById(R.id.tvPer);


        ivBack.setOnClickListener(this);
        rl_jiaxiquan.setOnClickListener(this);
        tvAllBorrow.setOnClickListener(this);
        btPay.setOnClickListener(this);
        tvConfirmPay.setOnClickListener(this);
        ivCallPhone.setOnClickListener(this);

        // Buying mode: "2" asks for the trade password before submitting, "0" submits directly; an
        // empty stored value falls back to "2".
        ifbuyway = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "");
        if (TextUtils.isEmpty(ifbuyway) || ifbuyway.equals("")) {
            ifbuyway = "2";
        }

        // getData runs first and loads bao_user_id from preferences synchronously before its
        // request goes out, so the hash below sees the stored id and not the empty initial value.
        getData();
        getCount();

        if (!TextUtils.isEmpty(bao_user_id) || bao_user_id.equals("")) {
            baoUserId_MD5 = MD5Util.toMD5(MD5Util.toMD5(bao_user_id) + MD5Util.toMD5(bao_user_id));
        }
    }

    /**
     * 获取还能购买的次数
     */
    public void getCount() {
        // Asks the server how many shares this user may still buy and shows the limit in tvNum; it
        // refreshes the login fields from preferences on every call.
        LinkedHashMap map = new LinkedHashMap();
        islogin = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "appver_code");
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("p_id", ProductId);
        // Credentials go into the request only for a logged-in user, so a guest still gets a
        // generic answer.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        // The signature covers every parameter already in the map; signMsg is added afterwards, so
        // any parameter put in after this line would not be signed.
        String paixu = Httphelp.getPaixu(this, map, appver_code);
        map.put("signMsg", paixu);
        String countUrl = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_buy_product_count", map);
        // 10 second timeout, and cached responses expire after one second, so repeated calls fetch
        // fresh data.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, countUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(WantInvestActivity.this, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String countResult = responseInfo.result;
                LogUtil.Log(countResult);
                try {
                    JSONObject jsonObject = new JSONObject(countResult);
                    String build = jsonObject.optString("request");
                    // Only a request value of "1" counts as success; anything else leaves the
                    // previous text, and a body that isn't JSON is only logged.
                    if (build.equals("1")) {
                        JSONObject obj_code = jsonObject.optJSONObject("code");
                        tvNum.setText("上限" + obj_code.optString("can_buy_count") + "份 ");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取得产品的数据信息
     */
    public void getData() {
        // Loads product detail, fills the title, price per share and remaining balance, builds the
        // coupon lists and attaches the income watcher; it is called again after card binding and
        // from the failure dialog.
        LinkedHashMap map = new LinkedHashMap();
        islogin = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(WantInvestActivity.this, "appver_code");
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("p_id", ProductId);
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        String paixu = Httphelp.getPaixu(this, map, appver_code);
        map.put("signMsg", paixu);
        String productUrl = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_get_product_detail_v2", map);
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, productUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                ToastUtils.showToast(WantInvestActivity.this, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String productResult = responseInfo.result;
                LogUtil.Log(productResult);
                try {
                    JSONObject jsonObject = new JSONObject(productResult);
                    String build = jsonObject.optString("request");
                    // Gson maps the whole response body onto ProductDetailBean, and the fields
                    // below come from its code section.
                    if (build.equals("1")) {
                        Gson gson = new Gson();
                        productDetailBean = gson.fromJson(productResult, ProductDetailBean.class);
                        tvTitle.setText(productDetailBean.code.product_name + productDetailBean.code.term + "期");
                        tvPer.setText("(" + productDetailBean.code.money_low + "元/份)");
                        tvCanUseNo.setText(productDetailBean.code.money_ye + "元");
                        /**
                         * 加载加息券数据
                         */
                        if (productDetailBean.code.u_jiaxi_get.size() == 0 || (productDetailBean.code.sendcount-productDetailBean.code.r_soldcount)==0) {
                            // No coupons, or no shares left (sendcount minus r_soldcount is zero),
                            // disables the coupon row and shows that none are usable.
                            rl_jiaxiquan.setClickable(false);
                            tv_jiaxiquan.setText("暂无可用");
                        } else {
                            tv_jiaxiquan.setText("请选择加息券");
                            rl_jiaxiquan.setClickable(true);
                            // The lists are cleared before refilling because getData runs again
                            // after returning from card binding and after a failed purchase.
                            jiaxiQuanList.clear();
                            jiaxiQuanIdList.clear();
                            // The no-coupon entry with id "0" goes first, so position 0 in the
                            // dialog always means no coupon.
                            if (productDetailBean.code.u_jiaxi_get.size()>0) {
                                jiaxiQuanList.add("暂不使用");
                                jiaxiQuanIdList.add("0");
                            }
                            sdf=new SimpleDateFormat("yyyy-MM-dd");
                            for (int i = 0; i < productDetailBean.code.u_jiaxi_get.size(); i++) {
                                long time =productDetailBean.code.u_jiaxi_get.get(i).date_end;
                                // date_end is in seconds and Date takes milliseconds, so it is
                                // multiplied by 1000 before formatting as yyyy-MM-dd.
                                Date date = new Date(time*1000);
                                String format = sdf.format(date);
                                jiaxiQuanList.add("+" + productDetailBean.code.u_jiaxi_get.get(i).rate + " " + format+"到期");
                                jiaxiQuanIdList.add(productDetailBean.code.u_jiaxi_get.get(i).id);
                            }
                        }
                        // closeFlag "0" means open for sale and "1" means not yet open; when the
                        // product is open but sold out no watcher is added, so typing leaves the
                        // expected income unchanged.
                        if (productDetailBean.code.last_seconds==0) {
                            if ((productDetailBean.code.sendcount-productDetailBean.code.r_soldcount)!=0) {
                                EditTextListen("0");
                            }
                        } else {

                            EditTextListen("1");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void EditTextListen(final String closeFlag) {
        // addTextChangedListener keeps earlier watchers, so every call adds one more, and every
        // registered watcher runs ChangeJiaxi with its own flag on each change.
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ChangeJiaxi(closeFlag);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 加息券时的状况
     */
    private void showJiaxi() {
        // Opens a bottom sheet listing the coupon labels and, on confirm, stores the chosen id and
        // recomputes income with the current input.
        final View dialogview = this.getLayoutInflater().inflate(R.layout.choose_jiaxiquan, null);
        final Dialog dialog = new Dialog(WantInvestActivity.this, R.style.transparentFrameWindowStyle);
        ListView lv_jiaxiquan = (ListView) dialogview.findViewById(R.id.lv_jiaxiquan);
        lv_jiaxiquan.setSelector(R.color.transparent);
        TextView tv_jiaTop = (TextView) dialogview.findViewById(R.id.tv_jiaTop);
        final ChooseJiaxiAdapter adapter = new ChooseJiaxiAdapter(WantInvestActivity.this, jiaxiQuanList, jiaxiQuanIdList);
        lv_jiaxiquan.setAdapter(adapter);
        lv_jiaxiquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter keeps the tapped position and exposes the matching label and id as
                // textjia and jiaxiId.
                adapter.selectIndex = position;
                adapter.notifyDataSetChanged();
                // The right-hand button gets its listener only after an item is tapped, so before
                // any choice it does nothing; tvConfirm, set up below, only closes the sheet.
                dialogview.findViewById(R.id.tvRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_jiaxiquan.setText(adapter.textjia);
                        jiaxiid = adapter.jiaxiId;
                        // Choosing no coupon resets addrate here, because ChangeJiaxi's no-period
                        // branch does not reset it itself.
                        if (jiaxiid.equals("0")) {
                            addrate = "0";
                        }
                        // Recomputes at once so the new rate shows without a keystroke, then adds
                        // a watcher with the same open or closed flag that getData uses.
                        if (productDetailBean.code.last_seconds==0) {
                            if ((productDetailBean.code.sendcount-productDetailBean.code.r_soldcount)!=0) {
                                ChangeJiaxi("0");
                            }
                            EditTextListen("0");
                        } else {
                            ChangeJiaxi("1");
                            EditTextListen("1");
                        }
                        dialog.cancel();
                    }
                });
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Window spans the full width and sits at the bottom of the screen, sized to its content.
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialogview.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 重新计算加息券时的数据
     */
    private void ChangeJiaxi(String closeFlag) {
        // Recomputes expected income for the current share count and sets the purchase button's
        // colour, text and clickability from closeFlag.
        String content = et_input.getText().toString();
        // Empty input greys out the button, makes it unclickable and shows zero income.
        if (TextUtils.isEmpty(content) && content.equals("")) {
            tvExpectMoney.setText("0.00");
            tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.bg_color_cccccc));
            tvConfirmPay.setText("我要出借");
            tvConfirmPay.setClickable(false);
        } else if (!content.equals("0")) {
            // While not yet open the button reads as not open but stays clickable, so pay still
            // runs if it is tapped.
            if (closeFlag.equals("1")) {
                tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.bg_color_cccccc));
                tvConfirmPay.setText("暂未开放");
            } else {
                tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_f38b28));
                tvConfirmPay.setText("我要出借");
            }
            tvConfirmPay.setClickable(true);
            // periods "0" means a product without monthly instalments, whose income is simple
            // daily interest over days.
            if (productDetailBean.code.periods.equals("0")) {
                // Principal is shares times the price per share, e.g. 3 shares at money_low 1000
                // give 3000.
                double incomeMoney = MathUtils.mul(Double.valueOf(content), Double.valueOf(productDetailBean.code.money_low));

                // Finds the chosen coupon's rate by id; if no id matches, addrate keeps whatever
                // value it held before.
                if (!jiaxiid.equals("0")) {
                    for (int i = 0; i < productDetailBean.code.u_jiaxi_get.size(); i++) {
                        if (productDetailBean.code.u_jiaxi_get.get(i).id.equals(jiaxiid)) {
                            addrate = productDetailBean.code.u_jiaxi_get.get(i).rate;
                        }
                    }
                }

                // Rates are yearly percentages, e.g. rate_year 8 plus coupon 0.5 gives 8.5.
                double add = MathUtils.add(addrate, productDetailBean.code.rate_year);
                LogUtil.Log("add==" + addrate + "to==" + add);
                double mul = MathUtils.mul(incomeMoney, add);
                double mul1 = MathUtils.mul(mul, Double.valueOf(productDetailBean.code.days));
                // 36500 is 365 days times 100 for the percentage: 3000 × 8.5 × 90 days / 36500 ≈
                // 62.88, kept to two decimals.
                double todayProfit = MathUtils.divi(mul1, 36500.0, 2);
                // A count with a leading zero such as "05" is wiped, which fires the watcher again
                // with empty text and so shows 0.00 and greys out the button.
                if (content.indexOf('0') == 0) {
                    et_input.setText("");
                } else {
                    tvExpectMoney.setText(String.format("%.2f", todayProfit) + "元");
                }
            } else {
                // Unlike the branch above, an id of "0" resets addrate here.
                if (!jiaxiid.equals("0")) {
                    for (int i = 0; i < productDetailBean.code.u_jiaxi_get.size(); i++) {
                        if (productDetailBean.code.u_jiaxi_get.get(i).id.equals(jiaxiid)) {
                            addrate = productDetailBean.code.u_jiaxi_get.get(i).rate;
                        }
                    }
                } else {
                    addrate = "0";
                }
                // m stays 0.0 for any paytype not handled below, which shows as 0.00.
                Double m = 0.0;
                Double principal = MathUtils.mul(Double.valueOf(content), Double.valueOf(productDetailBean.code.money_low));
                // Monthly rate as a fraction: 12 plus 0 gives 12 / 100 / 12 = 0.01.
                Double mRate = (Double.valueOf(productDetailBean.code.rate_year) + Double.valueOf(addrate)) / 100 / 12;
                // Simple interest over all periods: 10000 × 0.01 × 12 = 1200.
                if (productDetailBean.code.paytype == 1) {
                    m = principal * mRate * Double.valueOf(productDetailBean.code.periods);
                }
                // Equal principal each month, with interest charged on what remains: 10000 over 12
                // months at 0.01 gives 0.01 × 10000 × 78 / 12 = 650.
                if (productDetailBean.code.paytype == 3) {
                    Double eachMoney = principal / Double.valueOf(productDetailBean.code.periods);
                    Double leftMoney = principal;
                    int times = Integer.valueOf(productDetailBean.code.periods);
                    for (int i = 0; i < times; i++) {
                        m += leftMoney * mRate;
                        leftMoney -= eachMoney;
                    }
                }
                // Equal instalments, paying P·r·(1+r)^n / ((1+r)^n − 1) each month, with interest
                // being all payments minus principal: 10000 at 0.01 over 12 gives about 888.49 a
                // month and about 661.9 interest.
                if (productDetailBean.code.paytype == 4) {
                    Double eachPayMonthIncome = principal * mRate * Math.pow(mRate + 1, Double.valueOf(productDetailBean.code.periods)) / (Math.pow(mRate + 1, Double.valueOf(productDetailBean.code.periods)) - 1);
                    m = Double.valueOf(productDetailBean.code.periods) * eachPayMonthIncome - principal;
                }
                // Computed the same way as paytype 1.
                if (productDetailBean.code.paytype == 5) {
                    m = (principal * mRate * Double.valueOf(productDetailBean.code.periods));
                }
                tvExpectMoney.setText(String.format("%.2f", m) + "元");
            }
        } else {
            if (closeFlag.equals("1")) {
                tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.bg_color_cccccc));
                tvConfirmPay.setText("暂未开放");
            } else {
                tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_f38b28));
                tvConfirmPay.setText("我要出借");
            }
            tvConfirmPay.setClickable(true);
            // For an input of exactly "0" focus is dropped from the field and income shows 0.00.
            et_input.clearFocus();
            tvExpectMoney.setText("0.00");
        }
    }

    private void getPersonInfo() {
        // Checks that the account is ready to pay: trade password set, real name set, and then
        // card signing.
        showHud("正在加载");
        // map is a shared field that getBuyData and getBuySubmit also fill, so it is cleared
        // before each request is built.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String paixu = Httphelp.getPaixu(WantInvestActivity.this, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息 ===========" + YxbaoUrl.public_url + "get_u_info");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。", 10);
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    String request = obj.getString("request");
                    String msg = obj.getString("msg");
                    // "1" means the profile was returned; "0" shows the server's message; other
                    // values only close the loading indicator if a later branch does.
                    if (request.equals("1")) {

                        dismiss();
                        Log.i("aaa", "请求的数据====" + result);
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        PersoninfoUResp mpersonaluresp = gson.fromJson(result, PersoninfoUResp.class);
                        if (mpersonaluresp.request.equals("1")) {

                            // A missing trade password or real name both lead to
                            // SecuritySetActivity; only when both exist does the card-binding step
                            // follow.
                            if (mpersonaluresp.code.platform.pass_deal.length() > 0) {
                                if (mpersonaluresp.code.info.name_real.length() > 0) {
                                    // If qianyue is true the binding screen opens directly with
                                    // flag "1"; otherwise a prompt opens it with flag "0"; both
                                    // use request code 22, which onActivityResult handles.
                                    if (mpersonaluresp.code.qianyue) {
                                        Intent in = new Intent(WantInvestActivity.this, BindCardActivity.class);
                                        in.putExtra("flag", "1");
                                        startActivityForResult(in, 22);
                                    } else {
                                        mypaydia = new MyPayDialog(WantInvestActivity.this, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent in = new Intent(WantInvestActivity.this, BindCardActivity.class);
                                                in.putExtra("flag", "0");
                                                startActivityForResult(in, 22);
                                                mypaydia.dismiss();
                                            }
                                        });
                                        mypaydia.show();
                                        mypaydia.setCanceledOnTouchOutside(false);
                                    }
                                } else {
                                    Log.i("aaa", "未设置实名");
                                    Intent in = new Intent(WantInvestActivity.this, SecuritySetActivity.class);
                                    startActivity(in);
                                }
                            } else {
                                Log.i("aaa", "未设置交易密码");
                                Intent in = new Intent(WantInvestActivity.this, SecuritySetActivity.class);
                                startActivity(in);
                            }

                        }
                    } else if (request.equals("0")) {
                        dismiss();
                        customToast.show(msg, 10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Coming back from card binding reloads product data and the purchase limit, whatever
            // the result code.
            case 22:
                getData();
                getCount();
                break;
        }
    }

    @Override
    public void InstanceAfter() {
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivCallPhone:
                quitDialog();
                break;
            case R.id.rl_jiaxiquan:
                showJiaxi();
                break;
            case R.id.tvAllBorrow:
                // The balance may hold thousands separators, so commas are stripped before
                // dividing: "12,500" at 1000 per share gives 12 shares, the half share being
                // dropped.
                if (productDetailBean != null && !TextUtils.isEmpty(productDetailBean.code.money_ye)) {
                    // The input is a share count: as many whole shares as the balance pays for.
                    String count = new BigDecimal(productDetailBean.code.money_ye.replace(",", "")).divide(new BigDecimal(productDetailBean.code.money_low), 0, RoundingMode.DOWN).toString();
                    et_input.setText(count);
                    et_input.setSelection(et_input.getText().length());
                }

                break;
            case R.id.btPay:
                if (NetworkHelp.isNetworkAvailable(this)) {
                    // The fast double-click guard stops a second profile request from a quick
                    // repeat tap.
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        getPersonInfo();
                    }
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                }
                break;
            case R.id.tvConfirmPay:
                pay();
                break;

        }
    }

    private void pay() {
        // Validates the share count, then starts the pre-check; a guest is sent to login instead.
        if (!ButtonClickUtils.isFastDoubleClick()) {
            if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                inputCount = et_input.getText().toString();
                // With no product data or no shares left, nothing happens and no message is shown.
                if (productDetailBean != null && (productDetailBean.code.sendcount - productDetailBean.code.r_soldcount) > 0) {

                    // Digits only; the empty string also matches [0-9]*, which is why emptiness is
                    // checked first.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    if (TextUtils.isEmpty(inputCount) && inputCount.equals("")) {
                        ToastUtils.showToast(this, "请填写正确的购买份数");
                    } else if (!pattern.matcher(inputCount).matches() || inputCount.equals("0")) {
                        ToastUtils.showToast(this, "请填写正确的购买份数");
                    } else {
                        if (NetworkHelp.isNetworkAvailable(this)) {
                            getBuyData();
                        } else {
                            ToastUtils.showToast(this, "网络已断开，请连接后重试。");
                        }
                    }
                }
            } else {
                Intent in = new Intent(this, LoginActivity.class);
                in.putExtra("iffragment", "1");
                startActivity(in);
            }
        }
    }

    private void getBuyData() {
        // Pre-check request for the wanted count; on success it routes to the password dialog or a
        // direct submit according to ifbuyway.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        // The count is read again from the field here, while the submit later uses inputCount
        // captured in pay.
        map.put("want_buy_count", et_input.getText().toString());
        map.put("p_id", ProductId);
        String paixu = Httphelp.getPaixu(WantInvestActivity.this, map, appver_code);

        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_buy", map);
        LogUtil.Log("pDetail==lijitou=url==" + YxbaoUrl.public_url + "ajax_buy");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(WantInvestActivity.this, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.Log(responseInfo.result);
                String result1 = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result1);
                    int request = jsonObject.getInt("request");
                    String msg = jsonObject.getString("msg");
                    if (request == 1) {
                        if (TextUtils.isEmpty(ifbuyway) || ifbuyway.equals("")) {
                            ifbuyway = "2";
                        }
                        // Any ifbuyway value other than "2" or "0" ends the flow here without
                        // submitting.
                        if (ifbuyway.equals("2")) {
                            showPassword();
                        } else if (ifbuyway.equals("0")) {

                            // In direct mode the button is disabled until the submit answers; the
                            // submit callbacks re-enable it only for this mode.
                            tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_f0f0f0));
                            tvConfirmPay.setClickable(false);
                            getBuySubmit();
                        }
                    } else if (request == 0) {
                        ToastUtils.showToast(WantInvestActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 确认购买
     */
    private void getBuySubmit() {
        // Sends the actual purchase; the request is built on a new worker thread and the response
        // arrives through the xUtils callback.
        final BuyDialog buyDialog = new BuyDialog(WantInvestActivity.this);
        buyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dialogInterface != null) {
                    buyDialog.dismiss();
                }
            }
        });
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (NetworkHelp.isNetworkAvailable(WantInvestActivity.this)) {
                    map.clear();
                    try {
                        // With a password, the signature is computed over the plain password, then
                        // the map is rebuilt with the same keys in the same order but the
                        // URL-encoded password, and that earlier signature is attached.
                        if (!TextUtils.isEmpty(buypassword) && !buypassword.equals("")) {
                            String payPassword = URLEncoder.encode(buypassword, "utf-8");
                            map.put("app_device", "1");
                            map.put("app_ver", versionName);
                            map.put("bao_user_id", bao_user_id);
                            map.put("access_token", access_token);
                            map.put("p_id", ProductId);
                            map.put("pass_deal", buypassword);
                            if (!jiaxiid.equals("0")) {
                                map.put("jiaxiid", jiaxiid);
                            }
                            map.put("buy_count", inputCount);
                            if (ifbuyway.equals("0")) {
                                map.put("no_check_pass", baoUserId_MD5);
                            }
                            // 签名基于明文密码计算，请求里传编码后的密码
                            String paixu = Httphelp.getPaixu(WantInvestActivity.this, map, appver_code);
                            // Clearing and refilling in the same order keeps the request
                            // parameters matching the set that was signed.
                            map.clear();
                            map.put("app_device", "1");
                            map.put("app_ver", versionName);
                            map.put("bao_user_id", bao_user_id);
                            map.put("access_token", access_token);
                            map.put("p_id", ProductId);
                            map.put("pass_deal", payPassword);
                            if (!jiaxiid.equals("0")) {
                                map.put("jiaxiid", jiaxiid);
                            }
                            map.put("buy_count", inputCount);
                            if (ifbuyway.equals("0")) {
                                map.put("no_check_pass", baoUserId_MD5);
                            }
                            map.put("signMsg", paixu);
                        } else {
                            // Without a password (direct mode), pass_deal is left out and the
                            // signature covers the parameters as sent.
                            map.put("app_device", "1");
                            map.put("app_ver", versionName);
                            map.put("bao_user_id", bao_user_id);
                            map.put("access_token", access_token);
                            map.put("p_id", ProductId);
                            if (!jiaxiid.equals("0")) {
                                map.put("jiaxiid", jiaxiid);
                            }
                            map.put("buy_count", inputCount);
                            if (ifbuyway.equals("0")) {
                                map.put("no_check_pass", baoUserId_MD5);
                            }
                            String paixu = Httphelp.getPaixu(WantInvestActivity.this, map, appver_code);
                            map.put("signMsg", paixu);
                        }
                        // getResult builds the GET URL from the map, so the password travels as a
                        // query parameter.
                        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_product_buy_submit", map);
                        LogUtil.Log("submit===" + YxbaoUrl.public_url + "ajax_product_buy_submit");
                        HttpUtils httpUtils = new HttpUtils();
                        httpUtils.configTimeout(15000);
                        httpUtils.configCurrentHttpCacheExpiry(1000);
                        httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                                ToastUtils.showToast(WantInvestActivity.this, "网络不给力，请稍后再试。");
                                // On failure both dialogs are closed and, in direct mode, the
                                // button is re-enabled so the user can retry.
                                if (psdDialog != null) {
                                    psdDialog.cancel();
                                }
                                if (buyDialog != null) {
                                    buyDialog.dismiss();
                                }
                                if (ifbuyway.equals("0")) {
                                    tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                                    tvConfirmPay.setClickable(true);
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Dialogs close and the button is restored before parsing, so they
                                // are handled even when the body is not valid JSON.
                                if (ifbuyway.equals("0")) {
                                    tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                                    tvConfirmPay.setClickable(true);
                                }
                                if (psdDialog != null) {
                                    psdDialog.cancel();
                                }
                                if (buyDialog != null) {
                                    buyDialog.dismiss();
                                }

                                LogUtil.Log(responseInfo.result);
                                String result1 = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(result1);
                                    int request = jsonObject.getInt("request");
                                    String msg = jsonObject.getString("msg");

                                    // Server verdict: 1 opens the success dialog, 0 shows the
                                    // message and the failure dialog.
                                    if (request == 1) {
                                        ToastUtils.showToast(WantInvestActivity.this, msg);
                                        showSuccess();
                                    } else if (request == 0) {
                                        ToastUtils.showToast(WantInvestActivity.this, msg);
                                        showFail(msg);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When offline, the button is restored here because no callback will run.
                    tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                    tvConfirmPay.setClickable(true);
                    ToastUtils.showToast(WantInvestActivity.this, "网络已断开，请连接后重试。");
                }
            }
        }).start();
    }

    private void showPassword() {
        final View dialogView = this.getLayoutInflater().inflate(
                R.layout.dialog_password, null);
        // The dialog and its listeners are built once and reused; later calls only clear the
        // password field.
        if (psdDialog == null) {
            psdDialog = new Dialog(WantInvestActivity.this);

            TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
            TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
            ed_password = (EditText) dialogView.findViewById(R.id.ed_password);
            // The filter below drops an input that is exactly one space.
            ed_password.setFilters(new InputFilter[]{filter});
            tvCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (psdDialog != null) {
                        psdDialog.cancel();
                    }
                }
            });

            ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returns true for the Enter key, which consumes the editor action, so a
                    // purchase can start only from the confirm button.
                    return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        String inputPassword = ed_password.getText().toString().trim();
                        // Accepts 6 to 18 characters from letters, digits and !@#$%^*_ after
                        // trimming; anything else keeps the dialog open with a prompt.
                        if (inputPassword.length() < 6 || !inputPassword.matches("[A-Za-z0-9!@#$%^*_]+") || inputPassword.length() > 18 || TextUtils.isEmpty(inputPassword)) {
                            ToastUtils.showToast(WantInvestActivity.this, "请正确填写交易密码");
                            ed_password.requestFocus();
                        } else {
                            // The password is stored before closing, because getBuySubmit reads it
                            // from the field.
                            buypassword = inputPassword;
                            psdDialog.cancel();
                            getBuySubmit();
                        }
                    }
                }
            });
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back closes only the dialog and is consumed, so the screen stays open.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (psdDialog != null) {
                            psdDialog.cancel();
                        }
                        return true;
                    }
                    return false;
                }
            };
            psdDialog.setOnKeyListener(keyListener);
            psdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            psdDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            ed_password.setText("");
        }
        psdDialog.setCanceledOnTouchOutside(false);
        psdDialog.show();
    }

    /**
     * Returning "" discards the input, null keeps it; only a source equal to a single space is
     * discarded, and longer pasted text is kept as it is.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            } else {
                return null;
            }
        }
    };

    /**
     * 点击投资按钮成功时
     */
    private void showSuccess() {
        // Success prompt that can't be dismissed by back or an outside tap; each button closes
        // this screen and moves on.
        final View dialogView = this.getLayoutInflater().inflate(
                R.layout.dialog_prompt, null);
        final Dialog successDialog = new Dialog(WantInvestActivity.this);

        TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

        TextView tvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tvDialogContent = (TextView) dialogView.findViewById(R.id.tv_content);
        tvDialogTitle.setText("投资提示");
        tvDialogContent.setText("投资成功");

        tvConfirm.setText("去发现转转");
        tvCancel.setText("去查看出借列表");

        // Goes back to the main screen with jifenJump "6"; finish is called first so this screen
        // is not left behind it.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    successDialog.cancel();
                    finish();
                    Intent in = new Intent(WantInvestActivity.this, MainActivity.class);
                    in.putExtra("jifenJump", "6");
                    startActivity(in);
                }
            }
        });

        // Opens the list of the user's investments.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    if (successDialog != null) {
                        successDialog.cancel();
                    }
                    finish();
                    Intent in = new Intent(WantInvestActivity.this, InvestManageActivity.class);
                    startActivity(in);
                }
            }
        });
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        successDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.setCancelable(false);
        successDialog.show();
    }

    /**
     * Shows the server's failure message; both the refresh button and back clear the input and
     * reload product data.
     */
    private void showFail(String msg) {
        final View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_fail, null);
        final Dialog failDialog = new Dialog(WantInvestActivity.this);
        TextView tv_confrit = (TextView) dialogView.findViewById(R.id.tv_confirm);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        tv_content.setText("" + msg);
        tv_confrit.setText("刷新页面");
        tv_confrit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    if (failDialog != null) {
                        failDialog.cancel();
                    }
                    et_input.setText("");
                    // Only product data is reloaded here, not the purchase limit.
                    getData();
                }
            }
        });

        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (failDialog != null) {
                        failDialog.cancel();
                        et_input.setText("");
                        getData();
                    }
                    return true;
                }
                return false;
            }
        };
        failDialog.setOnKeyListener(keyListener);


        failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        failDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        failDialog.setCanceledOnTouchOutside(false);
        failDialog.show();
    }

    private void quitDialog() {

        // Shows the service phone number in a dialog whose button opens the dialer with the number
        // filled in.
        TextView textView = new TextView(WantInvestActivity.this);
        textView.setText("400-1234-567");
        textView.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
        textView.setTextSize(15);
        MyDialog dialog = new MyDialog(WantInvestActivity.this, "客服电话",
                "400-1234-567", new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed and the
                // user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
                startActivity(intent);
                dismiss();
            }
        });
        dialog.show();

    }

}
