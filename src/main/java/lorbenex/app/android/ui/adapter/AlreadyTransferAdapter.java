/*
 * Supplies one already_transfer_item row for each TurnProductBean in the list and reuses inflated
 * rows through a ViewHolder tag. Binding a row sets the product_half_translate colour resource as
 * the background of its iv_translate image.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TurnProductResp;

public class AlreadyTransferAdapter extends BaseAdapter {

	private Context context;
	public String productType;
	private ArrayList<TurnProductResp.TurnProductBean> list;
	/**
	 * Keeps the caller's list object itself, so the list must not be null, and its current size
	 * decides the row count.
	 */
	public AlreadyTransferAdapter(Context context,ArrayList<TurnProductResp.TurnProductBean> list) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change if the list is reordered.
		return position;
	}
	public int selectIndex = -1;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.already_transfer_item,null);
			holder.pb_progressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.iv_translate = (ImageView) convertView.findViewById(R.id.iv_translate);
			convertView.setTag(holder);
		}
		// This runs on every bind, for fresh and recycled views alike, so each row shows the same
		// overlay.
		holder.iv_translate.setBackgroundResource(R.color.product_half_translate);
		return convertView;
	}
	class  ViewHolder{
		ProgressBar pb_progressbar;
		TextView tv_text;
		ImageView iv_translate;
	}

}
