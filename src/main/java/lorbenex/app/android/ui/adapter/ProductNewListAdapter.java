/*
 * Binds a list of ProductNewUserData rows into newbiearea_item views, showing each product's
 * progress, offered amount, term, yearly rate with an optional bonus rate and an optional opening
 * countdown, and opens a detail screen on tap. getView reuses rows through ViewHolder, whose
 * inflate-time snapshot of text colours and progress drawable lets a row greyed for the b_huankuan
 * or sold-out state be restored when recycled for an open product. The caller drives the countdown
 * with start, which makes runnable repost itself on handler every second and call
 * notifyDataSetChanged so visible rows are rebound, and with stop, which ends that loop at its
 * next tick.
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductNewUserBean;
import lorbenex.app.android.ui.activity.ProductBondDetail;
import lorbenex.app.android.ui.activity.ProductDetailActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CommonUtil;
import lorbenex.app.android.utils.MathUtils;
import lorbenex.app.android.utils.ToastUtils;

public class ProductNewListAdapter extends BaseAdapter {

    private boolean isPlay;
    private Timer timer2;
    private Context context;
    private ArrayList<ProductNewUserBean.ProductNewUserData> list;
    private LinearLayout ll_all;
    public int selectIndex = -1;
    private int bond;
    private SimpleDateFormat simpleDateFormat;
    public String productType;
    private int intervalMiao;
    private ImageView iv_translate;
    private int jinduPercent;
    private boolean isrunnablePb = false;
    private long progress = 0;
    private int hundredPercent;
    /**
     * Formats percentages with no fraction digits and FLOOR rounding, so 45.9 becomes "45".
     */
    private NumberFormat numbformat;
    private ListView listView;
    /**
     * Pattern "#.0" always keeps one decimal and drops a zero integer digit: 7 gives "7.0" and 0.5
     * gives ".5".
     */
    private DecimalFormat fomaterOne;
    /**
     * When false, tapping a row only shows a toast instead of opening the product.
     */
    private boolean isNewUser = true;

    /**
     * bond chooses the detail screen on tap (4 opens the bond detail) and isNewUser decides
     * whether taps open anything; list is held by reference, so changes made to it appear at the
     * next notifyDataSetChanged.
     */
    public ProductNewListAdapter(Context context, ArrayList<ProductNewUserBean.ProductNewUserData> list, int bond, boolean isNewUser) {
        this.context = context;
        this.list = list;
        this.bond = bond;
        this.isNewUser = isNewUser;
        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        numbformat = NumberFormat.getNumberInstance();
        numbformat.setMaximumFractionDigits(0);
        numbformat.setRoundingMode(RoundingMode.FLOOR);
        hundredPercent = 100;
        fomaterOne = new DecimalFormat("#.0");
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Sets the row's styling, texts and click listener again on every call, because convertView
     * may carry state from another product; a fresh view is inflated once and its default colours
     * and drawable recorded.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.newbiearea_item, null);
            holder.pb_progressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
            holder.tv_term = (TextView) convertView.findViewById(R.id.tv_term);
            holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
            holder.tv_sendcount = (TextView) convertView.findViewById(R.id.tv_sendcount);
            holder.tv_rate_year = (TextView) convertView.findViewById(R.id.tv_rate_year);
            holder.tv_rateadd = (TextView) convertView.findViewById(R.id.tv_rateadd);
            holder.tv_fuhao = (TextView) convertView.findViewById(R.id.tv_fuhao);
            holder.tv_openTime = (TextView) convertView.findViewById(R.id.tv_openTime);
            holder.iv_clock = (ImageView) convertView.findViewById(R.id.iv_clock);
            holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            holder.iv_translate = (ImageView) convertView.findViewById(R.id.iv_translate);
            holder.iv_touman = (ImageView) convertView.findViewById(R.id.iv_touman);
            holder.tv_jindu = (TextView) convertView.findViewById(R.id.tv_jindu);
            holder.tv_percent_two = (TextView) convertView.findViewById(R.id.tv_percent_two);
            holder.tv_wan = (TextView) convertView.findViewById(R.id.tv_wan);
            holder.tv_tian = (TextView) convertView.findViewById(R.id.tv_tian);
            // styled and defaultColors are parallel arrays: defaultColors[i] holds the layout
            // colour of styled[i], which the open-product branch uses to undo the grey styling.
            holder.styled = new TextView[]{holder.tv_days, holder.tv_term, holder.tv_tian, holder.tv_wan, holder.tv_fuhao, holder.tv_percent_two, holder.tv_rate_year, holder.tv_rateadd, holder.tv_sendcount};
            holder.defaultColors = new ColorStateList[holder.styled.length];
            for (int i = 0; i < holder.styled.length; i++) {
                holder.defaultColors[i] = holder.styled[i].getTextColors();
            }
            holder.defaultProgress = holder.pb_progressbar.getProgressDrawable();
            // Casts parent, so the adapter must be attached to a ListView or this throws
            // ClassCastException.
            listView = (ListView) parent;
            convertView.setTag(holder);
        }

        // Style changes below are set on recycled views; an open product restores the layout's
        // text colours and progress drawable.
        if (list.get(position).b_huankuan) {
            holder.iv_touman.setVisibility(View.VISIBLE);
            holder.iv_touman.setBackgroundResource(R.mipmap.product_repayment);
            holder.pb_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_gray));
            holder.iv_translate.setVisibility(View.GONE);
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
            holder.iv_translate.setVisibility(View.GONE);
            // A product whose sold count equals its offered count is shown as full: badge visible,
            // the progressbar drawable and grey text.
            if (list.get(position).sendcount == list.get(position).r_soldcount) {
                holder.iv_touman.setVisibility(View.VISIBLE);
                holder.pb_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar));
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
                holder.iv_touman.setVisibility(View.INVISIBLE);
                holder.pb_progressbar.setProgressDrawable(holder.defaultProgress);
                for (int i = 0; i < holder.styled.length; i++) {
                    holder.styled[i].setTextColor(holder.defaultColors[i]);
                }
            }
        }

        // Only a positive last_seconds shows the clock and opening time; the text is recomputed on
        // every rebind, including each tick of runnable.
        if (list.get(position).last_seconds > 0) {
            holder.iv_clock.setVisibility(View.VISIBLE);
            holder.tv_openTime.setVisibility(View.VISIBLE);
            String hmsTime = CommonUtil.getHMSTime(list.get(position).last_seconds, list.get(position).canbuy_date);
            holder.tv_openTime.setText(hmsTime);
        } else {
            holder.iv_clock.setVisibility(View.INVISIBLE);
            holder.tv_openTime.setVisibility(View.INVISIBLE);
        }

        holder.pb_progressbar.setMax(100);
        String percent = list.get(position).percent;
        // A fractional percent is a ratio: "0.456" times 100 is 45.6, floored by numbformat to
        // "45", which serves as both the label and the bar value out of 100. The whole values "0"
        // and "1" map to 0% and 100%; any other string leaves the label and bar as the reused view
        // had them.
        if (percent.contains(".")) {
            Double percent_two = Double.valueOf(list.get(position).percent);
            holder.tv_jindu.setText(numbformat.format(percent_two * hundredPercent) + "%");
            String s = numbformat.format(percent_two * hundredPercent);
            holder.pb_progressbar.setProgress(Integer.valueOf(s));
        } else if (percent.equals("0")) {
            holder.tv_jindu.setText("0" + "%");
            holder.pb_progressbar.setProgress(Integer.valueOf(percent));
        } else if (percent.equals("1")) {
            holder.tv_jindu.setText("100" + "%");
            holder.pb_progressbar.setProgress(100);
        }


        holder.tv_days.setText(list.get(position).days);
        // Offered amount is sendcount times money_low, truncated to int and shown in units of
        // 10,000 by integer division, so 1,234,567 shows "123".
        int sendcount = (int) MathUtils.mul(list.get(position).sendcount, Double.valueOf(list.get(position).money_low));
        holder.tv_sendcount.setText(sendcount / 10000 + "");
        holder.tv_term.setText(list.get(position).product_name + list.get(position).term + "期");
        // A null or empty rate_add is treated like a zero bonus and shows only the year rate.
        if (TextUtils.isEmpty(list.get(position).rate_add) || list.get(position).rate_add.equals("0") || list.get(position).rate_add.equals("0.0")) {
            holder.tv_fuhao.setVisibility(View.GONE);
            holder.tv_rateadd.setVisibility(View.GONE);
            holder.tv_rate_year.setText(fomaterOne.format(Float.valueOf(list.get(position).rate_year)));
        } else {
            holder.tv_fuhao.setVisibility(View.VISIBLE);
            holder.tv_rateadd.setVisibility(View.VISIBLE);
            // With a bonus, the large figure is rate_year minus rate_add: "8.5" and "1.5" give
            // 7.0, shown as "7.0", while rate_add is shown as given beside it.
            double jia = (Double.parseDouble(list.get(position).rate_year) - Double.parseDouble(list.get(position).rate_add));
            System.out.println("jia==" + jia + "year==" + list.get(position).rate_year + "rate_add===" + Double.parseDouble(list.get(position).rate_add));
            String format = fomaterOne.format(jia);
            holder.tv_rate_year.setText(format);
            holder.tv_rateadd.setText(list.get(position).rate_add);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores the tap when ButtonClickUtils.isFastDoubleClick reports a rapid repeat;
                // the listener is replaced on every bind, so it always uses the position last
                // bound to this view.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    if (isNewUser) {
                        // bond 4 opens ProductBondDetail with only pid; any other value opens
                        // ProductDetailActivity with pid and bond "0".
                        if (bond == 4) {
                            Intent intent = new Intent(context, ProductBondDetail.class);
                            intent.putExtra("pid", String.valueOf(list.get(position).id));
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("pid", String.valueOf(list.get(position).id));
                            intent.putExtra("bond", "0");
                            context.startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(context, "把机会留给新人吧！");
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Runs runnable once right away; each call starts its own self-posting chain, so calling start
     * twice while playing refreshes twice per second until stop.
     */
    public void start() {
        isPlay = true;
        runnable.run();
    }

    // Refreshes the list every second while playing, so countdowns stay current
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isPlay) {
                // Posts the next tick before refreshing, so the loop keeps going regardless of the
                // rebind; after stop, the next tick returns without reposting.
                handler.postDelayed(this, 1000);
                notifyDataSetChanged();
            } else {
                return;
            }
        }
    };
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter, which must have one.
     */
    private Handler handler = new Handler();
    private Handler handlerPb = new Handler();


    public void stop() {
        isPlay = false;
    }

    /**
     * Per-row cache of child views plus the colours and progress drawable the layout had when
     * first inflated.
     */
    class ViewHolder {
        ProgressBar pb_progressbar;
        TextView tv_term;
        TextView tv_days;
        TextView tv_sendcount;
        TextView tv_rate_year;
        TextView tv_jindu;
        TextView tv_rateadd;
        TextView tv_fuhao;
        TextView tv_percent_two;
        TextView tv_openTime;
        TextView tv_tian;
        TextView tv_wan;
        ImageView iv_clock;
        LinearLayout ll_all;
        ImageView iv_touman;
        ImageView iv_translate;
        TextView[] styled;
        ColorStateList[] defaultColors;
        Drawable defaultProgress;
    }
}
