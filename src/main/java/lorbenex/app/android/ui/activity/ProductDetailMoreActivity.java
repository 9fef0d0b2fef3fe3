/*
 * Shows a two-page product screen: a ViewPager whose first page comes from PdDetialView and whose
 * second comes from PdTouListView, both built from the pid and bond_sign intent extras. Two tab
 * labels and a sliding underline image are kept in step with the pager. Tapping a tab calls
 * setCurrentItem, and selecting a page animates the underline; both paths restyle the labels
 * through changeTabTextColor. initView must run before InstanceAfter, because the listeners and
 * adapter installed there use the views, offset and two set up in initView.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import lorbenex.app.android.view.PdDetialView;
import lorbenex.app.android.view.PdTouListView;

/**
 * 产品详情
 */
public class ProductDetailMoreActivity extends BaseActivity {

	private ViewPager mViewPager;
	/**
	 * 滚动条
	 */
	private ImageView view_line;
	private int two;
	private int three;
	private int offset;
	private int bmpW;
	private Context context;
	private String pid;
	private String bond_sign;
	private TextView tvTop;
	private ImageView ivReturn;

	@Override
	public void loadViewLayout() {
		context = this;
		setContentView(R.layout.activity_product_detail_more);
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		// The adapter reads both extras when it builds its pages, so they must be set before
		// InstanceAfter installs it; a missing extra leaves the field null.
		bond_sign = getIntent().getStringExtra("bond_sign");
		pid = getIntent().getStringExtra("pid");
		System.out.println("bond_sign===" + bond_sign);
	}

	@Override
	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		mViewPager = (ViewPager) findViewById(R.id.vp_product_detail);
		view_line = (ImageView) findViewById(R.id.view_line);
		tvTop = (TextView)findViewById(R.id.tvTop);
		tvTop.setText("产品详情");
		ivReturn = (ImageView)findViewById(R.id.ivReturn);
		
		view_line.setMinimumWidth(screenW / 2);

		dealEvents();
		
		initImageView();
	}

	@Override
	public void InstanceAfter() {
		// A limit of 2 keeps both pages attached once built, so swiping back and forth does not
		// tear them down through destroyItem.
		mViewPager.setOffscreenPageLimit(2);
		changeTabTextColor(0);
		
		ivReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int currentPosition;

			@Override
			public void onPageSelected(int position) {
				try {

					// Moves are x deltas. Page 0 slides back from two to 0, and page 1 slides from
					// offset to two. Other positions do nothing.
					switch (position) {
					case 0:
						startAnimation(two, 0);
						changeTabTextColor(0);
						break;
					case 1:
						startAnimation(offset, two);
						changeTabTextColor(1);
						break;
					}

					currentPosition = position;
				} catch (Exception e) {

				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

		});

		MyViewPagerAdapter adapter = new MyViewPagerAdapter(context);
		mViewPager.setAdapter(adapter);
	}
	
	/**
	 * Builds a new page view on each instantiateItem and uses that view as the page key, so
	 * isViewFromObject is an identity check and destroyItem can cast the key back to a View.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		private Context context;

		public MyViewPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			switch (position) {
			case 0:
				View v1 = new PdDetialView(context, pid).getview();
				container.addView(v1);
				return v1;
			case 1:
				View v2 = new PdTouListView(context, bond_sign, pid).getview();
				container.addView(v2);
				return v2;
			}
			// Not reached while getCount is 2; any other position would return the boxed position,
			// which is not a View.
			return position;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * The selected tab gets font_color_ff7c00 at size 18 and the other gets font_color_262626 at
	 * size 16; any pos other than 0 or 1 leaves both labels unchanged.
	 */
	private void changeTabTextColor(int pos) {
		switch (pos) {
		case 0:
			((TextView) findViewById(R.id.tv_product_detail))
					.setTextColor(getResources().getColor(
							R.color.font_color_ff7c00));
			((TextView) findViewById(R.id.tv_tou_list))
					.setTextColor(getResources().getColor(
							R.color.font_color_262626));

			((TextView) findViewById(R.id.tv_product_detail))
					.setTextSize(18);
			((TextView) findViewById(R.id.tv_tou_list))
					.setTextSize(16);

			break;
		case 1:
			((TextView) findViewById(R.id.tv_product_detail))
					.setTextColor(getResources().getColor(
							R.color.font_color_262626));
			((TextView) findViewById(R.id.tv_tou_list))
					.setTextColor(getResources().getColor(
							R.color.font_color_ff7c00));

			((TextView) findViewById(R.id.tv_tou_list))
					.setTextSize(18);
			((TextView) findViewById(R.id.tv_product_detail))
					.setTextSize(16);
			break;
		}
	}

	private void dealEvents() {// 处理选项卡切换事件
		findViewById(R.id.tv_product_detail).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Restyles right away as well, because selecting the page already shown
						// fires no onPageSelected.
						mViewPager.setCurrentItem(0, true);
						changeTabTextColor(0);
					}
				});

		findViewById(R.id.tv_tou_list).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(1, true);
						changeTabTextColor(1);
					}
				});
	}
	
	private void initImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.mipmap.slide_bar).getWidth();// 获取图片宽度
		DisplayMetrics dm = ScreenInfo.getScreenInfo(this);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the bar inside its half of the screen; with a 1080 px screen and a 200 px
		// bitmap, offset = (540 - 200) / 2 = 170 using integer division.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		view_line.setImageMatrix(matrix);// 设置动画初始位置

		// With the same numbers, two = 170 * 2 + 200 = 540, one half-screen slot.
		two = offset * 2 + bmpW;// 移动一页的偏移量,两个相邻页面的偏移量
	}
	
	private void startAnimation(float fromXDelta, int toXDelta) {
		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta,
				0, 0);

		// 200 ms slide; fill-after keeps the image where the slide ends instead of snapping it
		// back.
		ta.setDuration(200);
		ta.setFillAfter(true);
		view_line.startAnimation(ta);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductDetailMoreActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Page start here and page end in onPause bracket the visible period under the same page name
	 * for analytics.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProductDetailMoreActivity");
		MobclickAgent.onResume(this);
	}

}
