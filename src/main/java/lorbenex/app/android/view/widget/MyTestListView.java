/*
 * Adds nothing to ListViewForScrollView: all three constructors pass straight to it, so the list
 * still measures every row and grows to fit its content.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帮助中心的问题列表，显示全部行（同ListViewForScrollView）
 */
public class MyTestListView extends ListViewForScrollView {

    public MyTestListView(Context context) {
        super(context);
    }

    public MyTestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTestListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
