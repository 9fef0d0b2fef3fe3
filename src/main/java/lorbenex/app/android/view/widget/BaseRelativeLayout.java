/*
 * A RelativeLayout with just the context and attribute-set constructors, so it can be inflated
 * from XML; it adds no behaviour.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * BaseActivity包在每个页面内容外面的根布局
 */
public class BaseRelativeLayout extends RelativeLayout {

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
