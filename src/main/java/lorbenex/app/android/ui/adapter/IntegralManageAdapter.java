/*
 * Lists IntegralWaterBean.WaterMessage records, each row showing a record's create_time and
 * type_name. Rows are reused through a ViewHolder kept as the view's tag. Both texts are set at
 * every bind, so a recycled row shows only the current record.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.IntegralWaterBean;

public class IntegralManageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<IntegralWaterBean.WaterMessage> list;
	public int selectIndex = -1;
	public String productType;

	public IntegralManageAdapter(Context context, ArrayList<IntegralWaterBean.WaterMessage> list) {
		this.context = context;
		this.list = list;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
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
					R.layout.interest_manage_item, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);

		}
		// Each value is set as text unchanged, so a null create_time or type_name leaves that view
		// empty.
		holder.tv_time.setText(list.get(position).create_time);
		holder.tv_count.setText(list.get(position).type_name);

		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_count;
	}


}
