/*
 * Shows a product's project information from the ProductDetail passed to the constructor: a text
 * list of name, content and extra content entries, and a picture list of named images, each in a
 * ListViewForScrollView. Both private adapters read detail.code.productmsg directly instead of
 * copying it, so they see whatever that object holds when the list asks for rows. The lists are
 * filled only when the text content has at least one entry. Otherwise tvNone is shown and neither
 * list gets an adapter, even if pictures exist.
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
 * Description:
 * <p/>
 * 项目信息
 */
@SuppressLint("ValidFragment")
public class ProductInfoFragment extends BaseFragment {
    private ListViewForScrollView lvList1, lvList2;
    private TextView tvNone;
    /**
     * Null when the no-argument constructor is used, in which case initView shows only tvNone.
     */
    private ProductDetail detail;
    public ImageLoader imageLoader = ImageLoader.getInstance();  //bitmap 使用类

    public ProductInfoFragment() {
    }

    @SuppressLint("ValidFragment")
    public ProductInfoFragment(ProductDetail detail) {
        this.detail = detail;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        lvList1 = (ListViewForScrollView) view.findViewById(R.id.lvList1);
        lvList2 = (ListViewForScrollView) view.findViewById(R.id.lvList2);
        tvNone = (TextView) view.findViewById(R.id.tvNone);
        // detail.code itself is not checked, so it must be non-null whenever detail is; the rest
        // of the chain stops at the first null or at an empty content list.
        if (detail != null && detail.code.productmsg != null && detail.code
                .productmsg.content != null && detail.code.productmsg.content
                .size() != 0) {
            tvNone.setVisibility(View.GONE);
            InfoAdapter infoAdapter = new InfoAdapter();
            lvList1.setAdapter(infoAdapter);
            infoAdapter.notifyDataSetChanged();
            PicAdapter picAdapter = new PicAdapter();
            lvList2.setAdapter(picAdapter);
            picAdapter.notifyDataSetChanged();
        } else {
            tvNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_product_info;
    }

    /**
     * 图片数据适配器
     */
    private class PicAdapter extends BaseAdapter {

        /**
         * Zero when productmsg or its img list is null.
         */
        @Override
        public int getCount() {
            try {
                if (detail.code.productmsg != null && detail.code
                        .productmsg.img != null) {
                    return detail.code.productmsg.img.size();
                } else {
                    return 0;
                }
            } catch (Exception e) {
                throw e;
            }
        }

        @Override
        public Object getItem(int i) {
            return detail.code.productmsg.img.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolderPic holder;
            ProductDetail.ImgContent info;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_user_card, null);
                holder = new ViewHolderPic();
                holder.ivPic = (ImageView) view.findViewById(R.id.ivPic);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                view.setTag(holder);
            } else {
                holder = (ViewHolderPic) view.getTag();
            }
            info = detail.code.productmsg.img.get(i);
            holder.tvName.setText(info.name);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_find)
                .showImageForEmptyUri(R.mipmap.net_find)
                .showImageOnFail(R.mipmap.net_find).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).build();
            ProductInfoFragment.this.imageLoader.displayImage(info
                    .img_url, holder.ivPic, options);
            return view;
        }

        /**
         * Description:
         * 图片数据管理类
         */
        private class ViewHolderPic {
            private TextView tvName;
            private ImageView ivPic;
        }

    }

    /**
     * 文字数据适配器
     */
    private class InfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero when productmsg or its content list is null; initView attaches this adapter
            // only when content is non-empty.
            if (detail.code.productmsg != null && detail.code.productmsg
                    .content != null) {
                return detail.code.productmsg.content.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return detail.code.productmsg.content.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            ProductDetail.ContentTxt info;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout
                        .item_product_info, null);
                holder = new ViewHolder();
                holder.tvUserInfo = (TextView) view.findViewById(R.id
                        .tvUserInfo);
                holder.tvUser = (TextView) view.findViewById(R.id.tvUser);
                holder.tvContentFX = (TextView) view.findViewById(R.id
                        .tvContentFX);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            info = detail.code.productmsg.content.get(i);
            holder.tvUser.setText(info.content);
            holder.tvUserInfo.setText(info.name);
            holder.tvContentFX.setText(info.content_fx);
            return view;
        }

        /**
         * Description:
         * 文字数据管理类
         */
        private class ViewHolder {
            private TextView tvUserInfo, tvUser, tvContentFX;
        }

    }
}
