/*
 * Shows six fixed groups, each with the same month label and a nested ListView. That nested list
 * is backed by a new MessageChildAdapter built from the context alone, so no message data passes
 * through this adapter.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.UilityListHeight;

/**
 * 消息列表界面适配器
 */
public class MessageInfoAdapter extends BaseAdapter {
	private Context context;
	private MessageChildAdapter adapterChildList;

	public MessageInfoAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_message_parentlistview, null);
			holder = new ViewHolder();
			holder.tv_parentdate = (TextView) view.findViewById(R.id.tv_parentdate);
			holder.lv_childlist = (ListView) view.findViewById(R.id.lv_childlist);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_parentdate.setText("8月");
		// A new child adapter is created on every bind; the field keeps only the most recent one.
		adapterChildList = new MessageChildAdapter(context);
		holder.lv_childlist.setAdapter(adapterChildList);
		// Called after setAdapter, so it works on the child adapter that was just attached.
		UilityListHeight.setListViewHeightBasedOnChildren(holder.lv_childlist);
		return view;
	}

	@Override
	public int getCount() {
		return 6;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public class ViewHolder {
		public TextView tv_parentdate;
		public ListView lv_childlist;
	}
}
