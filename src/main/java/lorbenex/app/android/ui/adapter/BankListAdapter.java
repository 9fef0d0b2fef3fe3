/*
 * Shows each bank's name in a bank_list_item row and reuses inflated rows through a ViewHolder
 * stored as the view tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BankListResp;

public class BankListAdapter extends BaseAdapter {

	private Context context;
	private List<BankListResp.BankListName> list;
	/**
	 * Holds the caller's list by reference, so the list must not be null.
	 */
	public BankListAdapter(Context context,List<BankListResp.BankListName> list) {
		super();
		this.context = context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, instead of the bank entry; getItemId
		// returns 0 for every row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bank_list_item,null);
			holder.iv_bankPic = (ImageView) convertView.findViewById(R.id.iv_bankPic);
			holder.tv_bankName = (TextView) convertView.findViewById(R.id.tv_bankName);
			convertView.setTag(holder);
		}
		// The list is read at bind time, so position must be below its current size, or List.get
		// throws IndexOutOfBoundsException.
		holder.tv_bankName.setText(list.get(position).bank_name);
		return convertView;
	}
	class  ViewHolder{
		ImageView iv_bankPic;
		TextView tv_bankName;
	}

}
