/*
 * Feeds a ViewPager with banner images that repeat without end: getCount reports
 * Integer.MAX_VALUE, and each page maps its position onto the banner list by remainder. Each page
 * is an ImageView inflated from a layout and loaded through the shared Universal Image Loader
 * instance. The view also serves as its own page key. A tap, guarded against fast double clicks,
 * opens either the teaching video over the main screen or a banner detail screen, depending on the
 * banner's flag. notifyImages swaps in a new banner list and asks the pager to refresh.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.bean.HomeBannerBean;
import lorbenex.app.android.ui.activity.HomeBannerDetailActivity;
import lorbenex.app.android.ui.activity.TeachVideoActivity;
import lorbenex.app.android.utils.ButtonClickUtils;

/**
 * 首页广告
 */
public class HomeBannerAdapter extends PagerAdapter {
    private Context context;
    List<HomeBannerBean.HomeBannerData> listBanners = null;
    private DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public HomeBannerAdapter(Context context,
                             List<HomeBannerBean.HomeBannerData> list) {
        super();
        this.context = context;
        this.listBanners = list;

        // The same placeholder image is set for loading, for an empty URI and for failure, and
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_home) // resource or drawable
                .showImageForEmptyUri(R.mipmap.net_home) // resource or drawable
                .showImageOnFail(R.mipmap.net_home) // resource or drawable
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).build();

        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int postion);
    }

    OnItemClickListener onItemClickListener;


    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public void setOnItemClickListener(
            OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View imageLayout = View.inflate(context,
                R.layout.adapter_home_header, null);
        // The layout's root view must itself be an ImageView, since it is cast and added to the
        // pager directly.
        ImageView imageView = (ImageView) imageLayout;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With three banners, page 7 shows banner 7 % 3 = 1. The list must hold at least one
        // banner whenever pages are built, since the remainder divides by its size.
        String imgUrl = listBanners.get(position
                % listBanners.size()).img_url;
        // An empty or null URL skips loading, leaving the image the layout already shows.
        if (!TextUtils.isEmpty(imgUrl))
            imageLoader.displayImage(imgUrl, imageView, options);
        container.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    int temp = position % listBanners.size();
                    if (listBanners.get(temp).is_huchenglunjin) {
                        Intent mainInten = new Intent(context,
                                MainActivity.class);
                        mainInten.putExtra("jifenJump", "6");
                        Intent huChenLun = new Intent(context,
                                TeachVideoActivity.class);
                        huChenLun.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // startActivities stacks the main screen, carrying jifenJump set to "6",
                        // beneath the video screen, so leaving the video returns to the main
                        // screen.
                        Intent[] intents = new Intent[]{mainInten, huChenLun};
                        context.startActivities(intents);
                    } else {
                        Intent intent = new Intent(context,
                                HomeBannerDetailActivity.class);
                        intent.putExtra("join_id", listBanners
                                .get(temp).join_id);
                        intent.putExtra("banner_url", listBanners
                                .get(temp).url);
                        intent.putExtra("id", listBanners
                                .get(temp).id);
                        context.startActivity(intent);
                    }
                }
            }

        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    public synchronized void notifyImages(List<HomeBannerBean.HomeBannerData> list) {
        this.listBanners = list;
        notifyDataSetChanged();
    }
}
