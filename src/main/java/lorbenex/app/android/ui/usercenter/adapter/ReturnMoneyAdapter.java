/*
 * Binds repayment-schedule entries to rows of item_return_money, one row for each entry in the
 * list given to the constructor. Rows are recycled through a ViewHolder stored as the row's tag.
 * getView fills in the period, date and payout amount, the principal with an optional interest
 * suffix, and a status label whose text and color follow dui_state.
 */
package lorbenex.app.android.ui.usercenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ReturnMoneyBean;

/**
 * 用户回款明细
 */
public class ReturnMoneyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so a caller that changes this list must call notifyDataSetChanged for the
     * rows to follow.
     */
    private ArrayList<ReturnMoneyBean.TermBean> list;

    public ReturnMoneyAdapter(ArrayList<ReturnMoneyBean.TermBean> list,Context context){
        this.context=context;
        this.list=list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // A null convertView means there is no row to recycle. One is inflated, its six TextViews
        // are looked up once, and the holder is kept in the tag so later binds skip findViewById.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_return_money,null);
            viewHolder=new ViewHolder();
            viewHolder.tvTerm= (TextView) convertView.findViewById(R.id.tvTerm);
            viewHolder.tvTermData= (TextView) convertView.findViewById(R.id.tvTermData);
            viewHolder.tvDuiFu= (TextView) convertView.findViewById(R.id.tvDuiFu);
            viewHolder.tvMoneyBJ= (TextView) convertView.findViewById(R.id.tvMoneyBJ);
            viewHolder.tvPlus= (TextView) convertView.findViewById(R.id.tvPlus);
            viewHolder.tvStatus= (TextView) convertView.findViewById(R.id.tvStatus);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // The entry is read from the shared list by position, so position must stay below
        // list.size(), which getCount returns.
        ReturnMoneyBean.TermBean termBean=list.get(position);
        viewHolder.tvTerm.setText(termBean.periods);
        viewHolder.tvTermData.setText(termBean.dui_time);
        viewHolder.tvDuiFu.setText(termBean.dui_money);

        // Interest shows as a "+" suffix only when lx is non-empty and parses to a nonzero number.
        // For example, "12.50" shows "+12.50", while "0.00" parses to 0.0 and hides the view. A
        // non-empty lx that is not numeric makes Double.valueOf throw.
        if (!TextUtils.isEmpty(termBean.lx) && Double.valueOf(termBean.lx)!=0.0){
            viewHolder.tvPlus.setVisibility(View.VISIBLE);
            viewHolder.tvMoneyBJ.setText(termBean.bj);
            viewHolder.tvPlus.setText("+"+termBean.lx);
        }else{
            viewHolder.tvMoneyBJ.setText(termBean.bj);
            viewHolder.tvPlus.setVisibility(View.GONE);
        }
        // dui_state "0" sets the unpaid label with its own text color, and "1" sets the paid label
        // in grey. dui_state must not be null here, because equals is called on it.
        if (termBean.dui_state.equals("0")) {
            viewHolder.tvStatus.setText("未兑付");
            viewHolder.tvStatus.setTextColor(Color.parseColor("#" +
                    "ff7c00"));
        } else if (termBean.dui_state.equals("1")) {
            viewHolder.tvStatus.setText("已兑付");
            viewHolder.tvStatus.setTextColor(Color.parseColor("#666666"));
        }
        return convertView;
    }

    private class ViewHolder{
        TextView tvTerm,tvTermData,tvDuiFu,tvMoneyBJ,tvPlus,tvStatus;
    }

}
