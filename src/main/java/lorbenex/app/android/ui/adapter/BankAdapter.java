/*
 * Lists banks in bank_list_item rows, each with a name and a logo, and highlights the row at
 * selectIndex. Binding the highlighted row copies the bank's name and code into public fields and
 * saves the name through SharedPreferenceUtil. The shared ImageLoader fetches the logo from
 * bank_img when that string is not empty.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BankListResp;
import lorbenex.app.android.utils.SharedPreferenceUtil;

public class BankAdapter extends BaseAdapter {
	public String namebank;
	public String codebank;
		/**
		 * -1 means no row is highlighted, since positions start at 0.
		 */
		public int selectIndex = -1;
	private ArrayList<BankListResp.BankListName> list;
	private Context context;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public BankAdapter(Context context, ArrayList<BankListResp.BankListName> list) {
		super();
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bank_list_item, null);
			holder.tv_bankName = (TextView) convertView.findViewById(R.id.tv_bankName);
			holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
			holder.iv_bankPic = (ImageView) convertView.findViewById(R.id.iv_bankPic);
			convertView.setTag(holder);
		}
		// The display options are rebuilt on each bind. When loading or decoding fails, the row
		// shows the accountbitmap placeholder in place of the logo.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.mipmap.accountbitmap) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.build(); // 创建配置过得DisplayImageOption对象
		holder.tv_bankName.setText(list.get(position).bank_name);
		// With selectIndex 3, only position 3 fills namebank and codebank and turns gray. The else
		// branch clears any highlight left on a recycled view.
		if (selectIndex==position) {
			namebank=list.get(position).bank_name;
			codebank=list.get(position).bank_code;
			Log.i("aaa", namebank+"nameProvince===ssssss");
			SharedPreferenceUtil.putInfoString(context, "nameProvince",namebank);
			holder.rlContent.setBackgroundColor(Color.parseColor("#E6E6E6"));
		}else{
			holder.rlContent.setBackgroundColor(Color.alpha(0));
		}
		// When bank_img is null or empty, no load starts and iv_bankPic keeps what it held before.
		if (!TextUtils.isEmpty(list.get(position).bank_img)) {
			Log.i("aaa", list.get(position).bank_img+"headimage=============");
			imageLoader.displayImage(list.get(position).bank_img,holder.iv_bankPic,options);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_bankName;
		RelativeLayout rlContent;
		ImageView iv_bankPic;
	}

}
