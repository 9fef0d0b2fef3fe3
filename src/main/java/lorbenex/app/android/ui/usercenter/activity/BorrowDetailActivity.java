/*
 * Shows the details of one borrowing record. On start it reads the "id" extra and requests the
 * period list for that product. It then fills the header text views and the list adapter, and sets
 * the confirm button's label, color and visibility from the record's request_status. Both network
 * calls build an ordered parameter map from values kept in shared preferences, add a signMsg
 * entry, and send a GET. A reply is parsed only when its "request" field is "1". The last parsed
 * reply is kept in borrowBean and decides what the confirm button does, so the button does nothing
 * until a load has succeeded.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BorrowBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.BaseActivity;
import lorbenex.app.android.ui.activity.RepaymentResultActivity;
import lorbenex.app.android.ui.usercenter.adapter.BorrowDetailAdapter;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class BorrowDetailActivity extends BaseActivity implements
        BorrowDetailAdapter.OnClickListener {
    private PullToRefreshListView lvList;
    private TextView tvTop, tvName, tvData, tvDieTime, tvJinE;
    private ImageView ivReturn, ivCallPhone;
    private Button btConfirm;
    private BorrowDetailAdapter adapter;
    /**
     * When this is 1, the next successful load replaces the rows; any higher value makes the load
     * append. A pull from the start resets it to 1 and a pull from the end increments it.
     */
    private int pageIndex = 1;
    /**
     * Read from the "id" extra. It is sent as product_id for the period list and as p_id for the
     * state change, and stays null if the extra is absent.
     */
    private String product_id;
    /**
     * These are re-read from shared preferences at the start of every request, so values changed
     * elsewhere apply to the next call.
     */
    private String islogin, ifset, versionName, bao_user_id, access_token,
            appver_code;
    /**
     * Rows shown by the adapter. Each new adapter is built over this same list instead of a copy.
     */
    private ArrayList<BorrowBean.BorrowList> list;
    /**
     * Holds the most recent reply whose "request" field was "1". It is null until then, which
     * keeps the confirm button's click handler from doing anything.
     */
    private BorrowBean borrowBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_borrow_detail);
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            product_id = getIntent().getStringExtra("id");
        }
        // The list must exist before getData's callback clears it or appends to it.
        list = new ArrayList<BorrowBean.BorrowList>();
        lvList = (PullToRefreshListView) findViewById(R.id.lvList);
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvName = (TextView) findViewById(R.id.tvName);
        tvData = (TextView) findViewById(R.id.tvData);
        tvDieTime = (TextView) findViewById(R.id.tvDieTime);
        tvJinE = (TextView) findViewById(R.id.tvJinE);
        btConfirm = (Button) findViewById(R.id.btConfirm);
        tvTop.setText("借款详情");
        ivCallPhone = (ImageView) findViewById(R.id.ivCallPhone);
        ivCallPhone.setVisibility(View.VISIBLE);
        lvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the start reloads page 1 so the reply replaces the rows. When
                // offline, no request will end the spinner, so FinishRefresh closes it instead.
                if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    if (NetworkHelp.isNetworkAvailable(BorrowDetailActivity.this)) {
                        pageIndex = 1;
                        getData();
                    } else {
                        new FinishRefresh().execute();
                    }
                } else if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // The page only advances when online. FinishRefresh runs in both cases, so the
                    // indicator closes without waiting for the reply.
                    if (NetworkHelp.isNetworkAvailable(BorrowDetailActivity.this)) {
                        pageIndex++;
                        getData();
                    }
                    new FinishRefresh().execute();
                }
            }
        });
        // The first load runs after the refresh listener is attached but before the button
        // listeners are set. Those listeners only act once borrowBean is filled.
        getData();
        ivCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog();
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status decides the action. "0" opens PrepaymentActivity with p_id. "1" and
                // "2" open the result screen with the same value as "type". "3" calls changeState.
                if (borrowBean != null && !TextUtils.isEmpty(borrowBean.code.request_status)) {
                    if (borrowBean.code.request_status.equals("0")) {
                        Intent intent = new Intent(BorrowDetailActivity.this, PrepaymentActivity.class);
                        intent.putExtra("id", borrowBean.code.p_id);
                        startActivity(intent);
                    } else if (borrowBean.code.request_status.equals("1")) {
                        Intent intent = new Intent(BorrowDetailActivity.this, RepaymentResultActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("title", borrowBean.code.product_name);
                        startActivity(intent);
                    } else if (borrowBean.code.request_status.equals("2")) {
                        Intent intent = new Intent(BorrowDetailActivity.this, RepaymentResultActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("title", borrowBean.code.product_name);
                        startActivity(intent);
                    } else if (borrowBean.code.request_status.equals("3")) {
                        changeState();
                    } else if (borrowBean.code.request_status.equals("4")) {

                    }
                }
            }
        });
    }

    /**
     * Sends read_audit_failure_state for this product. When the reply's "request" is "1", it opens
     * the result screen with type "3", titled with the product name from the stored borrowBean,
     * and hides the confirm button. Its only caller is the status "3" branch, which has already
     * checked that borrowBean is non-null.
     */
    public void changeState() {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        islogin = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "appver_code");
        hashMap.put("app_device", "1");
        hashMap.put("app_ver", versionName);
        // The user id and token are sent only when is_login is non-empty and not "3". For example,
        // with is_login "3" the map holds just app_device, app_ver, p_id and signMsg.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            hashMap.put("bao_user_id", bao_user_id);
            hashMap.put("access_token", access_token);
        }
        hashMap.put("p_id", product_id);
        // getPaixu receives the map with every other parameter already in it, so signMsg is put
        // last.
        hashMap.put("signMsg", Httphelp.getPaixu(BorrowDetailActivity.this, hashMap, appver_code));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "read_audit_failure_state", hashMap);
        // The 10000 is the connection timeout in milliseconds. Cached GET replies expire after one
        // second, so a repeat request within a second may still be served from cache.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure only a toast is shown; the button and the stored state stay
                        // as they were.
                        ToastUtils.showToast(BorrowDetailActivity.this, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Ends any refresh indicator before parsing, whatever the reply holds.
                        lvList.onRefreshComplete();
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Any other "request" value changes nothing. Malformed JSON only
                            // prints a stack trace.
                            if (jsonObject.optString("request").equals("1")) {
                                Intent intent = new Intent(BorrowDetailActivity.this, RepaymentResultActivity.class);
                                intent.putExtra("type", "3");
                                intent.putExtra("title", borrowBean.code.product_name);
                                startActivity(intent);
                                btConfirm.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the period list and header fields for product_id. On success it replaces borrowBean,
     * refreshes the header and button, and clears or appends rows depending on pageIndex. It is
     * called at start, on each online pull, and from setSelectedNum.
     */
    public void getData() {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        islogin = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(BorrowDetailActivity.this, "appver_code");
        hashMap.put("app_device", "1");
        hashMap.put("app_ver", versionName);
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            hashMap.put("bao_user_id", bao_user_id);
            hashMap.put("access_token", access_token);
        }
        // This endpoint takes the id as product_id, while changeState sends it as p_id.
        hashMap.put("product_id", product_id);
        hashMap.put("signMsg", Httphelp.getPaixu(BorrowDetailActivity.this, hashMap, appver_code));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_periods_list", hashMap);
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showToast(BorrowDetailActivity.this, "网络不给力，请稍后再试。");
                        // Ends the spinner on failure too, so a pull never stays stuck waiting.
                        lvList.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        lvList.onRefreshComplete();
                        String result = responseInfo.result;
                        LogUtil.Log(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The JSONObject is used only to check the flag. Gson then maps the
                            // whole body into BorrowBean.
                            if (jsonObject.optString("request").equals("1")) {
                                Gson gson = new Gson();
                                borrowBean = gson.fromJson(result, BorrowBean.class);
                                // On page 1 the old rows are dropped; any later page is added
                                // after them.
                                if (pageIndex == 1) {
                                    list.clear();
                                }
                                tvName.setText(borrowBean.code.product_name);
                                tvData.setText("借款总额：" + borrowBean.code.borrow_money + "元");
                                tvDieTime.setText("借款时间：" + borrowBean.code.borrow_time);
                                tvJinE.setText("借款总利息：" + borrowBean.code.borrow_interest + "元");
                                // The cast needs the button's background to be a GradientDrawable,
                                // or it throws ClassCastException. Setting its color recolors the
                                // button shape in place.
                                GradientDrawable gradientDrawable = (GradientDrawable) btConfirm.getBackground();
                                // "0" to "3" each show the button with its own label and color,
                                // and "4" hides it. Any other status leaves the button as it was
                                // after the previous load.
                                if (borrowBean.code.request_status.equals("0")) {
                                    btConfirm.setVisibility(View.VISIBLE);
                                    btConfirm.setText("申请提前还款");
                                    gradientDrawable.setColor(Color.parseColor("#FF7C00"));
                                } else if (borrowBean.code.request_status.equals("1")) {
                                    btConfirm.setVisibility(View.VISIBLE);
                                    btConfirm.setText("提前还款审核中");
                                    gradientDrawable.setColor(Color.parseColor("#ffab28"));
                                } else if (borrowBean.code.request_status.equals("2")) {
                                    btConfirm.setVisibility(View.VISIBLE);
                                    btConfirm.setText("提前还款成功");
                                    gradientDrawable.setColor(Color.parseColor("#61b0f3"));
                                } else if (borrowBean.code.request_status.equals("3")) {
                                    btConfirm.setVisibility(View.VISIBLE);
                                    btConfirm.setText("提前还款失败");
                                    gradientDrawable.setColor(Color.parseColor("#bbc6d5"));
                                } else if (borrowBean.code.request_status.equals("4")) {
                                    btConfirm.setVisibility(View.GONE);
                                }
                                // Rows are appended after the clear decision above. A fresh
                                // adapter over the shared list is set on every successful load.
                                list.addAll(borrowBean.code.list);
                                adapter = new BorrowDetailAdapter(list, BorrowDetailActivity.this);
                                lvList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (responseInfo.result.equals("1")) {

                        }
                    }
                });
    }

    /**
     * Kept empty; no work is done after instancing.
     */
    @Override
    public void InstanceAfter() {

    }

    /**
     * Kept empty; no work is done before instancing.
     */
    @Override
    public void Instancebefore() {

    }

    // Ends the pull-up refresh indicator once control returns to the main thread.
    private class FinishRefresh extends AsyncTask {

        /**
         * Does nothing off the main thread. It exists only so that onPostExecute runs
         * onRefreshComplete on a later main-thread turn, outside the onRefresh call.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            lvList.onRefreshComplete();
        }
    }

    /**
     * Called back by BorrowDetailAdapter. Tag 1 reloads with the current pageIndex, so after two
     * pulls from the end (pageIndex 3) the reply is appended rather than replacing the rows.
     */
    @Override
    public void setSelectedNum(int tag) {
        if (tag == 1) {
            getData();
        }
    }

    /**
     * Builds a customer-service dialog showing the number. Its click listener hands a tel: URI to
     * ACTION_DIAL, which opens the dialer with the number filled in but does not place the call,
     * and then dismisses.
     */
    private void quitDialog() {
        TextView tv = new TextView(this);
        tv.setText("400-0000-000");
        tv.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
        tv.setTextSize(15);
        MyDialog dialog = new MyDialog(this, "客服电话", "400-0000-000",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // ACTION_DIAL needs no call permission, unlike ACTION_CALL, because the
                        // user still presses call in the dialer.
                        Intent phoneIntent = new Intent(
                                "android.intent.action.DIAL", Uri.parse("tel:"
                                + "4000000000"
                        ));
                        startActivity(phoneIntent);
                        dismiss();
                    }
                }
        );
        dialog.show();
    }

}
