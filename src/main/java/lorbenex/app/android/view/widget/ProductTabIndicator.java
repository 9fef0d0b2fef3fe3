/*
 * Adds nothing to YXBTabIndicator: its three constructors pass their arguments straight to the
 * matching superclass constructors.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 产品详情的标签栏（同YXBTabIndicator）
 */
public class ProductTabIndicator extends YXBTabIndicator {

    public ProductTabIndicator(Context context) {
        super(context);
    }

    public ProductTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
