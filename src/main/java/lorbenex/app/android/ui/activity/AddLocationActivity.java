/*
 * Lets the user pick a province and city and enter a street address, then saves them to the
 * server. All three server calls go through send, which fills the inherited map and branches on
 * the endpoint in its success callback: the province list is cached in provinces and opens the
 * picker, the stored address prefills the form, and a successful save closes the screen.
 * provinceCode and cityCode are set only by the picker or the prefill, and submit refuses to send
 * until cityCode is set.
 */
package lorbenex.app.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.AddressProvinceListResp;
import lorbenex.app.android.bean.UpdateAddressResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.AddressAdapter;
import lorbenex.app.android.ui.adapter.CityAdapter;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 收货地址: where a won prize is sent. Extra auth_address "1" means an address is on file and is
 * loaded first (update_address); the province/city comes from get_province_city_list and the
 * address is saved with save_address.
 */
public class AddLocationActivity extends BaseActivity {
    private Context context;
    private TextView tv_area;
    private EditText et_address;
    private Button but_submit;
    /**
     * Codes of the chosen area, sent with the address; empty until the picker or the stored
     * address fills them, and always set together.
     */
    private String provinceCode, cityCode;
    /**
     * Province list cached after the first successful fetch; while it is null, a tap on the area
     * fetches instead of opening the picker.
     */
    private ArrayList<AddressProvinceListResp.AddressProvince> provinces;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_add_location);
        context = this;
        // Pushed onto the ScreenManager stack that SysApplication.exit and exits work over.
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tvTop)).setText("收货地址");
        findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_area = (TextView) findViewById(R.id.tv_area);
        et_address = (EditText) findViewById(R.id.et_address);
        but_submit = (Button) findViewById(R.id.but_submit);
    }

    @Override
    public void InstanceAfter() {
        tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap needs the network; once the list is cached the picker opens
                // locally, and after a fetch the success handler opens it itself.
                if (provinces != null) {
                    showPicker();
                } else if (!ButtonClickUtils.isFastDoubleClick()) {
                    send(YxbaoUrl.PROVINCECITYLIST);
                }
            }
        });
        but_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = et_address.getText().toString().trim();
                // The area is checked before the address, so a user missing both sees only the
                // area prompt.
                if (TextUtils.isEmpty(cityCode)) {
                    ToastUtils.showToast(context, "请选择所在地区");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(context, "请填写详细地址");
                } else if (!ButtonClickUtils.isFastDoubleClick()) {
                    // map is cleared and filled here because send leaves it as it is for
                    // SAVEADDRESS and only appends the user fields.
                    map.clear();
                    map.put("province_code", provinceCode);
                    map.put("city_code", cityCode);
                    map.put("address", address);
                    send(YxbaoUrl.SAVEADDRESS);
                }
            }
        });
        // The stored address is loaded only when online and the caller passed auth_address "1";
        // otherwise the form starts empty.
        if (!NetworkHelp.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        } else if ("1".equals(getIntent().getStringExtra("auth_address"))) {
            send(YxbaoUrl.UPDATEADDRESS);
        }
    }

    /**
     * 省市选择: provinces on the left, the chosen province's cities on the right.
     */
    private void showPicker() {
        // Each opening builds a fresh dialog, adapters and city list over the cached provinces.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_address_picker);
        ListView lvProvince = (ListView) dialog.findViewById(R.id.lv_province);
        final ListView lvCity = (ListView) dialog.findViewById(R.id.lv_city);
        final AddressAdapter provinceAdapter = new AddressAdapter(context, provinces);
        // Starts empty, so the city column shows nothing until a province is tapped; that tap sets
        // provinceAdapter.selectIndex before any city click reads it.
        final ArrayList<AddressProvinceListResp.AddressCitys> cities = new ArrayList<AddressProvinceListResp.AddressCitys>();
        final CityAdapter cityAdapter = new CityAdapter(context, cities);
        lvProvince.setAdapter(provinceAdapter);
        lvCity.setAdapter(cityAdapter);
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectIndex marks the province whose cities are shown; the city highlight goes
                // back to -1 because the list under it changed.
                provinceAdapter.selectIndex = position;
                provinceAdapter.notifyDataSetChanged();
                cities.clear();
                // A province without city_list leaves the city column empty, so no area can be
                // picked from it.
                if (provinces.get(position).city_list != null) {
                    cities.addAll(provinces.get(position).city_list);
                }
                cityAdapter.selectIndex = -1;
                cityAdapter.notifyDataSetChanged();
            }
        });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both codes are taken in one step: e.g. tapping province 2 then city 0 sets
                // province 2's code and the code of its first city.
                AddressProvinceListResp.AddressProvince province = provinces.get(provinceAdapter.selectIndex);
                provinceCode = province.province_code;
                cityCode = cities.get(position).city_code;
                tv_area.setText(province.province_name + " " + cities.get(position).name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adds the user parameters to what map already holds (the address fields for save_address),
     * signs with the plain text and sends the address URL-encoded.
     */
    private void send(final String endpoint) {
        // For SAVEADDRESS the caller has already put province_code, city_code and address into
        // map, so clearing is skipped; the other endpoints start from an empty map.
        if (!endpoint.equals(YxbaoUrl.SAVEADDRESS)) {
            map.clear();
        }
        map.put("app_device", "1");
        map.put("app_ver", SharedPreferenceUtil.getInfoString(context, "versionName"));
        map.put("access_token", SharedPreferenceUtil.getInfoString(context, "access_token"));
        map.put("bao_user_id", SharedPreferenceUtil.getInfoString(context, "bao_user_id"));
        // The signature is computed before encoding, over the plain address text, with appver_code
        // from preferences.
        String sign = Httphelp.getPaixu(context, map, SharedPreferenceUtil.getInfoString(context, "appver_code"));
        try {
            // Only the address is URL-encoded, since it is free text; the codes and user fields
            // are sent as stored.
            if (map.containsKey("address")) {
                map.put("address", URLEncoder.encode(map.get("address"), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the plain address stays in map and the request is still sent.
            e.printStackTrace();
        }
        // signMsg is added after signing, so it is not part of what it signs.
        map.put("signMsg", sign);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + endpoint, map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure only shows a toast; the fields and any cached provinces stay as they
                // were, so the user can tap again.
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    String msg = obj.getString("msg");
                    // Any request value other than "1" is a rejection and shows the server's msg,
                    // whatever the endpoint.
                    if (!obj.getString("request").equals("1")) {
                        ToastUtils.showToast(context, msg);
                    } else if (endpoint.equals(YxbaoUrl.PROVINCECITYLIST)) {
                        // The raw result is parsed again with Gson and the list cached, then the
                        // picker opens at once, as the tap asked.
                        provinces = new Gson().fromJson(result, AddressProvinceListResp.class).code.province_list;
                        showPicker();
                    } else if (endpoint.equals(YxbaoUrl.UPDATEADDRESS)) {
                        UpdateAddressResp.UpdateAddresslist.UpdateAddressBean old =
                                new Gson().fromJson(result, UpdateAddressResp.class).code.old_address_info;
                        // No stored address leaves the form empty and the codes unset.
                        if (old != null) {
                            provinceCode = old.province_code;
                            cityCode = old.city_code;
                            tv_area.setText(old.province_name + " " + old.city_name);
                            et_address.setText(old.address);
                        }
                    } else {
                        // The remaining case is SAVEADDRESS: the server's message is shown and the
                        // screen closes.
                        ToastUtils.showToast(context, msg);
                        finish();
                    }
                } catch (JSONException e) {
                    // A missing request or msg field lands here, and nothing is shown to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd pairs with onPageStart in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("AddLocationActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddLocationActivity");
        MobclickAgent.onResume(this);
    }
}
