/*
 * Sizes the pager to the height of its current page, so it can sit in a scroll view without a
 * fixed height. onMeasure asks currentPage for that page's view and measures it with no height
 * limit. When no such view is found, the incoming height spec is used unchanged.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

/**
 * 产品详情里的分页：放在ScrollView中，高度随当前页内容变化
 * （切换页面或数据刷新后调用requestLayout重新测量）
 */
public class ProductViewPager extends YXBViewPager {

    public ProductViewPager(Context context) {
        super(context);
    }

    public ProductViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = currentPage();
        if (page != null) {
            // The page is measured at the pager's width with no height limit; its height becomes
            // the pager's exact height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Example: a page measuring 1200 px tall makes the pager exactly 1200 px, whatever
            // height the parent offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 当前页的View：YXBFragmentPagerAdapter的getItem返回已有的Fragment，其View就是本容器的子View
     */
    private View currentPage() {
        PagerAdapter adapter = getAdapter();
        // The index check keeps getItem from being asked for a position the adapter no longer has,
        // such as after the item count shrinks.
        if (adapter instanceof YXBFragmentPagerAdapter && getCurrentItem() < adapter.getCount()) {
            Fragment fragment = ((YXBFragmentPagerAdapter) adapter).getItem(getCurrentItem());
            View view = fragment.getView();
            // Only a view already attached to this pager is measured; a fragment whose view is not
            // created yet gives null and the default measuring applies.
            if (view != null && view.getParent() == this) {
                return view;
            }
        }
        return null;
    }
}
