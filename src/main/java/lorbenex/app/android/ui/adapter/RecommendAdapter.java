/*
 * Renders a ranked list of RecommendRedData in item_hongbao rows: position decides the rank
 * number, striped background and crown, while each row shows the mobile with its first three
 * characters dropped and interest_money as a yuan amount. ViewHolder keeps the layout's original
 * crown drawable and rank text colour so rows recycled into ranks 1–3 can be reset.
 */
package lorbenex.app.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.RecommendRedBean;

public class RecommendAdapter extends BaseAdapter {

    public Context context;
    private ArrayList<RecommendRedBean.RecommendRedData> list;
    private DecimalFormat moneyDF;

    public RecommendAdapter(Context context, ArrayList<RecommendRedBean.RecommendRedData> list){
        this.context = context;
        this.list = list;
        // Always two decimals with comma grouping: 1234.5 gives "1,234.50", and 0.5 gives ".50"
        // because the integer part is optional.
        moneyDF = new DecimalFormat("#,###.00");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view!=null){
            holder = (ViewHolder)view.getTag();
        }else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_hongbao, null);
            holder.tv_pai = (TextView)view.findViewById(R.id.tv_pai);
            holder.tv_userId = (TextView)view.findViewById(R.id.tv_userId);
            holder.tv_money = (TextView)view.findViewById(R.id.tv_money);
            holder.ll_item = (LinearLayout)view.findViewById(R.id.ll_item);
            holder.iv_pai = (ImageView)view.findViewById(R.id.iv_pai);
            // Taken before any binding changes them, so they hold the layout's own crown
            // background and rank text colour.
            holder.crownBg = holder.iv_pai.getBackground();
            holder.paiColors = holder.tv_pai.getTextColors();
            view.setTag(holder);
        }
        // Alternates backgrounds by position: even positions (ranks 1, 3, 5 and so on) get yellow
        // and odd ones white.
        if (i%2 != 0){
            holder.ll_item.setBackgroundResource(R.drawable.bg_white_corners);
        }else {
            holder.ll_item.setBackgroundResource(R.drawable.bg_yellow_corners);
        }
        holder.tv_pai.setText(""+(i+1));
        String mobile = list.get(i).mobile;
        // Drops the first three characters, so mobile must have at least three or substring
        // throws; an 11-character value shows its last 8.
        String userId = mobile.substring(3, mobile.length());
        holder.tv_userId.setText(userId);
        // interest_money is parsed as a double, so it must be numeric text.
        holder.tv_money.setText("￥"+moneyDF.format(Double.valueOf(list.get(i).interest_money)));

        // Only ranks 1–3 show the crown, and ranks 2 and 3 switch the drawable. Rank 1 restores the
        // layout's image, and ranks 2 and 3 restore the layout's text colour.
        if (i==0){
            holder.iv_pai.setBackground(holder.crownBg);
            holder.iv_pai.setVisibility(View.VISIBLE);
            holder.tv_pai.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
        }else if (i==1){
            holder.iv_pai.setBackground(context.getResources().getDrawable(R.mipmap.crown02));
            holder.iv_pai.setVisibility(View.VISIBLE);
            holder.tv_pai.setTextColor(holder.paiColors);
        }else if (i==2){
            holder.iv_pai.setBackground(context.getResources().getDrawable(R.mipmap.crown03));
            holder.iv_pai.setVisibility(View.VISIBLE);
            holder.tv_pai.setTextColor(holder.paiColors);
        }else {
            holder.tv_pai.setTextColor(context.getResources().getColor(R.color.font_color_262626));
            holder.iv_pai.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Row views plus the two layout defaults captured at inflate.
     */
    class ViewHolder{
        private TextView tv_pai;
        private TextView tv_userId;
        private TextView tv_money;
        private LinearLayout ll_item;
        private ImageView iv_pai;
        private Drawable crownBg;
        private ColorStateList paiColors;
    }
}
