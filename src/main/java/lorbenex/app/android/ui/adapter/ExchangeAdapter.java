/*
 * Lists point-exchange records. getView inflates item_exchange only when there is no recycled row,
 * keeps the row's three TextViews in a ViewHolder stored as the view's tag, and fills them from
 * the record at that position.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.JiFenExchangeBean;

/**
 * 积分商城  兑换记录列表适配器; each row shows the product, the exchange time and the points paid.
 */
public class ExchangeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; the count and rows follow this list, so changes to it show only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<JiFenExchangeBean.JiFenExchangeData> list;

	public ExchangeAdapter(Context context, ArrayList<JiFenExchangeBean.JiFenExchangeData> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
		// run once per inflated row.
		if (convertView != null)
			holder = (ViewHolder) convertView.getTag();
		else {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.item_exchange, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		}
		JiFenExchangeBean.JiFenExchangeData data = list.get(position);
		holder.tv_name.setText(data.product_name);
		holder.tv_time.setText(data.buy_time);
		// The points are shown as spent: a price of 200 appears as "-200积分".
		holder.tv_price.setText("-" + data.price + "积分");
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_price;
	}
}
