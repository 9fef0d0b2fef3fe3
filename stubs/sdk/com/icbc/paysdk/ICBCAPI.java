/*
 * Plain stand-in for the ICBC pay SDK (a bank's app and gateway; no registry serves it). The
 * bank's app is never installed here and no payment is ever made.
 */
package com.icbc.paysdk;

import android.content.Context;

import com.icbc.paysdk.model.PayReq;

public class ICBCAPI {
    /** Nothing is sent: there is no bank here. */
    public void sendReq(Context context, PayReq req) {
    }
}
