/*
 * Shows transferable products as rows with name, interest, investment amount and remaining days.
 * Tapping opens the bond transfer detail screen for that product. Rows are recycled through a
 * ViewHolder kept in the view tag. Both the row and its turn button start the same screen with the
 * product's u_p_id and p_id as String extras.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TurnProductResp;
import lorbenex.app.android.ui.activity.BondTransferDetailActivity;
import lorbenex.app.android.utils.ButtonClickUtils;

/**
 * 可转让
 */
public class KeTransferAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TurnProductResp.TurnProductBean> list;
    public int selectIndex = -1;
    public String productType;

    public KeTransferAdapter(Context context, ArrayList<TurnProductResp.TurnProductBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, so callers read the bean from the list by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.ke_transfer_item, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_interest = (TextView) view.findViewById(R.id.tv_interest);
            holder.tv_investment = (TextView) view.findViewById(R.id.tv_investment);
            holder.tv_days = (TextView) view.findViewById(R.id.tv_days);
            view.setTag(holder);
        }
        holder.tv_name.setText(list.get(position).p_name);
        holder.tv_interest.setText(list.get(position).interest);
        holder.tv_investment.setText(list.get(position).investment);
        // The date value is placed inside the remaining-days text; for example, a date of 15 is
        // shown as "剩余15天".
        holder.tv_days.setText("剩余" + list.get(position).date + "天" );
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps for which ButtonClickUtils.isFastDoubleClick() returns true are dropped
                // without starting the activity.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, BondTransferDetailActivity.class);
                    // Both ids are appended to "", so they are stored as String extras.
                    intent.putExtra("u_p_id", list.get(position).u_p_id + "");
                    intent.putExtra("p_id", list.get(position).p_id + "");
                    context.startActivity(intent);
                }

            }
        });
        // The turn button is looked up on every bind rather than kept in the holder. Its listener
        // is replaced each time, so it carries the current position.
        view.findViewById(R.id.but_turn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, BondTransferDetailActivity.class);
                    intent.putExtra("u_p_id", list.get(position).u_p_id + "");
                    intent.putExtra("p_id", list.get(position).p_id + "");
                    context.startActivity(intent);
                }

            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_interest;
        TextView tv_investment;
        TextView tv_days;
    }
}
