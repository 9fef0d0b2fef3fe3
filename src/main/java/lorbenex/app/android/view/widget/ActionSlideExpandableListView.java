/*
 * A ListView whose item click toggles the clicked row's expandable child between VISIBLE and GONE.
 * Rows without such a child ignore the click.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import lorbenex.app.android.R;

/**
 * 点击一行时展开或收起该行里id为expandable的部分（如答案、操作按钮）
 */
public class ActionSlideExpandableListView extends ListView {

    public ActionSlideExpandableListView(Context context) {
        this(context, null);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This listener is installed in the constructor; a caller's later setOnItemClickListener
        // replaces it, and rows then stop toggling.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View expandable = view.findViewById(R.id.expandable);
                if (expandable != null) {
                    // The expanded state lives on the row view itself, not on the adapter
                    // position, so it follows the view wherever the list reuses it.
                    expandable.setVisibility(expandable.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
    }
}
