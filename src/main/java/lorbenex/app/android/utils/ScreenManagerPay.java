package lorbenex.app.android.utils;

/**
 * The screens of the payment flow (card attestation, recharge): 支付界面压入栈管理类, closed all at
 * once when a payment has gone through.
 */
public class ScreenManagerPay extends ScreenManager {
    private static ScreenManagerPay screenManager;

    /**
     * This returns its own instance, so popping or finishing here never touches the main or login
     * stacks.
     */
    public static ScreenManagerPay getScreenManager() {
        if (screenManager == null) {
            screenManager = new ScreenManagerPay();
        }
        return screenManager;
    }
}
