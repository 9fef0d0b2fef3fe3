/*
 * Binds cities to address_item rows, shows each city's name and highlights the row at selectIndex.
 * When that row is bound, its name and city_code go into nameCity and codeCity, and the code is
 * saved under the key codeCity through SharedPreferenceUtil.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.AddressProvinceListResp;
import lorbenex.app.android.utils.SharedPreferenceUtil;

public class CityAdapter extends BaseAdapter {
	public String nameCity;
	public String codeCity;
	/**
	 * -1 selects nothing, because row positions start at 0.
	 */
	public int selectIndex = -1;
	private ArrayList<AddressProvinceListResp.AddressCitys> list;
	private Context context;

	public CityAdapter(Context context,
			ArrayList<AddressProvinceListResp.AddressCitys> list) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.address_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.rlContent = (RelativeLayout) convertView
					.findViewById(R.id.rlContent);
			convertView.setTag(holder);
		}
		holder.tvName.setText(list.get(position).name);
		// For example, selectIndex 0 makes the first city's code the stored value. The store
		// repeats on every redraw of that row, not once per selection.
		if (selectIndex == position) {
			nameCity = list.get(position).name;
			codeCity = list.get(position).city_code;
			//将代号传值
			SharedPreferenceUtil.putInfoString(context, "codeCity",codeCity);
			holder.rlContent.setBackgroundColor(Color.parseColor("#E6E6E6"));
		} else {
			// Clears any gray highlight left on a recycled view.
			holder.rlContent.setBackgroundColor(Color.alpha(0));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		RelativeLayout rlContent;
	}

}
