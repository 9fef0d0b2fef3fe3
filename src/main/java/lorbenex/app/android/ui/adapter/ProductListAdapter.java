/*
 * Binds a list of product records to ListView rows, each new row inflated from newbiearea_item
 * with its views cached in a ViewHolder stored as the row's tag. getView turns each record's
 * percent, amounts and rates into text, progress and visibility. Rows flagged repaid, or whose
 * sendcount equals r_soldcount, are greyed out; other rows get back the colours and progress
 * drawable captured when the row was inflated. A click opens one of two detail activities, chosen
 * by the bond value given to the constructor. start() and stop() toggle a flag that keeps a
 * Handler re-posting a runnable which calls notifyDataSetChanged once a second, so countdown text
 * is re-rendered.
 */
package lorbenex.app.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductListBean;
import lorbenex.app.android.ui.activity.ProductBondDetail;
import lorbenex.app.android.ui.activity.ProductDetailActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CommonUtil;
import lorbenex.app.android.utils.MathUtils;

/**
 * 产品列表适配器
 *
 */
public class ProductListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductListBean.ProductListData> list;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound; it
	 * must not be read after getView returns.
	 */
	public ViewHolder holder;
	// 通过ImageLoader 加载图片,及 配图效果
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ListView mListView;

	/**
	 * Compared with 4 in the click listener: 4 opens ProductBondDetail, any other value opens
	 * ProductDetailActivity with an extra "bond" of "1".
	 */
	private int bond;
	public String productType;
	public int selectIndex = -1;
	// 翻译图标
	private ImageView iv_translate;
	public long intervalMiao = 0;
	private boolean isPlay;
	private ListView listView;
	private SimpleDateFormat simpleDateFormat;
	private SimpleDateFormat sdf;
	// 一位小数格式化
	private DecimalFormat fomaterOne;

	public void setList(ListView list) {
		this.mListView = list;
	}

	/**
	 * The list is stored by reference, so later changes made through the caller's list show up
	 * after the next notifyDataSetChanged.
	 */
	public ProductListAdapter(Context ctx,
			ArrayList<ProductListBean.ProductListData> list, int bond) {

		context = ctx;
		this.list = list;
		this.bond = bond;

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
				.build();
		// init is called on the process-wide ImageLoader singleton each time an adapter is
		// constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

		// 日期时间格式
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 保留一位小数
		fomaterOne = new DecimalFormat("#.0");

		// 创建一个数值格式化对象
		numbformat = NumberFormat.getNumberInstance();
		// 不保留小数
		numbformat.setMaximumFractionDigits(0);
		// 这里用来取整，小数点后就都没了
		numbformat.setRoundingMode(RoundingMode.FLOOR);
		// percent arrives as a fraction, so it is multiplied by 100 before formatting; 0.5 becomes
		// 50.
		hundredPercent = 100;

	}

	/**
	 * Built in the constructor with no fraction digits and FLOOR rounding, so 0.996 × 100 = 99.6
	 * formats as "99", never "100".
	 */
	private NumberFormat numbformat;
	private int hundredPercent;// 百分比倍数

	@Override
	public int getCount() {

		// A null list gives an empty list view instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Because this returns null, rows are only reached through the list field by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ProductListBean.ProductListData product = list.get(position);

		// A recycled view already carries its holder as the tag, so the findViewById lookups are
		// skipped.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.newbiearea_item, null);

			holder.pb_progressbar = (ProgressBar) convertView
					.findViewById(R.id.pb_progressbar);

			holder.tv_term = (TextView) convertView.findViewById(R.id.tv_term);
			holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
			holder.tv_sendcount = (TextView) convertView
					.findViewById(R.id.tv_sendcount);
			holder.tv_rate_year = (TextView) convertView
					.findViewById(R.id.tv_rate_year);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_rateadd = (TextView) convertView
					.findViewById(R.id.tv_rateadd);
			holder.tv_fuhao = (TextView) convertView
					.findViewById(R.id.tv_fuhao);
			holder.tv_openTime = (TextView) convertView
					.findViewById(R.id.tv_openTime);
			holder.iv_clock = (ImageView) convertView
					.findViewById(R.id.iv_clock);
			holder.iv_translate = (ImageView) convertView
					.findViewById(R.id.iv_translate);
			holder.iv_touman = (ImageView) convertView
					.findViewById(R.id.iv_touman);

			holder.tv_jindu = (TextView) convertView
					.findViewById(R.id.tv_jindu);
			holder.tv_percent_two = (TextView) convertView
					.findViewById(R.id.tv_percent_two);
			holder.tv_wan = (TextView) convertView.findViewById(R.id.tv_wan);
			holder.tv_tian = (TextView) convertView.findViewById(R.id.tv_tian);
			// The adapter must be attached to a ListView; any other parent type fails this cast.
			listView = (ListView) parent;

			// The order here must match defaultColors index for index, because the restore loop
			// pairs styledViews[i] with defaultColors[i].
			holder.styledViews = new TextView[] { holder.tv_jindu, holder.tv_days, holder.tv_term,
					holder.tv_tian, holder.tv_wan, holder.tv_fuhao, holder.tv_percent_two,
					holder.tv_rate_year, holder.tv_rateadd, holder.tv_sendcount };
			holder.defaultColors = new ColorStateList[holder.styledViews.length];
			for (int i = 0; i < holder.styledViews.length; i++) {
				// Captured right after inflation, before any grey recolouring, so these are the
				// layout's own colours.
				holder.defaultColors[i] = holder.styledViews[i].getTextColors();
			}
			// Saved so non-grey rows can get back the layout's drawable after a recycled view was
			// given progressbar_gray.
			holder.defaultProgress = holder.pb_progressbar.getProgressDrawable();

			convertView.setTag(holder);
		}

		Double.valueOf(list.get(position).percent);
		// A maximum of 100 matches the percent × 100 scale used below.
		holder.pb_progressbar.setMax(100);

		//项目已售进度
		String strTem = list.get(position).percent;
		// A value containing a dot is treated as a fraction: "0.456" → 45.6 → floored "45", giving
		// text "45%" and progress 45. Without a dot only "0" and "1" are handled; any other value
		// changes neither view.
		if (strTem.contains(".")) {
			Double percentTem = Double.valueOf(list.get(position).percent);
			holder.tv_jindu.setText(numbformat.format(hundredPercent * percentTem) + "%");
			String progress  = numbformat.format(hundredPercent * percentTem);
			holder.pb_progressbar.setProgress(Integer.valueOf(progress));
		}else {
			if (strTem.equals("0")) {
				holder.tv_jindu.setText("0%");
				holder.pb_progressbar.setProgress(Integer.valueOf(strTem));
			} else if (strTem.equals("1")) {
				holder.tv_jindu.setText("100%");
				holder.pb_progressbar.setProgress(100);
			}
		}


		// The repaid flag is checked first, so a repaid product shows the repayment badge even
		// when it is also sold out.
		if (list.get(position).b_huankuan){//已还款
			holder.iv_touman.setVisibility(View.VISIBLE);
			holder.iv_touman.setBackgroundResource(R.mipmap.product_repayment);
			holder.iv_translate.setVisibility(View.GONE);
			holder.pb_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_gray));
			holder.tv_jindu.setTextColor(context.getResources().getColor(R.color.line_view_e5e5e5));
			holder.tv_days.setTextColor(context.getResources().getColor(R.color.font_737373));
			holder.tv_term.setTextColor(context.getResources().getColor(R.color.font_737373));
			holder.tv_tian.setTextColor(context.getResources().getColor(R.color.font_737373));
			holder.tv_wan.setTextColor(context.getResources().getColor(R.color.font_737373));
			holder.tv_fuhao.setTextColor(context.getResources().getColor(R.color.font_737373));
			holder.tv_percent_two.setTextColor(context.getResources().getColor(R.color.font_737373));
			holder.tv_rate_year.setTextColor(context.getResources().getColor(R.color.font_737373));
			holder.tv_rateadd.setTextColor(context.getResources().getColor(R.color.font_737373));
			holder.tv_sendcount.setTextColor(context.getResources().getColor(R.color.font_737373));
		} else {
			// Sold out is detected by exact equality of sendcount and r_soldcount. When repaid or
			// sold out, the progress drawable and text colours are switched to grey. The branch
			// that follows restores the styling saved when the row view was created.
			if (list.get(position).sendcount == list.get(position).r_soldcount) { //已售满
				holder.iv_touman.setVisibility(View.VISIBLE);
				holder.iv_touman.setBackgroundResource(R.mipmap.product_fullcast);
				holder.iv_translate.setVisibility(View.GONE);
				holder.pb_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_gray));
				holder.tv_jindu.setTextColor(context.getResources().getColor(R.color.line_view_e5e5e5));
				holder.tv_days.setTextColor(context.getResources().getColor(R.color.font_737373));
				holder.tv_term.setTextColor(context.getResources().getColor(R.color.font_737373));
				holder.tv_tian.setTextColor(context.getResources().getColor(R.color.font_737373));
				holder.tv_wan.setTextColor(context.getResources().getColor(R.color.font_737373));
				holder.tv_fuhao.setTextColor(context.getResources().getColor(R.color.font_737373));
				holder.tv_percent_two.setTextColor(context.getResources().getColor(R.color.font_737373));
				holder.tv_rate_year.setTextColor(context.getResources().getColor(R.color.font_737373));
				holder.tv_rateadd.setTextColor(context.getResources().getColor(R.color.font_737373));
				holder.tv_sendcount.setTextColor(context.getResources().getColor(R.color.font_737373));
			} else {
				// The translate icon is hidden in all three branches; INVISIBLE on the badge keeps
				// its layout space.
				holder.iv_translate.setVisibility(View.GONE);
				holder.iv_touman.setVisibility(View.INVISIBLE);
				// Needed because a recycled view may still carry the grey drawable and colours of
				// a previous row.
				holder.pb_progressbar.setProgressDrawable(holder.defaultProgress);
				for (int i = 0; i < holder.styledViews.length; i++) {
					holder.styledViews[i].setTextColor(holder.defaultColors[i]);
				}

			}
		}



		// 根据last_seconds 是否大于0 显示倒计时
		if (list.get(position).last_seconds > 0) {

			// A positive last_seconds shows the clock and the text from CommonUtil.getHMSTime;
			// while start() is running, the row is re-bound every second.
			holder.iv_clock.setVisibility(View.VISIBLE);
			holder.tv_openTime.setVisibility(View.VISIBLE);
			String time = CommonUtil
					.getHMSTime(list.get(position).last_seconds,
							list.get(position).canbuy_date);
			System.out.println("hms===" + time);
			holder.tv_openTime.setText("" + time);

		} else {

			holder.iv_clock.setVisibility(View.INVISIBLE);
			holder.tv_openTime.setVisibility(View.INVISIBLE);
		}

		//期限
		holder.tv_days.setText(list.get(position).days);


		//项目总金额
		int sendcount = (int) MathUtils.mul(list.get(position).sendcount,
				Double.valueOf(list.get(position).money_low));
		// The product is truncated to an int, then integer division drops the remainder: 500 ×
		// "1000" = 500000 → "50".
		holder.tv_sendcount.setText(sendcount / 10000 +"");

		//项目期数名称
		holder.tv_term.setText(list.get(position).product_name
				+ list.get(position).term + "期");

		// TextUtils.isEmpty covers both null and "", and hides the icon; otherwise the URL is
		// loaded with the options built in the constructor (memory and disk cache, EXACTLY
		// scaling).
		if (TextUtils.isEmpty(list.get(position).img_app_new)
				|| list.get(position).img_app_new.equals("")) {
			holder.iv_icon.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_icon.setVisibility(View.VISIBLE);

			// 产品旗帜图片的设置 以及缓存
			imageLoader.displayImage(list.get(position).img_app_new,
					holder.iv_icon, options);

		}


		/*利率， + 说明有加息，无+，说明无加息*/
		if (TextUtils.isEmpty(list.get(position).rate_add)
				|| list.get(position).rate_add.equals("0")
				|| list.get(position).rate_add.equals("")) { //无加息

			// With no bonus, rate_year is shown as is; the "#.0" pattern gives 8 → "8.0" and 0.5 →
			// ".5", since there is no required integer digit.
			holder.tv_rate_year.setText(fomaterOne.format(Float
					.valueOf(list.get(position).rate_year)));
			holder.tv_fuhao.setVisibility(View.GONE);
			holder.tv_rateadd.setVisibility(View.GONE);
		} else { //有加息

			holder.tv_fuhao.setVisibility(View.VISIBLE);
			holder.tv_rateadd.setVisibility(View.VISIBLE);

			// rate_year is taken to include the bonus, so the base rate shown is the difference:
			// "9.5" − "1.5" = 8.0 → "8.0", and rate_add is shown as its raw string "1.5".
			double normal = Double.parseDouble(list.get(position).rate_year)
					- Double.parseDouble(list.get(position).rate_add);
			String normal_rate = fomaterOne.format(normal);

			// 年化利率为normal
			holder.tv_rate_year.setText(normal_rate);

			// 加息利率为 list.get(position).rate_add
			holder.tv_rateadd.setText(list.get(position).rate_add);


		}


		// 为item 设置点击监听器
		convertView.setOnClickListener(new View.OnClickListener() {
			// A new listener is set on every bind, capturing this position, so a recycled view
			// always opens the record it currently shows.
			@Override
			public void onClick(View v) {

				// When this returns true the click does nothing.
				if (ButtonClickUtils.isFastDoubleClick()) {
				} else {
					if (bond == 4) {

						Intent intent = new Intent(context, ProductBondDetail.class);
						// The id is passed as a String under "pid" to both activities.
						intent.putExtra("pid",
								String.valueOf(list.get(position).id));
						context.startActivity(intent);

					} else {


						Intent intent = new Intent(context,
								ProductDetailActivity.class);
						intent.putExtra("pid",
								String.valueOf(list.get(position).id));

						intent.putExtra("bond", "1");
						context.startActivity(intent);
					}
				}

			}
		});

		return convertView;
	}

	/**
	 * Runs the runnable at once, which refreshes and schedules the next tick; calling start while
	 * already playing adds a second chain of posts.
	 */
	public void start() {
		isPlay = true;
		runnable.run();
	}

	public void stop() {
		// Does not remove the pending post; that post runs once more, sees the flag false and
		// stops re-posting.
		isPlay = false;
	}
	/**
	 * styledViews, defaultColors and defaultProgress are filled once at inflation and reused each
	 * time the view is recycled.
	 */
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
		public TextView tv_percent_two;
		public ImageView iv_translate;
		public LinearLayout ll_all;
		public ProgressBar pb_progressbar;
		public TextView tv_wan;
		public TextView tv_tian;
		public TextView[] styledViews;
		public ColorStateList[] defaultColors;
		public Drawable defaultProgress;
	}

	/**
	 * The no-argument Handler is tied to the Looper of the thread that constructs the adapter, so
	 * the refresh runs on that thread.
	 */
	private Handler handler = new Handler();
	// 每秒刷新列表
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (isPlay) {
				// The next tick is posted before the refresh, so the chain continues only while
				// isPlay is true when a tick runs.
				handler.postDelayed(this, 1000);
				notifyDataSetChanged();
			 
			}
		}

	};

	private long last_seconds = 0;
	private String hmsTime;
	private static long intervalMili;
	private Timer mTimer;

	/**
	 * 计算两个日期相减得到的秒数差
	 *
	 * @param endTime
	 * @param startTime
	 * @return
	 */
	public static long getIntervalDays(String endTime, String startTime) {
		// Both strings are parsed to minute precision; a start of 10:00 and an end of 10:30 on the
		// same day give 1800000 ms, returned as 1800.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 格式化对象

		try {
			Date date1 = formatter.parse(startTime);
			Date date2 = formatter.parse(endTime);

			// intervalMili is static and shared by every caller, so on a ParseException the method
			// returns the previous call's result (0 before any success).
			intervalMili = date2.getTime() - date1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Integer division truncates toward zero, and an end before the start gives a negative
		// result.
		return intervalMili / 1000;
	}
}
