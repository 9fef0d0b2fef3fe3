/*
 * Loads and shows one user's earnings-per-10,000 history. initView finds the title, back arrow,
 * summary text and list, and InstanceAfter sends a signed GET carrying the stored token and user
 * id. When the response's request field is "1", the JSON is parsed into ThousEarnResp: the pjsy
 * figure goes into the summary text at four decimals, and the data rows go into a ThouEnnAdapter.
 * Any other response only shows its msg. The callback writes into the views that initView stored,
 * so they must be found before the request is sent; setListViewHeight then sizes the list to fit
 * all its rows.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ThousEarnResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.adapter.ThouEnnAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 万份收益: the balance-plus service's earnings per 10,000 by day (getUserwfsy), the twin of the
 * seven-day rate page.
 */
public class ThousandEarningsActivity extends BaseActivity {
    private Context context;
    private CustomToast customToast;
    private TextView tvTop, tvThousand;
    private ImageView ivReturn;
    private ListView lvThousand;
    /**
     * Always four decimal places, padding or rounding as needed: "1.5" shows as "1.5000" and
     * "0.123456" as "0.1235".
     */
    private DecimalFormat format2 = new DecimalFormat("0.0000");

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_thousand_earnings);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvThousand = (TextView) findViewById(R.id.tvThousand);
        lvThousand = (ListView) findViewById(R.id.lvThousand);
        tvTop.setText("万份收益");
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void InstanceAfter() {
        // The map is inherited and reused by every request, so it is cleared first; otherwise keys
        // from an earlier request would go into both the URL and the signature.
        map.clear();
        map.put("access_token", SharedPreferenceUtil.getInfoString(context, "access_token"));
        map.put("app_device", "1");
        map.put("app_ver", SharedPreferenceUtil.getInfoString(context, "versionName"));
        map.put("bao_user_id", SharedPreferenceUtil.getInfoString(context, "bao_user_id"));
        // signMsg is put last so that getPaixu sees the map holding all four parameters above,
        // together with the stored appver_code.
        map.put("signMsg", Httphelp.getPaixu(context, map, SharedPreferenceUtil.getInfoString(context, "appver_code")));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + YxbaoUrl.USERWFSY, map);
        HttpUtils httpUtils = new HttpUtils();
        // The request gives up after 15 seconds and then reports through onFailure.
        httpUtils.configTimeout(15 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject json = new JSONObject(result);
                    // Only a request value of "1" counts as success. getString throws
                    // JSONException when the field is missing, and the catch below only logs it,
                    // leaving the summary and list empty.
                    if (json.getString("request").equals("1")) {
                        // The same body is parsed a second time, now into the bean, which supplies
                        // pjsy for the summary and data for the rows.
                        ThousEarnResp resp = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, ThousEarnResp.class);
                        tvThousand.setText(format2.format(new BigDecimal(resp.code.pjsy)));
                        lvThousand.setAdapter(new ThouEnnAdapter(context, resp.code.data));
                        // Called after setAdapter because it reads the row count and row views
                        // from the new adapter.
                        setListViewHeight(lvThousand);
                    } else {
                        customToast.show(json.getString("msg"), 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 列表放在 ScrollView 中, 高度按全部行计算
     */
    private void setListViewHeight(ListView listView) {
        int totalHeight = 0;
        // Each row is built fresh with no recycled view and measured with 0, 0, which is the
        // UNSPECIFIED measure spec, so it reports its natural height.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View item = listView.getAdapter().getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 60 px with a 1 px divider give 180 + 1 × 2
        // = 182.
        params.height = totalHeight + listView.getDividerHeight() * (listView.getAdapter().getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name passed here must match the one given to onPageStart in onResume so that
        // analytics can pair the two calls.
        MobclickAgent.onPageEnd("ThousandEarningsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ThousandEarningsActivity");
        MobclickAgent.onResume(this);
    }
}
