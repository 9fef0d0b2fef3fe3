/*
 * Shows help entries as collapsible rows. Each bind sets the title and content, then hides the
 * content and shows the down arrow. Tapping a row flips its content between shown and hidden and
 * swaps the arrow. The tap decides by reading the row's current visibility, not any stored state.
 * Row views are reused through a ViewHolder kept as the view's tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HelpCenterListResp;

/**
 * 更多详情
 */
public class HelpAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public Context context;
	// 信息列表
	public List<HelpCenterListResp.HelpCenterListbean> list;
	/**
	 * One flag shared by every row, not kept per row; it is only logged, and each click reads the
	 * state of its own row.
	 */
	private boolean expanded = true;
	private boolean bb = true;

	public HelpAdapter(Context context,
			List<HelpCenterListResp.HelpCenterListbean> list) {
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
		// Returns the position itself, not the entry from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	/**
	 * 获取视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// holder is final so that the click listener below can capture it.
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.helpdetil_item,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.content = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.rlSecuritySet = (RelativeLayout) convertView
					.findViewById(R.id.rlSecuritySet);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.ivPhoto);
			holder.ivTop = (ImageView) convertView.findViewById(R.id.ivTop);
			convertView.setTag(holder);
		}
		// A recycled row may come from another row that was open: each bind shows this row's
		// content, closed.
		holder.title.setText(list.get(position).title);
		holder.content.setText(list.get(position).content);
		holder.content.setVisibility(View.GONE);
		holder.ivTop.setBackgroundResource(R.mipmap.icon_down);

		// A new listener replaces the old one on every bind, so a recycled view always acts on the
		// holder and position it was last bound to.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("aaa", "" + expanded);
				// Closing hides both the content and ivPhoto. Opening shows the content and sets
				// its text again from the entry at this position.
				if (holder.content.getVisibility() == View.VISIBLE) {
					Log.i("aaa", expanded + "sssss");
					holder.ivTop.setBackgroundResource(R.mipmap.icon_down);
					holder.content.setVisibility(View.GONE);
					holder.ivPhoto.setVisibility(View.GONE);
					expanded = false;
				} else {
					holder.ivTop.setBackgroundResource(R.mipmap.icon_top);
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(list.get(position).content);
					expanded = true;
				}
			}
		});

		return convertView;
	}

	// 内部类
	class ViewHolder {
		TextView title;
		TextView content;
		RelativeLayout rlSecuritySet;
		ImageView ivPhoto;
		ImageView ivTop;
	}

}
