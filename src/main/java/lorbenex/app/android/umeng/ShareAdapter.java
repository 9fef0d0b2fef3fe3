package lorbenex.app.android.umeng;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * Share targets in the grid of ShareDialog. The order is the one ShareDialog.share(position)
 * reads: WeChat friends, Moments, QQ friends, Qzone, Weibo.
 */
public class ShareAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Position i of this array is target i in ShareDialog.share, so reorder or add names only
	 * together with it.
	 */
	private String[] names = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博"};

	public ShareAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_share, null);
		}
		// Looked up on every bind, since with five rows no holder is kept.
		TextView tv_share = (TextView) convertView.findViewById(R.id.tv_share);
		tv_share.setText(names[position]);
		return convertView;
	}
}
