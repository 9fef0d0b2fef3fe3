package lorbenex.app.android.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 短信验证码倒计时: while it runs the code button shows the seconds left and, with the other
 * code button (voice code), cannot be tapped; at the end both can be tapped again.
 */
public class BootrapCount extends CountDownTimer {
    protected final Context context;
    protected final TextView countView;
    protected final TextView otherView;
    /** Text of the counting button once the time is up. */
    protected String finishText = "重新获取";

    public BootrapCount(Context context, long millisInFuture, long countDownInterval, TextView countView) {
        // With no second button, only countView is held.
        this(context, millisInFuture, countDownInterval, countView, null);
    }

    public BootrapCount(Context context, long millisInFuture, long countDownInterval, TextView countView,
                        TextView otherView) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.countView = countView;
        this.otherView = otherView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled on every tick, so a button enabled in the meantime is held again at the next
        // tick.
        countView.setEnabled(false);
        countView.setClickable(false);
        // Rounds up: 59001 ms left shows 60, and 1 ms shows 1, so 0 never appears.
        countView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
        if (otherView != null) {
            otherView.setEnabled(false);
            otherView.setClickable(false);
        }
    }

    @Override
    public void onFinish() {
        // Both buttons are restored here; otherView is null when the one-button constructor was
        // used.
        countView.setText(finishText);
        countView.setEnabled(true);
        countView.setClickable(true);
        if (otherView != null) {
            otherView.setEnabled(true);
            otherView.setClickable(true);
        }
    }
}
