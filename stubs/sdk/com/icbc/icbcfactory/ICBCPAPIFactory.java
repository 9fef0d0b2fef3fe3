/*
 * Plain stand-in for the ICBC pay SDK (a bank's app and gateway; no registry serves it). The
 * bank's app is never installed here and no payment is ever made.
 */
package com.icbc.icbcfactory;

import android.content.Context;

import com.icbc.paysdk.ICBCAPI;

public class ICBCPAPIFactory {
    public ICBCAPI createICBCAPI(Context context) {
        return new ICBCAPI();
    }

    public void releaseICBCAPI(Context context) {
    }
}
