/*
 * Shows two swipeable pages, each backed by a fragment, under a two-title tab strip. initView
 * builds the fragments, the pager adapter and the tab indicator, then registers this activity as
 * listener on both sides so they stay in sync. Swiping moves and checks the tab, and checking a
 * tab jumps the pager to that page without animation. It needs setContentView from loadViewLayout
 * to have run before initView looks up its views. Page timing is reported to Umeng analytics in
 * onResume and onPause, and the pager listener is removed in onDestroy.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.ui.fragment.FragmentWX;
import lorbenex.app.android.ui.fragment.FragmentWXPublic;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.view.widget.OnFragmentInteractionListener;
import lorbenex.app.android.view.widget.YXBFragmentPagerAdapter;
import lorbenex.app.android.view.widget.YXBTabIndicator;
import lorbenex.app.android.view.widget.YXBViewPager;

public class GuanWXActivity extends BaseActivity implements YXBTabIndicator.OnTabCheckedChangeListener, ViewPager.OnPageChangeListener, OnFragmentInteractionListener {

    private TextView tvTop;
    private ImageView ivReturn, iv_share;
    private ArrayList<BaseFragment> fragArr;
    private String[] titles;
    private YXBTabIndicator tabIndicator;
    private YXBViewPager viewPager;
    /**
     * Display width in pixels, handed to the tab indicator together with the titles so it can size
     * the tabs.
     */
    private int SCREEN_WIDTH;
    private YXBFragmentPagerAdapter adapter;
    private Context context;
    /**
     * Index of the tab checked and the page shown at start; 0 picks the first title and the first
     * fragment in fragArr.
     */
    private int defaultPage = 0;
    private boolean isFirst = true;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Only forwards to the superclass; all setup happens in loadViewLayout and initView.
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_guanwx);
        context = this;
        // Registers this activity with the shared ScreenManager.
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        fragArr = new ArrayList<BaseFragment>();
        titles = new String[]{"添加微信公众号", "添加微信客服"};
        FragmentWX fWX = new FragmentWX();
        FragmentWXPublic fWXP = new FragmentWXPublic();
        fragArr.add(fWX);
        fragArr.add(fWXP);

        ivReturn = (ImageView) this.findViewById(R.id.ivReturn);
        tvTop = (TextView) this.findViewById(R.id.tvTop);
        tvTop.setText("关注微信");

        tabIndicator = (YXBTabIndicator) this.findViewById(R.id.tabIndicator);
        viewPager = (YXBViewPager) this.findViewById(R.id.viewPager);
        viewPager.clearOnPageChangeListeners();

        tabIndicator.setOnTabCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabIndicator.setBottomLineAllSize(true);
        tabIndicator.setShowVerticalLine(true);
        tabIndicator.setTitles(titles, SCREEN_WIDTH);
        adapter = new YXBFragmentPagerAdapter(getSupportFragmentManager(), fragArr, titles);
        // The limit equals the fragment count (2 here), so both fragments stay alive while the
        // user switches between them.
        viewPager.setOffscreenPageLimit(fragArr.size());
        viewPager.setAdapter(adapter);
        // The tab is checked at once, but the pager is moved in a posted Runnable so the jump
        // happens after the pager has been attached and laid out.
        tabIndicator.setCheckedItem(defaultPage);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onTabCheckedChange(defaultPage);
            }
        });

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void InstanceAfter() {

    }

    public void sendInfoToJs(View view) {


    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Lets the indicator follow a drag: position is the left page and positionOffset the
        // fraction past it, so 0 and 0.5 mean halfway between the two tabs.
        tabIndicator.scrollTo(position, positionOffset);

    }

    @Override
    public void onPageSelected(int position) {
        // A settled swipe checks the matching tab, which keeps the tab strip in step with the
        // pager.
        tabIndicator.setCheckedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabCheckedChange(int index) {
        // Passing false switches pages with no slide animation, both for tab taps and for the
        // posted start-up call.
        viewPager.setCurrentItem(index, false);
    }


    /**
     * Bridge object meant for WebView JavaScript; showInfoFromJs shows whatever string the page
     * passes as a short toast using the stored context.
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            mContext = context;
        }

        /**
         * This method can be called in JS.
         */
        @JavascriptInterface
        public void showInfoFromJs(String name) {
            Toast.makeText(mContext, name, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd comes before onPause and onPageStart after onResume, so each visit is timed
        // under the fixed name "GuanWXActivity".
        MobclickAgent.onPageEnd("GuanWXActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuanWXActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addOnPageChangeListener call from initView.
        viewPager.removeOnPageChangeListener(this);
    }

}
