/*
 * Hosts two swipeable pages in a ViewPager: page 0 is built by MoneyRentalView and page 1 by
 * AccumulativeEarningsView. The title and two navigation controls follow the current page:
 * rl_nextButton is shown on page 0 and moves to page 1, and rl_topButton is shown on page 1 and
 * moves back to page 0. initView finds the views, and InstanceAfter, which uses them, sets the
 * title and wires the page listener, the adapter and the click handlers.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.view.AccumulativeEarningsView;
import lorbenex.app.android.view.MoneyRentalView;
import lorbenex.app.android.view.widget.RotateTextView;

public class AccumulativeEarningsActivity extends BaseActivity {

	private AccumulativeEarningsView aEarningsView;// 累计收益
	private View view1, view2;
	private ViewPager mViewPager;
	private MyViewPagerAdapter myPageAdapter;
	private Context context;
	private MoneyRentalView moneyRentalView;// 资产总额

	private ImageView ivReturn;
	private TextView tvTop;
	private RelativeLayout rl_nextButton;
	private RotateTextView rl_topButton;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_accumulative_earnings);
		context = AccumulativeEarningsActivity.this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pagerDetail);// viewpager
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tvTop);
		rl_nextButton = (RelativeLayout) findViewById(R.id.rl_nextButton);
		rl_topButton = (RotateTextView) findViewById(R.id.rl_topButton);
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("资产总额");
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// With only two pages, a limit of 2 keeps both pages attached once they are created.
		mViewPager.setOffscreenPageLimit(2);
		// 监听viewpager滑动
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Swipes and button clicks both lead here, so the title and button visibility are
				// set for whichever page is selected; setCurrentItem on the page that is already
				// selected leaves the page unchanged.
				try {
					switch (arg0) {
					case 0:
						tvTop.setText("资产总额");
						mViewPager.setCurrentItem(0, true);
						rl_topButton.setVisibility(View.GONE);
						rl_nextButton.setVisibility(View.VISIBLE);
						break;
					case 1:
						tvTop.setText("累计收益");
						mViewPager.setCurrentItem(1, true);
						rl_topButton.setVisibility(View.VISIBLE);
						rl_nextButton.setVisibility(View.GONE);

					default:
						break;
					}
				} catch (Exception e) {
					// ignored
				}

			}
		});
		myPageAdapter = new MyViewPagerAdapter();
		mViewPager.setAdapter(myPageAdapter);

		rl_nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves to page 1 and swaps the buttons at once; onPageSelected then sets the
				// title.
				mViewPager.setCurrentItem(1, true);
				rl_topButton.setVisibility(View.VISIBLE);
				rl_nextButton.setVisibility(View.GONE);
			}
		});
		rl_topButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0, true);
				rl_topButton.setVisibility(View.GONE);
				rl_nextButton.setVisibility(View.VISIBLE);

			}
		});
	}

	@Override
	public void Instancebefore() {
	}

	// 两个页面的适配器
	private class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at two pages, matching the two cases in instantiateItem.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so the pages are rebuilt.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call builds a new page view and adds it to the container; view2 holds page 0
			// and view1 holds page 1. Any other position, or an exception while building, returns
			// null.
			try {
				switch (position) {
				case 0:
					moneyRentalView = new MoneyRentalView(context);
					view2 = moneyRentalView.getview();
					container.addView(view2);
					return view2;
				case 1:

					aEarningsView = new AccumulativeEarningsView(context);
					view1 = aEarningsView.getview();
					container.addView(view1);
					return view1;

				default:
					break;
				}
			} catch (Exception e) {
				// ignored
			}
			return null;

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			// No pager state is saved, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page tracking under this class name, paired with onResume.
		MobclickAgent.onPageEnd("AccumulativeEarningsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AccumulativeEarningsActivity");
		MobclickAgent.onResume(this);
	}
}
