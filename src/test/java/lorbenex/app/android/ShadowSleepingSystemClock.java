package lorbenex.app.android;

import android.os.Looper;
import android.os.SystemClock;
import java.time.Duration;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The phone's clock as Robolectric keeps it, except that SystemClock.sleep on a background thread
 * really sleeps, as on a phone: the app's timer threads (banner, countdowns) then tick at their
 * pace instead of flooding the main looper.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // On the main thread, a real sleep would only hold up the test that drives the looper.
        // Advancing the fake clock gives the caller the elapsed time instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
            return;
        }
        try {
            // Background threads block for real time, so they tick at their own pace.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
