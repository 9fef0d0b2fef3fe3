/*
 * Shows a three-page swipeable product list whose pages are built by NewbieAreaView,
 * SafetyCastView and ZhuqidaiView, with a tab label per page and an underline image that slides
 * between the tabs. onCreateView inflates the layout and calls initView, which wires the pager,
 * the adapter, the tab clicks and the page listener, and picks the start page. initView then calls
 * shareData, which fetches product counts from the server and writes them into the tab labels. The
 * selected index is kept in three places: the pager, the orange and larger tab text set by
 * changeTabTextColor, and homeJumpBean's jump id, which onHiddenChanged reads to restore the page.
 * A screen-state receiver is registered in onCreateView and unregistered in onDestroyView; it
 * reloads each page that has been built when the screen turns on.
 */
package lorbenex.app.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HomeJumpBean;
import lorbenex.app.android.bean.ProductFragmentBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.CallBack;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenInfo;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.BondAreaView;
import lorbenex.app.android.view.NewbieAreaView;
import lorbenex.app.android.view.SafetyCastView;
import lorbenex.app.android.view.ZhuqidaiView;

@SuppressLint("InflateParams") public class ProductFragment extends SuperFragment{
	private ViewPager mViewPager;
	private ImageView ivFlag;// tab下标线
	
