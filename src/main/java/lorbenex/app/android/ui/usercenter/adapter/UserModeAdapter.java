/*
 * Fills a grid of icon-and-label cells from two parallel arrays. The name array sets the cell
 * count, and picsList supplies drawable resource ids at the matching indexes. Cells are recycled
 * through a ViewHolder kept in each view's tag.
 */
package lorbenex.app.android.ui.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.controller.YXBConfig;

public class UserModeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Drawable resource ids. There must be an entry for every index whose name is non-empty.
     */
    private int[] picsList;
    private String[] nameList;

    public UserModeAdapter(int[] picsList,String[] nameList,Context context){
        this.picsList=picsList;
        this.nameList=nameList;
        this.context=context;
    }

    @Override
    public int getCount() {
        return nameList.length;
    }

    @Override
    public Object getItem(int position) {
        return nameList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_user_mode,null);
            holder.ivPic= (ImageView) convertView.findViewById(R.id.ivPic);
            holder.tvText= (TextView) convertView.findViewById(R.id.tvText);
            holder.ll= (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // An empty or null name yields a blank cell with no image, so the matching picsList entry
        // is never read for that index.
        if (TextUtils.isEmpty(nameList[position])){
            holder.tvText.setText("");
            holder.ivPic.setImageDrawable(null);
        }else{
            holder.tvText.setText(nameList[position]);
            holder.ivPic.setImageDrawable(context.getResources().getDrawable(picsList[position]));
        }
        // The cell height is reset on every bind to an eighth of the screen height, using integer
        // division. For example, 1920 gives 240 and 1000 gives 125.
        holder.ll.getLayoutParams().height= YXBConfig.SCREEN_HEIGHT/8;
        return convertView;
    }

    private class ViewHolder{
        ImageView ivPic;
        TextView tvText;
        LinearLayout ll;
    }
}
