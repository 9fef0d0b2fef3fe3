package com.zenbevio.secure.request.base;

import android.content.Context;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.request.RequestType;

import org.json.JSONObject;

/**
 * Base of the pay-SDK requests: the payment it is for, its request code and type, and the verify
 * code each request adds.
 */
public abstract class BasePayRequest {
    protected final Context context;
    protected final PayRequest payRequest;
    protected final int requestCode;
    /**
     * Not final and not set by the constructor, so it stays null until a subclass calls
     * setRequestType.
     */
    protected RequestType requestType;

    public BasePayRequest(Context context, PayRequest payRequest, int requestCode) {
        this.context = context;
        this.payRequest = payRequest;
        this.requestCode = requestCode;
    }

    protected void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * Subclasses override this to add their verify code. This base version leaves requestObj
     * unchanged.
     */
    protected void addVerifyCode(JSONObject requestObj, String... data) {
    }
}
