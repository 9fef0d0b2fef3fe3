package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenbevio.secure.model.PayResult;

/**
 * The screen a pay channel (service.BasePayService) runs in: it hands the channel's result back
 * to whoever started it and closes.
 */
public class BasePayActivity extends Activity {

    /**
     * Always reports RESULT_OK, even when the payment failed. The caller tells the two apart by
     * ret_code and ret_msg.
     */
    public void onPayResult(PayResult result) {
        Intent data = new Intent();
        data.putExtra("ret_code", result.ret_code);
        data.putExtra("ret_msg", result.ret_msg);
        setResult(RESULT_OK, data);
        finish();
    }
}
