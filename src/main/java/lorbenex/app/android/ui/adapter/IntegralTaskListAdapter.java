/*
 * Binds integral task entries to rows that show a name, an introduction, a task image and a status
 * button. Tapping a row opens the task detail screen. The constructor builds the shared display
 * options and initialises the ImageLoader singleton, and it must do this before any row is bound.
 * getView reuses each inflated row through a ViewHolder kept in the view tag. Every value is read
 * from the list by position.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.IntegralTaskBean;
import lorbenex.app.android.ui.activity.IntegralTaskDetailActivity;

/**
 * 积分任务列表界面适配器
 */
public class IntegralTaskListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and not copied, so getCount and each bind see changes the caller makes
	 * before notifying the adapter.
	 */
	private ArrayList<IntegralTaskBean.IntegralTaskData> list;
	private DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance(); // 图片加载器

	public IntegralTaskListAdapter(Context context, ArrayList<IntegralTaskBean.IntegralTaskData> list) {
		super();
		this.context = context;
		this.list = list;
		// 加载图片
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.bannerzhanweitu)
				.showImageForEmptyUri(R.mipmap.bannerzhanweitu)
				.showImageOnFail(R.mipmap.bannerzhanweitu).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(true);
		// Loading, empty-URI and failed states all fall back to the same placeholder, and loaded
		// bitmaps are cached both in memory and on disk.
		options = builder.build();
		// Initialises the process-wide ImageLoader with a default configuration built from this
		// context; displayImage in getView depends on it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null, so row data has to be read from the list by position rather than through
		// getItem.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_integral_task, null);
			holder = new ViewHolder();
			holder.tv_up = (TextView) view.findViewById(R.id.tv_up);
			holder.tv_down = (TextView) view.findViewById(R.id.tv_down);
			holder.btn_finish = (Button) view.findViewById(R.id.btn_finish);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_up.setText(list.get(position).task_name);
		// Appending "" means a null introduce is shown as the text "null" instead of being passed
		// to setText as null.
		holder.tv_down.setText(list.get(position).introduce + "");
		// is_ok picks the label and background: 1 uses button2, 2 uses button1 and 3 uses
		// button_blue. Any other value leaves the text and background that the recycled row
		// already had.
		if (list.get(position).is_ok == 1) {
			holder.btn_finish.setText("已领奖");
			holder.btn_finish.setBackground(context.getResources().
					getDrawable(R.drawable.button2));
		} else if (list.get(position).is_ok == 2) {
			holder.btn_finish.setText("已完成");
			holder.btn_finish.setBackground(context.getResources().
					getDrawable(R.drawable.button1));
		} else if (list.get(position).is_ok == 3) {
			holder.btn_finish.setText("未完成");
			holder.btn_finish.setBackground(context.getResources().
					getDrawable(R.drawable.button_blue));
		}
		imageLoader.displayImage(list.get(position).task_images, holder.iv_icon, options);
		// The button and the whole row start the same detail screen. Each listener captures this
		// bind's position, and the task id is sent as a String under the key "type".
		holder.btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, IntegralTaskDetailActivity.class);
				intent.putExtra("type",list.get(position).id+ "");
				context.startActivity(intent);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, IntegralTaskDetailActivity.class);
				intent.putExtra("type",list.get(position).id+"");
				context.startActivity(intent);
			}
		});
		return view;
	}

	public class ViewHolder {
		TextView tv_up;
		TextView tv_down;
		Button btn_finish;
		ImageView iv_icon;
	}
}
