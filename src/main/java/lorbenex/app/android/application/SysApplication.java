package lorbenex.app.android.application;

import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ScreenManagerLogin;
import lorbenex.app.android.utils.ScreenManagerPay;

/**
 * Leaving the app: the screens it has open are the ones on the ScreenManager stacks.
 */
public class SysApplication {

    /**
     * Closes every open screen (MainActivity closes itself).
     */
    public static void exit() {
        // Each stack is emptied in turn. A screen that never pushed itself onto one of them stays
        // open.
        ScreenManagerPay.getScreenManager().finishAllActivity();
        ScreenManagerLogin.getScreenManager().finishAllActivity();
        ScreenManager.getScreenManager().finishAllActivity();
    }

    /**
     * How many screens are still open over the main one; 0 when the app shows only MainActivity
     * (as after a start), which is when the gesture lock may be asked for.
     */
    public static int exits() {
        // Counts only screens that pushed themselves onto one of the three stacks.
        return ScreenManager.getScreenManager().getActivites()
                + ScreenManagerLogin.getScreenManager().getActivites()
                + ScreenManagerPay.getScreenManager().getActivites();
    }
}
