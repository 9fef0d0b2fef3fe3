/*
 * Lists help categories by name and marks the row at selectIndex as selected, with its own
 * background and text colour. Binding the selected row also stores that category's id, as a
 * string, in the public id field. So id reflects the selection only after that row has been bound.
 * Callers change selectIndex and must refresh the list for the highlight to move.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.litesuits.android.log.Log;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HelpCenterResp.HelpCenterbean;

public class HelpCenterAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HelpCenterbean> list;
	/**
	 * Starts at 0, so the first row is highlighted until a caller sets another index; a value
	 * outside the list highlights no row.
	 */
	public int selectIndex = 0;
	private ItemCLicks itemClickEvents;
	public String id;

	public HelpCenterAdapter(Context context, ArrayList<HelpCenterbean> list) {
		this.context = context;
		this.list = list;
	}

	public HelpCenterAdapter(Context context, ArrayList<HelpCenterbean> list,
			ItemCLicks itemClickEvents) {
		this.context = context;
		this.list = list;
		this.itemClickEvents = itemClickEvents;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null)
			holder = (ViewHolder) convertView.getTag();
		else {
			holder = new ViewHolder();
			convertView = View.inflate(this.context,
					R.layout.help_center_item, null);
			holder.ll_help = (LinearLayout) convertView
					.findViewById(R.id.ll_help);
			holder.tv_center = (TextView) convertView
					.findViewById(R.id.tv_center);
			convertView.setTag(holder);
		}

		holder.tv_center.setText(list.get(position).name);
		// Both branches set the background and the text colour, because a recycled row may still
		// carry the selected style from another position.
		if (selectIndex == position) {
			id = list.get(position).id + "";
			Log.i("aaa","id===="+"id"+id);
			holder.ll_help.setBackgroundResource(R.drawable.help_round_solid);
			holder.tv_center.setTextColor(context.getResources().getColor(
					R.color.bg_inner_color));
		} else {
			holder.ll_help
					.setBackgroundResource(R.drawable.help_round_solid02);
			holder.tv_center.setTextColor(context.getResources().getColor(
					R.color.font_color_4d4d4d));
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_help;
		TextView tv_center;
	}

	public static interface ItemCLicklistener {
		void eventTypes(HelpCenterbean hcb);

	}

	public static interface ItemCLicks {
		void eventTypes(HelpCenterbean hcb);

	}
}
