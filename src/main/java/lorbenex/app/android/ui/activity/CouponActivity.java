/*
 * Coupon screen with two swipeable pages, one built by CouponView and one by ExperienceView, under
 * a pair of tab labels and a sliding indicator image. initView measures the screen and computes
 * the indicator's start offset and travel distance. InstanceAfter wires the pager: page changes
 * animate the indicator and recolor the tabs, and tab clicks switch pages. The adapter keeps
 * references to both page objects so onActivityResult can ask the experience page to reload.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenInfo;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.view.CouponView;
import lorbenex.app.android.view.ExperienceView;

/**
 * 优惠券
 */
public class CouponActivity extends BaseActivity {

	private Context context;
	private ViewPager mViewPager;
	private CouponAdapter myPageAdapter;
	private View view1, view2;
	private ImageView view_line;
	private int offset = 0;// 动画图片偏移量
	private int currentPosition;// 当前页卡编号
	/**
	 * Indicator travel distance from the first tab to the second, set in initImageView; zero until
	 * then.
	 */
	private int two;
	private ImageView ivFlag;
	private TextView tvTop;
	private ImageView ivReturn;
	private int bmpW;// 动画图片宽度
	public CouponView couponView;
	public ExperienceView experienceView;
	/**
	 * Used both as the adapter count and as the offscreen limit, so neither page is destroyed
	 * while swiping.
	 */
	private int page = 2;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_coupon);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);

	}

	@Override
	public void Instancebefore() {
	}

	@Override
	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		mViewPager = (ViewPager) findViewById(R.id.pagerDetail);
		view_line = (ImageView) findViewById(R.id.view_line);
		tvTop = (TextView) findViewById(R.id.tvTop);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		// Gives the indicator strip at least half the screen width, one tab's share.
		view_line.setMinimumWidth(screenW / 2);
		// initImageView must run after view_line is found, since it sets that view's image matrix.
		dealEvents();
		initImageView();// 设置动画图片
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("优惠券");
		mViewPager.setOffscreenPageLimit(page);
		changeTabTextColor(0);// 初始化一次头部颜色
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageSelected(int i) {
				try {
					switch (i) {
					case 0:
						// Going back to the first page animates from two to zero; the second case
						// starts at offset, where the matrix first placed the image.
						startAnimation(two, 0);
						changeTabTextColor(0);
						break;
					case 1:
						startAnimation(offset, two);
						changeTabTextColor(1);
						break;

					}
					// Any exception here is swallowed, so currentPosition keeps its old value if
					// the animation or recolor throws first.
					currentPosition = i;
				} catch (Exception e) {

				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		myPageAdapter = new CouponAdapter();
		mViewPager.setAdapter(myPageAdapter);
	}

	/**
	 * 根据下标改变tab颜色
	 * 
	 * @param index
	 */
	private void changeTabTextColor(int index) {
		// Only indices 0 and 1 recolor: the selected tab gets the orange font color and the other
		// gets the dark one.
		switch (index) {
		case 0:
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

	private void dealEvents() {
		findViewById(R.id.tv_NewbieArea)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// onPageSelected also recolors when the page actually changes; calling it
						// here colors the tab at once.
						mViewPager.setCurrentItem(0, true);
						changeTabTextColor(0);
					}
				});
		findViewById(R.id.tv_SafetyCast).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(1, true);
						changeTabTextColor(1);
					}
				});
	}

	/**
	 * 设置动画图片
	 */
	private void initImageView() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.mipmap.slide_bar);
		bmpW = bmp.getWidth();// 获取图片宽度
		int screenW = ScreenInfo.getScreenInfo(this).widthPixels / 2;// 获取分辨率宽度
		// Example: a 1080-pixel screen gives a 540-pixel tab; with a 100-pixel bitmap, offset is
		// (540-100)/2 = 220, centring the image in the first tab, and two = 220*2+100 = 540,
		// exactly one tab width.
		offset = (screenW - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		view_line.setImageMatrix(matrix);// 设置动画初始位置
		two = offset * 2 + bmpW;// 获取图片偏移量

	}

	/**
	 * 滑动动画
	 */
	private void startAnimation(float from, int to) {
		// Translation is along x only; setFillAfter keeps the indicator at its end position after
		// the 200 ms run instead of snapping back.
		TranslateAnimation animationSet = new TranslateAnimation(from, to, 0, 0);
		animationSet.setDuration(200);
		animationSet.setFillAfter(true);
		view_line.startAnimation(animationSet);
	}

	private class CouponAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return page;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the added view itself.
			return view == (object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// An exception while building a page breaks out to return null, and the matching
			// couponView or experienceView field is left unset.
			switch (position) {
			case 0:
				try {
					couponView = new CouponView(context);
					view1 = couponView.getview();
					container.addView(view1);
					return view1;
				} catch (Exception e) {
					break;
				}
			case 1:
				try {
					experienceView = new ExperienceView(context);
					view2 = experienceView.getview();
					container.addView(view2);
					return view2;
				} catch (Exception e) {
					break;
				}
			}
			return null;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so both are rebuilt.
			return POSITION_NONE;
		}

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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 30 reloads the experience page; this relies on the adapter having already
		// created experienceView.
		if (resultCode == 30) {
			Log.i("aaa", resultCode + "resultCode===30");
			experienceView.refreshData();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking uses the class name; onPageEnd here pairs with onPageStart in onResume.
		MobclickAgent.onPageEnd("CouponActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CouponActivity");
		MobclickAgent.onResume(this);
	}

}
