/*
 * Builds a tabbed product screen whose tabs come from a signed server request. getData reads login
 * and version values from shared preferences and sends a GET; on a usable reply each list entry
 * becomes a tab title and a page. Page 0 is the new-client fragment and later pages are product
 * lists by type. The column strip, underline indicator and pager adapter are then built in that
 * order. Pager scrolls are relayed through a Handler to slide the underline, page selection
 * recolours and centres the strip, and the selected index is kept in hjumpBean so the page is
 * restored when the fragment is shown again.
 */
package lorbenex.app.android.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HomeJumpBean;
import lorbenex.app.android.bean.ProductFragmentBean;
import lorbenex.app.android.controller.YXBConfig;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.CommonDao;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.product.fragment.NewClientFragment;
import lorbenex.app.android.ui.product.fragment.ProductListFragment;
import lorbenex.app.android.utils.CallBack;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.OnFragmentInteractionListener;
import lorbenex.app.android.view.widget.YXBFragmentPagerAdapter;
import lorbenex.app.android.view.widget.YXBTabIndicator;
import lorbenex.app.android.view.widget.YXBViewPager;

/**
 * 商品类的Fragment
 */
public class ProductFragmentNew extends BaseFragment implements YXBTabIndicator.OnTabCheckedChangeListener,
        ViewPager.OnPageChangeListener, OnFragmentInteractionListener, CallBack {
    /**
     * Underline image under the strip; it moves by changing its left margin.
     */
    private ImageView view_line;
    //指示标链接对象
    private LinearLayout.LayoutParams indicateParams;
    /**
     * Horizontal scroller wrapping mColumnContent; selectMode and selectTab scroll it to bring the
     * chosen tab into view.
     */
    private HorizontalScrollView hs_IntegralShop;
    /**
     * Holds one TextView per tab, inserted at the page's index, so child i belongs to page i.
     */
    private LinearLayout mColumnContent;
    /**
     * 当前登陆状态
     */
    private String islogin;
    /**
     * 是否是新手标识
     */
    private String ifset;
    /**
     * Holds the last selected page index as a string: onPageSelected writes it, and initView,
     * onHiddenChanged and the posted runnable in getData read it.
     */
    private HomeJumpBean hjumpBean;
    private String versionName;
    private String bao_user_id;
    private String access_token;
    private String appver_code;
    private YXBViewPager viewPager;
    private YXBFragmentPagerAdapter adapter;
    /**
     * Always used as page 0, whatever type the first list entry has.
     */
    private NewClientFragment newClientFragment;
    /**
     * Tab labels in creation order; postView sets their text by list position.
     */
    private ArrayList<TextView> textViews;
    PullToRefreshScrollView scrollView;
    /**
     * tab的名字
     */
    private String[] titles;
    private ArrayList<BaseFragment> fragArr;
    private int defaultPage = 0;
    /**
     * 当前选中的栏目
     */
    private int columnSelectIndex = 0;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * Width of each tab and of the underline, set in initTabColumn.
     */
    private int mItemWidth = 0;
    /**
     * The parsed reply body, which initTabColumn reads to size and label the strip.
     */
    private ProductFragmentBean.FragmentData fragmentList;

    public ProductFragmentNew() {
        super();
    }

    /**
     * Receives the page index in arg1 and the scroll offset as a boxed Float in obj, both posted
     * by onPageScrolled.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            initStartAnimation(msg.arg1, (Float) msg.obj);
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.fragment_product_new;
    }

    /**
     * Creates the lists, wires the pager listener and starts the request, then applies the stored
     * page index.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        newClientFragment = new NewClientFragment(context, this);
        textViews = new ArrayList<TextView>();
        mColumnContent = (LinearLayout) view.findViewById(R.id.mColumnContent);
        hs_IntegralShop = (HorizontalScrollView) view.findViewById(R.id.hs_IntegralShop);
        viewPager = (YXBViewPager) view.findViewById(R.id.viewPager);
        view_line = (ImageView) view.findViewById(R.id.view_line);
        fragArr = new ArrayList<BaseFragment>();
        viewPager.addOnPageChangeListener(this);
        //增加指示标样式
        indicateParams = (LinearLayout.LayoutParams) view_line.getLayoutParams();
        // The reply arrives later through a callback, so the tab switch below runs before the
        // pager has an adapter; onSuccess applies the stored index again once pages exist.
        getData();
        hjumpBean = new HomeJumpBean();
        // Only the ids "0" to "4" switch pages here; any other value leaves the pager where it is.
        if (hjumpBean.getJumpId().equals("0")) {
            onTabCheckedChange(0);
        } else if (hjumpBean.getJumpId().equals("1")) {
            onTabCheckedChange(1);
        } else if (hjumpBean.getJumpId().equals("2")) {
            onTabCheckedChange(2);
        } else if (hjumpBean.getJumpId().equals("3")) {
            onTabCheckedChange(3);
        } else if (hjumpBean.getJumpId().equals("4")) {
            onTabCheckedChange(4);
        }
    }

    public void getData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // Credentials are sent only when is_login is set and is not "3".
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        // The signature covers the map before signMsg is added, so signMsg is put afterwards and
        // is not part of what it signs.
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_product_number_new", map);
        // 10000 ms timeout; the next line sets a 1000 ms cache expiry for this client.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;
        httpUtils.send(httpMethod, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String str) {
                // Also reached from onSuccess, with a null exception, when the body cannot be
                // used.
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // A reply that comes after the user has left has no screen to fill.
                if (!isAdded()) {
                    return;
                }
                String responseJson = info.result;
                ProductFragmentBean bean = CommonDao.parse(responseJson, ProductFragmentBean.class);
                // A refusal, an empty body or a reply without the list is treated like a failed request.
                if (bean == null || bean.code == null || bean.code.list == null) {
                    onFailure(null, responseJson);
                    return;
                }
                // 获取到列表的数据
                titles = new String[bean.code.list.size()];
                fragmentList = bean.code;
                for (int i = 0; i < bean.code.list.size(); i++) {
                    titles[i] = bean.code.list.get(i).message;
                    if (i == 0) {
                        fragArr.add(newClientFragment);
                    } else {
                        fragArr.add(new ProductListFragment(bean.code.list.get(i).type, ProductFragmentNew.this));
                    }
                }
                // Order matters: initTabColumn computes mItemWidth, which initIndicator needs, and
                // creates the strip children that initFragment selects.
                initTabColumn();
                initFragment();
                initIndicator();
                context.getResources().getDisplayMetrics();
                adapter = new YXBFragmentPagerAdapter(getChildFragmentManager(), fragArr, titles);
                viewPager.setAdapter(adapter);
                // The offscreen limit equals the page count, so every page is kept alive while
                // swiping.
                viewPager.setOffscreenPageLimit(fragArr.size());
                // Posted so the stored jump's tab is applied after the pager has taken the new adapter.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // The stored jump id must be a numeric string, because it is parsed as an
                        // int here.
                        onTabCheckedChange(Integer.parseInt(hjumpBean.getJumpId()));
                    }
                });
                newClientFragment.setOnButtonClickListener(new NewClientFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(String info) {
                        // Only the value "2" from the new-client fragment's button moves to page
                        // 1; other values do nothing.
                        if (info.equals("2")) {
                            viewPager.setCurrentItem(1);
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化指示标
     */
    private void initIndicator() {
        // The underline spans one tab and starts at the left edge, under page 0.
        indicateParams.width = mItemWidth;
        indicateParams.setMargins(0, 0, 0, 0);
        view_line.setLayoutParams(indicateParams);
    }

    /**
     * 初始化栏目
     */
    private void initTabColumn() {
        // Tabs share 90% of the screen in thirds: 1080 px gives 1080 - 108 = 972, so each tab is
        // 324 px.
        mScreenWidth = YXBConfig.SCREEN_WIDTH;
        mScreenWidth = mScreenWidth - (int) (mScreenWidth * 0.1);
        mItemWidth = mScreenWidth / 3;
        // 每个栏宽度相同的布局  根据列表数量 生成列数
        mColumnContent.removeAllViews();
        int count = fragmentList.list.size();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView columnTextView = new TextView(getActivity());
            columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setText(fragmentList.list.get(i).message);
            columnTextView.setTextSize(14f);
            columnTextView.setTextColor(getResources().getColorStateList(R.color.font_color_262626));
            columnTextView.getPaint().setFakeBoldText(false);
            // Only the tab at columnSelectIndex gets the highlight colour.
            if (columnSelectIndex == i) {
                columnTextView.setTextColor(getResources().getColorStateList(R.color.experience_font));
                columnTextView.setTextSize(14f);
                columnTextView.getPaint().setFakeBoldText(false);
            }
            mColumnContent.addView(columnTextView, i, params);
            textViews.add(columnTextView);
        }
        LinearLayout.LayoutParams columnParams = (LinearLayout.LayoutParams) mColumnContent.getLayoutParams();
        // The strip is as wide as all its tabs, e.g. 5 × 324 = 1620 px, which is wider than the
        // screen, so it scrolls.
        columnParams.width = mItemWidth * count;
        mColumnContent.setLayoutParams(columnParams);
        // Click handlers are attached only after every tab view exists.
        setModelClick();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Highlights tab 0 in the strip, then moves the pager to page 0 and marks that tab
        // selected.
        selectMode(0);
        selectTab(0);
    }

    /**
     * 指示标随页面滑动移动
     *
     * @param i              当前页
     * @param positionOffset 滑动偏移比例
     */
    private void initStartAnimation(int i, float positionOffset) {
        // The underline is hidden while there are no pages.
        if (fragArr.isEmpty()) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }
        // Left margin = tab width × (page + offset); e.g. width 324, page 1, offset 0.5 gives 486
        // px, halfway between tabs 1 and 2.
        if (positionOffset == 0) {
            indicateParams.setMargins(indicateParams.width * i, 0, 0, 0);
        } else {
            indicateParams.setMargins((int) (indicateParams.width * (i + positionOffset)), 0, 0, 0);
        }
        view_line.setLayoutParams(indicateParams);
    }

    // 左右滚动的TextView被选中
    private void selectMode(int position) {
        // Does nothing until pages exist.
        if (fragArr.isEmpty())
            return;
        TextView view = null;
        // Every tab is reset to grey, then the one at position is recoloured and kept for
        // scrolling.
        for (int i = 0; i < mColumnContent.getChildCount(); i++) {
            TextView textView = (TextView) mColumnContent.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.font_color_666666));
            textView.setTextSize(14f);
            textView.getPaint().setFakeBoldText(false);
            if (i == position) {
                view = (TextView) mColumnContent.getChildAt(i);
                textView.setTextColor(getResources().getColor(R.color.experience_font));
                textView.setTextSize(14f);
                textView.getPaint().setFakeBoldText(false);
            }
        }
        int left = view.getLeft();
        int right = view.getRight();
        // 获取手机的宽度像素
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Scrolls so the tab's centre lines up with the screen centre: left 648, right 972 and a
        // 1080 px screen give 648 - 540 + 162 = 270.
        hs_IntegralShop.scrollTo(left - screenWidth / 2 + (right - left) / 2, 0);
    }


    /**
     * Moves the pager, records the index for initTabColumn's highlight, scrolls the strip and
     * marks only this tab as selected.
     */
    private void selectTab(int tab_postion) {
        viewPager.setCurrentItem(tab_postion);
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mColumnContent.getChildCount(); i++) {
            View checkView = mColumnContent.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int i2 = l + k / 2 - mScreenWidth / 2;
            // Scrolls so the chosen tab sits two tab widths from the left, e.g. tab 3 with 324 px
            // tabs scrolls to 324.
            hs_IntegralShop.smoothScrollTo((tab_postion - 2) * mItemWidth, 0);
        }

        for (int j = 0; j < mColumnContent.getChildCount(); j++) {
            View checkView = mColumnContent.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    private void setModelClick() {
        for (int i = 0; i < mColumnContent.getChildCount(); i++) {
            TextView textView = (TextView) mColumnContent.getChildAt(i);
            // The tag keeps the tab's index; a click moves the pager, and onPageSelected then
            // updates the strip.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int postion = (Integer) v.getTag();
                    viewPager.setCurrentItem(postion);
                }
            });
        }
    }

    // View pager 滑动事件
    @Override
    public void onPageScrolled(int arg0, float arg1,
                               int arg2) {
        // Page index and offset are relayed to the Handler, which moves the underline; the pixel
        // offset arg2 is not used.
        Message message = Message.obtain();
        message.arg1 = arg0;
        message.obj = arg1;
        handler.sendMessage(message);
        Log.e("============", arg1 + "");

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        selectMode(position);
        // Stored so a later show or a posted jump returns to this page.
        hjumpBean.setJumpId(position + "");
    }

    /**
     * 点击事件
     */
    @Override
    public void onTabCheckedChange(int index) {
        // Jumps straight to the page without the swipe animation.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again it returns to the stored page, for ids "0" to
        // "4" only.
        if (!hidden) {
            if (hjumpBean.getJumpId().equals("0")) {
                onTabCheckedChange(0);
            } else if (hjumpBean.getJumpId().equals("1")) {
                onTabCheckedChange(1);
            } else if (hjumpBean.getJumpId().equals("2")) {
                onTabCheckedChange(2);
            } else if (hjumpBean.getJumpId().equals("3")) {
                onTabCheckedChange(3);
            } else if (hjumpBean.getJumpId().equals("4")) {
                onTabCheckedChange(4);
            }
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Only relabels existing tabs; a null bean, a null code, a null list or an empty list leaves
     * the strip as it is.
     */
    @Override
    public void postView(ProductFragmentBean bean) {
        if (bean != null && bean.code != null) {
            if (bean.code.list == null) {

            } else {
                if (bean.code.list.size() == 0) {

                } else {
                    // 获取到列表的数据
                    titles = new String[bean.code.list.size()];
                    for (int i = 0; i < bean.code.list.size(); i++) {
                        // Requires at least as many tab views as list entries, since labels are
                        // looked up by index.
                        textViews.get(i).setText(bean.code.list.get(i).message);
                    }

                }
            }
        }
    }
}
