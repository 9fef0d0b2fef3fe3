/*
 * Shows three swipeable pages, built from KeTransferView, TransferZhongView and
 * AlreadyTransferView, in a ViewPager with three tab labels and a sliding indicator image.
 * BaseActivity's hooks drive setup: loadViewLayout sets the layout and registers the activity with
 * ScreenManager, and initView finds views, wires the tab clicks and computes the indicator
 * positions. InstanceAfter sets the title, the back button and the page listener, and installs the
 * adapter last. Tab clicks and swipes both recolour the tabs, and page selection also animates the
 * indicator. onResume and onPause report page start and end to MobclickAgent.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenInfo;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.view.AlreadyTransferView;
import lorbenex.app.android.view.KeTransferView;
import lorbenex.app.android.view.TransferZhongView;

/**
 * 债券管理
 */

public class BondManageActivity extends BaseActivity {

    private Context context;
    private ImageView ivReturn;
    private KeTransferView keTransferView;
    private TransferZhongView transferZhongView;
    private AlreadyTransferView aTransferView;
    private View view1;
    private View view2;
    private View view3;
    private MyViewPagerAdapter myPageAdapter;
    private ViewPager mViewPager;
    private ImageView view_line;
    /**
     * offset, two and three are the indicator's x positions in pixels for pages 0, 1 and 2, set by
     * initImageView.
     */
    private int offset;
    private int bmpW;
    private int two;
    private int three;
    /**
     * The previously selected page, starting at 0; onPageSelected compares it with the new page to
     * pick the animation's start point.
     */
    private int currentPosition;
    private TextView tvTop;

