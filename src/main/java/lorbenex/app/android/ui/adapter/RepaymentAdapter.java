/*
 * Lists InvestmentItem records in repayment_item rows, showing name, realised income with two
 * decimals, days, invested money, time, a yearly rate whose parts are sized with spans, a bonus
 * badge and an optional remote type image, and opens ProductDetailNewActivity on tap. The
 * constructor prepares image options and initialises the shared ImageLoader from the context
 * before getView calls displayImage. nianhua and spann are adapter fields overwritten on each
 * getView call, so they only hold the last row bound.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.InvestmentListResp;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.view.widget.RotateTextView;

public class RepaymentAdapter extends BaseAdapter {

    public int selectIndex = -1;
    private Context context;
    private ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> list;
    /**
     * Fixed two decimals, so 5.5 shows "5.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private SpannableString spann;
    private String nianhua = "";
    public String productType;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public RepaymentAdapter(Context context, ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> list) {
        this.context = context;
        this.list = list;
		// Caches loaded images in memory and on disk and scales them exactly to the target view.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).build();
		// Initialises the process-wide ImageLoader singleton with default settings, which must
		// happen before displayImage is used in getView.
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
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.repayment_item, null);
            holder.pb_progressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
            holder.tv_yuqiShouyi = (TextView) convertView.findViewById(R.id.tv_yuqiShouyi);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
            holder.tv_investmentMoney = (TextView) convertView.findViewById(R.id.tv_investmentMoney);
            holder.tv_nianhuashouyi = (TextView) convertView.findViewById(R.id.tv_nianhuashouyi);
            holder.image_type = (ImageView) convertView.findViewById(R.id.image_type);
            holder.tv_quan = (ImageView) convertView.findViewById(R.id.tv_quan);
            holder.tv_time = (RotateTextView) convertView.findViewById(R.id.tv_time);
			holder.tv_text= (TextView) convertView.findViewById(R.id.tv_text);

            convertView.setTag(holder);
        }
        holder.tv_text.setText("实际收益");
        holder.tv_title.setText(list.get(position).p_name);
        holder.tv_yuqiShouyi.setText(df.format(list.get(position).sy));
        holder.tv_days.setText(list.get(position).day);
        holder.tv_investmentMoney.setText(list.get(position).money);
        holder.tv_time.setText(list.get(position).dui_time);
        nianhua = list.get(position).nh + "";
        // Spans size parts of nh in dip (the true flag); both branches shrink the last character
        // to 10, so nh must be non-empty.
        spann = new SpannableString(nianhua);
        // With a "+", e.g. "8.0+1.5%": the "%" at index 7 gets 10, indexes 2–3 ("0+") get 10 and
        // indexes 4–6 ("1.5") get 15, so "+" must not be the first character or a start index
        // becomes -1. Without it, e.g. "8.0%", only the "%" is shrunk.
        if (list.get(position).nh.contains("+")) {
            spann.setSpan(new AbsoluteSizeSpan(10, true), nianhua.length() - 1, nianhua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spann.setSpan(new AbsoluteSizeSpan(10, true), nianhua.indexOf("+") - 1, nianhua.indexOf("+") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spann.setSpan(new AbsoluteSizeSpan(15, true), nianhua.indexOf("+") + 1, nianhua.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_nianhuashouyi.setText(spann);
        } else {
            spann.setSpan(new AbsoluteSizeSpan(10, true), nianhua.length() - 1, nianhua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_nianhuashouyi.setText(spann);
        }

        // jiaxi is compared as the text "true", so it must be non-null; any other value hides the
        // coupon badge.
        if (list.get(position).jiaxi.equals("true")) {
            holder.tv_quan.setVisibility(View.VISIBLE);

        } else {
            holder.tv_quan.setVisibility(View.GONE);

        }
		// A null or empty img_app_new hides the image but keeps its space with INVISIBLE;
		// otherwise ImageLoader loads the URL into the view with the cached options.
		if(!TextUtils.isEmpty(list.get(position).img_app_new)&&!list.get(position).img_app_new.equals("")){
			holder.image_type.setVisibility(View.VISIBLE);
			imageLoader.displayImage(list.get(position).img_app_new, holder.image_type,options);
		}else{
			holder.image_type.setVisibility(View.INVISIBLE);
		}
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips rapid repeat taps as judged by ButtonClickUtils, then passes p_id as text
                // under product_id and pnameid under id.
                if(!ButtonClickUtils.isFastDoubleClick()){
					Intent intent = new Intent(context, ProductDetailNewActivity.class);
					intent.putExtra("product_id",list.get(position).p_id+"");
					intent.putExtra("id",list.get(position).pnameid);
					context.startActivity(intent);
				}
            }
        });
        return convertView;
    }

    /**
     * Child views found once per inflated row and kept as its tag.
     */
    class ViewHolder {
        ProgressBar pb_progressbar;
        TextView tv_days;
        TextView tv_title;
        TextView tv_yuqiShouyi;
        TextView tv_investmentMoney;
        TextView tv_nianhuashouyi;
        ImageView tv_quan;
        ImageView image_type;
        RotateTextView tv_time;
		TextView tv_text;
    }
}
