/*
 * Renders a list of annual rates as horizontal bars, one row per ThousandResp.Thousandbean showing
 * the date and rate_year to four decimals with a percent sign. getView collects all rate_year
 * values, then gives the bar the screen width less 15 pixels for the maximum, three fifths of that
 * for the minimum, and an interpolated width for the rest. Rows after the first use the
 * coupon_font background.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ThousandResp;
import lorbenex.app.android.utils.DensityUtil;

public class ThousandAdapter extends BaseAdapter {

    private Context context;
    private List<ThousandResp.Thousandbean> list;
    private WindowManager wm;
    private DecimalFormat format2 = new DecimalFormat("0.0000");
    private DecimalFormat format3 = new DecimalFormat("0");

    public ThousandAdapter(Context context, List<ThousandResp.Thousandbean> data) {
        this.context = context;
        this.list = data;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.thousand_item, null);
            holder.llMore = convertView.findViewById(R.id.llMore);
            holder.tvData = convertView.findViewById(R.id.tvData);
            holder.tvThou = convertView.findViewById(R.id.tvThou);
            convertView.setTag(holder);
        }

        // The rates are gathered again on each call because the bar length depends on the whole
        // list's range.
        List<Double> al = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            al.add(list.get(i).rate_year);
        }
        if (position != 0) {
            holder.llMore.setBackgroundResource(R.color.coupon_font);
        }

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The maximum is checked first, so when all rates are equal every row takes the full width
        // and the interpolation below, which divides by max - min, is not reached.
        if (list.get(position).rate_year.equals(Collections.max(al))) {
            int width = wm.getDefaultDisplay().getWidth();
            holder.llMore.setLayoutParams(new LinearLayout.LayoutParams(width - 15, DensityUtil.dip2px(context, 35)));

        } else if (list.get(position).rate_year.equals(Collections.min(al))) {
            int width = wm.getDefaultDisplay().getWidth();
            // The minimum width uses integer division: with a 1080-pixel screen, (1080 - 15) / 5 *
            // 3 = 213 * 3 = 639 pixels.
            holder.llMore.setLayoutParams(new LinearLayout.LayoutParams((width - 15) / 5 * 3, DensityUtil.dip2px
                    (context, 35)));
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            //手机的宽
            int width = wm.getDefaultDisplay().getWidth();

            double v = list.get(position).rate_year;
            double min = Collections.min(al);
            double max = Collections.max(al);

            // 按数值在最小值与最大值之间的比例，宽度取可用宽度的 60% 到 100%
            double fy = (v - min) / (max - min);
            int screenwidth = wm.getDefaultDisplay().getWidth() / 5;
            // Rounding to a whole number through format3 lets parseInt read the width.
            int dx = Integer.parseInt(format3.format(fy * (0.4 * (width - 15)) + 0.6 * (width - 15)));
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(dx, DensityUtil.dip2px(context, 35));
            holder.llMore.setLayoutParams(params);
        }
        holder.tvData.setText(list.get(position).date);
        holder.tvThou.setText(format2.format(list.get(position).rate_year) + "%");
        return convertView;
    }

    class ViewHolder {
        LinearLayout llMore;
        TextView tvData;
        TextView tvThou;

    }
}
