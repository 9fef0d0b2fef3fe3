/*
 * Pays through the CMB channel. The constructor builds a hidden vertical layout holding a title
 * bar and the shared web view and makes it the activity's content. When the cmb.pb package is
 * present, submitPayRequest opens the gateway URL through a VIEW intent and marks appLaunched.
 * Otherwise it shows the layout and POSTs jsonRequestData to the gateway in the web view.
 * buildPayResult returns null until the app path was taken and then returns LE0003.
 */
package com.zenbevio.secure.service.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbevio.secure.activity.PayReturnCMBActivity;
import com.zenbevio.secure.util.PayDataUtil;
import com.zenbevio.secure.util.ResourceUtil;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;
import com.zenbevio.secure.widget.TitleView;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class CmbPayService extends BasePayService {
    static String logTag = "MobileCMBPayService";
    /**
     * Holds the title bar and web view. It stays GONE until the web fallback in submitPayRequest
     * shows it.
     */
    private LinearLayout rootLayout;

    public CmbPayService(Context activity, String businessType) {
        super(activity, businessType);
        buildLayout();
    }

    private void launchUri(String s) {
        // Any failure to start the intent, such as no activity handling the URI, is only logged.
        // The caller still sets appLaunched afterwards.
        Intent i = null;
        try {
            i = new Intent();
            i.setData(Uri.parse(s));
            i.setAction("android.intent.action.VIEW");
            activity.startActivity(i);
        } catch (Exception e) {
            Log.d(logTag, "Exception", e);
        }
    }

    private void buildLayout() {
        rootLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(activity, "ll_bg_activity"));
        TitleView titleView = new TitleView(activity, "招商银行");
        rootLayout.addView(titleView);
        // The web view shares the match-parent params, so in the vertical layout it fills the
        // space below the title.
        webView.setLayoutParams(lp);
        rootLayout.addView(webView);
        activity.setContentView(rootLayout);
        // The layout is made the content at once but hidden, so the app-launch path never shows
        // it.
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    public String getCallbackInfo() {
        String cmbInfo = null;
        try {
            String pkgName = activity.getPackageName();
            PackageManager packageManager = activity.getPackageManager();
            ActivityInfo mActInfo = packageManager.getActivityInfo(new ComponentName(pkgName, "com.zenbevio.secure.activity.PayReturnCMBActivity"), PackageManager.GET_META_DATA);
            Bundle bundle = mActInfo.metaData;
            cmbInfo = bundle.getString("CMBINFO");
            if (!cmbInfo.contains("://")) {
                cmbInfo = cmbInfo + "://";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when PayReturnCMBActivity is not declared in the manifest.
        return cmbInfo;
    }

    @Override
    public void submitPayRequest(JSONObject signInfo, String gateway, JSONObject requestVo) {
        super.submitPayRequest(signInfo, gateway, requestVo);
        if (isAppInstalled()) {
            String url = PayDataUtil.buildUrl(gateway, requestVo, null);
            launchUri(url);
            appLaunched = true;
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            try {
                // The body is the single form field jsonRequestData=<value>, encoded as UTF-8. A
                // missing key posts an empty value, because optString returns "".
                webView.postUrl(gateway, ("jsonRequestData=" + requestVo.optString("jsonRequestData")).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public boolean isAppInstalled() {
        PackageInfo info = null;
        PackageManager pm = activity.getPackageManager();
        try {
            // NameNotFoundException is swallowed, leaving info null and the result false.
            info = pm.getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info != null;
    }

    @Override
    public PayResult buildPayResult() {
        // Whenever the app path was taken, the result is LE0003, which reports the transaction as
        // handled in the app.
        if (!appLaunched) return null;

        Uri.parse(PayReturnCMBActivity.returnData);
        return new PayResult("{'ret_code':'LE0003','ret_msg':'交易在APP中处理完成'}");
    }
}
