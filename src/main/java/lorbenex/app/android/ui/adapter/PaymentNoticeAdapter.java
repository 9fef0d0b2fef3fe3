/*
 * Each NoticeBean.Notice becomes one list row, and row views are reused through a ViewHolder kept
 * in the row's tag. getView fills in the title and a date, choosing where the date comes from by
 * news_category_id. It also sets a listener that starts PlatformIntroductionActivity with the
 * notice's infourl as the "url" extra. The adapter reads the caller's list on every call, so the
 * host must call notifyDataSetChanged after changing it.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.NoticeBean;
import lorbenex.app.android.ui.activity.PlatformIntroductionActivity;
import lorbenex.app.android.ui.fragment.FindFragment;

/**
 * 通知列表  适配器; each row shows a notice's title and date, and a tap opens its infourl page, as
 * the news rows of the discover page do.
 */
public class PaymentNoticeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the caller's list, not a copy. getCount, getView and the click listener all read it
	 * when they run.
	 */
	private ArrayList<NoticeBean.Notice> list;

	public PaymentNoticeAdapter(Context context, ArrayList<NoticeBean.Notice> list) {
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries the ViewHolder set in the inflate branch, so the two
		// findViewById lookups run once per row view.
		if (convertView != null)
			holder = (ViewHolder) convertView.getTag();
		else {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.item_payment_notice, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
			convertView.setTag(holder);
		}
		NoticeBean.Notice notice = list.get(position);
		holder.tvTitle.setText(notice.title);
		// Category 8 carries its date as epoch seconds in create_date; the others carry a ready
		// interview_date.
		if (notice.news_category_id == 8) {
			holder.tvData.setText(FindFragment.times(notice.create_date));
		} else {
			holder.tvData.setText(notice.interview_date);
		}
		// The listener is set again on every bind. A recycled row then opens the notice at its
		// current position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlatformIntroductionActivity.class);
				// The list is read at tap time, so the extra comes from whatever item sits at this
				// position when the tap happens.
				intent.putExtra("url", list.get(position).infourl);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvData;
	}
}
