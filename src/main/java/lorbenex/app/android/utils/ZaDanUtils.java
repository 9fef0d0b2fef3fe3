/*
 * Runs the prize draw flow: it shows a draw dialog, submits the drawn prize to the server, and
 * then shows a prize dialog whose button routes by prize kind. ShowZadan and ShowMainZadan store
 * the caller's lottery response, version, user id, token and version code in static fields, then
 * show a ZadanDialog. That dialog's click calls getAddlottery, which signs the fields and sends an
 * asynchronous GET. On request "1" the reply goes through the static handler as what 2, which
 * opens showReceive, stores ifzadan and dismisses the draw dialog. For physical prizes,
 * getPersonInfo fetches the user's info, and the handler's what 1 branch opens
 * AddLocationActivity. All state is static, so each call overwrites what the previous caller left.
 */
package lorbenex.app.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersonInfoResp;
import lorbenex.app.android.bean.PersonlotteryResp;
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.AddLocationActivity;
import lorbenex.app.android.ui.activity.IntegralManageActivity;

public class ZaDanUtils {


    /**
     * Single draw dialog instance. ShowMainZadan may reuse it, the handler dismisses it after a
     * successful submit, and CancleZadan cancels it without clearing the field.
     */
    private static ZadanDialog zadandialog;
    /**
     * Context from the most recent Show call. The handler and getPersonInfo start activities and
     * show toasts through it, so they act on whichever screen called last.
     */
    private static Context contexts;
    private static ReceiveDialog myDialog;
    /**
     * This field and the request fields around it give listeners and the handler the latest
     * caller's values, since those callbacks take no parameters of their own.
     */
    private static String versionNames;
    private static String bao_user_ids;
    private static String access_tokens;
    private static String appver_codes;
    private static PersonlotteryResp respp;
    private static RegisterResp resps;
    private static String encode_prize;
    /**
     * Shared by getAddlottery and getPersonInfo, each of which clears it before filling it.
     * LinkedHashMap keeps insertion order, so the signer and the URL builder receive the keys in
     * the order they were put.
     */
    protected static LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    private CustomToast customToast;

