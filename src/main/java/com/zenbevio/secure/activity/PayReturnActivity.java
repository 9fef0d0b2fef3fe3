package com.zenbevio.secure.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Where the bank's app returns after a CCB payment: keeps the return URL for CcbPayService.
 */
public class PayReturnActivity extends Activity {
    public static String returnData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically because this screen closes at once. Holds null when the return intent
        // has no URI, and the next return overwrites it.
        returnData = getIntent().getDataString();
        finish();
    }
}
