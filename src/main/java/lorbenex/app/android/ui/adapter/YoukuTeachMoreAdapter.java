/*
 * Shows a list of video entries, each row with a thumbnail, duration, play count and title. Rows
 * come from the list given to the constructor. Row views are inflated once and then reused through
 * a ViewHolder kept in the view's tag. Thumbnails load through the shared ImageLoader singleton
 * with a single set of display options.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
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

public class YoukuTeachMoreAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<HuVideoListBean.HuVideoBean> list;
	/**
	 * Shared singleton, so any other code that uses ImageLoader.getInstance() also sees the
	 * configuration set in the constructor.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public YoukuTeachMoreAdapter(Context context, ArrayList<HuVideoListBean.HuVideoBean> list) {
		this.context = context;
		this.list = list;
		// The same placeholder image shows while loading, for an empty URI and on failure; loaded
		// images are cached in memory and on disk and scaled exactly to the view.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.net_teach)
		.showImageForEmptyUri(R.mipmap.net_teach)
		.showImageOnFail(R.mipmap.net_teach)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc(true)
		.build();
		// Initialises the singleton with default settings before getView can ask it for any image.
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
		// Ids are just positions, so an id names a row slot and not an entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// only for newly inflated rows.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_youku_video, null);
			holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
			holder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
			holder.tv_play_times = (TextView) convertView.findViewById(R.id.tv_play_times);
			holder.tv_title_youku = (TextView) convertView.findViewById(R.id.tv_title_youku);
			convertView.setTag(holder);
		}
		holder.tv_title_youku.setText(list.get(position).title);
		holder.tv_play_times.setText(list.get(position).play_count);
		holder.tv_video_time.setText(list.get(position).sec);
		// Runs on every bind, including reused rows, so a recycled ImageView is pointed at the
		// current entry's image URI.
		imageLoader.displayImage(list.get(position).image, holder.iv_video, options); 
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_video;//图片
		TextView tv_video_time;//视频时长
		TextView tv_play_times;//播放量
		TextView tv_title_youku;//视频标题
	}

}