    @Override
    public void Instancebefore() {

    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_bond_manage);
        context = BondManageActivity.this;
        ScreenManager.getScreenManager().pushActivity(BondManageActivity.this);
    }

    @Override
    public void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        mViewPager = (ViewPager) findViewById(R.id.pagerDetail);
        view_line = (ImageView) findViewById(R.id.view_line);
        tvTop = (TextView) findViewById(R.id.tvTop);
        // One third of the screen width; on a 1080-pixel screen the indicator is at least 360
        // pixels wide.
        int width = screenW / 3;
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        view_line.setMinimumWidth(width);

        dealEvents();

        initImageView();
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("债券管理");

        // With three pages, a limit of 2 keeps every page alive once created, so swiping back does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(2);

        changeTabTextColor(0);

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 滑动事件
         */
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    // Page 0 always animates from two to 0. Page 1 starts from offset when coming
                    // from the left and from three when coming from the right. Selecting page 2
                    // can only come from a lower page, so the check there always holds.
                    switch (position) {
                        case 0:
                            startAnimation(two, 0);
                            changeTabTextColor(0);
                            break;
                        case 1:
                            if (currentPosition < position) {
                                startAnimation(offset, two);
                            } else {
                                startAnimation(three, two);
                            }
                            changeTabTextColor(1);
                            break;
                        case 2:
                            if (currentPosition < position) {
                                startAnimation(two, three);
                            }
                            changeTabTextColor(2);
                            break;
                    }
                    // Updated after the animation so the comparison above uses the page being
                    // left.
                    currentPosition = position;

                } catch (Exception e) {

                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        myPageAdapter = new MyViewPagerAdapter();
        mViewPager.setAdapter(myPageAdapter);
    }

    /**
     * 改变字体颜色
     */
    private void changeTabTextColor(int position) {
        // The chosen tab gets colour ff7c00 and the other two get 262626; any other position
        // changes nothing.
        switch (position) {
            case 0:  //可转让
                ((TextView) findViewById(R.id.tv_keTransfer)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
                ((TextView) findViewById(R.id.tv_transferZhong)).setTextColor(getResources().getColor(R.color.font_color_262626));
                ((TextView) findViewById(R.id.tv_alreadyTransfer)).setTextColor(getResources().getColor(R.color.font_color_262626));
                break;
            case 1:    //转让中
                ((TextView) findViewById(R.id.tv_keTransfer)).setTextColor(getResources().getColor(R.color.font_color_262626));
                ((TextView) findViewById(R.id.tv_transferZhong)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
                ((TextView) findViewById(R.id.tv_alreadyTransfer)).setTextColor(getResources().getColor(R.color.font_color_262626));
                break;
            case 2:    //已转让
                ((TextView) findViewById(R.id.tv_keTransfer)).setTextColor(getResources().getColor(R.color.font_color_262626));
                ((TextView) findViewById(R.id.tv_transferZhong)).setTextColor(getResources().getColor(R.color.font_color_262626));
                ((TextView) findViewById(R.id.tv_alreadyTransfer)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
                break;
        }

    }

    private void dealEvents() {
        findViewById(R.id.tv_keTransfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem with smooth scrolling also fires onPageSelected when the page
                // changes, which recolours and animates. The direct colour call also covers
                // tapping the tab that is already current.
                mViewPager.setCurrentItem(0, true);
                changeTabTextColor(0);
            }
        });
        findViewById(R.id.tv_transferZhong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1, true);
                changeTabTextColor(1);
            }
        });
        findViewById(R.id.tv_alreadyTransfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2, true);
                changeTabTextColor(2);
            }
        });
    }

    /**
     * 初始化动画图片
     */
    private void initImageView() {

        // The bitmap is decoded only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_bar).getWidth();// 获取图片宽度
        DisplayMetrics dm = ScreenInfo.getScreenInfo(this);// 获取分辨率宽度

        // Centres the indicator within one third of the screen. For example, a width of 1080 and
        // bmpW of 100 give offset (360 - 100) / 2 = 130, two = 130 * 2 + 100 = 360 and three =
        // 720.
        offset = (dm.widthPixels / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);


        view_line.setImageMatrix(matrix);// 设置动画初始位置
        two = (offset * 2 + bmpW);// 计算移动的距离
        three = two * 2;
    }

    /**
     * 动画效果
     *
     * @param start 起始位置
     * @param end   结束位置
     */
    private void startAnimation(float start, int end) {
        // TranslateAnimation moves along x only, over 200 ms. setFillAfter keeps the image at the
        // end point, because the animation does not change the view's layout position.
        TranslateAnimation translateAnimation = new TranslateAnimation(start, end, 0, 0);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        view_line.startAnimation(translateAnimation);
    }

    /**
     * 页面适配器
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        // 销毁当前的页面
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public void finishUpdate(View arg0) {

        }

        // 获取当前控件个数
        @Override
        public int getCount() {
            // The page count is fixed at three, matching the three tabs and the cases in
            // instantiateItem.
            return 3;
        }

        // 初始化当前的页面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a new view object. If a constructor or getview throws, break leads
            // to the return of null below.
            switch (position) {
                case 0:
                    try {
                        keTransferView = new KeTransferView(context);
                        view1 = keTransferView.getview();
                        container.addView(view1);
                        return view1;
                    } catch (Exception e) {
                        break;
                    }
                case 1:
                    try {
                        transferZhongView = new TransferZhongView(context);
                        view2 = transferZhongView.getview();
                        container.addView(view2);
                        return view2;
                    } catch (Exception e) {
                        break;
                    }

                case 2:
                    try {
                        aTransferView = new AlreadyTransferView(context);
                        view3 = aTransferView.getview();
                        container.addView(view3);
                        return view3;
                    } catch (Exception e) {
                        break;
                    }
            }
            return null;
        }

        // 判断是否是当前的页面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity check matches a page to
            // its key.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and re-create every page when
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before onPause, the reverse of the onResume order, so the page
        // timing nests inside the session timing.
        MobclickAgent.onPageEnd("BondManageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BondManageActivity");
        MobclickAgent.onResume(this);
    }
}
