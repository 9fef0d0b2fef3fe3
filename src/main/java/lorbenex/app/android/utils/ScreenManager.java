package lorbenex.app.android.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * The stack of open screens: each screen pushes itself when it starts, and MainActivity closes
 * them all when it shows the home tab again or the app exits.
 * ScreenManagerLogin and ScreenManagerPay keep separate stacks of the login and payment flows.
 */
public class ScreenManager {
    private static ScreenManager screenManager;
    /**
     * The stack holds strong references. A screen stays until it is popped, until all are
     * finished, or until it is pruned as finishing or destroyed.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * The constructor is protected so that the login and pay managers can subclass this with
     * stacks of their own.
     */
    protected ScreenManager() {
    }

    /**
     * The lazy creation is not synchronised. Only calls from one thread guarantee a single
     * instance.
     */
    public static ScreenManager getScreenManager() {
        if (screenManager == null) {
            screenManager = new ScreenManager();
        }
        return screenManager;
    }

    public void pushActivity(Activity activity) {
        // Screens that finished without popActivity are dropped here, so they do not pile up.
        removeFinished();
        // A screen pushed twice is kept once, at its first position.
        if (!activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    /**
     * 退出栈中的一个界面: closes the screen and forgets it.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // A screen that is already finishing is not finished again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The number of screens in the stack that are still open.
     */
    public int getActivites() {
        removeFinished();
        return activityStack.size();
    }

    /**
     * 关闭栈中所有界面
     */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            // Screens are popped from the top, so the newest is finished first. The stack is empty
            // afterwards.
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void removeFinished() {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.isFinishing() || activity.isDestroyed()) {
                it.remove();
            }
        }
    }
}
