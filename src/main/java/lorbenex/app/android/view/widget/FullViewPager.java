/*
 * A ViewPager that measures each attached page at the pager's width with unbounded height and
 * makes itself exactly as tall as the tallest. This lets it sit in a ScrollView, where the height
 * it is offered would otherwise not fit the pages.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度取最高一页的ViewPager，可放在ScrollView里完整显示
 */
public class FullViewPager extends ViewPager {

    public FullViewPager(Context context) {
        super(context);
    }

    public FullViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified height lets each page report its natural height instead of being
            // squeezed to the pager's own spec.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no attached pages, or only zero-height ones, the height spec passed in is kept
        // unchanged.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
