/*
 * Shows news in tabs, one PaymentNoticeFragment per news type, and keeps the tab strip and the
 * pager in step. The activity listens to both: a tab click moves the pager, a page selection
 * checks its tab, and scrolling moves the indicator with the drag. The listener registered on the
 * pager is removed again in onDestroy.
 */
package lorbenex.app.android.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.ui.fragment.PaymentNoticeFragment;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.view.widget.YXBFragmentPagerAdapter;
import lorbenex.app.android.view.widget.YXBTabIndicator;
import lorbenex.app.android.view.widget.YXBViewPager;

/**
 * 资讯: one PaymentNoticeFragment tab per news type (get_notice_new_list ntype; "0" = all).
 */
public class NewsActivity extends BaseActivity implements YXBTabIndicator.OnTabCheckedChangeListener, ViewPager.OnPageChangeListener {
    private YXBTabIndicator tabIndicator;
    private YXBViewPager viewPager;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_news);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        // 标题与类型按下标对应: 1 平台公告 3 还款公告 4 优选动态
        String[] titles = new String[]{"全部", "平台公告", "还款公告", "优选动态"};
        // Must keep the same length and order as titles, since index i of each describes the same
        // tab.
        String[] types = new String[]{"0", "1", "3", "4"};
        ArrayList<BaseFragment> fragArr = new ArrayList<BaseFragment>();
        for (String type : types) {
            fragArr.add(PaymentNoticeFragment.newInstance(type));
        }
        ((TextView) findViewById(R.id.tvTop)).setText("资讯");
        findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabIndicator = (YXBTabIndicator) findViewById(R.id.tabIndicator);
        viewPager = (YXBViewPager) findViewById(R.id.viewPager);
        tabIndicator.setOnTabCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabIndicator.setBottomLineAllSize(true);
        tabIndicator.setShowVerticalLine(true);
        // Tabs are sized against the full screen width in pixels.
        tabIndicator.setTitles(titles, getResources().getDisplayMetrics().widthPixels);
        // The limit equals the tab count, so no tab's fragment is torn down when paging away from
        // it.
        viewPager.setOffscreenPageLimit(fragArr.size());
        viewPager.setAdapter(new YXBFragmentPagerAdapter(getSupportFragmentManager(), fragArr, titles));
        // Starts on the all tab, index 0.
        tabIndicator.setCheckedItem(0);
    }

    @Override
    public void InstanceAfter() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 to 1, so the indicator follows the drag between position and
        // position + 1.
        tabIndicator.scrollTo(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        tabIndicator.setCheckedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabCheckedChange(int index) {
        // false skips the page animation; when the page changes, onPageSelected then checks the
        // same tab again.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd pairs with onPageStart in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("NewsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops page callbacks from reaching this activity after it is
        // destroyed.
        viewPager.removeOnPageChangeListener(this);
    }
}
