/*
 * Binds each TiYanJinData entry to a coupon-styled list row showing its amount in units of ten
 * thousand, its xianzhi text and its end date. Tapping a row opens ExperienceDetailActivity for
 * that entry. On every bind the amount is rebuilt as a SpannableString with the first character at
 * 30 and the rest at 15, all in one color. Rows are recycled through a ViewHolder kept as the
 * view's tag, and the click listener is replaced on each bind so it always targets the row's
 * current entry.
 */
package lorbenex.app.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import lorbenex.app.android.bean.TiYanJinBean;
import lorbenex.app.android.ui.activity.ExperienceDetailActivity;
import lorbenex.app.android.utils.DensityUtil;

/**
 * 体验金列表
 */

public class ExperienceAdapter extends BaseAdapter {

    private Context context;
    private List<TiYanJinBean.TiYanJinData> list;
    private String state;

    public ExperienceAdapter(Context context, List<TiYanJinBean.TiYanJinData> list) {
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
            convertView = View.inflate(context, R.layout.experience_item, null);
            holder.rlCoupon = (RelativeLayout) convertView.findViewById(R.id.rlCoupon);
            holder.tvRatecoupon = (TextView) convertView.findViewById(R.id.tvRatecoupon);
            holder.tvLimit = (TextView) convertView.findViewById(R.id.tvLimit);
            holder.tvDueTime = (TextView) convertView.findViewById(R.id.tvDueTime);

            convertView.setTag(holder);
        }

        // The background is set on every bind, not only when the row is inflated.
        holder.rlCoupon.setBackgroundResource(R.mipmap.bj_jiaxiquan);

        // The cast applies to jine before the division, so the integer division truncates to whole
        // units of ten thousand: 25000 gives "2万元" and 9999 gives "0万元".
        String SymmetryStr = (int) list.get(position).jine / 10000 + "万元";

        SpannableString spanStringWeight = new SpannableString(SymmetryStr);
        spanStringWeight.setSpan(new TypefaceSpan("default"), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStringWeight.setSpan(new TypefaceSpan("default"), 1, SymmetryStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only index 0 is drawn at 30; in "2万元" the 2 is at 30 and the two unit characters are at
        // 15.
        spanStringWeight.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, 30)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体大小
        spanStringWeight.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, 15)), 1, SymmetryStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体大小
        spanStringWeight.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, 15)), SymmetryStr.length() - 1, SymmetryStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体大小
        // All three ranges share the font_ff6119 color.
        spanStringWeight.setSpan((new ForegroundColorSpan(context.getResources().getColor(R.color.font_ff6119))), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        spanStringWeight.setSpan((new ForegroundColorSpan(context.getResources().getColor(R.color.font_ff6119))), 1, SymmetryStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        spanStringWeight.setSpan((new ForegroundColorSpan(context.getResources().getColor(R.color.font_ff6119))), SymmetryStr.length() - 1, SymmetryStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        holder.tvRatecoupon.setText(spanStringWeight);

        holder.tvLimit.setText(list.get(position).xianzhi);
        // The end date is shown after a fixed label.
        holder.tvDueTime.setText("有效期截止至" + list.get(position).end_date);

        // Replacing the listener on each bind keeps it tied to this row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's id goes under the key "expeienceid" and its state as a String;
                // context must be an Activity, because the detail screen is started with
                // startActivityForResult and request code 30, which comes back to that Activity's
                // onActivityResult.
                Intent intent = new Intent(context, ExperienceDetailActivity.class);
                intent.putExtra("expeienceid", list.get(position).id);
                intent.putExtra("state", list.get(position).state + "");
                ((Activity) context).startActivityForResult(intent, 30);
            }
        });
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
