/*
 * Shows one row per product group: a title, plus a grid whose cells come from that group's own
 * list. Each bind builds a fresh IntegralGrideviewAdapter for the grid. As a result, a recycled
 * row never keeps the cells of the group it showed before.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.JiFenBean;
import lorbenex.app.android.view.widget.MyGridView;

public class IntegralAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JiFenBean.JifenProduct> productList = new ArrayList<JiFenBean.JifenProduct>();
    private ArrayList<String> titleList = new ArrayList<String>();
    public ArrayList<ArrayList<JiFenBean.JifenData>> jifenLists = new ArrayList<ArrayList<JiFenBean.JifenData>>();

    public IntegralAdapter(Context context, ArrayList<JiFenBean.JifenProduct> productList) {
        this.context = context;
        // The field's empty initial list is replaced here, so a null argument would make getCount
        // throw.
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_integral, null);
            holder = new PhotoHolder();
            holder.tv_integral_title = (TextView) convertView.findViewById(R.id.tv_integral_title);
            holder.gv_jifen = (MyGridView) convertView.findViewById(R.id.gv_jifen);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        // The group's list is handed to the grid adapter, which uses it for both its cell count
        // and its cell contents.
        IntegralGrideviewAdapter grideviewAdapter = new IntegralGrideviewAdapter(context, productList.get(position).list);
        holder.gv_jifen.setAdapter(grideviewAdapter);
        holder.tv_integral_title.setText(productList.get(position).title);
        return convertView;
    }

    class PhotoHolder {
        public TextView tv_integral_title;
        public MyGridView gv_jifen;
    }
}
