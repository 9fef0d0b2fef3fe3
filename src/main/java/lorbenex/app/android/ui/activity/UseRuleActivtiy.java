package lorbenex.app.android.ui.activity;

import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManager;

/**
 * 加息券使用规则: the coupon twin of the experience-fund rules page, with its own rules text.
 */
public class UseRuleActivtiy extends ExperienceUseRuleActivtiy {

    @Override
    public void loadViewLayout() {
        // Uses its own layout so the coupon rules text replaces the experience-fund text.
        setContentView(R.layout.activity_coupon_userule);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void initView() {
        // The title is set after super.initView so it wins over any title the parent sets.
        super.initView();
        ((TextView) findViewById(R.id.tvTop)).setText("加息券使用规则");
    }
}
