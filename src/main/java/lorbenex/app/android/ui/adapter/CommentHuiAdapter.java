/*
 * Renders a comment's replies in item_comment_huifu rows. Each row is labelled 小优回复 and shows the
 * reply's time, its text and a fixed xiaoyou avatar, with the like icon and like label hidden.
 * Before any row is bound, the constructor builds image display options, initialises the shared
 * ImageLoader with a default configuration, reads login and version values from
 * SharedPreferenceUtil into fields and loads the big_to_small animation.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CommentListBean;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.view.widget.RoundedImageView;

public class CommentHuiAdapter extends BaseAdapter {

	/**
	 * Refers to the process-wide ImageLoader singleton, not a loader owned by this adapter.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	private ArrayList<CommentListBean.ReplayBean> list_replay;
	private Context context;
	private DisplayImageOptions options;
	private String type_sign="1";
	private boolean zan_sign=false;
	private String clickPosition="";
	private String islogin,versionName,appver_code,access_token,bao_user_id;
	private String comment_id;
	private Animation animation;
	/**
	 * list_replay must not be null, because the constructor reads its size at once for a console
	 * trace.
	 */
	public CommentHuiAdapter(Context context, ArrayList<CommentListBean.ReplayBean> list_replay) {
		super();
		this.context=context;
		this.list_replay=list_replay;
		System.out.println("totalList==="+list_replay.size()+list_replay+"==list=="+list_replay.size()+"==repaly=="+	list_replay);
		
		// The phono placeholder covers loading, an empty URI and failure; EXACTLY scaling sizes
		// decoded images down to the target view.
		options = new DisplayImageOptions.Builder()
		
		.showImageOnLoading(R.mipmap.phono) // 设置图片在下载期间显示的图片
		
		.showImageForEmptyUri(R.mipmap.phono)// 设置图片Uri为空或是错误的时候显示的图片
		
		.showImageOnFail(R.mipmap.phono) // 设置图片加载/解码过程中错误时候显示的图片
		
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		
		.imageScaleType(ImageScaleType.EXACTLY)
		
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		
		.build(); // 创建配置过得DisplayImageOption对象

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// These session values are read once, here, so a login or logout after the adapter is
		// built does not reach these fields.
		islogin=SharedPreferenceUtil.getInfoString(context, "is_login");
		versionName=SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code=SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token=SharedPreferenceUtil.getInfoString(context, "access_token");
		bao_user_id=SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		// The animation is loaded once from the big_to_small resource and kept in a field.
		animation = AnimationUtils.loadAnimation(context, R.anim.big_to_small);
	}

	@Override
	public int getCount() {
		return list_replay.size();
	}

	@Override
	public Object getItem(int position) {
		return list_replay.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses its ViewHolder from the tag, which skips the seven findViewById
		// lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_comment_huifu, null);
			holder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
			holder.tv_common_time = (TextView) convertView.findViewById(R.id.tv_common_time);
			holder.tv_common_content = (TextView)convertView.findViewById(R.id.tv_common_content);
			holder.tv_click_zan = (TextView) convertView.findViewById(R.id.tv_click_zan);
			holder.iv_common_head = (RoundedImageView) convertView.findViewById(R.id.iv_common_head);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			holder.rl_zan = (RelativeLayout) convertView.findViewById(R.id.rl_zan);
			convertView.setTag(holder);
		}
		// The author label is this fixed text, not a field of the reply bean.
		holder.tv_person.setText("小优回复");
		holder.tv_common_time.setText(list_replay.get(position).create_time);
		holder.tv_common_content.setText(list_replay.get(position).comment_content);
		// Both like controls use INVISIBLE, not GONE, so they still take up their layout space.
		holder.iv_zan.setVisibility(View.INVISIBLE);
		holder.tv_click_zan.setVisibility(View.INVISIBLE);
		// The avatar is set as a background resource on every bind, so all reply rows show the
		// same head image, including recycled ones.
		holder.iv_common_head.setBackgroundResource(R.mipmap.xiaoyou);
		
	return convertView;

	}

	class ViewHolder{
		
		RoundedImageView iv_common_head;
		ImageView iv_zan;
		TextView tv_person,tv_common_time,tv_common_content,tv_click_zan;
		RelativeLayout rl_zan;
	}

}
