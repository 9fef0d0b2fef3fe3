/*
 * Shows the borrower's images from a ProductDetail as a list of captioned pictures, or an
 * empty-state text when there are none. The constructor stores the detail in a field. initView
 * looks up the two views, chooses which one is visible, and attaches UserCardAdapter, whose
 * methods each read detail.code.user_borrow_img.img when called. getView fills each row by setting
 * the caption and passing the image URL to the shared ImageLoader.
 */
package lorbenex.app.android.ui.product.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * Lint is suppressed because the product detail is passed through a constructor; a framework-recreated
 * instance uses the no-arg constructor, and detail is then null.
 */
@SuppressLint("ValidFragment")
public class UserCardFragment extends BaseFragment {

    private ListViewForScrollView lvList;
    private TextView tvNone;
    /**
     * This is Universal Image Loader's process-wide singleton, and every row's displayImage call
     * goes through it.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private ProductDetail detail;

    public UserCardFragment() {
    }

    @SuppressLint("ValidFragment")
    public UserCardFragment(ProductDetail detail) {
        this.detail = detail;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        lvList = (ListViewForScrollView) rootView.findViewById(R.id.lvList);
        tvNone = (TextView) rootView.findViewById(R.id.tvNone);
        // Four cases give the empty state: no detail, no user_borrow_img, no img list, or an img
        // list of size zero. Only a list with entries reaches the adapter, and 3 images there give
        // 3 rows.
        if (detail == null || detail.code.user_borrow_img == null || detail.code.user_borrow_img.img == null || detail.code.user_borrow_img.img.size() == 0){
            tvNone.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
        }else{
            tvNone.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
            UserCardAdapter adapter = new UserCardAdapter();
            lvList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_user_card;
    }

    private class UserCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This returns 0 when the image holder or its list is missing. The detail itself is
            // not rechecked, because initView builds the adapter only after seeing a non-null
            // detail.
            if (detail.code.user_borrow_img != null && detail.code.user_borrow_img.img != null){
                return detail.code.user_borrow_img.img.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return detail.code.user_borrow_img.img.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means no recycled row is available, so a row is inflated and its
            // views are cached in a ViewHolder tag. A recycled row reads that tag and skips the
            // lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_user_card, null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // position runs from 0 to getCount() - 1, so this get stays in bounds while the list
            // is unchanged.
            ProductDetail.ImageList imageList = detail.code.user_borrow_img.img.get(position);
            holder.tvName.setText(imageList.name);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.net_find) //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.mipmap.net_find)//设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.mipmap.net_find)  //设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                    .build();
            // Loading is asynchronous, so the row is returned before the picture arrives. Until
            // then, or when img_url is empty or fails, the net_find placeholder stays in place.
            imageLoader.displayImage(imageList.img_url, holder.ivPic, options);
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivPic;
            private TextView tvName;
        }
    }
}