    @SuppressLint("ResourceAsColor")
    public static void ShowZadan(final Context context, final PersonlotteryResp resp, final String versionName, final String bao_user_id, final String access_token, final String appver_code) {
        // Stored before the dialog is built because the click listener and the handler read these
        // values from the static fields later.
        versionNames = versionName;
        bao_user_ids = bao_user_id;
        respp = resp;
        access_tokens = access_token;
        appver_codes = appver_code;

        contexts = context;
            // A new dialog is built on every call and replaces the field, even if an earlier one
            // is still open.
            zadandialog = new ZadanDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            // Passes the static fields, not this call's parameters, so a click
                            // submits whatever the latest Show call stored, even from a dialog
                            // shown earlier.
                            getAddlottery(context, respp, versionNames, bao_user_ids, access_tokens, appver_codes);
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    }

                }
            });

        // Touching outside no longer closes it, but the back key still can, since setCancelable is
        // not changed here.
        zadandialog.setCanceledOnTouchOutside(false);
        zadandialog.show();
    }

    public static void ShowMainZadan(final Context context, final PersonlotteryResp resp, final String versionName, final String bao_user_id, final String access_token, final String appver_code) {
        versionNames = versionName;
        bao_user_ids = bao_user_id;
        respp = resp;
        access_tokens = access_token;
        appver_codes = appver_code;
        // Must be read before contexts is overwritten, or the comparison would always match. For
        // example, a first call with screen A builds a dialog, a second call with A shows that
        // same instance again, and a call with screen B builds a new one.
        boolean sameContext = contexts == context;
        contexts = context;
        // Unlike ShowZadan, an existing dialog is reused for the same context, and its listener
        // keeps that context while the static fields are refreshed.
        if (zadandialog==null || !sameContext){
            zadandialog = new ZadanDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            getAddlottery(context, respp, versionNames, bao_user_ids, access_tokens, appver_codes);
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    }

                }
            });
        }

        zadandialog.setCanceledOnTouchOutside(false);
        zadandialog.show();
    }

    /**
     * cancel() dismisses the dialog but leaves the field set, so a later ShowMainZadan with the
     * same context shows that instance again.
     */
    public static void CancleZadan(Context context) {
        if (zadandialog != null) {
            zadandialog.cancel();
        }
    }


    /**
     * 提交砸金蛋抽中的奖品
     */
    private static void getAddlottery(final Context context, final PersonlotteryResp resp, String versionName, String baoUserId, String accessToken, String appverCode) {
        map.clear();
        try {
            // Kept for the second pass of the map. The first pass below signs with the raw prize.
            encode_prize = URLEncoder.encode(resp.code.data.prize, "utf-8");
            // 签名使用未编码的奖品名称
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("bao_user_id", baoUserId);
            map.put("prize", resp.code.data.prize);
            map.put("alias", resp.code.data.alias);
            map.put("type", resp.code.data.type);
            map.put("nv", resp.code.data.nv);
            // The signature is taken before signMsg exists, so it covers just the seven request
            // fields put above, in their insertion order.
            String paixu = Httphelp.getPaixu(context, map, appverCode);
            // Refilled in the same key order as the signed pass, differing only in the encoded
            // prize, with signMsg appended last.
            map.clear();
            // Unlike getPersonInfo, no access_token entry is added to this request.
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("bao_user_id", baoUserId);
            map.put("prize", encode_prize);
            map.put("alias", resp.code.data.alias);
            map.put("type", resp.code.data.type);
            map.put("nv", resp.code.data.nv);
            map.put("signMsg", paixu);

            String requestUrl = CommonController.getInstance().getResult(
                    YxbaoUrl.public_url + YxbaoUrl.AddLottery, map);

            Log.i("aaa", "砸金蛋 ===========" + requestUrl);
            /*************************** 发送网络***************************/

            HttpUtils httpUtils = new HttpUtils();
            // 设置缓存过期时间为1秒
            httpUtils.configCurrentHttpCacheExpiry(1000 * 1);


            // The request runs asynchronously, so getAddlottery returns before either callback
            // runs.
            httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String message) {
                            ToastUtils.showToast(context, "网络不给力，请稍后再试。");

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            JSONObject jObject;
                            try {
                                jObject = new JSONObject(result);
                                // getString throws JSONException when request or msg is missing,
                                // which lands in the catch below with nothing shown to the user. A
                                // request value other than "1" or "0" is ignored.
                                String request = jObject.getString("request");
                                String msg = jObject.getString("msg");
                                if (request.equals("1")) {

                                    Log.i("aaa", "请求的数据====" + result);
                                    RegisterResp obj = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, RegisterResp.class);
                                    Message message = new Message();
                                    message.obj = obj;
                                    message.what = 2;
                                    // dispatchMessage calls handleMessage directly on the current
                                    // thread instead of queuing the message, so the what 2 branch
                                    // runs before this callback returns.
                                    handler.dispatchMessage(message);
                                    Log.i("aaa", "" + obj.request);
                                } else if (request.equals("0")) {
                                    ToastUtils.showToast(context, msg);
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
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * initializes this class. The callbacks bypass its queue through dispatchMessage.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries a PersonInfoResp from getPersonInfo, and what 2 carries a
            // RegisterResp from getAddlottery.
            if (msg.what == 1) {
                PersonInfoResp obj = (PersonInfoResp) msg.obj;
                if (obj.request.equals("1")) {
                    // Whatever auth_address holds, AddLocationActivity opens and receives it as an
                    // extra; the branch changes only what is logged.
                    if (obj.code.auth_address.equals("1")) {
                        Log.i("aaa", obj.code.auth_address + "address===============");
                        Intent intent = new Intent(contexts, AddLocationActivity.class);
                        intent.putExtra("auth_address", obj.code.auth_address);
                        contexts.startActivity(intent);
                    } else {
                        Intent intent = new Intent(contexts, AddLocationActivity.class);
                        intent.putExtra("auth_address", obj.code.auth_address);
                        contexts.startActivity(intent);
                    }
                }
            } else if (msg.what == 2) {

                // Only the reply's request field is checked. The prize shown next comes from
                // respp, the lottery response stored by the last Show call.
                resps = (RegisterResp) msg.obj;
                if (resps.request.equals("1")) {
                    // Shows the receive dialog, then stores ifzadan as "1", the same key
                    // ZadanDialog's close image writes, and finally dismisses the draw dialog.
                    showReceive(contexts, respp, versionNames, bao_user_ids, access_tokens, appver_codes);
                    SharedPreferenceUtil.putInfoString(contexts, "ifzadan", "1");
                    zadandialog.dismiss();
                }

            }

        }
    };

    /**
     * Builds the prize dialog and routes its button by resp.code.data.alias. When called from the
     * handler, every argument comes from the static fields.
     */
    @SuppressLint("ResourceAsColor")
    public static void showReceive(final Context context, final PersonlotteryResp resp, final String versionName, final String bao_user_id, final String access_token, final String appver_code) {
        String prize = resp.code.data.prize;
        TextView textView = new TextView(context);
        textView.setText(prize);
        textView.setTextColor(context.getResources().getColor(R.color.font_color_fd4628));
        textView.setTextSize(15);
        myDialog = new ReceiveDialog(context, prize, resp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    // Compared by equals on the alias, so a null alias throws NullPointerException
                    // here. Any alias other than integral, coupon or mi only dismisses the dialog.
                    if (resp.code.data.alias.equals("integral")) {
                        //去积分管理页面
                        Intent intent = new Intent(context, IntegralManageActivity.class);
                        context.startActivity(intent);
                    } else if (resp.code.data.alias.equals("coupon")) {
                        //跳加息券列表
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("jifenJump", "1");
                        context.startActivity(intent);
                    } else if (resp.code.data.alias.equals("mi")) {
                        //实物奖品-还要判断地址是否认证
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            // Uses the values captured by showReceive, but getPersonInfo reads its
                            // context from the contexts field.
                            getPersonInfo(versionName, bao_user_id, access_token, appver_code);
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    }
                    // Runs after any routing, so the dialog closes whether a screen opened, the
                    // network check failed or the alias matched nothing.
                    myDialog.dismiss();
                }
            }
        });
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    /**
     * 获取个人信息
     */
    private static void getPersonInfo(String versionName, String baoUserId, String accessToken, String appverCode) {
        // Cleared first because getAddlottery fills the same static map.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", baoUserId);
        map.put("access_token", accessToken);
        // Signs the four fields, including access_token. signMsg is added to the same map
        // afterwards, so it is not part of its own input.
        String paixu = Httphelp.getPaixu(contexts, map, appverCode);
        map.put("signMsg", paixu);
        String requestUrl = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + YxbaoUrl.PERSONINFO, map);

        Log.i("aaa", "获取首页推荐产品信息 ===========");
        /*************************** 发送网络***************************/

        HttpUtils httpUtils = new HttpUtils();
        // 设置缓存过期时间为1秒
        httpUtils.configCurrentHttpCacheExpiry(1000 * 1);


        httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String message) {
                        ToastUtils.showToast(contexts, "网络不给力，请稍后再试。");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONObject jObject;
                        try {
                            jObject = new JSONObject(result);
                            String request = jObject.getString("request");
                            String msg = jObject.getString("msg");
                            // Same reply handling as getAddlottery, except that success goes to
                            // the handler's what 1 branch.
                            if (request.equals("1")) {

                                Log.i("aaa", "请求的数据====" + result);
                                PersonInfoResp obj = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, PersonInfoResp.class);
                                Message message = new Message();
                                message.obj = obj;
                                message.what = 1;
                                handler.dispatchMessage(message);
                                Log.i("aaa", "" + obj.request);
                            } else if (request.equals("0")) {
                                ToastUtils.showToast(contexts, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

}
