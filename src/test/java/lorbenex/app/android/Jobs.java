package lorbenex.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** What the job tests share: the server, waiting for the app's answers, a signed-in user. */
public final class Jobs {
    /** The demo user of the server's data file. */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc12345";
    public static final String TRADE_PASSWORD = "123456";

    private Jobs() {
    }

    public static StubServer server() {
        try {
            return StubServer.shared();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with the server's answers arriving, until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) {
        // 200 rounds of 50 ms make 10 s of looper time. The real 50 ms sleep lets the server's
        // replies arrive on other threads. After that it returns false rather than throwing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(50);
        }
        return false;
    }

    /** Runs the main looper for a while, so that requests under way are answered. */
    public static void settle() {
        // 1 s of looper time and about 0.6 s of real waiting, with no condition to check.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(60);
        }
    }

    /** Waits for the latest toast to hold this text. */
    public static boolean toastShown(String text) {
        return await(() -> {
            CharSequence shown = ShadowToast.getTextOfLatestToast();
            // Only the latest toast counts. An earlier toast with the text does not.
            return shown != null && shown.toString().contains(text);
        });
    }

    /** Starts the app's main screen as the launcher does once the guide has been seen. */
    public static MainActivity launchMain() {
        // Written before the activity is built, so its start already sees the guide as seen.
        SharedPreferenceUtil.putInfoString(app(), "IsOpen", "yes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Starts a screen as the app starts it, and lets its first requests be answered. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** A finger presses the view at fromY, drags it to toY in steps of 50 px, and lets go. */
    public static void drag(View v, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // Moves come only in whole 50 px steps. E.g. 300 to 180 gives moves at 250 and 200; the
        // last 20 px come only with the up event, which SelectView does not add to its offset.
        int steps = Math.abs(toY - fromY) / 50;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100,
                    fromY + Integer.signum(toY - fromY) * 50 * i, 0));
        }
        // The up event lands exactly on toY.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * (steps + 1), MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The screen the activity asked to start last (null if none), as an intent. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Signs the demo user in at the server and keeps what LoginPasswordActivity keeps after a
     * successful login, with the version keys MainActivity writes at every start.
     */
    public static void signIn() {
        signIn(PHONE, PASSWORD);
    }

    public static void signIn(String phone, String password) {
        Context c = app();
        String versionName = "v" + lorbenex.app.android.utils.GetVersionNameUtils.getVersionCode(c);
        String key = MD5Util.toMD5(versionName);
        // Stored first, so the app's stored version keys match the ones this login is signed with.
        SharedPreferenceUtil.putInfoString(c, "versionName", versionName);
        SharedPreferenceUtil.putInfoString(c, "appver_code", key);
        // The parameters are in name order with the key appended. The password goes into the sign
        // unencoded but is URL-encoded in the query.
        String sign = MD5Util.toMD5("app_device=1&app_ver=" + versionName + "&mobile=" + phone
                + "&password=" + password + "&key=" + key);
        try {
            JSONObject answer = new JSONObject(get("ajax_Login?app_device=1&app_ver=" + versionName
                    + "&mobile=" + phone + "&password=" + URLEncoder.encode(password, "utf-8") + "&signMsg=" + sign));
            JSONObject code = answer.getJSONObject("code");
            JSONObject uinfo = code.getJSONObject("uinfo");
            // These are written only after code and uinfo were found. A missing access_token or
            // bao_user_id still throws after some keys have been written.
            SharedPreferenceUtil.putInfoString(c, "ifzadan", "0");
            SharedPreferenceUtil.putInfoString(c, "is_login", "1");
            SharedPreferenceUtil.putInfoString(c, "", "2");
            SharedPreferenceUtil.putInfoString(c, "name_real", uinfo.optString("name_real"));
            SharedPreferenceUtil.putInfoString(c, "phone", uinfo.optString("mobile"));
            SharedPreferenceUtil.putInfoString(c, "access_token", code.getString("access_token"));
            SharedPreferenceUtil.putInfoString(c, "bao_user_id", code.getString("bao_user_id"));
            SharedPreferenceUtil.putInfoString(c, "qianyue", uinfo.optString("qianyue"));
        } catch (Exception e) {
            throw new IllegalStateException("login at the server failed", e);
        }
    }

    private static String get(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // \A makes the whole body one token. An empty body makes next() throw.
            return s.useDelimiter("\\A").next();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller instead of losing it.
            Thread.currentThread().interrupt();
        }
    }
}
