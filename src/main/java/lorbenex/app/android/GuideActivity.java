/*
 * Runs the first-launch guide, a GuideScrollLayout of swipeable pages with a start button shown
 * only on the page at index 3. MOnViewChangeListener receives page changes and ignores negative or
 * repeated indexes. Past the last page it finishes the activity; otherwise it calls setCurPoint,
 * which tracks mCurSel and toggles the button. Pressing the button stores IsOpen=yes, which
 * WelcomeActivity checks to skip the guide, and opens MainActivity. Umeng analytics is configured
 * in onCreate and told of page start and end in onResume and onPause.
 */
package lorbenex.app.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.view.widget.GuideScrollLayout;

public class GuideActivity extends Activity {

    private GuideScrollLayout switchLayout;
    private Context context;
    /**
     * Number of pages, read from the layout's children in initView.
     */
    private int mViewCount;
    /**
     * Index of the current page, starting at 0.
     */
    private int mCurSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setSecret(context, "YOUR_UMENG_SECRET");

        setContentView(R.layout.activity_guide);
        initView();
    }

    public void initView() {
        switchLayout = (GuideScrollLayout) findViewById(R.id.scrollLayout);
        switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
        mViewCount = switchLayout.getChildCount();

        mCurSel = 0;
    }

    private void setCurPoint(int index) {
        // Out-of-range and unchanged indexes are ignored, so with 4 pages only indexes 0 to 3 are
        // applied.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
            return;
        }
        mCurSel = index;

        // Index 3 is fixed, so the button appears on the fourth page whatever mViewCount is.
        if(index==3){
            findViewById(R.id.bt_guide_start).setVisibility(View.VISIBLE);
            // The listener is set again each time page 3 is reached. setOnClickListener replaces
            // the old one, so only one stays attached.
            findViewById(R.id.bt_guide_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferenceUtil.putInfoString(context,"IsOpen","yes");
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }else{
            findViewById(R.id.bt_guide_start).setVisibility(View.GONE);
        }
    }

    private class MOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Expects the view's tag to be an Integer page index, then jumps the layout to that
            // page.
            int pos = (Integer) v.getTag();
            System.out.println("pos:--"+pos);
            setCurPoint(pos);
            switchLayout.snapToScreen(pos);
        }

    }
    private class MOnViewChangeListener implements GuideScrollLayout.OnViewChangeListener {

        @Override
        public void onViewChange(int view) {
            System.out.println("view:--"+view);
            if (view < 0) {
                return;
            }
            if (mCurSel == view)
                return;
            // An index past the last page finishes the activity. setCurPoint then ignores it as
            // out of range.
            if(view>mViewCount-1){
                System.out.println("finish activity");
                finish();
            }
            setCurPoint(view);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideActivity");
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideActivity");
        MobclickAgent.onResume(context);
    }
}
