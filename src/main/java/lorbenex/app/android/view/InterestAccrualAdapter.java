/*
 * Binds investment records to list rows, one InvestmentItem per row, reusing row views through a
 * ViewHolder stored as the view's tag. Each bind styles the yield string with size and colour
 * spans, fills the title, due date, amount and formatted return, toggles badges and repayment info
 * from string flags, and loads an optional type image with ImageLoader. Click listeners are set
 * again on every bind: tapping the row opens the product detail screen, and tapping the "查看" view
 * opens the repayment screen for that record.
 */
package lorbenex.app.android.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.InvestmentListResp;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.ui.usercenter.activity.ReturnMoneyActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.DensityUtils;

class InterestAccrualAdapter extends BaseAdapter {

	private ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> list;
	private Context context;
	protected ImageLoader imageLoader;
	public int selectIndex = -1;
	public String productType;
	/**
	 * Always two decimal places, e.g. 12.5 becomes "12.50" and 3.456 becomes "3.46".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public InterestAccrualAdapter(Context context, ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> list) {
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its ViewHolder as its tag; only a new view is inflated
		// and has its children looked up once.
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.interest_accrual_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_nianhuashouyi = (TextView) convertView.findViewById(R.id.tv_nianhuashouyi);
			holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
			holder.tv_investmentMoney = (TextView) convertView.findViewById(R.id.tv_investmentMoney);
			holder.tv_yuqiShouyi = (TextView) convertView.findViewById(R.id.tv_yuqiShouyi);
			holder.image_type = (ImageView) convertView.findViewById(R.id.image_type);
			holder.tv_quan = (ImageView) convertView.findViewById(R.id.tv_quan);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.tvDuiFu = (TextView) convertView.findViewById(R.id.tvDuiFu);
			holder.tvChaKan = (TextView) convertView.findViewById(R.id.tvChaKan);
			convertView.setTag(holder);
		}

		// nh must be non-empty, since both branches place spans on its last character, which is
		// drawn at 12sp in gray.
		String nhsy = list.get(position).nh;   //年化收益

		SpannableString sp = new SpannableString(nhsy);
		if(nhsy.contains("+")){
			// Example "8.0%+2.0%": end is 4, so "%+" (chars 3–4) gets 12sp, "2.0" (chars 5–7) gets
			// 18sp, and the final "%" gets 12sp; "8.0" keeps the TextView's own size.
			int end = nhsy.indexOf("+");
			sp.setSpan(new TypefaceSpan("default"), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Starts at end-1, so the plus sign needs at least one character before it, or setSpan
			// gets a negative start.
			sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 12)), end-1, end+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 12)), nhsy.length() - 1, nhsy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 18)), end+1, nhsy.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The character before the plus and the last character are gray (737373); the plus
			// itself uses the darker 262626.
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_737373)), end-1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_color_262626)), end, end+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_737373)), nhsy.length() - 1, nhsy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.tv_nianhuashouyi.setText(sp);
		} else {
			sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 12)), nhsy.length() - 1, nhsy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_737373)), nhsy.length() - 1, nhsy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_nianhuashouyi.setText(sp);
		}

		holder.tv_title.setText(list.get(position).p_name);

		holder.tv_days.setText(list.get(position).expire + "到期");

		holder.tv_yuqiShouyi.setText(df.format(list.get(position).sy));

		holder.tv_investmentMoney.setText(list.get(position).money);

		// Compares with the literal string "true"; any other value hides the coupon badge.
		if (list.get(position).jiaxi.equals("true")) {
			holder.tv_quan.setVisibility(View.VISIBLE);
		} else {
			holder.tv_quan.setVisibility(View.GONE);
		}

		// "1" shows the count of paid periods and the view link, "0" hides both; any other value
		// leaves them as the recycled row had them.
		if (list.get(position).is_reply_money.equals("1")) {
			holder.tvDuiFu.setVisibility(View.VISIBLE);
			holder.tvChaKan.setVisibility(View.VISIBLE);
			holder.tvDuiFu.setText("已兑付" + list.get(position).dui_num + "期");
		} else if (list.get(position).is_reply_money.equals("0")) {
			holder.tvDuiFu.setVisibility(View.GONE);
			holder.tvChaKan.setVisibility(View.GONE);
		}

		Log.i("aaa", list.get(position).img_app_new + "img=====");

		if(!TextUtils.isEmpty(list.get(position).img_app_new)){
			holder.image_type.setVisibility(View.VISIBLE);
			Log.i("aaa", list.get(position).img_app_new + "img=====pppp");
			// Gets the singleton and calls init with a default configuration on every bind that
			// has an image URL.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(list.get(position).img_app_new, holder.image_type);
		} else {
			holder.image_type.setVisibility(View.GONE);
		}
		// Set again on each bind so the handler uses this row's position even after the view is
		// recycled; isFastDoubleClick drops rapid repeat taps, and product_id is sent as a String.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					Intent int1 = new Intent(context, ProductDetailNewActivity.class);
					int1.putExtra("product_id", list.get(position).p_id + "");
					int1.putExtra("id", list.get(position).pnameid);
					context.startActivity(int1);
				}
			}
		});

		holder.tvChaKan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent int1 = new Intent(context, ReturnMoneyActivity.class);
				// Here p_id is put in its own type, while the row click converts it to a String
				// first.
				int1.putExtra("id", list.get(position).p_id);
				int1.putExtra("lsId", list.get(position).id);
				context.startActivity(int1);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		ImageView image;
		TextView tv_nianhuashouyi, tv_days, tvDuiFu, tvChaKan;
		TextView tv_investmentMoney, tv_yuqiShouyi;
		ImageView tv_quan;
		ImageView image_type;
	}
}
