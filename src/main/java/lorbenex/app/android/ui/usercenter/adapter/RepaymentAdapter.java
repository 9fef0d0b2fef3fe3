/*
 * Lists the user's loans for the repayment screen, binding each RepaymentBean.RepayItem to a
 * recycled row with labelled name, borrow time, period count, amount and repayment method. The
 * question icon on each row opens a MsgDialog with the item's paytypemsg, if it has one.
 */
package lorbenex.app.android.ui.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.RepaymentBean;
import lorbenex.app.android.utils.MsgDialog;

/**
 * 还款
 *
 */
public class RepaymentAdapter extends BaseAdapter{
	
	private ArrayList<RepaymentBean.RepayItem> list;
	private Context context;

	public RepaymentAdapter(ArrayList<RepaymentBean.RepayItem> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		ViewHolder holder = null;
		// Rows are recycled: a new row inflates and caches its views in a ViewHolder tag, and a
		// reused row fetches that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_repayment, null);
			
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
			holder.tvDieTime = (TextView) convertView.findViewById(R.id.tvDieTime);
			holder.tvJinE = (TextView) convertView.findViewById(R.id.tvJinE);
			holder.tvStyle = (TextView) convertView.findViewById(R.id.tvStyle);
			holder.ivQuestion = (ImageView) convertView.findViewById(R.id.ivQuestion);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final RepaymentBean.RepayItem item = list.get(position);
		
		// Labels are joined to the raw field values, so a null field shows as "null". For example,
		// periods 12 shows as "借款期数：12期".
		holder.tvName.setText(item.p_name);
		holder.tvData.setText("借款时间："+item.borrow_time);
		holder.tvDieTime.setText("借款期数："+item.periods+"期");
		holder.tvData.setText("借款时间："+item.borrow_time);
		holder.tvJinE.setText("借款金额："+item.money+"元");
		holder.tvStyle.setText("还款方式："+item.pay_type);
		
		// The listener is replaced on every bind so that a recycled icon refers to the item now
		// shown. A null or empty paytypemsg makes the tap do nothing.
		holder.ivQuestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(item.paytypemsg)) {
					MsgDialog dialog = new MsgDialog(context, item.paytypemsg);
					dialog.show();
				}
			}
		});
		
		return convertView;
	}

	
	private class ViewHolder {
		TextView tvName;
		TextView tvData;
		TextView tvDieTime;
		TextView tvJinE;
		TextView tvStyle;
		ImageView ivQuestion;
	}
}
