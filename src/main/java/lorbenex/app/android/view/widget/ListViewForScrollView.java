package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以放在ScrollView里的ListView：测量时展开全部行，由外层ScrollView负责滚动
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can carry makes the list measure every row,
        // so its height is the sum of all rows and nothing is left to scroll inside it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the top two bits, so the size must fit in 30 bits.
        // Integer.MAX_VALUE >> 2 is 536870911. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
