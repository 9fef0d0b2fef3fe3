/*
 * Adds nothing to ListViewForScrollView: all three constructors pass straight to it, so the list
 * still measures every row and grows to fit its content.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 消息列表的外层列表，每行里还有子列表；显示全部行（同ListViewForScrollView）
 */
public class ParentListView extends ListViewForScrollView {

    public ParentListView(Context context) {
        super(context);
    }

    public ParentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
