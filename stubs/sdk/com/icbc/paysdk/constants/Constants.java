/*
 * Plain stand-in for the ICBC pay SDK (a bank's app and gateway; no registry serves it). The
 * bank's app is never installed here and no payment is ever made.
 */
package com.icbc.paysdk.constants;

public class Constants {
    public static String PAY_LIST_IP;
    public static String Start_B2C_IP;
}
