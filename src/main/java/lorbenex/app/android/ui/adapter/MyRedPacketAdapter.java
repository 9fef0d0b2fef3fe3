/*
 * Adapts a list of HongBaoData records to rows of item_my_red_packet. Each row's four TextViews
 * are found once, kept in a ViewHolder in the view's tag, and filled from name_real, mobile, money
 * and yqmoney of the record at that position. The position doubles as the item id.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HongBaoBean;

/**
 * 我的红包  推荐好友列表适配器; each row shows the invited friend (real name and mobile), the red
 * packet money already earned from that friend and the expected (yq) money, in that column order.
 */
public class MyRedPacketAdapter extends BaseAdapter {

    private Context context;
    /**
     * Used by reference; getCount and getView read it directly, so it must not be null and its
     * changes show after notifyDataSetChanged.
     */
    private ArrayList<HongBaoBean.HongBaoData> list;

    public MyRedPacketAdapter(Context context, ArrayList<HongBaoBean.HongBaoData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view reuses its holder; only a new view is inflated and has its TextViews
        // looked up.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_my_red_packet, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.tv_yqmoney = (TextView) view.findViewById(R.id.tv_yqmoney);
            view.setTag(holder);
        }
        HongBaoBean.HongBaoData data = list.get(i);
        holder.tv_name.setText(data.name_real);
        holder.tv_mobile.setText(data.mobile);
        // money and yqmoney go into the TextViews as given, with no formatting or unit added.
        holder.tv_money.setText(data.money);
        holder.tv_yqmoney.setText(data.yqmoney);
        return view;
    }

    class ViewHolder {
        private TextView tv_name;
        private TextView tv_mobile;
        private TextView tv_money;
        private TextView tv_yqmoney;
    }
}
