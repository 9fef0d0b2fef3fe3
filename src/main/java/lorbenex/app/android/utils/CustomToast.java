package lorbenex.app.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示框: one toast per screen, centred; a new message replaces the one still showing.
 */
public class CustomToast {
    private final Toast toast;

    public CustomToast(Context context) {
        // Application context, so the toast keeps no screen alive.
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Callers pass 10 for an ordinary message and 3000 for a payment result, which stays longer.
     */
    public void show(String text, int duration) {
        toast.setText(text);
        // Toast has only two lengths: 3000 and up is long, and 10 is short.
        toast.setDuration(duration >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
