/*
 * Adapter over a list of ProductListZhaiData records that inflates the newbiearea_item layout and
 * caches its views in a ViewHolder kept as the row's tag. getView only inflates and caches these
 * views and returns the row, without binding any record data or click handling. start() and stop()
 * drive a Handler runnable that calls notifyDataSetChanged every second while the flag is set, and
 * a static helper returns the difference between two minute-precision time strings in seconds.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductListZhaiBean;

/**
 * 产品列表适配器
 *
 */
public class ProductListZhaiAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductListZhaiBean.ProductListZhaiData> list;
	   
	
	// 通过ImageLoader 加载图片,及 配图效果
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ListView mListView;
	 
	private int bond; 
 
	private boolean isPlay;
	private ListView listView;
	private SimpleDateFormat simpleDateFormat;
 

	public void setList(ListView list) {
		this.mListView = list;
	}

	public ProductListZhaiAdapter(Context ctx,
			ArrayList<ProductListZhaiBean.ProductListZhaiData> list, int bond) {

		context = ctx;
		// Kept by reference, so changes made through the caller's list appear after the next
		// notifyDataSetChanged.
		this.list = list;
		this.bond = bond;

		options = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).build();
		// Initialises the shared ImageLoader singleton each time an adapter is built.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

		// 日期时间格式
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	}

 

	@Override
	public int getCount() {

		// A null list yields zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

 
		// A local holder here, unlike the field in the other adapter, so each call works only on
		// its own row's views.
		final ViewHolder holder;
		if(convertView != null){
			// A recycled view already holds its ViewHolder as the tag, so no lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}else {
			
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.newbiearea_item, null);
			
			holder.pb_progressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
 
			holder.tv_term = (TextView) convertView.findViewById(R.id.tv_term);
			holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
			holder.tv_sendcount = (TextView) convertView.findViewById(R.id.tv_sendcount);
			holder.tv_rate_year = (TextView) convertView.findViewById(R.id.tv_rate_year);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_rateadd = (TextView) convertView.findViewById(R.id.tv_rateadd);
			holder.tv_fuhao = (TextView) convertView.findViewById(R.id.tv_fuhao);
			holder.tv_openTime = (TextView) convertView.findViewById(R.id.tv_openTime);
			holder.iv_clock = (ImageView) convertView.findViewById(R.id.iv_clock);
			holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			holder.iv_translate = (ImageView) convertView.findViewById(R.id.iv_translate);
			holder.iv_touman = (ImageView) convertView.findViewById(R.id.iv_touman);
			
			holder.tv_jindu = (TextView) convertView.findViewById(R.id.tv_jindu);
 
 
			// Requires the parent to be a ListView, or this cast throws.
			listView = (ListView) parent;

			convertView.setTag(holder);
		}

		 
		return convertView;
	}

 
	public void start() {
		// Runs one refresh at once and schedules the next; calling it twice while playing doubles
		// the refresh rate.
		isPlay = true;
		runnable.run();
	}

	public void stop() {
		// The tick already posted still runs once, sees the flag false and does not re-post.
		isPlay = false;
	}

	class ViewHolder {
		public TextView tv_jindu;
		public ImageView iv_icon;
		public ImageView iv_touman;
		public ImageView iv_clock;
		public TextView tv_term;
		public TextView tv_days;
		public TextView tv_sendcount;
		public TextView tv_rate_year;
		public TextView tv_rateadd;
		public TextView tv_fuhao;
		public TextView tv_openTime;
		public ImageView iv_translate;
		public LinearLayout ll_all;
		public ProgressBar pb_progressbar;
		
		
	}

	/**
	 * Bound to the Looper of the thread that creates the adapter, so ticks run there.
	 */
	private Handler handler = new Handler();
	
	// 每秒刷新列表
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (isPlay) {
				// The next tick is posted before notifying, so the chain lasts as long as isPlay
				// is true at each tick.
				handler.postDelayed(this, 1000);
				notifyDataSetChanged();
			 
			}
		}

	};

	/**
	 * Static and shared by every call, so a failed parse returns whatever the last successful call
	 * stored, or 0.
	 */
	private static long intervalMili;


	/**
	 * 计算两个日期相减得到的秒数差
	 *
	 * @param endTime
	 * @param startTime
	 * @return
	 */
	public static long getIntervalDays(String endTime, String startTime) {
		// Minute precision: 10:00 to 10:30 on the same day is 1800000 ms, returned as 1800.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 格式化对象

		try {
			Date date1 = formatter.parse(startTime);
			Date date2 = formatter.parse(endTime);

			intervalMili = date2.getTime() - date1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Integer division truncates milliseconds to whole seconds; an end before the start gives
		// a negative value.
		return intervalMili / 1000;
	}
 
	
}
