/*
 * Binds the home product list: each row shows one ProductListData with its name, yearly rate and
 * optional added rate, term, total amount in units of 10,000, an invest button coloured by fill
 * percentage and opening state, an image, and an opening countdown. getView does all the binding
 * on a recycled ViewHolder. Two maps carry state across rebinds. countDownEnds keeps each item's
 * absolute end time so a rebound row resumes instead of restarting. countDownCounters keeps the
 * running CountDownTimer per row view, so it can be cancelled when the row is reused or when the
 * host calls cancelAllTimers.
 */
package lorbenex.app.android.ui.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductListBean;
import lorbenex.app.android.utils.DateUtil;
import lorbenex.app.android.utils.MathUtils;
import lorbenex.app.android.view.CirclePgBar;

/**
 * Description:
 * <p/>
 * 首页产品列表adapter
 */
public class ProductAdapterNew extends BaseAdapter {
    private Context context;

    // bitmap 使用类
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = ImageLoader.getInstance();

    // 数据源list
    private ArrayList<ProductListBean.ProductListData> list;

    private LayoutInflater inflater;

    /**
     * Shared by all rows and rebuilt on every bind that has an image URL; only the most recent
     * build is held here.
     */
    private DisplayImageOptions options;

    /**
     * Keyed by the hashCode of a row's tvCountDown, so there is one slot per recycled row view;
     * getView cancels and replaces the slot's timer on each rebind, and entries are only
     * cancelled, never removed.
     */
    private SparseArray<CountDownTimer> countDownCounters;

    // Countdown end time (elapsedRealtime) per item, so a rebound row continues where it was.
    private Map<ProductListBean.ProductListData, Long> countDownEnds =
            new IdentityHashMap<ProductListBean.ProductListData, Long>();

    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged; a null list gives a count of zero.
     */
    public ProductAdapterNew(Context context,
                             ArrayList<ProductListBean.ProductListData> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        countDownCounters = new SparseArray();
    }

    // 回收
    public void cancelAllTimers() {
        // Timers stay in the array after cancelling; a row bound again later looks up its old
        // timer and cancels it again before starting a new one.
        if (countDownCounters == null)
            return;
        CountDownTimer cd;
        for (int i = 0, length = countDownCounters.size(); i < length; i++) {
            cd = countDownCounters.get(countDownCounters.keyAt(i));
            if (cd != null) {
                cd.cancel();
            }
        }
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items move in the list.
        return position;
    }

