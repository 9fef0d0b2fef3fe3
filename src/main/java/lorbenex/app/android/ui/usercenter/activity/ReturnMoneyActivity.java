/*
 * Shows the return-money schedule list for an item identified by the "id" and "lsId" intent
 * extras. initView reads the extras, wires the back button and calls getData. getData signs a
 * request with the stored session values and, on a reply whose request is 1, parses it into
 * ReturnMoneyBean and hands its code list to a new ReturnMoneyAdapter. Both empty-state layouts
 * are shown whenever there is nothing to list: a failed request, an unparsable or unsuccessful
 * reply, or an empty or null list.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ReturnMoneyBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.activity.BaseActivity;
import lorbenex.app.android.ui.usercenter.adapter.ReturnMoneyAdapter;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * @desc:回款计划
 */
public class ReturnMoneyActivity extends BaseActivity {
    private TextView tvTop; // 标题

    private ImageView ivReturn;

    private ListView lvList; // ListView

    private LinearLayout llNone1, llNone2; // 无数据时显示的布局

    private ReturnMoneyAdapter adapter;

    /**
     * id is sent as p_id and lsId as id in getData; either stays null when its extra is absent.
     */
    private String id;
    private String lsId;

    /**
     * These session values are refilled from shared preferences on each getData call.
     */
    private String islogin;// 是否登录成功
    private String ifset;// 是否设置密码
    private String versionName;// 版本号
    private String bao_user_id;
    private String access_token;
    private String appver_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_return_money);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            lsId = getIntent().getStringExtra("lsId");
        }

        lvList = (ListView) findViewById(R.id.lvList);
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        llNone1 = (LinearLayout) findViewById(R.id.llNone1);
        llNone2 = (LinearLayout) findViewById(R.id.llNone2);

        tvTop.setText("回款计划");

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getData runs last so that the extras and views above are ready before its callback fills
        // the list.
        getData();
    }

    @Override
    public void InstanceAfter() {

    }

    /**
     * @desc:请求回款计划列表
     */
    public void getData() {
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        islogin = SharedPreferenceUtil.getInfoString(ReturnMoneyActivity.this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(ReturnMoneyActivity.this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(ReturnMoneyActivity.this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(ReturnMoneyActivity.this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(ReturnMoneyActivity.this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(ReturnMoneyActivity.this, "appver_code");

        param.put("app_device", "1"); // 设备 1-Android
        param.put("app_ver", versionName); // app版本号

        param.put("p_id", id); // 产品id
        param.put("id", lsId); // lsid

        // Credentials are added only for a non-empty is_login other than "3", and here they come
        // after p_id and id in the ordered map.
        if (!TextUtils.isEmpty(islogin)) {
            if (!islogin.equals("3")) { // 登录过才带上用户信息
                param.put("bao_user_id", bao_user_id);
                param.put("access_token", access_token);
            }
        }

        // The sign is taken over the entries above and then stored as signMsg, which is therefore
        // not part of the signed data.
        String pindex = Httphelp.getPaixu(ReturnMoneyActivity.this, param, appver_code);
        param.put("signMsg", pindex);
        String url = YxbaoUrl.public_url + "get_returned_money_list";
        String result = CommonController.getInstance().getResult(url, param);

        HttpUtils http = new HttpUtils(10 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ReturnMoneyBean bean;
                String rst = responseInfo.result;
                // obj stays null when the body is not valid JSON, which sends control to the
                // empty-state branch below.
                JSONObject obj = null;
                try {
                    obj = new JSONObject(rst);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (obj != null && obj.optInt("request") == 1) {
                    bean = new Gson().fromJson(rst, ReturnMoneyBean.class);
                    // A fresh adapter is set on each successful reply instead of updating the
                    // previous one.
                    adapter = new ReturnMoneyAdapter(bean.code, ReturnMoneyActivity.this);
                    lvList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // Both layouts toggle together: shown for a null or empty list, hidden once
                    // there is at least one entry.
                    if (bean.code == null || bean.code.size() == 0) {
                        llNone1.setVisibility(View.VISIBLE);
                        llNone2.setVisibility(View.VISIBLE);
                    } else {
                        llNone1.setVisibility(View.GONE);
                        llNone2.setVisibility(View.GONE);
                    }
                } else {
                    llNone1.setVisibility(View.VISIBLE);
                    llNone2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request shows the empty-state layouts along with the toast, so the list
                // area is not left blank.
                llNone1.setVisibility(View.VISIBLE);
                llNone2.setVisibility(View.VISIBLE);
                ToastUtils.showToast(ReturnMoneyActivity.this, "网络不给力，请稍后再试。");
            }
        });
    }
}
