/*
 * Each NewsBean.NewsData becomes a row with its title and interview_date, and row views are reused
 * through a ViewHolder stored as the row's tag. A tap starts PlatformAnnouncementDetailActivity
 * with only the item's news_id, so the detail screen loads the notice content itself. The adapter
 * keeps the caller's list rather than a copy, so changes to it appear once the host notifies the
 * adapter.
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
import lorbenex.app.android.bean.NewsBean;
import lorbenex.app.android.ui.activity.PlatformAnnouncementDetailActivity;

/**
 * 平台公告、还款公告列表  适配器: a text row (title and date) per notice; a tap opens the notice
 * page. Media reports with pictures use MediaReportAdapter instead.
 */
public class PlatformAnnouncementAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewsBean.NewsData> list;

    public PlatformAnnouncementAdapter(Context context, ArrayList<NewsBean.NewsData> list) {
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
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A reused view already has its holder from the branch below, which saves two findViewById
        // lookups on each scroll.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_platform_announcement, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(holder);
        }
        // The item is looked up by position on every bind, so a recycled row always shows the data
        // for its current position.
        holder.tv_title.setText(list.get(position).title);
        holder.tv_date.setText(list.get(position).interview_date);
        // A new listener replaces the old one on each bind. This stops a recycled row from opening
        // the announcement it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen titles itself from the "ntype" preference the list screen saved.
                Intent intent = new Intent(context, PlatformAnnouncementDetailActivity.class);
                // The detail screen receives only the id, under the key "news_id", and the list is
                // read when the tap happens.
                intent.putExtra("news_id", list.get(position).news_id);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_date;
    }
}