    /**
     * Reuses the holder stored as the view's tag when a recycled view is passed in, then rewrites
     * the row, so each branch has to set whatever another branch may have changed (visibility,
     * text, colours) or the row keeps the previous item's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder() ;
        View view = convertView;
        if (convertView == null) {
            // Inflated with a null parent, so layout attributes on the root of item_product_new
            // are ignored and the ListView supplies layout params when the row is attached.
            view = inflater.inflate(R.layout.item_product_new, null);
            viewHolder.tvProductName = (TextView) view.findViewById(R.id.tvProductName);
            viewHolder.ivPic = (ImageView) view.findViewById(R.id.ivPic);
            viewHolder.tv_rate_year = (TextView) view.findViewById(R.id.tv_rate_year);
            viewHolder.tv_rateadd = (TextView) view.findViewById(R.id.tv_rateadd);
            viewHolder.tv_days = (TextView) view.findViewById(R.id.tv_days);
            viewHolder.tv_sendcount = (TextView) view.findViewById(R.id.tv_sendcount);
            viewHolder.tv_jindu = (TextView) view.findViewById(R.id.tv_jindu);
            viewHolder.pb_progressbar = (CirclePgBar) view.findViewById(R.id.pb_progressbar);
            viewHolder.btConfirm = (Button) view.findViewById(R.id.btConfirm);
            viewHolder.tv_fuhao = (TextView) view.findViewById(R.id.tv_fuhao);
            viewHolder.tv_percent_two = (TextView) view.findViewById(R.id.tv_percent_two);
            viewHolder.tvData =(TextView) view.findViewById(R.id.tvData) ;
            viewHolder.tvCountDown =(TextView) view.findViewById(R.id.tvCountDown);
            viewHolder.tv_tian = (TextView) view.findViewById(R.id.tv_tian);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag() ;
        }

        final ProductListBean.ProductListData dataBean = list.get(position);
        viewHolder.tvProductName.setText(dataBean.product_name + dataBean.term + "期"); //产品名称
        // Passing the rate through Double makes whole values print with a trailing .0, e.g. 8
        // becomes "8.0".
        viewHolder.tv_rate_year.setText(Double.valueOf(dataBean.rate_year).toString());//年利率
        viewHolder.tv_days.setText(dataBean.days);//投资期限
        // The added rate shows only when it is non-empty and not the literal string "0"; a value
        // such as "0.0" still shows, with "%+" between the base rate and the addition.
        if (!TextUtils.isEmpty(list.get(position).rate_add) && !list.get(position).rate_add.equals("0")) {
            viewHolder.tv_fuhao.setText("%+");
            viewHolder.tv_rateadd.setVisibility(View.VISIBLE);
            viewHolder.tv_percent_two.setVisibility(View.VISIBLE);
            viewHolder.tv_rateadd.setText(list.get(position).rate_add);

        } else {
            viewHolder.tv_fuhao.setText("%");
            viewHolder.tv_rateadd.setVisibility(View.GONE);
            viewHolder.tv_percent_two.setVisibility(View.GONE);
        }
        //项目总额
        Double summoney = MathUtils.mul(list.get(position).sendcount,Double.valueOf(list.get(position).money_low));
        summoney = summoney / 10000;//转换成万
        // A one-element array so the anonymous timer below can change the flag passed to the
        // progress bar: 1 while the item is not yet open, 0 otherwise.
        int[] flag = {0};//是否有icon
        viewHolder.tv_sendcount.setText(summoney / 10000+"");
        // A whole amount is cut at the decimal point of its Double string, e.g. 50.0 shows as
        // "50", while 12.5 keeps its fraction.
        String summoneyString = String.valueOf(summoney);
        if (summoney % 1 == 0) {
            viewHolder.tv_sendcount.setText(summoneyString.substring(0, summoneyString.indexOf(".")));
        } else {
            viewHolder.tv_sendcount.setText(summoneyString);
        }
        // Deadline "1" labels the term in days and "2" in months; any other value leaves the
        // label's previous text, which on a recycled row comes from an earlier item.
        if(dataBean.deadline.equals("1")){
            viewHolder.tv_tian.setText("天");
        }else if(dataBean.deadline.equals("2")){
            viewHolder.tv_tian.setText("个月");
        }
        // The fraction times 100 is truncated toward zero by the cast, e.g. 0.995 becomes 99; only
        // exactly 100 shows the fully invested button.
        int percent = (int) (Double.valueOf(dataBean.percent)*100);//投资百分比
        if(percent==100){
            viewHolder.btConfirm.setBackground(context.getResources().getDrawable(R.drawable.btn_bg));
            viewHolder.btConfirm.setText("已投满");
        }else{
            viewHolder.btConfirm.setBackground(context.getResources().getDrawable(R.drawable.bg_button));
            // The cast holds only while bg_button is a shape drawable; the branches below recolour
            // the same background, so it has to stay a GradientDrawable. Mutating it keeps rows
            // from sharing colour state.
            GradientDrawable myGrad = (GradientDrawable)viewHolder.btConfirm.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#FF7C00"));
            viewHolder.btConfirm.setText("立即出借");
        }
        // Rows without an image URL hide the picture entirely.
        if (!TextUtils.isEmpty(dataBean.img_app_new)) {
            viewHolder.ivPic.setVisibility(View.VISIBLE);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.net_find)
                    .showImageForEmptyUri(R.mipmap.net_find)
                    .showImageOnFail(R.mipmap.net_find).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisc(true).build();

            // Dropping the disk entry means each bind downloads the image again unless the memory
            // cache enabled above still holds it.
            imageLoader.getDiskCache().remove(dataBean.img_app_new);//解决图片不能刷新问题
            imageLoader.displayImage(dataBean.img_app_new,viewHolder.ivPic, options);
        } else {
            viewHolder.ivPic.setVisibility(View.GONE);
        }
        // A row view keeps the same tvCountDown, so this finds the timer started when the row last
        // showed some item; cancelling it stops that timer from writing a stale countdown into
        // this row.
        CountDownTimer countDownTimer = countDownCounters.get(
                viewHolder.tvCountDown.hashCode());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // last_seconds holds seconds remaining; 1000L keeps the product in long arithmetic.
        long lastTime = dataBean.last_seconds * 1000L;
        Long endTime = countDownEnds.get(dataBean);
        // The first bind of an item fixes its end time against elapsedRealtime, and later binds
        // derive the remainder from it. E.g. an item bound with 600 s left and rebound 100 s later
        // resumes at 500 s. Keys are object identities, so a fresh list of new objects starts
        // over.
        if (endTime == null) {
            countDownEnds.put(dataBean, SystemClock.elapsedRealtime() + lastTime);
        } else {
            lastTime = endTime - SystemClock.elapsedRealtime();
        }
        if (lastTime > 0) {
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.tvCountDown.setVisibility(View.VISIBLE);
            // More than one day (86,400,000 ms) away shows the opening date from canbuy_date and
            // starts no timer; one day or less runs a per-second countdown. E.g. 90,000,000 ms
            // takes this branch and 3,600,000 ms the timer branch.
            if (lastTime > 86400000) {
                GradientDrawable myGrad = (GradientDrawable)viewHolder.btConfirm.getBackground().mutate();
                myGrad.setColor(Color.parseColor("#ffa34b"));
                flag[0] = 1;
                // Every branch pushes percent and flag into the progress bar, then forces a
                // re-measure and redraw.
                viewHolder.pb_progressbar.setTag(position);
                viewHolder.pb_progressbar.setView(percent,flag[0]);
                viewHolder.pb_progressbar.forceLayout();
                viewHolder.pb_progressbar.measure(0, 0);
                viewHolder.pb_progressbar.requestLayout();
                viewHolder.pb_progressbar.invalidate();
                // canbuy_date is in seconds, hence the conversion to milliseconds before
                // formatting.
                viewHolder.tvCountDown.setText(DateUtil.getDateToString(dataBean.canbuy_date * 1000L, "MM/dd HH:mm")+"开放");
                viewHolder.tvCountDown.setTextColor(Color.parseColor("#666666"));
                Drawable drawablejishi = context.getResources().getDrawable(R.mipmap.icon_opentime_product);
                drawablejishi.setBounds(0, 0, drawablejishi.getMinimumWidth(), drawablejishi.getMinimumHeight());//设定图片位置以及大小
                viewHolder.tvCountDown.setCompoundDrawables(drawablejishi, null, null, null);//设置图片及位置
            } else {
                Drawable drawablejishi = context.getResources().getDrawable(R.mipmap.icon_countdown_product);
                drawablejishi.setBounds(0, 0, drawablejishi.getMinimumWidth(), drawablejishi.getMinimumHeight());//设定图片位置以及大小
                viewHolder.tvCountDown.setCompoundDrawables(drawablejishi, null, null, null);//设置图片及位置
                flag[0] = 1;
                viewHolder.pb_progressbar.setTag(position);
                viewHolder.pb_progressbar.setView(percent,flag[0]);
                viewHolder.pb_progressbar.forceLayout();
                viewHolder.pb_progressbar.measure(0, 0);
                viewHolder.pb_progressbar.requestLayout();
                viewHolder.pb_progressbar.invalidate();
                viewHolder.tvCountDown.setTextColor(Color.parseColor("#ff7c00"));
                GradientDrawable myGrad = (GradientDrawable)viewHolder.btConfirm.getBackground().mutate();
                myGrad.setColor(Color.parseColor("#ffa34b"));
                // Ticks every 1000 ms from the remaining time. onTick rewrites the countdown text;
                // onFinish hides it, restores the normal button colour and redraws the progress
                // bar with flag 0. Both write through finalViewHolder, so the timer must be
                // cancelled before this row view shows another item.
                countDownTimer = new CountDownTimer(lastTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long time = millisUntilFinished;
                        finalViewHolder.tvCountDown.setText(DateUtil.main(time) + "后开放");
                    }

                    @Override
                    public void onFinish() {
                        flag[0] = 0;
                        finalViewHolder.tvCountDown.setVisibility(View.GONE);
                        GradientDrawable myGrad = (GradientDrawable)finalViewHolder.btConfirm.getBackground();
                        myGrad.setColor(Color.parseColor("#ff7c00"));
                        finalViewHolder.pb_progressbar.setTag(position);
                        finalViewHolder.pb_progressbar.setView(percent,flag[0]);
                        finalViewHolder.pb_progressbar.forceLayout();
                        finalViewHolder.pb_progressbar.measure(0, 0);
                        finalViewHolder.pb_progressbar.requestLayout();
                        finalViewHolder.pb_progressbar.invalidate();
                    }
                }.start();
                //一定要存，不然中途退出时，跑马灯一直在走
                countDownCounters.put(viewHolder.tvCountDown.hashCode(), countDownTimer);
            }
        } else {
            // No time left, including a negative remainder once the stored end time has passed: no
            // countdown and flag 0.
            flag[0] = 0;
            viewHolder.tvCountDown.setVisibility(View.GONE);
            viewHolder.pb_progressbar.setTag(position);
            viewHolder.pb_progressbar.setView(percent,flag[0]);
            viewHolder.pb_progressbar.forceLayout();
            viewHolder.pb_progressbar.measure(0, 0);
            viewHolder.pb_progressbar.requestLayout();
            viewHolder.pb_progressbar.invalidate();
        }
        return view;
    }
    /**
     * Holds the row's child views so a recycled row skips the findViewById calls; it is stored as
     * the row view's tag.
     */
    private class ViewHolder{
        TextView tvProductName,tv_rate_year,tv_rateadd,tv_days,tv_sendcount,tv_jindu,tv_fuhao,tv_percent_two,tv_tian,tvData,tvCountDown;
        Button btConfirm;
        CirclePgBar pb_progressbar;
        ImageView ivPic;
    }
}
