/*
 * Lists media reports with title, interview date and thumbnail. Tapping a report opens the
 * announcement detail screen. The constructor sets one placeholder for loading, empty and failed
 * images, with memory and disk caching, then initialises the ImageLoader singleton that
 * displayImage in getView relies on. Rows are recycled through a ViewHolder held in the view tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.NewsBean;
import lorbenex.app.android.ui.activity.PlatformAnnouncementDetailActivity;

/**
 * 媒体报道列表  适配器
 */
public class MediaReportAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewsBean.NewsData> list;
    public int selectIndex = -1;
    public String productType;
    private DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance(); // 图片加载器

    public MediaReportAdapter(Context context, ArrayList<NewsBean.NewsData> list) {
        this.context = context;
        this.list = list;
        // 加载图片
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_meitibaogao)
                .showImageForEmptyUri(R.mipmap.net_meitibaogao)
                .showImageOnFail(R.mipmap.net_meitibaogao).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true);
        options = builder.build();
        // Runs on each construction with a default configuration built from the given context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, so report data is read from the list by position only.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.media_report_item, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            view.setTag(holder);
        }
        holder.tv_title.setText(list.get(position).title);
        holder.tv_date.setText(list.get(position).interview_date);
        // A new request is issued for the recycled ImageView on every bind, so the loader replaces
        // any earlier request for that view and the thumbnail follows the current position.
        imageLoader.displayImage(list.get(position).thumb, holder.iv_image, options);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PlatformAnnouncementDetailActivity.class);
                // "id" is always sent as "1", while news_id identifies the tapped report.
                intent.putExtra("id", "1");
                intent.putExtra("news_id", list.get(position).news_id);
                context.startActivity(intent);

            }
        });

        return view;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_date;
        ImageView iv_image;
    }

}
