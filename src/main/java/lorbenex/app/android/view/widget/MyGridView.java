package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可以放在ScrollView或ListView里的GridView：测量时展开全部行
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same trick as ListViewForScrollView: measure every row so the grid is as tall as its
        // content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width is left as given; only the height is opened up, so every adapter row is
        // measured on each pass.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
