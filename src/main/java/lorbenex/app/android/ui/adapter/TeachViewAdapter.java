/*
 * Binds teaching-video entries to rows that show a tag title, description, formatted duration,
 * viewer count and cover image, and wires each row's share and play buttons. The constructor
 * builds the cover display options and initializes the shared ImageLoader singleton with a default
 * configuration, which must happen before getView calls displayImage. Row views are recycled
 * through a tag-stored ViewHolder, and the fields are set again on each call so a reused row shows
 * the current item.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TeachVideoBean;
import lorbenex.app.android.ui.activity.YouKuVideoDetailActivity;
import lorbenex.app.android.umeng.ShareDialog;
import lorbenex.app.android.utils.ButtonClickUtils;

public class TeachViewAdapter extends BaseAdapter {
    private Context context;
    private DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private VideoView video_hu;
    private ArrayList<TeachVideoBean.TeachVideoData> list;
    private SimpleDateFormat msformat;
    private SimpleDateFormat hmsformat;
    private MediaController mediaController;
    private ImageView iv_play, iv_theme;
    private TextView tv_title;

    public TeachViewAdapter(Context context, ArrayList<TeachVideoBean.TeachVideoData> list) {
        this.context = context;
        this.list = list;
        // Both formats use the default time zone, which is why getView subtracts that zone's raw
        // offset before formatting a duration.
        msformat = new SimpleDateFormat("mm:ss");
        hmsformat = new SimpleDateFormat("HH:mm:ss");


        // The net_teach placeholder is shown while loading, for an empty URL and on failure;
        // covers are cached in memory and on disc and decoded with ImageScaleType.EXACTLY.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_teach_video, null);

            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.iv_theme = (ImageView) convertView.findViewById(R.id.iv_theme);
            holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_numbers = (TextView) convertView.findViewById(R.id.tv_numbers);
            holder.tv_playtime = (TextView) convertView.findViewById(R.id.tv_playtime);
            convertView.setTag(holder);
        }

// 设置标题
        if (!TextUtils.isEmpty(list.get(position).tag)) {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(list.get(position).tag);
        } else {
            holder.tv_title.setVisibility(View.GONE);
        }
        // 设置描述文字
        holder.tv_description.setText(list.get(position).title);
        // 设置播放时间
        long playtime = (Long.valueOf(list.get(position).playtime) * 1000 - TimeZone.getDefault().getRawOffset());
        // Under an hour the minutes:seconds format is used, otherwise hours are shown too, e.g.
        // 3725 seconds shows 01:02:05.
        if (Long.valueOf(list.get(position).playtime) / 3600 == 0) {
            holder.tv_playtime.setText(msformat.format(playtime));
        }
        if (Long.valueOf(list.get(position).playtime) / 3600 > 0) {
            holder.tv_playtime.setText(hmsformat.format(playtime));
        }
// 设置观看人数
        if (list.get(position).number > 10000 || list.get(position).number == 10000) {
            float divide = (float) list.get(position).number / 10000;
            DecimalFormat df = new DecimalFormat("0.00");
            String formatted = df.format(divide);
            holder.tv_numbers.setText(formatted + "万");
        } else {
            holder.tv_numbers.setText(list.get(position).number + "");
        }
// 设置封面
        imageLoader.displayImage(list.get(position).img, holder.iv_theme, options);
        // 设置分享点击事件
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用自定义的对话框
                new ShareDialog(context, R.style.transparentFrameWindowStyle, 2).show();

            }
        });
// 设置播放点击事件
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, YouKuVideoDetailActivity.class);
                    intent.putExtra("id", list.get(position).id);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_play, iv_theme, iv_share;
        TextView tv_title, tv_description, tv_numbers, tv_playtime;
        VideoView video_hu;
    }
}
