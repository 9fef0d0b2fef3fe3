/*
 * Base for token-signature verification requests. The constructor passes the TOKEN_SIGN_VERIFY
 * request code up and tags the type TRANS_TOKEN_SIGN_VERIFY, and addVerifyCode adds the first data
 * argument under "verify_code" after the parent has run.
 */
package com.zenbevio.secure.request.base;

import android.content.Context;

import com.zenbevio.secure.constant.PayConstants;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.request.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TokenVerifyRequest extends BasePayRequest {
    public TokenVerifyRequest(Context context, PayRequest payRequest) {
        super(context, payRequest, PayConstants.RequestCodes.TOKEN_SIGN_VERIFY);
        setRequestType(RequestType.TRANS_TOKEN_SIGN_VERIFY);
    }

    @Override
    protected void addVerifyCode(JSONObject requestObj, String... data) {
        super.addVerifyCode(requestObj, data);
        try {
            // An empty data array throws ArrayIndexOutOfBoundsException here. A JSONException is
            // only printed, so the request goes on without the key.
            requestObj.put("verify_code", data[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
