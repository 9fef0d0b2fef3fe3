package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import lorbenex.app.android.R;

/**
 * 消息列表  每月分组里的子列表适配器. Like MessageInfoAdapter it has no data yet: a fixed number of
 * message rows whose text comes from the row layout.
 */
public class MessageChildAdapter extends BaseAdapter {
	private Context context;

	public MessageChildAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Rows carry no data, so a recycled view is returned unchanged.
		if (view == null) {
			view = View.inflate(context, R.layout.item_message_childlistview, null);
		}
		return view;
	}

	@Override
	public int getCount() {
		// Always two rows, whatever the month.
		return 2;
	}

	@Override
	public Object getItem(int i) {
		// No data item stands behind a row.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
}
