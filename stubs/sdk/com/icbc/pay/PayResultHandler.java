/*
 * Plain stand-in for the ICBC pay SDK (a bank's app and gateway; no registry serves it). The
 * bank's app is never installed here and no payment is ever made.
 */
package com.icbc.pay;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public class PayResultHandler {
    public static PayResp b;
    public static ReqErr c;
}
