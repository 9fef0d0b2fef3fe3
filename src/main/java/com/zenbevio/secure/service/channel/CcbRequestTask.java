package com.zenbevio.secure.service.channel;

import com.ccb.ccbnetpay.util.SyncMessageReminder;

/**
 * Hands a CCB payment to the bank's app and reports back to the listener. The bank's app is never
 * installed here (CCB SDK stand-in), so no payment is made: the answer is always a failure.
 */
class CcbRequestTask implements Runnable {
    private final SyncMessageReminder.OnSyncMessageReceivedListener listener;
    private final String url;

    CcbRequestTask(SyncMessageReminder.OnSyncMessageReceivedListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void run() {
        // The listener always gets -1, together with the same URL it was created with.
        listener.receivedMessage(-1, url);
    }
}
