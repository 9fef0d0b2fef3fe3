/*
 * Adds nothing to RiskRoundProgressBars; its three constructors forward their arguments unchanged,
 * so it draws and behaves as that class does.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 累计收益的分段进度条：三段（余额、份额、红包），即RiskRoundProgressBars
 */
public class RiskRoundProgressBar extends RiskRoundProgressBars {

    public RiskRoundProgressBar(Context context) {
        super(context);
    }

    public RiskRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiskRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
