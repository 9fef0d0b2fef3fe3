/*
 * Fills a borrower profile screen from a ProductDetail: eighteen text labels come from
 * detail.code.user_borrow_msg, and a list of rows comes from its user_content entries. initView
 * looks up every view first. Only when a detail was supplied does it attach UserInfoAdapter and
 * copy the profile strings. With no detail, the labels keep their layout text and the list gets no
 * adapter. The adapter reads user_borrow_msg.user_content anew in getCount, getItem and getView,
 * so each call sees the list as it is at that moment.
 */
package lorbenex.app.android.ui.product.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.ui.fragment.BaseFragment;
import lorbenex.app.android.view.widget.ListViewForScrollView;

@SuppressLint("ValidFragment")
public class UserInfoFragment extends BaseFragment {

    private ListViewForScrollView lvList;

    private TextView tvName;
    private TextView tvCity;
    private TextView tvSex;
    private TextView tvCompany;
    private TextView tvIdNo;
    private TextView tvJob;
    private TextView tvBirth;
    private TextView tvJobTime;
    private TextView tvPhoneNo;
    private TextView tvNowJob;

    private TextView tvBirthSit;
    private TextView tvShouRu;
    private TextView tvSituation;
    private TextView tvWay;
    private TextView tvFrom;
    private TextView tvMary;
    private TextView tvCarHouse;
    private TextView tvUseFor;
    private ProductDetail detail;

    public UserInfoFragment() {
    }

    @SuppressLint("ValidFragment")
    public UserInfoFragment(ProductDetail detail) {
        this.detail = detail;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        lvList = (ListViewForScrollView) rootView.findViewById(R.id.lvList);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvCity = (TextView) rootView.findViewById(R.id.tvCity);
        tvSex = (TextView) rootView.findViewById(R.id.tvSex);
        tvCompany = (TextView) rootView.findViewById(R.id.tvCompany);
        tvIdNo = (TextView) rootView.findViewById(R.id.tvIdNo);
        tvJob = (TextView) rootView.findViewById(R.id.tvJob);
        tvBirth = (TextView) rootView.findViewById(R.id.tvBirth);
        tvJobTime = (TextView) rootView.findViewById(R.id.tvJobTime);
        tvPhoneNo = (TextView) rootView.findViewById(R.id.tvPhoneNo);
        tvNowJob = (TextView) rootView.findViewById(R.id.tvNowJob);
        tvBirthSit = (TextView) rootView.findViewById(R.id.tvBirthSit);
        tvShouRu = (TextView) rootView.findViewById(R.id.tvShouRu);
        tvSituation = (TextView) rootView.findViewById(R.id.tvSituation);
        tvWay = (TextView) rootView.findViewById(R.id.tvWay);
        tvFrom = (TextView) rootView.findViewById(R.id.tvFrom);
        tvMary = (TextView) rootView.findViewById(R.id.tvMary);
        tvCarHouse = (TextView) rootView.findViewById(R.id.tvCarHouse);
        tvUseFor = (TextView) rootView.findViewById(R.id.tvUseFor);
        // With a null detail, as after the no-arg constructor, this block is skipped, so nothing
        // is bound and the list shows no rows.
        if (detail != null) {
            // The adapter is attached before the user_borrow_msg check because its getCount
            // handles a missing message itself by returning 0 rows.
            UserInfoAdapter adapter = new UserInfoAdapter();
            lvList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Views are paired with fields by this block, not by name: tvNowJob gets financial,
            // tvBirthSit liabilities, tvSituation lawsuit, tvFrom period_source and tvWay
            // paytype_type. A null field passed to setText shows as empty text.
            if (detail.code.user_borrow_msg != null) {
                tvName.setText(detail.code.user_borrow_msg.user_name);
                tvCity.setText(detail.code.user_borrow_msg.city);
                tvSex.setText(detail.code.user_borrow_msg.user_sex);
                tvCompany.setText(detail.code.user_borrow_msg.company_type);
                tvIdNo.setText(detail.code.user_borrow_msg.user_idcard);
                tvJob.setText(detail.code.user_borrow_msg.trade);
                tvBirth.setText(detail.code.user_borrow_msg.user_birthday);
                tvJobTime.setText(detail.code.user_borrow_msg.work_age);
                tvPhoneNo.setText(detail.code.user_borrow_msg.mobile);
                tvNowJob.setText(detail.code.user_borrow_msg.financial);
                tvBirthSit.setText(detail.code.user_borrow_msg.liabilities);
                tvShouRu.setText(detail.code.user_borrow_msg.income);
                tvSituation.setText(detail.code.user_borrow_msg.lawsuit);
                tvFrom.setText(detail.code.user_borrow_msg.period_source);
                tvMary.setText(detail.code.user_borrow_msg.married);
                tvUseFor.setText(detail.code.user_borrow_msg.borrow_use);
                tvCarHouse.setText(detail.code.user_borrow_msg.house_car);
                tvWay.setText(detail.code.user_borrow_msg.paytype_type);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_user_info;
    }

    private class UserInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // There are zero rows when the message or its user_content list is absent. A message
            // with two content entries gives rows 0 and 1.
            if(detail.code.user_borrow_msg != null && detail.code.user_borrow_msg.user_content != null){
                return detail.code.user_borrow_msg.user_content.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // This is only asked for positions below getCount(), which is non-zero only when both
            // the message and its list exist, so the chain reaches a real list.
            return detail.code.user_borrow_msg.user_content.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new row looks up its three TextViews once and stores them as
            // the tag, and a reused row takes them back from the tag, so the lookups run once per
            // inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product_info, null);
                holder = new ViewHolder();
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvUserInfo = (TextView) convertView.findViewById(R.id.tvUserInfo);
                holder.tvContentFX = (TextView) convertView.findViewById(R.id.tvContentFX);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row fields cross names: the entry's name goes to tvUserInfo and its content to
            // tvUser, while content_fx goes to tvContentFX.
            ProductDetail.UserContent userContent = detail.code.user_borrow_msg.user_content.get(position);
            holder.tvUserInfo.setText(userContent.name);
            holder.tvUser.setText(userContent.content);
            holder.tvContentFX.setText(userContent.content_fx);
            return convertView;
        }

        private class ViewHolder {
            private TextView tvUser;
            private TextView tvUserInfo;
            private TextView tvContentFX;
        }
    }
}
