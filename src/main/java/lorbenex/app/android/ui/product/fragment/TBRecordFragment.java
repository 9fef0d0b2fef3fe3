/*
 * Shows a product's bid records in a list that can grow page by page. initView fills list from the
 * first ProductDetail, and onLoad appends records from later pages, creating RecordAdapter the
 * first time it is needed. A footer row reports loading state: showLoading attaches it once and
 * shows loading text on later calls, onLoad sets it back to the load-more prompt, and hadLoadAll
 * marks that everything is loaded. list, footView and lvList are created in initView, so the other
 * methods need initView to have run first.
 */
package lorbenex.app.android.ui.product.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/** 投标记录 */
@SuppressLint("ValidFragment")
public class TBRecordFragment extends BaseFragment {
	private ListViewForScrollView lvList;
	/**
	 * Records shown by the adapter; this fragment only ever appends to it.
	 */
	private ArrayList<ProductDetail.InvestList> list;

	private LinearLayout llNone;
	private View vLine;
	/**
	 * Footer row inflated once in initView; it is added to lvList on the first showLoading call
	 * and its text is changed by later calls.
	 */
	private View footView;

	private RecordAdapter adapter;
	private ProductDetail detail;
	public TBRecordFragment() {
	}

	@SuppressLint("ValidFragment")
	public TBRecordFragment(ProductDetail detail) {
		super();
		this.detail = detail;
	}

	/**
	 * Records whether footView has been added, so addFooterView runs at most once.
	 */
	private  boolean hasFoot=false;
	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		list = new ArrayList<ProductDetail.InvestList>();
		footView = LayoutInflater.from(context).inflate(R.layout.foot_view, null);
		lvList = (ListViewForScrollView) view.findViewById(R.id.lvList);
		llNone = (LinearLayout) view.findViewById(R.id.llNone);
		vLine = view.findViewById(R.id.vLine);
	
		
		// When the first page has no records the adapter is not created here; onLoad creates it
		// when a later page brings records.
		if(detail==null||detail.code.user_investment==null||detail.code.user_investment.list==null||detail.code.user_investment.list.size()==0){
			llNone.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.VISIBLE);
			return;
		}
		llNone.setVisibility(View.GONE);
		vLine.setVisibility(View.GONE);
		list.addAll(detail.code.user_investment.list);
		adapter = new RecordAdapter();
		lvList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showLoading() {
		// The first call only attaches the footer as inflated; later calls set the loading text
		// and show the progress bar.
		if(!hasFoot){
			lvList.addFooterView(footView);
			hasFoot=true;
		}else{
			TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
			ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
			tvInfo.setText("正在加载...");
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Sets the footer to the all-loaded text and hides the progress bar; the footer itself stays
	 * attached.
	 */
	public void hadLoadAll() {
		TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
		ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
		tvInfo.setText("已加载全部数据");
		progressBar.setVisibility(View.GONE);
	}



	/**
	 * Appends a later page's records and resets the footer to the load-more prompt; a null result
	 * or an empty page returns at once and leaves the footer as it was.
	 */
	public void onLoad(ProductDetail result) {
		if(result==null||result.code.user_investment==null||result.code.user_investment==null||result.code.user_investment.list==null||result.code.user_investment.list.size()==0){
			return;
		}
		list.addAll(result.code.user_investment.list);
		// adapter is still null when the first page was empty, so the first page that brings
		// records creates and attaches it.
		if (adapter == null) {
			adapter = new RecordAdapter();
			lvList.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		
		TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
		ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
		tvInfo.setText("上拉加载更多");
		progressBar.setVisibility(View.GONE);
	}

	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// list is null only before initView has run.
			if (list == null) {
				return 0;
			}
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
			// A row is inflated only when none is recycled; otherwise the ViewHolder cached in its
			// tag is refilled.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_record, null);
				holder = new ViewHolder();
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);// 投标序号
				holder.tvBorrower = (TextView) convertView.findViewById(R.id.tvBorrower);// 投资人
				holder.tvJinE = (TextView) convertView.findViewById(R.id.tvJinE);// 投标金额
				holder.tvChanel = (TextView) convertView.findViewById(R.id.tvChanel);// 投标渠道
				holder.tvYear = (TextView) convertView.findViewById(R.id.tvYear);// 投标年
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);// 投标时间
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductDetail.InvestList investList = list.get(position);
			holder.tvNum.setText(investList.id_num);// 投标序号
			holder.tvBorrower.setText(investList.mobile);// 投资人
			holder.tvJinE.setText(investList.total_money);// 投标金额
			holder.tvChanel.setText(investList.devicetype);// 投标渠道
			holder.tvYear.setText(investList.create_year);// 投标年
			holder.tvTime.setText(investList.create_date);// 投标时间

			return convertView;
		}

		private class ViewHolder {
			TextView tvNum;
			TextView tvBorrower;
			TextView tvJinE;
			TextView tvChanel;
			TextView tvYear;
			TextView tvTime;
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_tb_record;
	}

}
