/*
 * Binds a list of TiYanJinBean.TiYanJinData records to list rows, each showing an amount in units
 * of ten thousand, a limit text, an end date and a used or expired badge. getView reuses rows
 * through a ViewHolder kept as the row's tag. It then fills every shown view from the record at
 * that position, so nothing from a recycled row survives a bind. The adapter keeps the list it was
 * given rather than a copy, so later changes to that list show up once the list view is refreshed.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TiYanJinBean;
import lorbenex.app.android.utils.DensityUtil;

public class ExperienceHistoryAdapter extends BaseAdapter {
	private Context context;
    private String state;
	// 信息列表
	private List<TiYanJinBean.TiYanJinData> list;

	/**
	 * The list backs getCount and getItem directly, so it must not be null.
	 */
	public ExperienceHistoryAdapter(Context context,
			List<TiYanJinBean.TiYanJinData> list) {
		super();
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

	/**
	 * 获取视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows carry the ViewHolder set as their tag in the branch below, which saves
		// repeating the findViewById lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(this.context,
					R.layout.experience_history_item, null);
			holder.rlCoupon = (RelativeLayout) convertView
					.findViewById(R.id.rlCoupon);
			holder.tvRatecoupon = (TextView) convertView
					.findViewById(R.id.tvRatecoupon);
			holder.tvLimit = (TextView) convertView.findViewById(R.id.tvLimit);
			holder.tvDueTime = (TextView) convertView
					.findViewById(R.id.tvDueTime);
			holder.iv_used = (ImageView) convertView.findViewById(R.id.iv_used);
			convertView.setTag(holder);
		}

		// The cast applies to jine before the division, so this is integer division that drops the
		// remainder: jine 25000 gives 2 and the text "2万元", and any jine under 10000 gives "0万元".
		int wan = (int) list.get(position).jine / 10000;
		String str000 = wan + "万元";
		SpannableString strSpannable = new SpannableString(str000);
		// The spans split the text by character index: index 0 gets 30sp, every later character
		// gets 15sp, and all of it gets the coupon_font colour. For wan 12 the text is "12万元", so
		// only the "1" is large while "2万元" is small.
		strSpannable.setSpan(
				new TypefaceSpan("default"), 0, 1,
				strSpannable.SPAN_INCLUSIVE_EXCLUSIVE);
		strSpannable.setSpan(new TypefaceSpan(
				"default"), 1, str000.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		strSpannable.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context,30)),
				0, 1, strSpannable.SPAN_INCLUSIVE_EXCLUSIVE);
		strSpannable.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context,15)),
				1, str000.length()-1, strSpannable.SPAN_INCLUSIVE_EXCLUSIVE);
		strSpannable.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context,15)),
				str000.length()-1, str000.length(),
				strSpannable.SPAN_INCLUSIVE_EXCLUSIVE);
		strSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.coupon_font)),

				0, 1, strSpannable.SPAN_INCLUSIVE_EXCLUSIVE);
		strSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.coupon_font)),

				1, str000.length()-1, strSpannable.SPAN_INCLUSIVE_EXCLUSIVE);
		strSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.coupon_font)),

				str000.length()-1, str000.length(), strSpannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		holder.tvRatecoupon.setText(strSpannable);
		holder.tvLimit.setText(list.get(position).xianzhi);
		holder.tvDueTime.setText("有效期截止至" + list.get(position).end_date);
		// State 1 shows the used badge; every other state value, including 0, shows the expired
		// badge.
		if(list.get(position).state== 1)
			holder.iv_used.setBackground(convertView.getResources().getDrawable(R.mipmap.used));
		else
			holder.iv_used.setBackground(convertView.getResources().getDrawable(R.mipmap.expired));

		return convertView;
	}

	// 内部类
	class ViewHolder {

		RelativeLayout rlCoupon;
		RelativeLayout relativeLayout1;
		RelativeLayout relativeLayo2;
		RelativeLayout relativeLayo3;
		TextView tvname;
		TextView tvLimit;
        TextView tvRatecoupon;
		TextView tvDueTime;
		ImageView iv_used;

	}

}
