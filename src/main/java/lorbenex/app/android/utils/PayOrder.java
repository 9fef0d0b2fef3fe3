package lorbenex.app.android.utils;

import lorbenex.app.android.bean.PayInfoResp;

/**
 * The order handed to the payment SDK: the fields of the server's pay info (PayInfoResp.PayInfoCode),
 * filled by PayActivity and written as JSON by BaseHelper.
 */
public class PayOrder extends PayInfoResp.PayInfoCode {

    public PayOrder() {
        // PayInfoCode is an inner class and needs an enclosing instance. A throwaway PayInfoResp
        // serves as that instance.
        new PayInfoResp().super();
    }
}
