package lorbenex.app.android.utils;

/**
 * The screens of the login flow (phone number, password), kept apart from the main stack.
 */
public class ScreenManagerLogin extends ScreenManager {
    /**
     * This field hides the parent's, so this instance and its stack are separate from
     * ScreenManager's.
     */
    private static ScreenManagerLogin screenManager;

    public static ScreenManagerLogin getScreenManager() {
        if (screenManager == null) {
            screenManager = new ScreenManagerLogin();
        }
        return screenManager;
    }
}
