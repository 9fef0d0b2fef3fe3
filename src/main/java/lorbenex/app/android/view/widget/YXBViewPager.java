package lorbenex.app.android.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 与YXBTabIndicator配合使用的分页容器
 */
public class YXBViewPager extends ViewPager {

    /**
     * Behaves as a plain ViewPager. The two-argument constructor lets layouts inflate it.
     */
    public YXBViewPager(Context context) {
        super(context);
    }

    public YXBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
