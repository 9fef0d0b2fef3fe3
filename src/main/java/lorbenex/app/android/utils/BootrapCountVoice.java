package lorbenex.app.android.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 语音验证码倒计时: BootrapCount with the voice-code button counting and the SMS button held;
 * at the end the voice button gets its own text back.
 */
public class BootrapCountVoice extends BootrapCount {

    public BootrapCountVoice(Context context, long millisInFuture, long countDownInterval, TextView voiceView,
                             TextView smsView) {
        super(context, millisInFuture, countDownInterval, voiceView, smsView);
        // Taken when the timer is made, so the voice button must show its normal text at that
        // moment.
        finishText = voiceView.getText().toString();
    }
}
