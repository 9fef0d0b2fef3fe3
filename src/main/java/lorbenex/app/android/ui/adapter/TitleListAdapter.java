/*
 * Shows a list of plain string titles in which the row at selectIndex is highlighted with the
 * bg_host_color text color and a visible check icon. Callers set the public selectIndex field to
 * choose the row; its initial value -1 matches no position, so nothing is highlighted until it is
 * set.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;

public class TitleListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    public int selectIndex = -1;
    public String name;

    public TitleListAdapter(Context context, ArrayList<String> list) {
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
        ViewHolder holder;
        //优化
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.title_item, null);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.ivCheck = convertView.findViewById(R.id.ivCheck);
            convertView.setTag(holder);
        }
        // Both branches set color and visibility, so a recycled row that was previously selected
        // is reset when it shows another title.
        if (selectIndex == position) {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.bg_host_color));
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
            holder.ivCheck.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        private View vLine;
        private TextView tvTitle;
        private ImageView ivCheck;
    }
}
