/*
 * Shows the splash screen. onCreate sets the layout and Umeng analytics, starts a grow-and-fade-in
 * animation on the background, and stores IsUpdata=no. When the animation ends, the IsOpen
 * preference decides whether MainActivity or the guide opens next, and the splash finishes either
 * way.
 */
package lorbenex.app.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.SystemStatusManager;

public class WelcomeActivity extends Activity {

    private RelativeLayout rl_welcome_bg;
    private Context context;
    private SystemStatusManager tintManager;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        loadViewLayout();
        initView();

        // Runs after the animation has been started, since starting it in initView does not block.
        SharedPreferenceUtil.putInfoString(context,"IsUpdata","no");
    }

    public void loadViewLayout() {
        setContentView(R.layout.activity_welcome);
        context = this;
        sp = getSharedPreferences("config", 0);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setSecret(context, "YOUR_UMENG_SECRET");
    }

    public void initView() {
        rl_welcome_bg = (RelativeLayout) findViewById(R.id.rl_welcome_bg);
        InstanceAfter();
    }

    public void InstanceAfter() {
        // Scales from 0 to full size about the centre over 1 second. Pivot type 1 is
        // Animation.RELATIVE_TO_SELF, and 0.5f is the half-way point.
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
        sa.setDuration(1000);
        sa.setFillAfter(true);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        // The fade lasts 2 seconds, so the set ends at 2000 ms, which is when the listener fires.
        aa.setDuration(2000);
        aa.setFillAfter(true);

        // Passing false lets each animation keep its own interpolator.
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(aa);
        as.addAnimation(sa);

        rl_welcome_bg.startAnimation(as);
        // The listener is attached on the same thread before any frame is drawn, so onAnimationEnd
        // still fires.
        as.setAnimationListener(new MyAnimationListener());
    }

    class MyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the exact value "yes", written by GuideActivity's start button, skips the
            // guide.
            if(SharedPreferenceUtil.getInfoString(context,"IsOpen").equals("yes")){
                LogUtil.Log("用户已经打开过引导界面，直接跳到主界面");
                Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
                startActivity(intent);
            }else {
                LogUtil.Log("用户没有打开过引导界面，直接跳到引导界面");
                Intent intent = new Intent(WelcomeActivity.this,GuideActivity.class);
                startActivity(intent);
            }
            // Finishing removes the splash from the back stack in both branches.
            finish();
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WelcomeActivity");
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WelcomeActivity");
        MobclickAgent.onResume(context);
    }
}
