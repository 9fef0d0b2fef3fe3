/*
 * Lists account money records grouped under month headers. A row shows its header only when it is
 * the first row or its month differs from the previous row's. Amounts are coloured by sign,
 * positive ones get a "+" prefix, and date and time are joined on one line. The constructor points
 * monthlist at the same list object, so the previous-row lookup reads the displayed data.
 */
package lorbenex.app.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.MoneyAccountInfo;
import lorbenex.app.android.utils.NumberUtil;

public class MoneyAccountAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MoneyAccountInfo.AccountInfo> list;
	private String month = "aa";
	/**
	 * The empty list created here is replaced in the constructor by a reference to the same object
	 * as list.
	 */
	private ArrayList<MoneyAccountInfo.AccountInfo> monthlist = new ArrayList<MoneyAccountInfo.AccountInfo>();

	public MoneyAccountAdapter(Context context, ArrayList<MoneyAccountInfo.AccountInfo> list) {
		super();
		this.context = context;
		this.list = list;
		monthlist = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Suppresses the lint warning about resource ids used as colour values; the colours below are
	 * resolved through getResources().getColor.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_account, null);
			holder = new ViewHolder();
			holder.tv_month = (TextView) view.findViewById(R.id.tv_month);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String month = list.get(i).month;
		if(i==0){
			holder.tv_month.setVisibility(View.VISIBLE);
			holder.tv_month.setText(list.get(i).month);
			this.month = month;
		}else{
			// Example: months "3", "3", "4" at rows 0 to 2 show a header on rows 0 and 2 and hide
			// it on row 1.
			if(monthlist.get(i-1).month.equals(month)){
				holder.tv_month.setVisibility(View.GONE);
			}else{
				holder.tv_month.setVisibility(View.VISIBLE);
				holder.tv_month.setText(list.get(i).month);
				this.month = month;
			}
		}
		holder.tv_type.setText(list.get(i).type);
		// A "-" anywhere in b_money selects the blue colour and shows NumberUtil's result
		// unchanged. Otherwise the colour is orange and "+" is placed before the formatted value.
		if(list.get(i).b_money.contains("-")){
			holder.tv_money.setTextColor(context.getResources().getColor(R.color.font_bule_00a8f5));
			holder.tv_money.setText(NumberUtil.getInstance().number(list.get(i).b_money));
		}else{
			holder.tv_money.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
			holder.tv_money.setText("+" + NumberUtil.getInstance().number(list.get(i).b_money));
		}

		// Date and time are separated by three spaces.
		holder.tv_date.setText(list.get(i).date + "   "  + list.get(i).time);
		holder.tv_month.setText(list.get(i).month);
		return view;
	}

	public class ViewHolder {
		public TextView tv_type;
		public TextView tv_date;
		public TextView tv_money;
		public TextView tv_month;
		public TextView tv_parentdate;
		public ListView lv_childlist;
	}
}
