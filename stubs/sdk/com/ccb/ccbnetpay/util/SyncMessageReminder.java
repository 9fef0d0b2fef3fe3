/*
 * Plain stand-in for the CCB pay SDK (a bank's app, never installed here; no registry serves
 * it): only the listener CcbPayService implements.
 */
package com.ccb.ccbnetpay.util;

public class SyncMessageReminder {
    public interface OnSyncMessageReceivedListener {
        void receivedMessage(int code, String message);
    }
}
