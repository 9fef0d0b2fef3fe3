/*
 * Lists video entries from HuVideoListBean, showing each row's title, play count, duration text
 * and cover image, and opens YouKuVideoDetailActivity when a row is tapped. The constructor
 * prepares cover display options and initializes the ImageLoader singleton with a default
 * configuration before getView uses it. Rows are recycled through a ViewHolder kept in the view
 * tag.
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
import lorbenex.app.android.bean.HuVideoListBean;
import lorbenex.app.android.ui.activity.YouKuVideoDetailActivity;
import lorbenex.app.android.utils.ButtonClickUtils;

public class YoukuTeachAdapter extends BaseAdapter {
    private Context context;
    private DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<HuVideoListBean.HuVideoBean> list;
    private boolean click_sign=true;

    public YoukuTeachAdapter(Context context, ArrayList<HuVideoListBean.HuVideoBean> list) {
        this.context = context;
        this.list = list;

        // The net_teach placeholder stands in while loading, for an empty URL and on failure;
        // covers are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_teach)
                .showImageForEmptyUri(R.mipmap.net_teach)
                .showImageOnFail(R.mipmap.net_teach)

                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_youku_video, null);

            holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
            holder.tv_play_times = (TextView) convertView.findViewById(R.id.tv_play_times);
            holder.tv_title_youku = (TextView) convertView.findViewById(R.id.tv_title_youku);
            convertView.setTag(holder);
        }

        // Text fields are set on each bind so a reused row does not keep values from its previous
        // item.
        holder.tv_title_youku.setText(list.get(position).title);
        holder.tv_play_times.setText(list.get(position).play_count);
                holder.tv_video_time.setText(list.get(position).sec);
        imageLoader.displayImage(list.get(position).image, holder.iv_video, options);

        // The listener is set on the whole row and replaced on each bind, so a recycled row opens
        // the item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are filtered by isFastDoubleClick; the detail screen receives
                // the item's id and app_url as extras.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, YouKuVideoDetailActivity.class);
                    intent.putExtra("id", list.get(position).id);
                    intent.putExtra("app_url", list.get(position).app_url);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_title_youku, tv_video_time, tv_play_times;
        ImageView iv_video;

    }
}
