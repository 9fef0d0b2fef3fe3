package lorbenex.app.android.utils;

import android.app.Activity;
import android.os.Handler;

/**
 * Hands a pay order to the quick-pay SDK. The SDK is a billing service that cannot run here, so
 * the order is never paid: the handler receives the SDK's "not paid" result, and nothing can
 * change that.
 */
public class MobileSecurePayers {
    /**
     * This has the same ret_code/ret_msg shape as an SDK result, so the handler reads it like any
     * other.
     */
    static final String RESULT_NOT_PAID = "{\"ret_code\":\"1006\",\"ret_msg\":\"支付服务不可用，未支付\"}";

    /**
     * @param orderJson the order (BaseHelper.toJSONString)
     * @param callback  gets a message with what and the result JSON (ret_code, ret_msg) as obj
     * @return whether the order was handed over
     */
    public boolean payAuth(String orderJson, Handler callback, int what, Activity activity, boolean isTest) {
        // The message is posted to the handler's queue, so the handler sees it only after payAuth
        // has returned.
        callback.sendMessage(callback.obtainMessage(what, RESULT_NOT_PAID));
        // True means handed over, not paid. The outcome is only in the message.
        return true;
    }
}
