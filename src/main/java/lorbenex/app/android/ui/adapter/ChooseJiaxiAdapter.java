/*
 * Shows each string of list in an item_jiaxiquan row and marks the row at selectIndex with a gray
 * background, larger text and a darker colour. Binding that row copies its label into textjia and
 * the matching idList entry into jiaxiId. For that reason, list and idList must be parallel lists
 * in the same order.
 */
package lorbenex.app.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lorbenex.app.android.R;

public class ChooseJiaxiAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;
	public int selectIndex = -1;
	public String textjia;
	public String jiaxiId;
	private ArrayList<String> idList;

	/**
	 * Whenever the row at selectIndex can be drawn, idList needs an entry at that index, or
	 * idList.get fails.
	 */
	public ChooseJiaxiAdapter(Context context, List<String> list, ArrayList<String> idList) {
		super();
		this.list = list;
		this.context = context;
		this.idList = idList;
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
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
	    if(convertView==null){
	      holder = new ViewHolder();
	      convertView = View.inflate(context, R.layout.item_jiaxiquan, null);
	      holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
	      holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
	      convertView.setTag(holder);
	    }else{
	      holder = (ViewHolder)convertView.getTag();
	    }
	   
	    // Example: with selectIndex 1, position 1 gets 18sp text in font_color_333333, and textjia
	    // and jiaxiId take entry 1 of each list. The other rows get 16sp text in
	    // font_color_4d4d4d.
	    if(selectIndex ==position){
	    	textjia=list.get(position);
	    	jiaxiId=idList.get(position);
	    	holder.rlContent.setBackgroundColor(Color.parseColor("#E6E6E6"));
	    	holder.tvName.setTextSize(18);
			holder.tvName.setTextColor(context.getResources().getColor(R.color.font_color_333333));
	    }else{
	      // Every style is reset here because a recycled view may still carry the selected look
	      // from another row.
	      holder.tvName.setTextSize(16);
	      holder.tvName.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
	      holder.rlContent.setBackgroundColor(Color.alpha(0));
	    }
	    holder.tvName.setText(list.get(position));
	    return convertView;
	}
	 class ViewHolder{
		  TextView tvName;
		  RelativeLayout rlContent;
	   }

}
