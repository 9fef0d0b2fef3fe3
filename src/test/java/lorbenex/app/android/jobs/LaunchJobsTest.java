/*
 * Drives the app from the welcome screen through the guide, the four main tabs and the back-key
 * exit. It also checks the update dialogs against versions written into the test server's state.
 * Each test builds or opens activities, clicks their views, and follows the intents they start
 * with Jobs.nextStarted, opening the next screen with Jobs.open. Server answers arrive
 * asynchronously, so steps that depend on them wait with Jobs.await or Jobs.settle before
 * asserting. The no-network case clears the shadow connectivity manager's active network. The
 * unreachable-server case points the JVM's HTTP proxy at a port where nothing listens.
 */
package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonObject;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.GuideActivity;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.WelcomeActivity;
import lorbenex.app.android.ui.activity.MoreActivity;
import lorbenex.app.android.ui.fragment.FindFragment;
import lorbenex.app.android.ui.fragment.HomeFragment;
import lorbenex.app.android.ui.fragment.PersonalFragment;
import lorbenex.app.android.ui.fragment.ProductFragmentNew;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.view.widget.GuideScrollLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The start, guide, tabs and exit, and the version check; the version check and the home without a network or server. */
@RunWith(AppTestRunner.class)
public class LaunchJobsTest {

    /** The first start shows the guide, whose last page's button opens the main screen; later starts skip it. */
    @Test
    public void firstRunGuideThenStraightToMain() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs three seconds of virtual time on the main looper, so any delayed start the welcome
        // screen posted fires before the next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = Jobs.nextStarted(welcome);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Jobs.open(GuideActivity.class, next);
        GuideScrollLayout pages = guide.findViewById(R.id.scrollLayout);
        View start = guide.findViewById(R.id.bt_guide_start);
        // The guide holds four pages. Starting on the first, the loop's two swipes reach pages two
        // and three, where the start button must stay hidden.
        assertEquals(4, pages.getChildCount());
        for (int i = 1; i < 3; i++) {
            swipeLeft(pages);
            assertEquals(View.GONE, start.getVisibility());
        }
        // The third swipe reaches the fourth and last page, the only one where the start button is
        // shown.
        swipeLeft(pages);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        next = Jobs.nextStarted(guide);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The click also stores "yes" under IsOpen. The second welcome below expects that stored
        // value to send it straight to the main screen instead of the guide.
        assertEquals("yes", SharedPreferenceUtil.getInfoString(Jobs.app(), "IsOpen"));

        // A fresh welcome screen, built again after the first run has been recorded.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next = Jobs.nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Each of the four tabs shows its own fragment; back twice within 3 s exits and ends an unlocked session. */
    @Test
    public void tabsSwitchAndBackTwiceExits() {
        // Signed in first, so the end of the test can check that exiting clears the session.
        Jobs.signIn();
        MainActivity main = Jobs.launchMain();
        int[] tabs = {R.id.rb_product, R.id.rb_find, R.id.rb_personal, R.id.rb_home};
        Class<?>[] shown = {ProductFragmentNew.class, FindFragment.class, PersonalFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // For each tab, every fragment's visibility must match whether it is that tab's
            // fragment: exactly the shown one is not hidden. The assertion message names the
            // fragment that broke this.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                assertEquals(f.getClass().getSimpleName(), f.getClass() == shown[i], !f.isHidden());
            }
        }
        // After all four switches the manager still holds four fragments, so switching hides
        // fragments rather than replacing them.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());

