/*
 * Shows each ImageData entry as a row of item_user_card, with its name and with a picture that the
 * shared Universal Image Loader fetches from img_url. The constructor builds one
 * DisplayImageOptions for all rows, with memory and disk caching and EXACTLY scaling, and
 * initialises the loader. getView reuses recycled rows through ViewHolderPic and hands each
 * ImageView and its URL to displayImage, which loads the picture asynchronously.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
import lorbenex.app.android.bean.PDeatilInfoBean;

/**
 * 产品详情  图片数据适配器: the rows of ProductInfoFragment's picture list (name above the picture,
 * in item_user_card) over PDeatilInfoBean.
 */
public class PDetailPictureAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PDeatilInfoBean.ImageData> list;
	/**
	 * Shared by all rows and built once in the constructor.
	 */
	private DisplayImageOptions options;
	/**
	 * Holds the ImageLoader singleton, which the constructor initialises before any getView can
	 * call displayImage.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();  //bitmap 使用类

	public PDetailPictureAdapter(Context context, ArrayList<PDeatilInfoBean.ImageData> list) {
		this.context = context;
		this.list = list;
		// net_find shows while loading, on failure and for an empty URL.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.net_find)
				.showImageForEmptyUri(R.mipmap.net_find)
				.showImageOnFail(R.mipmap.net_find).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(true).build();
		// The loader is a shared singleton; only the first init takes effect.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
		ViewHolderPic holder;
		// Only a new row is inflated and looked up; a recycled one brings its ViewHolderPic in the
		// tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_user_card, null);
			holder = new ViewHolderPic();
			holder.ivPic = (ImageView) view.findViewById(R.id.ivPic);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			view.setTag(holder);
		} else {
			holder = (ViewHolderPic) view.getTag();
		}
		PDeatilInfoBean.ImageData info = list.get(i);
		holder.tvName.setText(info.name);
		// A recycled row's ImageView is given the new URL, and the loading placeholder from
		// options shows until that picture is ready.
		imageLoader.displayImage(info.img_url, holder.ivPic, options);
		return view;
	}

	/**
	 * 图片数据管理类
	 */
	private class ViewHolderPic {
		private TextView tvName;
		private ImageView ivPic;
	}
}
