/*
 * Shows a product's investment records page by page. initView builds the list from the first
 * ProductDetail and sets the lead-investor and per-transaction maximum labels. onLoad appends
 * later pages to the same ArrayList, which InvestAdapter reads through the outer field. A footer
 * view reports paging: showLoading attaches it on the first call and shows the loading state on
 * later ones, onLoad resets it to the pull-up prompt, and hadLoadAll marks the end. initView must
 * run first, since it creates the list and the footer the other methods use.
 */
package lorbenex.app.android.ui.product.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * Description:
 * <p/>
 * 投资记录
 */
@SuppressLint("ValidFragment")
public class ProductInvestListFragment extends BaseFragment {
    private ListViewForScrollView lvList;
    private TextView tvLingtou, tvMax;
    protected static final float FLIP_DISTANCE = 50;
    private LinearLayout llNone;
    private View vLine;

    /**
     * Owned by the fragment and shared with InvestAdapter; pages are only appended, never cleared.
     */
    private ArrayList<ProductDetail.InvestBean> list;
    /**
     * Null until a page with records arrives.
     */
    private InvestAdapter adapter;
    private View footView;
    /**
     * Set once the footer is attached, so it is added at most once.
     */
    private boolean hasFoot = false;
    private ProductDetail detail;

    public ProductInvestListFragment() {
    }

    @SuppressLint("ValidFragment")
    public ProductInvestListFragment(ProductDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        list = new ArrayList<ProductDetail.InvestBean>();
        footView = LayoutInflater.from(context).inflate(R.layout.foot_view, null);
        lvList = (ListViewForScrollView) view.findViewById(R.id.lvList);
        tvLingtou = (TextView) view.findViewById(R.id.tvLingtou);
        tvMax = (TextView) view.findViewById(R.id.tvMax);
        llNone = (LinearLayout) view.findViewById(R.id.llNone);
        vLine = view.findViewById(R.id.vLine);
        // Without a detail nothing is bound, and llNone keeps whatever visibility the layout gives
        // it.
        if (detail != null) {
            if (detail.code.investment != null) {
                tvLingtou.setText("领投 " + detail.code.investment.lingtou);
                tvMax.setText("单笔最高 " + detail.code.investment.max_money);
            }

            // Records hide the empty-state views; a null or empty first page shows them.
            if (detail.code.investment != null && detail.code
                    .investment.list != null && detail.code.investment
                    .list.size() != 0) {
                llNone.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                list.addAll(detail.code.investment.list);
                // The adapter is created here when the first page has records; otherwise onLoad
                // creates it when a later page brings records.
                adapter = new InvestAdapter();
                lvList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                llNone.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showLoading() {
        // The first call only attaches the footer, which then shows foot_view's own text and
        // progress state. From the second call on, the footer switches to the loading text with
        // the spinner visible.
        if (!hasFoot) {
            lvList.addFooterView(footView);
            hasFoot = true;
        } else {
            TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
            ProgressBar progressBar = (ProgressBar) footView.findViewById(R
                    .id.progressBar);
            tvInfo.setText("正在加载...");
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one page; a null detail, a null investment or an empty page changes nothing and
     * leaves the footer as it was.
     */
    public void onLoad(ProductDetail detail) {
        if (detail != null && detail.code.investment != null &&
                detail.code.investment != null && detail.code
                .investment.list != null && detail.code.investment
                .list.size() != 0) {
            llNone.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            list.addAll(detail.code.investment.list);
            // Creates and attaches the adapter here when the first page had no records.
            if (adapter == null) {
                adapter = new InvestAdapter();
                lvList.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            // Returns the footer to its idle prompt once the page is added.
            TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
            ProgressBar progressBar = (ProgressBar) footView.findViewById(R
                    .id.progressBar);
            tvInfo.setText("上拉加载更多");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only changes the footer's text and hides its spinner; the footer is shown only if
     * showLoading attached it earlier.
     */
    public void hadLoadAll() {
        TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
        ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id
                .progressBar);
        tvInfo.setText("已加载全部数据");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_product_invest_list;
    }

    private class InvestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // list is null only before initView runs.
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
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
            ViewHolder holder;
            ProductDetail.InvestBean info;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_invest, null);
                holder = new ViewHolder();
                holder.tvUser = (TextView) view.findViewById(R.id.tvUser);
                holder.tvJinE = (TextView) view.findViewById(R.id.tvJinE);
                holder.tvData = (TextView) view.findViewById(R.id.tvData);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            info = list.get(i);
            holder.tvUser.setText(info.mobile);
            holder.tvJinE.setText(info.total_money);
            holder.tvData.setText(info.create_date);
            return view;
        }

        /**
         * Description:
         * 数据管理
         */
        private class ViewHolder {
            private TextView tvUser, tvJinE, tvData;

        }

    }
}
