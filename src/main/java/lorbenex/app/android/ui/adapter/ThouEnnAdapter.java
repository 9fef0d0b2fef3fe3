/*
 * Draws the per-thousand earnings list as horizontal bars, one row per
 * ThousEarnResp.ThousEarnBean, with the date and the b_money value to four decimals. For each row
 * getView parses the b_money strings to Doubles, then sizes the llMore bar from where this row's
 * value sits between the list minimum and maximum, using the screen width less 55 pixels as the
 * full length. Rows after the first use the coupon_font background.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ThousEarnResp;
import lorbenex.app.android.utils.DensityUtil;

/**
 * 千元收益列表
 */
public class ThouEnnAdapter extends BaseAdapter {

    private Context context;
    private List<ThousEarnResp.ThousEarnBean> list;
    private DecimalFormat format2 = new DecimalFormat("0.0000");
    private DecimalFormat format3 = new DecimalFormat("0");


    public ThouEnnAdapter(Context context, List<ThousEarnResp.ThousEarnBean> data) {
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

        // The whole list is parsed again on each getView call to find the minimum and maximum; an
        // unparsable b_money throws NumberFormatException, and an empty list never reaches here
        // because getCount would be 0.
        List<Double> al = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Double data = Double.parseDouble(list.get(i).b_money);
            System.out.println(data + "datadata==============");
            al.add(data);
        }
        System.out.println("max的值为" + Collections.max(al) + "min的值为" + Collections.min(al));
        if (position != 0) {
            holder.llMore.setBackgroundResource(R.color.coupon_font);
        }

        if (list.get(position).b_money.equals(Collections.max(al))) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // 屏幕宽度（像素）
            int width = wm.getDefaultDisplay().getWidth();
            holder.llMore.setLayoutParams(new LinearLayout.LayoutParams(width - 55, DensityUtil.dip2px(context, 35)));

        } else if (list.get(position).b_money.equals(Collections.min(al))) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // 屏幕宽度（像素）
            int width = wm.getDefaultDisplay().getWidth();
            holder.llMore.setLayoutParams(new LinearLayout.LayoutParams((width - 55) / 5 * 3, DensityUtil
                    .dip2px(context, 35)));
        } else if (!Collections.max(al).equals(Collections.min(al))) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            //手机的宽
            int width = wm.getDefaultDisplay().getWidth();

            double v = Double.parseDouble(list.get(position).b_money);
            double min = Collections.min(al);
            double max = Collections.max(al);

            // 按数值在最小值与最大值之间的比例，宽度取可用宽度的 60% 到 100%
            double fy = (v - min) / (max - min);
            int screenwidth = wm.getDefaultDisplay().getWidth() / 5;
            // format3 rounds to a whole-number string so parseInt can read it; the bar height is
            // 35 dp converted to pixels.
            int dx = Integer.parseInt(format3.format(fy * (0.4 * (width - 55)) + 0.6 * (width - 55)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dx, DensityUtil.dip2px(context, 35));
            holder.llMore.setLayoutParams(params);
        }
        holder.tvData.setText(list.get(position).date);
        // A BigDecimal built from the original string keeps the exact decimal value before it is
        // formatted to four places.
        holder.tvThou.setText(format2.format(new BigDecimal(list.get(position).b_money)));
        return convertView;
    }

    class ViewHolder {
        LinearLayout llMore;
        TextView tvData;
        TextView tvThou;

    }
}
