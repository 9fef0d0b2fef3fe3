package com.zenbevio.secure.service;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbevio.secure.activity.BasePayActivity;
import com.zenbevio.secure.model.PayResult;

import org.json.JSONObject;

/**
 * Base of the bank payment channels: the screen the channel runs in, the WebView of the bank's
 * web page (used when the bank's app is not installed), and whether the bank's app was launched.
 */
public abstract class BasePayService {
    protected final BasePayActivity activity;
    protected final String businessType;
    protected final WebView webView;
    protected boolean appLaunched;

    public BasePayService(Context activity, String businessType) {
        // Throws ClassCastException unless the Context is a BasePayActivity, which is where
        // results are reported.
        this.activity = (BasePayActivity) activity;
        this.businessType = businessType;
        this.webView = new WebView(activity);
        // Every link the bank page follows goes through interceptUrl first. Returning true stops
        // the WebView from loading it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return interceptUrl(url);
            }
        });
    }

    public String getCallbackInfo() {
        return null;
    }

    public void submitPayRequest(JSONObject signInfo, String gateway, JSONObject requestVo) {
        // Cleared on every submit, so a launch flag left from an earlier payment is not read for
        // this one.
        appLaunched = false;
    }

    /** Whether the channel handles this page address itself; otherwise the WebView loads it. */
    protected boolean interceptUrl(String url) {
        return false;
    }

    public abstract boolean isAppInstalled();

    /** The result once the payment is over; null while nothing was started. */
    public abstract PayResult buildPayResult();

    public boolean checkEnvironment() {
        return true;
    }

    /**
     * The WebView cannot be used after this, so call it once, when the channel is finished.
     */
    public void release() {
        webView.destroy();
    }
}
