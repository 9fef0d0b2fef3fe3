/*
 * Lists search-result words, binding each HuVideoWordListBean.WordBean's class_title into a
 * single-TextView row inflated from item_video_search. getView reuses a recycled row when the list
 * supplies one and reads its ViewHolder from the view tag, so findViewById runs only once per
 * inflated row.
 */
package lorbenex.app.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HuVideoWordListBean;

public class TeachVideoSearchAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HuVideoWordListBean.WordBean> list;

    public TeachVideoSearchAdapter(Context context, ArrayList<HuVideoWordListBean.WordBean> list) {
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
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse; the new row stores its holder as
        // its tag so later calls can take the first branch.
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_video_search, null);
            holder.tv_search_title = convertView.findViewById(R.id.tv_search_title);
            convertView.setTag(holder);
        }

        holder.tv_search_title.setText(list.get(position).class_title);

        return convertView;
    }

    class ViewHolder {
        TextView tv_search_title;
    }
}
