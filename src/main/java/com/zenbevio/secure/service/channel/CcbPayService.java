/*
 * Pays through the CCB channel. If neither of two bank app packages is installed, submitPayRequest
 * shows the web view and loads the gateway URL with the request parameters. Otherwise it builds a
 * URL from the request and runs a CcbRequestTask on a new thread. Links starting with "mbspay:"
 * are caught by interceptUrl and open the bank app, which sets appLaunched. buildPayResult later
 * reads the static PayReturnActivity.returnData and maps the bank's SUCCESS flag to a result code,
 * returning null unless an app launch happened.
 */
package com.zenbevio.secure.service.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ccb.ccbnetpay.util.SyncMessageReminder;
import com.zenbevio.secure.activity.PayReturnActivity;
import com.zenbevio.secure.util.PayDataUtil;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;

import org.json.JSONObject;

public class CcbPayService extends BasePayService implements SyncMessageReminder.OnSyncMessageReceivedListener {
    public CcbPayService(Context activity, String businessType) {
        super(activity, businessType);
    }

    @Override
    public String getCallbackInfo() {
        try {
            String pkgName = activity.getPackageName();
            PackageManager packageManager = activity.getPackageManager();
            ActivityInfo mActInfo = packageManager.getActivityInfo(new ComponentName(pkgName, "com.zenbevio.secure.activity.PayReturnActivity"), PackageManager.GET_META_DATA);
            Bundle bundle = mActInfo.metaData;
            // Reads the CCBINFO meta-data declared on PayReturnActivity in this package's
            // manifest. If that activity is not declared, the result is null.
            return bundle.getString("CCBINFO");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    public void submitPayRequest(JSONObject signInfo, String gateway, JSONObject requestVo) {
        super.submitPayRequest(signInfo, gateway, requestVo);
        if (!isAppInstalled()) {
            activity.setContentView(webView);
            loadPayPage(gateway, requestVo);
        } else {
            // Built with an empty gateway and UTF-8, unlike loadPayPage, which passes the gateway
            // and a null charset.
            String url = PayDataUtil.buildUrl("", requestVo, "UTF-8");
            CcbRequestTask task = new CcbRequestTask(this, url);
            // The task runs on its own new thread, not the caller's.
            new Thread(task).start();
        }
    }

    @Override
    public void receivedMessage(int i, String s) {
        // Any message from the reminder, whatever its code and text, is reported as failure
        // LE1001.
        activity.onPayResult(new PayResult("{'ret_code':'LE1001','ret_msg':'" + "支付处理失败!" + "'}"));
    }

    @Override
    protected boolean interceptUrl(@NonNull String url) {
        // mbspay: links are handled here and reported as intercepted (true). Every other URL is
        // left to the parent.
        if (url.startsWith("mbspay:")) {
            openMbsUrl(url);
        } else {
            return super.interceptUrl(url);
        }
        return true;
    }

    @Override
    public boolean isAppInstalled() {
        PackageManager pm = activity.getPackageManager();
        // Either of the two package names counts as installed.
        Intent intent = pm.getLaunchIntentForPackage("com.chinamworld.main");
        Intent intent1 = pm.getLaunchIntentForPackage("com.chinaworld.main");
        if (intent != null || intent1 != null) {
            return true;
        }
        return false;
    }

    private void loadPayPage(String gateway, JSONObject requestVo) {
        String url = PayDataUtil.buildUrl(gateway, requestVo, null);
        webView.loadUrl(url);
    }

    private void openMbsUrl(String url) {
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("com.chinamworld.main");
        Intent intent1 = pm.getLaunchIntentForPackage("com.chinaworld.main");
        // Does nothing, and leaves appLaunched unchanged, when neither package can be launched.
        if (intent == null && intent1 == null) {
            return;
        }
        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
        activity.startActivity(i);
        appLaunched = true;
    }

    @Override
    public PayResult buildPayResult() {
        // Null means no result yet, because the bank app was never opened through this service.
        if (!appLaunched) return null;
        String url = PayReturnActivity.returnData;
        if (!TextUtils.isEmpty(url)) {
            JSONObject obj = PayDataUtil.parseParams(url);
            // returnData is parsed as URL parameters. A missing SUCCESS key counts as "N", so
            // SUCCESS=Y gives LE0000 and anything else gives LE1001.
            String success = obj.optString("SUCCESS", "N");
            if (success.equals("Y")) {
                return new PayResult("{'ret_code':'LE0000','ret_msg':'交易成功!'}");
            } else {
                return new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
            }
        } else {
            // An empty or null returnData after the app was launched is treated as the user
            // cancelling (LE0001).
            return new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
        }
    }
}
