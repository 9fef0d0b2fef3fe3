/*
 * Shows a product's repayment schedule from the ProductDetail passed to the constructor, one row
 * per entry of detail.code.borrow_periods, with term, date, amount, principal, interest and
 * status. initView attaches RepaymentAdapter only when that list is non-empty; otherwise it shows
 * the empty placeholder and divider. The adapter reads detail.code.borrow_periods on every call,
 * so rows reflect the list as it stands when drawn.
 */
package lorbenex.app.android.ui.product.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.view.widget.ListViewForScrollView;

@SuppressLint("ValidFragment")
public class RepaymentRecordFragment extends BaseFragment {
	/**
	 * Set only through the one-argument constructor; with the no-argument constructor it stays
	 * null and the empty placeholder is shown.
	 */
	private ProductDetail detail;
	private ListViewForScrollView lvList;
	private LinearLayout llNone;
	private View vLine;
	
	public RepaymentRecordFragment() {
	}

	@SuppressLint("ValidFragment")
	public RepaymentRecordFragment(ProductDetail detail) {
		super();
		this.detail = detail;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		lvList = (ListViewForScrollView) view.findViewById(R.id.lvList);
		llNone = (LinearLayout) view.findViewById(R.id.llNone);
		vLine = view.findViewById(R.id.vLine);

		// A null list and an empty list both fall through to the placeholder below.
		if(detail!=null&&detail.code.borrow_periods!=null){
			if(detail.code.borrow_periods.size()!=0){
				llNone.setVisibility(View.GONE);
				vLine.setVisibility(View.GONE);
				RepaymentAdapter adapter = new RepaymentAdapter();
				lvList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Returning here skips the placeholder lines, so those are reached only when there
				// is nothing to list.
				return;
			}
		} 
		llNone.setVisibility(View.VISIBLE);
		vLine.setVisibility(View.VISIBLE);
	}

	private class RepaymentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards a null list, although initView creates the adapter only for a non-empty one.
			if(detail.code.borrow_periods==null){
				return 0;
			}
			return detail.code.borrow_periods.size();
		}

		@Override
		public Object getItem(int position) {
			return detail.code.borrow_periods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated and its views cached in a ViewHolder tag only when convertView is
			// null; a recycled row reuses the cached views and is simply refilled.
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_repayment_record, null);
				holder = new ViewHolder();
				holder.tvTerm = (TextView) convertView.findViewById(R.id.tvTerm);// 还款时期
				holder.tvData = (TextView) convertView.findViewById(R.id.tvData);// 还款时间
				holder.tvJinE = (TextView) convertView.findViewById(R.id.tvJinE);// 还款金额
				holder.tvLiXi = (TextView) convertView.findViewById(R.id.tvLiXi);// 利息
				holder.tvBenJin = (TextView) convertView.findViewById(R.id.tvBJ);// 本金
				holder.tvState = (TextView) convertView.findViewById(R.id.tvState);// 状态
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ProductDetail.BorrowBean borrowBean = detail.code.borrow_periods.get(position);
			
			holder.tvTerm.setText(borrowBean.term);// 还款时期
			holder.tvData.setText(borrowBean.period_time);// 还款时间
			holder.tvJinE.setText(borrowBean.period_money_he);// 还款金额
			// Principal is shown only when present. Interest is shown only when non-empty and gets a
			// "+" prefix, e.g. "12.50" shows as "+12.50".
			if(borrowBean.period_money_bj!=null){
				holder.tvBenJin.setText(borrowBean.period_money_bj);// 本金
			} else {
				holder.tvBenJin.setText("");
			}
			if(!TextUtils.isEmpty(borrowBean.period_money_lx)){
				holder.tvLiXi.setText("+"+borrowBean.period_money_lx);// 利息
			} else {
				holder.tvLiXi.setText("");
			}
			holder.tvState.setText(borrowBean.operator);// 状态
			return convertView;
		}

		private class ViewHolder {
			TextView tvTerm;
			TextView tvData;
			TextView tvJinE;
			TextView tvLiXi;
			TextView tvState;
			TextView tvBenJin;
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_repayment_record;
	}

}
