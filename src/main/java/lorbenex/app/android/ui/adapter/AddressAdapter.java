/*
 * Binds a list of provinces to address_item rows and highlights the row whose position equals
 * selectIndex. Binding that highlighted row also copies its name and code into public fields and
 * saves the name through SharedPreferenceUtil. Callers therefore see the new selection only after
 * that row has been drawn.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.litesuits.android.log.Log;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.AddressProvinceListResp;
import lorbenex.app.android.utils.SharedPreferenceUtil;

public class AddressAdapter extends BaseAdapter {
	public String nameProvince;
	public String codeProvince;
	private Context context;
	/**
	 * Position to highlight; -1 matches no row, because ListView positions start at 0.
	 */
	public int selectIndex = -1;
	private ArrayList<AddressProvinceListResp.AddressProvince> list;

	public AddressAdapter(Context context,
			ArrayList<AddressProvinceListResp.AddressProvince> list) {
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
		// A recycled row carries its ViewHolder as the view tag, which avoids repeating the
		// findViewById lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.address_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.lv_city = (ListView) convertView.findViewById(R.id.lv_city);
			holder.rlContent = (RelativeLayout) convertView
					.findViewById(R.id.rlContent);
			convertView.setTag(holder);
		}
		holder.tvName.setText(list.get(position).province_name);
		// For example, with selectIndex 2, binding position 2 sets nameProvince and codeProvince
		// from list entry 2 and paints the row gray. Every other position gets a transparent
		// background.
		if (selectIndex == position) {
			nameProvince = list.get(position).province_name;
			codeProvince = list.get(position).province_code;
			Log.i("aaa", nameProvince + "nameProvince===ssssss");
			SharedPreferenceUtil.putInfoString(context, "nameProvince",nameProvince);
		
			holder.rlContent.setBackgroundColor(Color.parseColor("#E6E6E6"));
		} else {
			// This reset is needed because a recycled view may still carry the gray highlight from
			// an earlier row.
			holder.rlContent.setBackgroundColor(Color.alpha(0));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ListView lv_city;
		RelativeLayout rlContent;
	}

}
