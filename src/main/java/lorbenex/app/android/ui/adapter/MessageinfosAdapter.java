/*
 * Lists messages with title, creation time and an unread marker. Tapping an entry opens its detail
 * screen. Rows are recycled through a ViewHolder in the view tag, and getItem returns the bean at
 * a position. The detail screen is started for a result with request code 30, so the hosting
 * Activity gets it back in onActivityResult.
 */
package lorbenex.app.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.MessageinfoResp;
import lorbenex.app.android.ui.activity.MessageInfoDetailActivity;

/**
 * 消息列表  适配器
 */
public class MessageinfosAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MessageinfoResp.Messageinfobean> list;

    public MessageinfosAdapter(Context context, ArrayList<MessageinfoResp.Messageinfobean> list) {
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.message_info_item, null);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.image = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        }
        holder.tv_content.setText(list.get(position).title);
        holder.tv_time.setText(list.get(position).create_date);
        // isread "1" hides the marker and "0" shows it; any other value keeps the visibility the
        // recycled row already had.
        if (list.get(position).isread.equals("1")) {
            holder.image.setVisibility(View.GONE);
        }else if(list.get(position).isread.equals("0")){
            holder.image.setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context has to be an Activity, because the click casts it to start this
                // screen for a result.
                Intent intent = new Intent(context,MessageInfoDetailActivity.class);
                // The id is sent as a String under the key "expeienceid".
                intent.putExtra("expeienceid", list.get(position).id + "");
                ((Activity) context).startActivityForResult(intent, 30);

            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_content;
        TextView tv_time;
        ImageView image;
    }
}
