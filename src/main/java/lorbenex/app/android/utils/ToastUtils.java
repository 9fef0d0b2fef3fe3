package lorbenex.app.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts with the server's or the screen's message.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        // This must run on a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
