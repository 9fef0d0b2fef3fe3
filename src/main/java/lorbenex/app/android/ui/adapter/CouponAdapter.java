/*
 * Binds each available coupon to a list row showing its rate, its xianzhi text and its end date.
 * On every bind the rate is rebuilt as a SpannableString "+rate%": the sign and percent sign are
 * drawn at 15, the number at 30, and all three are in one color. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package lorbenex.app.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CouponResp;
import lorbenex.app.android.utils.DensityUtils;

/**
 * 可用优惠券列表
 */
@SuppressLint("ResourceAsColor")
public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<CouponResp.JiaxiBean> list;
    private String state;

    public CouponAdapter(Context context, List<CouponResp.JiaxiBean> list) {
        super();
        this.context = context;
        // The adapter keeps the caller's list itself, so later changes to that list show after
        // notifyDataSetChanged.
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

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already has its ViewHolder as its tag; only a new row is inflated and has
        // its views looked up.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.coupon_item, null);
            holder.rlCoupon = (RelativeLayout) convertView.findViewById(R.id.rlCoupon);
            holder.tvRatecoupon = (TextView) convertView.findViewById(R.id.tvRatecoupon);
            holder.tvLimit = (TextView) convertView.findViewById(R.id.tvLimit);
            holder.tvDueTime = (TextView) convertView.findViewById(R.id.tvDueTime);
            convertView.setTag(holder);
        }

        holder.tvRatecoupon.setText(list.get(position).rate + "%");
        // Example: rate 5.5 gives "+5.5%", length 5. The sign spans index 0 to 1, the number 1 to
        // 4 and the percent sign 4 to 5. The concatenation always puts "+" first and "%" last,
        // which the span ranges depend on.
        String SymmetryStr = "+" + list.get(position).rate + "%";
        SpannableString spanStringWeight = new SpannableString(SymmetryStr);
        spanStringWeight.setSpan(new TypefaceSpan("default"), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStringWeight.setSpan(new TypefaceSpan("default"), 1, SymmetryStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan takes pixels here, so the 15 and 30 sizes are passed through
        // DensityUtils.sp2px.
        spanStringWeight.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 15)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体大小
        spanStringWeight.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 30)), 1, SymmetryStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体大小
        spanStringWeight.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 15)), SymmetryStr.length() - 1, SymmetryStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体大小

        spanStringWeight.setSpan((new ForegroundColorSpan(context.getResources().getColor(R.color.font_ff6119))), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        spanStringWeight.setSpan((new ForegroundColorSpan(context.getResources().getColor(R.color.font_ff6119))), 1, SymmetryStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        spanStringWeight.setSpan((new ForegroundColorSpan(context.getResources().getColor(R.color.font_ff6119))), SymmetryStr.length() - 1, SymmetryStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

        // The spanned text replaces the plain text set above.
        holder.tvRatecoupon.setText(spanStringWeight);

        holder.tvLimit.setText(list.get(position).xianzhi);
        // The end date is shown after a fixed label.
        holder.tvDueTime.setText("有效期截止至"+list.get(position).end_date);
        return convertView;
    }

    /**
     * Holds the row views found on inflate; rlCoupon, tvRatecoupon, tvLimit and tvDueTime are
     * filled in.
     */
    class ViewHolder {
        RelativeLayout relativeLayout1;
        RelativeLayout relativeLayo2;
        RelativeLayout relativeLayo3;
        RelativeLayout rlCoupon;
        TextView tvname;
        TextView tvLimit;
        TextView tvRatecoupon, tvDueTime;
    }
}
