/*
 * Lists a product's risk hints from the ProductDetail given to the constructor, numbering each one
 * from 1. initView decides once between the hint list with its header message and an empty-state
 * layout. RiskAdapter then reads detail.code.risk_hints_msg.risk_hints on every call.
 */
package lorbenex.app.android.ui.product.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/** 风险提示 */
@SuppressLint("ValidFragment")
public class RiskWarningFragment extends BaseFragment {
	private ListViewForScrollView lvList;
	private TextView tvHintMsg;
	private RelativeLayout rlMsgNone;
	private ProductDetail detail;
	public RiskWarningFragment() {
	}

	@SuppressLint("ValidFragment")
	public RiskWarningFragment(ProductDetail detail) {
		super();
		this.detail = detail;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		lvList = (ListViewForScrollView) view.findViewById(R.id.lvList);
		tvHintMsg = (TextView) view.findViewById(R.id.tvHintMsg);
		rlMsgNone = (RelativeLayout) view.findViewById(R.id.rlMsgNone);
		// A missing level (detail, risk_hints_msg or risk_hints) or an empty list counts as no
		// hints; the short-circuit order keeps each later check from reading through a null.
		if(detail==null||detail.code.risk_hints_msg==null||detail.code.risk_hints_msg.risk_hints==null||detail.code.risk_hints_msg.risk_hints.size()==0){
			tvHintMsg.setVisibility(View.GONE);
			rlMsgNone.setVisibility(View.VISIBLE);
		}else{
			// tvHintMsg is shown only together with a non-empty list.
			tvHintMsg.setVisibility(View.VISIBLE);
			rlMsgNone.setVisibility(View.GONE);
			RiskAdapter adapter = new RiskAdapter();
			lvList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private class RiskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if(detail.code.risk_hints_msg==null||detail.code.risk_hints_msg.risk_hints==null){
				return 0;
			}
			return detail.code.risk_hints_msg.risk_hints.size();
		}

		@Override
		public Object getItem(int position) {
			return detail.code.risk_hints_msg.risk_hints.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when none is recycled, and its views are cached in a
			// ViewHolder tag so later rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_risk, null);
				holder = new ViewHolder();
				holder.tvContent= (TextView) convertView.findViewById(R.id.tvContent);// 内容
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);// 序号
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProductDetail.RiskHints riskHints = detail.code.risk_hints_msg.risk_hints.get(position);
			// Numbering is 1-based: position 0 shows "1、" and position 4 shows "5、".
			holder.tvNum.setText((position+1)+"、");
			holder.tvContent.setText(riskHints.content);
			return convertView;
		}

		private class ViewHolder {
			TextView tvContent;
			TextView tvNum;
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_risk_warning;
	}

}
