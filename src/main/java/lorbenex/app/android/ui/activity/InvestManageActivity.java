/*
 * Shows a two-page swipeable screen, one page built by InterestAccrualView and the other by
 * RepaymentView, with two tab labels above it and a bar image that slides under the selected tab.
 * loadViewLayout sets the layout and registers the activity with ScreenManager. initView finds the
 * views, wires the tab clicks and computes the bar offsets. InstanceAfter then sets the title, the
 * back button, the page-change listener and the adapter. Tab taps and swipes both end in
 * changeTabTextColor, which recolors the labels, while onPageSelected also animates the bar
 * between the stored offsets.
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
import lorbenex.app.android.view.InterestAccrualView;
import lorbenex.app.android.view.RepaymentView;

public class InvestManageActivity extends BaseActivity{
		private ImageView ivReturn;
		private Context context;
		
	    private InterestAccrualView inAccrualView;
	    private RepaymentView repaymentView;
	    private MyViewPagerAdapter myPageAdapter;
	    
		private TextView tvTop;
		private View view1, view2;
		private ViewPager mViewPager;
		
		private ImageView view_line;
		/**
		 * Width in pixels of the slide_bar bitmap, read once in initImageView.
		 */
		private int bmpW;
		/**
		 * Left margin that centers the bar inside the first half of the screen.
		 */
		private int offset;
		/**
		 * Distance the bar travels between the two tabs.
		 */
		private int secondOffset;
		/**
		 * Last page reported by onPageSelected.
		 */
		private int currentPosition;
		
	@Override
	public void Instancebefore() {
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_invest_manage);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void initView() {
		//获取手机分辨率
				DisplayMetrics displayMetrics = new DisplayMetrics();
		 		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		 		int mScreenWidth = displayMetrics.widthPixels;
	
		mViewPager = (ViewPager) findViewById(R.id.pagerDetail);
		view_line = (ImageView) findViewById(R.id.view_line);
		tvTop =(TextView) findViewById(R.id.tvTop);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		
		// Makes the indicator ImageView at least half the screen wide, one tab's width.
		view_line.setMinimumWidth(mScreenWidth / 2);
		dealEvents();
        initImageView();
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("出借列表");
		 // With only two pages, this keeps both pages instantiated, so their views are not rebuilt
		 // when swiping back and forth.
		 mViewPager.setOffscreenPageLimit(2);//设置预存数
		 // Page 0 is shown first, so its label starts highlighted.
		 changeTabTextColor(0);//显示选项卡颜色
		 ivReturn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 finish();
				}
			});
		 
	       mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	           public void onPageSelected(int position) {
	               try {
	                   switch (position) {
	                       case 0:
	                           // TranslateAnimation positions are relative to the view, and the
	                           // image matrix already shifts the bar by offset, so a target of 0
	                           // returns the bar under the first tab.
	                           startAnimation(secondOffset, 0);
	                           changeTabTextColor(0);
	                           break;
	                       case 1:
	                           startAnimation(offset, secondOffset);
	                           changeTabTextColor(1);
	                           break;
	                   }
	                   currentPosition = position;
	               } catch (Exception e) {

	               }
	           }

	           public void onPageScrolled(int newCurrentPage, float positionOffset, int positionOffsetPixels) {

	           }

	           public void onPageScrollStateChanged(int pageState) {

	           }
	       });
		 // The listener is attached before the adapter is set.
		 myPageAdapter = new MyViewPagerAdapter();
	       mViewPager.setAdapter(myPageAdapter);
	}
	
    /**
     * Uses font_color_ff7c00 for the selected label and font_color_262626 for the other; positions
     * other than 0 and 1 leave both colors unchanged.
     */
    private void changeTabTextColor(int position){
        switch (position) {
            case 0:   //新手区
                ((TextView) findViewById(R.id.tv_NewbieArea)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
                ((TextView) findViewById(R.id.tv_SafetyCast)).setTextColor(getResources().getColor(R.color.font_color_262626));
                break;
            case 1:
                ((TextView) findViewById(R.id.tv_NewbieArea)).setTextColor(getResources().getColor(R.color.font_color_262626));
                ((TextView) findViewById(R.id.tv_SafetyCast)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
                break;
            default:
                break;
        }
    }
	   private class MyViewPagerAdapter extends PagerAdapter {

	        @Override
	        public int getCount() {
	            // Must stay in step with the two cases in instantiateItem and changeTabTextColor.
	            return 2;// 返回页数
	        }

	        @Override
	        public void destroyItem(View container, int position, Object object) {
	            ((ViewPager) container).removeView((View) object);
	        }

	        @Override
	        public boolean isViewFromObject(View arg0, Object arg1) {
	            // Each page's key object is the view that instantiateItem added, so identity
	            // comparison is enough.
	            return arg0 == arg1;
	        }

	        @Override
	        public void startUpdate(View container) {

	        }

	        @Override
	        public void finishUpdate(View container) {

	        }

	        @Override
	        public Parcelable saveState() {
	            // No pager state is saved, so pages are rebuilt from scratch after recreation.
	            return null;
	        }

	        @Override
	        public void restoreState(Parcelable state, ClassLoader loader) {
	        }

	        @Override
	        public Object instantiateItem(ViewGroup container, int position) {
	            View item = null;
	            switch (position) {
	               case 0:
	                   try {
	                      
	                       // Each call creates a new page object and replaces the field, so the
	                       // field always holds the most recently built page.
	                       inAccrualView = new InterestAccrualView(context);
	                       view1 = inAccrualView.getview();

	                       container.addView(view1);
	                       item = view1;
	                   } catch (Exception e) {
	                   }
	                   break;
	                case 1:
	                    try {
	                       
	                        repaymentView = new RepaymentView(context);
	                        view2 = repaymentView.getview();
	                        container.addView(view2);
	                        item = view2;
	                    } catch (Exception e) {
	                    }
	                    break;
	            }
	            return item;
	        }

	        @Override
	        public int getItemPosition(Object object) {
	            // POSITION_NONE makes notifyDataSetChanged treat every page as gone and
	            // instantiate it again.
	            return POSITION_NONE;
	        }
	    }
	   
	    private void dealEvents() {
	        findViewById(R.id.tv_NewbieArea).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
		                // setCurrentItem also fires onPageSelected when the page actually changes,
		                // which runs the bar animation; recoloring here as well covers a tap on
		                // the tab that is already selected.
		                mViewPager.setCurrentItem(0, true);
		                changeTabTextColor(0);
	            }
	        });
	        findViewById(R.id.tv_SafetyCast).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
		                mViewPager.setCurrentItem(1, true);
		                changeTabTextColor(1);
	            }
	        });
	    }
	     /**
          * 初始化Animation
          */
        private void initImageView() {

           // The bitmap is decoded only to read its width; it is not kept.
           bmpW=BitmapFactory.decodeResource(getResources(), R.mipmap.slide_bar).getWidth();// 获取图片宽度

           DisplayMetrics dm =ScreenInfo.getScreenInfo(this);// 获取分辨率宽度
           // Example: a screen 1080 px wide and a bar 100 px wide give offset = (540 - 100) / 2 =
           // 220.
           offset = (dm.widthPixels / 2 -  bmpW)/2;// 计算偏移量
           Matrix matrix = new Matrix();
            matrix.postTranslate(offset , 0);
            view_line.setImageMatrix(matrix);// 设置动画初始位置
            // Continuing the example: 220 * 2 + 100 = 540, which is half the screen, so the bar
            // moves exactly one tab width.
            secondOffset = offset*2 + bmpW;// 移动一页的偏移量,比如1->0,或者0->1 
        }
        
        /**
         * 移动到 0 或   1
         * @param fromX
         * @param toX
         */
        private void startAnimation(float fromX, int toX) {

            TranslateAnimation anim =new TranslateAnimation(fromX, toX, 0, 0);
            anim.setDuration(200);
            // Without fillAfter the bar would snap back when the 200 ms animation ends, because
            // the animation does not move the view's layout position.
            anim.setFillAfter(true);
            view_line.startAnimation(anim);
        }
        
        @Override
        protected void onStart() {
            super.onStart();
        }

        @Override
        protected void onRestart() {
            super.onRestart();
        }

        @Override
        protected void onPause() {
            super.onPause();
           
            // Page name must match the one passed to onPageStart in onResume for the analytics
            // page session to pair up.
            MobclickAgent.onPageEnd("InvestManageActivity"); 
		    MobclickAgent.onPause(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            MobclickAgent.onPageStart("InvestManageActivity"); 
		    MobclickAgent.onResume(this);
        }

        @Override
        protected void onStop() {
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
        }
}
