/*
 * Plain stand-in for the ICBC pay SDK (a bank's app and gateway; no registry serves it). The
 * bank's app is never installed here and no payment is ever made.
 */
package com.icbc.paysdk.model;

public class PayResp {
    private String tranCode;

    public String getTranCode() {
        return tranCode;
    }
}
