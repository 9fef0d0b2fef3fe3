/*
 * Binds PDetailTouListData rows into item_product_toulist views, showing each entry's mobile,
 * create_date and total_money, with getView reusing rows through ViewHolder.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PDetailTouListBean;

public class ProductTouListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PDetailTouListBean.PDetailTouListData> list;
    private DecimalFormat moneydf;

    public ProductTouListAdapter(Context context, ArrayList<PDetailTouListBean.PDetailTouListData> list) {
        this.context = context;
        this.list = list;
        // Whole numbers with comma grouping and no decimals.
        moneydf = new DecimalFormat("#,###");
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder)view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_product_toulist, null);
            holder.tv_user = (TextView)view.findViewById(R.id.tv_user);
            holder.tv_money = (TextView)view.findViewById(R.id.tv_money);
            holder.tv_time = (TextView)view.findViewById(R.id.tv_time);
            view.setTag(holder);
        }
        // mobile must be non-null because equals is called on it; an empty value clears the text.
        if (!list.get(i).mobile.equals("")){
            holder.tv_user.setText(list.get(i).mobile);
        }else {
            holder.tv_user.setText("");
        }

        holder.tv_time.setText(list.get(i).create_date);

        String total_money = list.get(i).total_money;
        // A total with a fraction keeps only its integer part with thousands separators, so
        // "12345.67" shows "12,345"; one without a dot is shown as given, and an empty or null
        // total leaves the reused view's text.
        if (!TextUtils.isEmpty(list.get(i).total_money)){
            if (total_money.contains(".")){
                String substring = total_money.substring(0, total_money.indexOf("."));
                holder.tv_money.setText(moneydf.format(Long.valueOf(substring)));
            }else {
                holder.tv_money.setText(total_money);
            }
        }

        return view;
    }

    /**
     * Child views looked up once per inflated row and kept as the view's tag.
     */
    class ViewHolder{
        private TextView tv_user;
        private TextView tv_money;
        private TextView tv_time;
    }
}
