package lorbenex.app.android.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 使listview的高度适应内容的高度: a ListView inside a ScrollView gets the height of all its rows.
 */
public class UilityListHeight {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter, the height is left as it is.
        if (adapter == null) {
            return;
        }
        // Rows are measured at the list's width once it is laid out, so wrapped text counts.
        int width = listView.getWidth();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is inflated afresh (there is no convertView), so the cost grows with the
            // row count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // Layout params exist only once the list has a parent.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers go only between rows. For example, 3 rows of 40px with 1px dividers give 122px.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
