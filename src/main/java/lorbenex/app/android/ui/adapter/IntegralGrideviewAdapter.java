/*
 * Fills a grid of exchange items, each cell showing a picture, name, price and remaining count.
 * Text gets smaller once a price or count reaches a threshold. Pictures load through the shared
 * Universal Image Loader instance, with one placeholder for loading, empty and failed images.
 * Tapping a cell, unless it comes too soon after the last click, opens IntegralMallDetailActivity
 * with the item's id and remaining count as strings. Each bind sets every view in the cell, so
 * recycled cells show only the current item.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.JiFenBean;
import lorbenex.app.android.ui.activity.IntegralMallDetailActivity;
import lorbenex.app.android.utils.ButtonClickUtils;

public class IntegralGrideviewAdapter extends BaseAdapter {
      private Context context;
      private DisplayImageOptions options;
      private ArrayList<JiFenBean.JifenData> list = new ArrayList<>();
      public ImageLoader imageLoader = ImageLoader.getInstance();
      public IntegralGrideviewAdapter(Context context, ArrayList<JiFenBean.JifenData> list) {
        this.context = context;
        this.list = list;
              // The options are built once per adapter: the same placeholder for loading, an empty
              // URI and failure, with memory and disk caching.
              options = new DisplayImageOptions.Builder()
                      .showImageOnLoading(R.mipmap.net_mall) // resource or drawable
                      .showImageForEmptyUri(R.mipmap.net_mall) // resource or drawable
                      .showImageOnFail(R.mipmap.net_mall) // resource or drawable
                      .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                      .cacheOnDisc(true).build();

              imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_item_jifen, null);
            holder = new PhotoHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photoitem);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_jifen_text = (TextView) convertView.findViewById(R.id.tv_jifen_text);
            holder.tv_jifen_name = (TextView) convertView.findViewById(R.id.tv_jifen_name);
            holder.tv_jifen_shengyu = (TextView) convertView.findViewById(R.id.tv_jifen_shengyu);

            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        holder.tv_jifen_name.setText(list.get(position).product_name);
        // The two tests together mean a price below 1000000: 999999 gets 13sp text, while 1000000
        // and above get 11sp.
        if (list.get(position).price <= 1000000l&&list.get(position).price!=1000000l) {
            holder.tv_price.setTextSize(13);
            holder.tv_jifen_text.setTextSize(13);
        } else {
            holder.tv_price.setTextSize(11);
            holder.tv_jifen_text.setTextSize(11);
        }
        holder.tv_price.setText(list.get(position).price + "");
        imageLoader.displayImage(list.get(position).picture,holder.photo,options);

        // Likewise, a remain_num below 10000 gets 12sp text, so 9999 stays at 12sp, while 10000 or
        // more gets 11sp.
        if (list.get(position).remain_num <= 10000l && list.get(position).remain_num != 10000l) {
            holder.tv_jifen_shengyu.setTextSize(12);
        } else {
            holder.tv_jifen_shengyu.setTextSize(11);
        }
        // A count of exactly 0 shows the sold-out text in place of the remaining count.
        if (list.get(position).remain_num != 0l) {

            holder.tv_jifen_shengyu.setText("剩余" + list.get(position).remain_num + "件");
        } else {
            holder.tv_jifen_shengyu.setText("已兑完");
        }
        // The listener is replaced at every bind, so a recycled cell opens the item at its latest
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!ButtonClickUtils.isFastDoubleClick()) {

                    Intent intent = new Intent(context, IntegralMallDetailActivity.class);
                    // Both extras are sent as strings, so the detail screen has to read them with
                    // getStringExtra.
                    intent.putExtra("id",(list.get(position).id+""));
                    intent.putExtra("remain_num",(list.get(position).remain_num+""));
                    context.startActivity(intent);

                }
            }
        });

        return convertView;
    }

    class PhotoHolder {
        public ImageView photo;
        public TextView tv_jifen_name;
        public TextView tv_price;
        public TextView tv_jifen_shengyu;
        public TextView tv_jifen_text;
    }

}