	/**
	 * Index of the last page handled by onPageSelected, which compares it with the new position to
	 * pick the underline's animation start.
	 */
	private int currentPosition;
	/**
	 * offset, two and three are x values in pixels for the underline, computed in initImageView.
	 * For example, with a 1080-pixel-wide screen and a 120-pixel bitmap, offset = (360 - 120) / 2
	 * = 120, two = 360 and three = 720.
	 */
	private int three;
	private int two;
	private int offset;
	/**
	 * Set in initImageView by decoding the slide_bar bitmap.
	 */
	private int bmpW;//动画图片宽度
	private int four;
	/**
	 * 0 until the first onResume sets it to 1, and reset to 0 by onCreateView. While it is 0,
	 * selecting page 1 animates from two to two, so the underline does not move.
	 */
	private int firstCome = 0;
	private MyViewPagerAdapter myPageAdapter;
	/**
	 * Root views returned by instantiateItem, one for each of pages 0, 1 and 2.
	 */
	private View myMerchantFollowUpView,myMerchantAlreadySignedView,zhuqidaiView,bondAreaView;
	private NewbieAreaView view1;
	private SafetyCastView view2;
	private ZhuqidaiView view3;
	private BondAreaView view4;
	private TextView tv_NewbieArea,tv_SafetyCast,tv_Zhuqidai;
	private HomeJumpBean homeJumpBean;
	private ScreenBroadcastReceiver mScreenReceiver;
	private String islogin,ifset,versionName,appver_code,bao_user_id,access_token;//从本地获取，登录状态为3时不带用户信息
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_fragment, container,false);
		// Resetting the flag makes a re-created view go through the first-resume branch of
		// onResume again.
		firstCome = 0;
		initView();
		// Registered on each onCreateView. onDestroyView unregisters it, so the two calls must
		// stay paired.
		ScreenBroadCast();
		return view;
	}
	/**
	 * 初始化view视图
	 */
	private void initView() {
		homeJumpBean = new HomeJumpBean();
		mViewPager = (ViewPager)view.findViewById(R.id.pagerDetail); //父容器View中得到子容器ViewPager
		ivFlag=(ImageView)view.findViewById(R.id.projectChangeFlag); //父容器View中得到子容器ImageView
		tv_NewbieArea=(TextView)view.findViewById(R.id.tv_NewbieArea);
		tv_SafetyCast=(TextView)view.findViewById(R.id.tv_SafetyCast);
		tv_Zhuqidai=(TextView)view.findViewById(R.id.tv_Zhuqidai);
		ivFlag.setVisibility(View.INVISIBLE); //先隐藏下标线
		// With exactly three pages, a limit of 3 keeps every page alive, so switching tabs does
		// not rebuild them.
		mViewPager.setOffscreenPageLimit(3); //ViewPager预加载页数为3
		myPageAdapter = new MyViewPagerAdapter(); //适配器
		mViewPager.setAdapter(myPageAdapter);
		// Must run before any page selection, because onPageSelected feeds offset, two and three
		// into startAnimation.
		initImageView(); //初始化ImageView
		dealEvents(); //事件处理
		// The middle tab is highlighted first, and the jump-id branch below may then move the
		// highlight.
		changeTabTextColor(1);
		// Jump ids "0", "1" and "2" choose the matching page. Any other id falls back to page 1,
		// the same default that onHiddenChanged uses.
		if (homeJumpBean.getJumpId().equals("0")) {
			mViewPager.setCurrentItem(0, true);
			changeTabTextColor(0);
		}else if (homeJumpBean.getJumpId().equals("1")) {
			mViewPager.setCurrentItem(1, true);
			changeTabTextColor(1);
		}else if (homeJumpBean.getJumpId().equals("2")) {
			mViewPager.setCurrentItem(2, true);
			changeTabTextColor(2);
		}else {
			mViewPager.setCurrentItem(1, true);
			changeTabTextColor(1);
		}
		shareData();
	}
	/**
	 * 网络请求，获取各产品数量
	 */
	private void shareData() {
		// Keeps the parameters in insertion order while they are passed to Httphelp.getPaixu to
		// build the signature.
		final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
		ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		// User id and token are sent only when is_login is non-empty and not "3"; otherwise only
		// device and version go out.
		if(!TextUtils.isEmpty(islogin) && !islogin.equals("3")){
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
		}
		// The signature is computed over the map before signMsg itself is added, so it covers only
		// the parameters put above.
		map.put("signMsg", Httphelp.getPaixu(context, map, appver_code));
		String urlString = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_product_number", map);
		// 10000 ms timeout. The next line sets the xUtils cache expiry to 1000 ms, so a repeat GET
		// of the same URL within a second may be answered from the cache.
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, urlString,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure only a toast is shown, and the tab labels keep whatever text
						// they had.
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");
					}

					@Override 
					public void onSuccess(ResponseInfo<String> arg0) {
						String result=arg0.result;
						try {
							JSONObject obj=new JSONObject(result);
							LogUtil.Log("======产品num"+obj.toString());
							JSONObject code=obj.optJSONObject("code");
							// If "code" or "data" is missing, optJSONObject returns null and the
							// reply is ignored. The catch below only handles
							// JSONException.
							if(code==null){
								return;
							}
							JSONObject data=code.optJSONObject("data");
							if(data==null){
								return;
							}
							// Key "1" feeds the SafetyCast tab, "3" the Zhuqidai tab and "4" the
							// NewbieArea tab. For example, data {"1":"5","3":"0","4":"2"} gives
							// "安心投(5)", "助企贷" and "新手专区(2)": a count of "0" shows the bare name.
							String s=data.optString("1");
							String z=data.optString("3");
							String n=data.optString("4");
							if(z.equals("0")){
								tv_Zhuqidai.setText("助企贷");
							}else{
								tv_Zhuqidai.setText("助企贷("+z+")");
							}
							if(s.equals("0")){
								tv_SafetyCast.setText("安心投");
							}else{
								tv_SafetyCast.setText("安心投("+s+")");
							}
							if(n.equals("0")){
								tv_NewbieArea.setText("新手专区");
							}else{
								tv_NewbieArea.setText("新手专区("+n+")");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}
	/**
	 * 注册监听屏幕开关broadCast
	 */
	private void ScreenBroadCast() {
		mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);//屏幕开
        filter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕关
        filter.addAction(Intent.ACTION_USER_PRESENT);//用户解锁
        context.registerReceiver(mScreenReceiver, filter);
	}
	
	/**
	 * Passed to every page view the adapter builds; postView does nothing here.
	 */
	CallBack callBack=new CallBack() {
		@Override
		public void postView(ProductFragmentBean fragmentBean) {
		}
	};
	/**
	 * 改变tab字体颜色以及大小
	 * @param i
	 */
	private void changeTabTextColor(int i) {
		// Index i gets orange text at size 18, and the other two tabs get 262626 at size 16
		// (TextView.setTextSize uses sp units). An index outside 0 to 2 changes nothing.
		switch (i) {
		case 0:
			((TextView) view.findViewById(R.id.tv_NewbieArea)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			((TextView) view.findViewById(R.id.tv_SafetyCast)).setTextColor(getResources().getColor(R.color.font_color_262626));
			((TextView) view.findViewById(R.id.tv_Zhuqidai)).setTextColor(getResources().getColor(R.color.font_color_262626));
			((TextView) view.findViewById(R.id.tv_NewbieArea)).setTextSize(18);
			((TextView) view.findViewById(R.id.tv_SafetyCast)).setTextSize(16);
			((TextView) view.findViewById(R.id.tv_Zhuqidai)).setTextSize(16);
			break;
		case 1:
			((TextView) view.findViewById(R.id.tv_NewbieArea)).setTextColor(getResources().getColor(R.color.font_color_262626));
			((TextView) view.findViewById(R.id.tv_SafetyCast)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			((TextView) view.findViewById(R.id.tv_Zhuqidai)).setTextColor(getResources().getColor(R.color.font_color_262626));
			((TextView) view.findViewById(R.id.tv_NewbieArea)).setTextSize(16);
			((TextView) view.findViewById(R.id.tv_SafetyCast)).setTextSize(18);
			((TextView) view.findViewById(R.id.tv_Zhuqidai)).setTextSize(16);
			break;
		case 2:
			((TextView) view.findViewById(R.id.tv_NewbieArea)).setTextColor(getResources().getColor(R.color.font_color_262626));
			((TextView) view.findViewById(R.id.tv_SafetyCast)).setTextColor(getResources().getColor(R.color.font_color_262626));
			((TextView) view.findViewById(R.id.tv_Zhuqidai)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			((TextView) view.findViewById(R.id.tv_NewbieArea)).setTextSize(16);
			((TextView) view.findViewById(R.id.tv_SafetyCast)).setTextSize(16);
			((TextView) view.findViewById(R.id.tv_Zhuqidai)).setTextSize(18);
			break;
		default:
			break;
		}
	}
	/**
	 * 事件相应处理
	 */
	private void dealEvents() {
		view.findViewById(R.id.tv_NewbieArea).setOnClickListener(new View.OnClickListener() {//新手专区选项
			@Override
			public void onClick(View v) {
				// The tab highlight is set at once here, and onPageSelected sets it again along
				// with the underline animation and the jump id.
				mViewPager.setCurrentItem(0, true);
				changeTabTextColor(0);
			}
		});
		
		view.findViewById(R.id.tv_SafetyCast).setOnClickListener(new View.OnClickListener() {//安心投选项
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1, true);
				changeTabTextColor(1);
			}
		});
		
		view.findViewById(R.id.tv_Zhuqidai).setOnClickListener(new View.OnClickListener() {//助企贷选项
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(2, true);
				changeTabTextColor(2);
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { //viewPager的页面改变监听器
					public void onPageScrollStateChanged(int arg0) {
						
					}
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}
					public void onPageSelected(int position) {
						// The underline stays hidden from initView until the first page selection.
						ivFlag.setVisibility(View.VISIBLE);
						try {
							switch (position) {
							case 0:
								startAnimation(two, 0);
								changeTabTextColor(0);
								homeJumpBean.setJumpId("0");
								break;
							case 1:
								// Before the first resume the underline stays at two. After it,
								// coming from page 0 starts from offset and coming from page 2
								// starts from three, and both end at two.
								if (firstCome==0) {
									startAnimation(two, two);
								}else if (currentPosition<position) {
									startAnimation(offset, two);
								}else {
									startAnimation(three, two);
								}
								changeTabTextColor(1);
								homeJumpBean.setJumpId("1");
								break;
							case 2:
								// Animates only when arriving from a lower index, that is, from
								// page 0 or 1.
								if (currentPosition<position) {
									startAnimation(two, three);
								}
								changeTabTextColor(2);
								homeJumpBean.setJumpId("2");
								break;
							default:
								break;
							}
							// Stored after the animation is chosen, so the next selection compares
							// against the page just left.
							currentPosition = position;
						} catch (Exception e) {

						}
					}
				});
	}

	@SuppressLint("InflateParams") private class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at three pages, matching the three tabs and the three cases in
			// instantiateItem.
			return 3;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
			// reusing the old views.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void finishUpdate(View container) {

		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own root view, as returned by instantiateItem.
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
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				switch (position)
				{
				case 0:
					// Every instantiation creates a new page object and overwrites view1, view2 or
					// view3, so onResume and the screen receiver always act on the latest
					// instance.
					view1 = new NewbieAreaView(activity,callBack);
					view1.setOnButtonClickListener(new NewbieAreaView.OnButtonClickListener() {
						@Override
						public void onButtonClick(String potId) {
							// A button event with potId "2" from the newbie page switches the
							// pager to page 1.
							if (potId.equals("2")) {
								mViewPager.setCurrentItem(1);
							}
						}
					});
					myMerchantFollowUpView = view1.getview();
					container.addView(myMerchantFollowUpView);
					return myMerchantFollowUpView;
				case 1:
					view2 = new SafetyCastView(activity,callBack);
					myMerchantAlreadySignedView = view2.getview();
					container.addView(myMerchantAlreadySignedView);
					return myMerchantAlreadySignedView;
				case 2:
					view3 = new ZhuqidaiView(activity,callBack);
					zhuqidaiView = view3.getview();
					container.addView(zhuqidaiView);
					return zhuqidaiView;
				}
			} catch (Exception e) {
			}
			return position;
		}
	}
	
	/**
	 * 初始化动画
	 */
	private void initImageView() {
		HomeJumpBean data = null;
		data = new HomeJumpBean();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		ivFlag=(ImageView)view.findViewById(R.id.projectChangeFlag); //得到图片引用
		// Gives the underline image at least a third of the screen width, one tab's share.
		ivFlag.setMinimumWidth(screenW/3);
		// Decodes the full bitmap only to read its width.
		bmpW= BitmapFactory.decodeResource(getResources(), R.mipmap.slide_bar).getWidth(); //获取图片的宽度，动画要用
		// Centers the bitmap inside one third of the width: offset is the margin on each side.
		// Then two = offset*2 + bmpW is one tab width, and three is two tab widths.
		offset = (ScreenInfo.getScreenInfo(activity).widthPixels/3-bmpW)/2;//计算偏移量
		two = offset*2+bmpW;
		three = two*2;
		Matrix matrix = new Matrix();
		// Shifts the drawn image by one tab width, matching page 1, the default start page.
		matrix.postTranslate(two, 0); //移动到居中位置
		ivFlag.setImageMatrix(matrix); //设置动画初始位置
		ivFlag.setVisibility(View.INVISIBLE); //设置动画图片，先为隐藏
	}
	
	/**动画效果**/
	private void startAnimation(float x, int y) {
		// x and y are the start and end horizontal deltas. With setFillAfter(true) the image stays
		// at the end delta after the 200 ms run, which is why onPageSelected picks each start
		// value from the page being left.
		TranslateAnimation animation = new TranslateAnimation(x, y, 0, 0); //设置动画效果
		animation.setDuration(200);
		animation.setFillAfter(true);
		ivFlag.startAnimation(animation); //执行动画
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
    @Override  
    public void onDestroyView() {  
        super.onDestroyView();  
        // Unregisters the three receivers held in NewbieAreaView's static fields, plus the screen
        // receiver registered in ScreenBroadCast.
        context.unregisterReceiver(NewbieAreaView.loginSucceedfication);
        context.unregisterReceiver(NewbieAreaView.exitLoginfication);
        context.unregisterReceiver(NewbieAreaView.lNoSetPassword);
        context.unregisterReceiver(mScreenReceiver);
    }
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("MainScreenProduct");
    	// After the first resume, the switch sets the pager to the index it already has; any other
    	// index goes to page 1.
    	if (firstCome==1) {
    		switch (mViewPager.getCurrentItem()) {
			case 0:
				mViewPager.setCurrentItem(0);
				break;
			case 1:
				mViewPager.setCurrentItem(1);
				break;
			case 2:
				mViewPager.setCurrentItem(2);
				break;
			default:
				mViewPager.setCurrentItem(1);
				break;
			}
		}else {
			// On the first resume, only when page 0 is showing, the newbie page is asked to load
			// its data.
			firstCome=1;
			if (mViewPager.getCurrentItem()==0) {
				mViewPager.setCurrentItem(0);
				if (view1!=null) {
					view1.getNetNewbieData();
				}
			}
		}
    }
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("MainScreenProduct");
    }
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// When the fragment is shown again, the pager moves to the page stored in the jump id, or
    	// to page 1 if the id is not "0", "1" or "2".
    	if (!hidden) {
    		if (homeJumpBean.getJumpId().equals("0")) {
    			mViewPager.setCurrentItem(0, true);
    		}else if (homeJumpBean.getJumpId().equals("1")) {
    			mViewPager.setCurrentItem(1, true);
    		}else if (homeJumpBean.getJumpId().equals("2")) {
    			mViewPager.setCurrentItem(2, true);
    		}else {
    			mViewPager.setCurrentItem(1, true);
    		}
    	}
    }
/**
 * 键盘锁屏broadCast解锁刷新状态
 *
 */
private class ScreenBroadcastReceiver extends BroadcastReceiver {
    private String action = null;
	@Override
	public void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        // On screen-on, every page built so far reloads its data. Screen-off and unlock are only
        // logged.
        if (Intent.ACTION_SCREEN_ON.equals(action)) // 开屏
        {
            Log.i("aaa", "====ss开屏");
            if(view1!=null){
    			view1.getProductData();
    		}
    		if(view2!=null){
    			view2.getData();
    		}
    		if(view3!=null){
    			view3.getData();
    		}
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) // 锁屏
        {
            Log.i("aaa", "====ss锁屏");
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) // 解锁
        {
            Log.i("aaa", "====ss解锁");
        }
	}
}
}
