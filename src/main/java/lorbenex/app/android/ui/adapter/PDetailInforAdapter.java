/*
 * Fills each row of item_product_info from one ContentData entry, reusing recycled rows through a
 * ViewHolder kept in the view's tag. The field names cross over: tvUserInfo shows name and tvUser
 * shows content, while tvContentFX shows content_fx.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PDeatilInfoBean;

/**
 * 产品详情  文字数据适配器: the rows of ProductInfoFragment's text list (name, content and
 * content_fx in item_product_info) over PDeatilInfoBean.
 */
public class PDetailInforAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PDeatilInfoBean.ContentData> list;

	public PDetailInforAdapter(Context context, ArrayList<PDeatilInfoBean.ContentData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is used as the id, since the entries carry no id of their own here.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Only a new row is inflated and looked up; its holder goes into the tag so that later
		// reuse skips findViewById.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_product_info, null);
			holder = new ViewHolder();
			holder.tvUserInfo = (TextView) view.findViewById(R.id.tvUserInfo);
			holder.tvUser = (TextView) view.findViewById(R.id.tvUser);
			holder.tvContentFX = (TextView) view.findViewById(R.id.tvContentFX);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		PDeatilInfoBean.ContentData info = list.get(i);
		holder.tvUser.setText(info.content);
		holder.tvUserInfo.setText(info.name);
		holder.tvContentFX.setText(info.content_fx);
		return view;
	}

	/**
	 * 文字数据管理类
	 */
	private class ViewHolder {
		private TextView tvUserInfo, tvUser, tvContentFX;
	}
}