        // The first back only shows the exit toast and keeps the screen open.
        back(main);
        assertTrue(Jobs.toastShown("再按一次退出程序"));
        assertFalse(main.isFinishing());
        // A real 3.1 s sleep, not a shadow-clock step, lets the 3 s window lapse. The next back
        // therefore counts as a first press again and does not exit.
        sleep(3100);
        back(main);
        assertFalse(main.isFinishing());
        // This back comes right after the previous one, inside the window, so it finishes the
        // screen.
        back(main);
        assertTrue(main.isFinishing());
        // Exiting starts an ACTION_MAIN intent, and is_login and access_token below record the
        // ended session.
        assertEquals(Intent.ACTION_MAIN, Jobs.nextStarted(main).getAction());
        assertEquals("3", SharedPreferenceUtil.getInfoString(Jobs.app(), "is_login"));
        assertEquals("", SharedPreferenceUtil.getInfoString(Jobs.app(), "access_token"));
    }

    /**
     * A newer version that may be skipped shows the optional dialog at the start; put off, it
     * shows again only after 5 days; its download button fetches the package and opens the installer.
     */
    @Test
    public void optionalUpdateOnLaunch() throws Exception {
        // Newest 1.1 with lowest allowed 1.0. The app reports V1.0 (see the More test), so it is
        // at the minimum and the update is optional.
        version("1.1", "1.0");
        MainActivity main = Jobs.launchMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本！每一次的更新，都是宝宝的诚意。^_^", text(dialog, R.id.tv_info));
        assertEquals("下载更新包", text(dialog, R.id.btn_left));
        assertEquals("一会再说", text(dialog, R.id.btn_right));
        // The right button puts the update off. The next start within five days must then show
        // nothing.
        dialog.findViewById(R.id.btn_right).performClick();
        Jobs.settle();
        assertFalse(dialog.isShowing());
        main.finish();

        // Clearing the shadow dialog list makes getLatestDialog return null unless this launch
        // shows a new dialog.
        ShadowDialog.reset();
        main = Jobs.launchMain();
        assertNull(ShadowDialog.getLatestDialog());
        main.finish();

        // 6 × 24 × 3600 × 1000 = 518,400,000 ms back, past the 5-day wait. The L keeps the product
        // a long. Writing it as first_time makes the optional dialog due again.
        long sixDaysAgo = System.currentTimeMillis() - 6 * 24 * 3600 * 1000L;
        SharedPreferenceUtil.putInfoString(Jobs.app(), "first_time", String.valueOf(sixDaysAgo));
        main = Jobs.launchMain();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Storage permission and a mounted external store let the download button go on to write
        // the package instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.findViewById(R.id.btn_left).performClick();
        assertEquals("正在下载更新", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // An effectively final copy for the lambda, since main is reassigned above.
        MainActivity shown = main;
        // The download runs off the main thread, so the test waits until the installer intent has
        // been started.
        assertTrue(Jobs.await(() -> shadowOf(shown).peekNextStartedActivity() != null));
        Intent install = Jobs.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package written to the root of external storage must have content.
        File apk = new File(Environment.getExternalStorageDirectory(), "yxbao.apk");
        assertTrue(apk.length() > 0);
    }

    /** A version below the lowest allowed shows the forced dialog, which the back key does not close. */
    @Test
    public void forcedUpdateOnLaunch() {
        // Lowest allowed 1.1 is above the app's 1.0, which selects the forced dialog with its own
        // text and buttons.
        version("1.2", "1.1");
        MainActivity main = Jobs.launchMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本不可用！为保障您的账户安全，请及时下载新版本。", text(dialog, R.id.tv_info));
        assertEquals("我就不", text(dialog, R.id.btn_left));
        assertEquals("马上更新", text(dialog, R.id.btn_right));
        // A full down/up pair, as a real back key sends. After settling, the dialog must still be
        // showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Jobs.settle();
        assertTrue(dialog.isShowing());
        // With storage permission not granted in this test, "update now" requests
        // WRITE_EXTERNAL_STORAGE first.
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** The version check from the personal tab's "更多": its label and its check-update row follow the server's answer. */
    @Test
    public void versionCheckFromMore() {
        MainActivity main = Jobs.launchMain();
        // With the seed's versions, the launch shows no update dialog.
        assertNull(ShadowDialog.getLatestDialog());
        main.findViewById(R.id.rb_personal).performClick();
        Jobs.settle();
        GridView grid = main.findViewById(R.id.gridView);
        int more = 0;
        // Finds "更多" by its label, because its grid position depends on which entries the personal
        // tab shows.
        while (!"更多".equals(grid.getAdapter().getItem(more))) {
            more++;
        }
        grid.performItemClick(null, more, more);
        Intent toMore = Jobs.nextStarted(main);
        assertEquals(MoreActivity.class.getName(), toMore.getComponent().getClassName());

        MoreActivity page = Jobs.open(MoreActivity.class, toMore);
        assertEquals("优选宝  V1.0", text(page, R.id.tv_name));
        // Opening More runs the version check on its own, toasting and labelling the row without a
        // tap.
        assertTrue(Jobs.toastShown("已是最新版本"));
        assertEquals("已是最新", text(page, R.id.tv_ifNew));
        tap(page.findViewById(R.id.rl_checkUpdate));
        // Already up to date, tapping the check-update row shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Optional update again. openMore waits out the cached version answer so the new values
        // are seen.
        version("1.1", "1.0");
        page = openMore(toMore);
        assertEquals("有新版本可安装", text(page, R.id.tv_ifNew));
        tap(page.findViewById(R.id.rl_checkUpdate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // From More, the optional dialog shows the release notes rather than the launch screen's
        // text.
        assertEquals("1. 修复已知问题\n2. 优化使用体验", text(dialog, R.id.tv_info));
        assertEquals("下载更新包", text(dialog, R.id.btn_left));

        // Forced case from More: the same button pair as at launch.
        version("1.2", "1.1");
        page = openMore(toMore);
        tap(page.findViewById(R.id.rl_checkUpdate));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("我就不", text(dialog, R.id.btn_left));
        assertEquals("马上更新", text(dialog, R.id.btn_right));
    }

    /**
     * The version check and the home without a network: no version check at the start or in "更多"; the start (a centred
     * toast) and the home (its own toasts) say the network is off.
     */
    @Test
    public void withoutNetwork() {
        version("1.2", "1.1");
        ConnectivityManager cm = (ConnectivityManager) Jobs.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Jobs.launchMain();
        // Both toasts must appear: a centred one from the screen and an uncentred one from the
        // home fragment.
        assertTrue(Jobs.await(() -> shown("网络已断开，请连接后重试。", true) && shown("网络已断开，请连接后重试。", false)));
        assertNull(ShadowDialog.getLatestDialog());

        // Cleared so the next check only sees the toast raised by More.
        ShadowToast.reset();
        MoreActivity page = Jobs.open(MoreActivity.class, new Intent(main, MoreActivity.class));
        assertTrue(Jobs.toastShown("网络已断开，请连接后重试。"));
        tap(page.findViewById(R.id.rl_checkUpdate));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The version check and the home when the server cannot be reached: the start and the home say so (their onFailure
     * toasts); "更多" shows no dialog.
     */
    @Test
    public void serverUnreachable() throws Exception {
        version("1.2", "1.1");
        // Everything runs inside the proxy setup, so the app's requests fail to connect rather
        // than getting answers.
        unreachable(() -> {
            MainActivity main = Jobs.launchMain();
            // The failure toasts, again one centred and one not. No update dialog follows.
            assertTrue(Jobs.await(() -> shown("网络不给力，请稍后再试。", true) && shown("网络不给力，请稍后再试。", false)));
            assertNull(ShadowDialog.getLatestDialog());
            MoreActivity page = Jobs.open(MoreActivity.class, new Intent(main, MoreActivity.class));
            tap(page.findViewById(R.id.rl_checkUpdate));
            assertNull(ShadowDialog.getLatestDialog());
        });
    }

    /** Whether a toast with this text was shown, centred (the screens' CustomToast) or not (the fragments' ToastUtils). */
    private static boolean shown(String text, boolean centred) {
        try {
            // The toast's text is read from ShadowToast's private text field by reflection, on the
            // shadow extracted for each shown toast.
            Field said = ShadowToast.class.getDeclaredField("text");
            said.setAccessible(true);
            for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                // Gravity decides which kind of toast it was: centred toasts match only when
                // centred is true, all others only when it is false.
                if ((t.getGravity() == Gravity.CENTER) == centred && text.equals(said.get(Shadow.extract(t)))) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the body with every HTTP request of the JVM sent to a proxy that no one listens at, as
     * when the server cannot be reached.
     */
    private static void unreachable(Runnable body) throws Exception {
        int port;
        // Binding port 0 gets a free port from the system. Closing the socket right away leaves
        // nothing listening there.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // An empty non-proxy list stops the default bypass for localhost, so even local requests
        // go to the dead proxy.
        System.setProperty("http.nonProxyHosts", "");
        try {
            body.run();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /** Opens "更多" again once the app's HTTP cache (1 s for the version answer) has let go of the last answer. */
    private static MoreActivity openMore(Intent intent) {
        sleep(1100);
        ShadowDialog.reset();
        return Jobs.open(MoreActivity.class, intent);
    }

    /** A finger moving from right to left across most of the view. */
    private static void swipeLeft(View v) {
        // All four events share one down time and are 20 ms apart, moving from 90 % to 10 % of the
        // width along the vertical middle.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        float[] xs = {v.getWidth() * 0.9f, v.getWidth() * 0.6f, v.getWidth() * 0.3f, v.getWidth() * 0.1f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], y, 0));
        }
        // One virtual second lets the page scroll settle before the button's visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void back(Activity activity) {
        // Both halves of the key are sent, since back handling may act on either the down or the
        // up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void tap(View v) {
        // Moves the shadow clock a second forward before the click, then lets pending work settle
        // before the caller checks the result.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        Jobs.settle();
    }

    /** Sets the server's newest and lowest allowed versions (seed.json "version"). */
    private static void version(String best, String min) {
        // Edits the server's live seeded state in place, so the values hold for every later
        // request in the test.
        JsonObject v = Jobs.server().state.data.getAsJsonObject("version");
        v.addProperty("best", best);
        v.addProperty("min", min);
    }

    private static String text(Dialog dialog, int id) {
        // Works only for views that are TextViews; any other id fails the cast.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it. The caller then simply goes on
            // after a shorter wait.
            Thread.currentThread().interrupt();
        }
    }
}
