/*
 * Same layout pattern as FragmentWX, but showing the customer-service id. Copying goes through
 * FragmentWX.copy, so the clipboard text and toast are the same.
 */
package lorbenex.app.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 添加微信客服: shows the customer-service WeChat id and copies it.
 */
public class FragmentWXPublic extends BaseFragment {

    @Override
    protected int getContentView() {
        return R.layout.fragment_wx_public;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        final TextView tvWxName = (TextView) v.findViewById(R.id.tvWxName);
        v.findViewById(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses FragmentWX's helper, which also shows the toast.
                FragmentWX.copy(context, tvWxName.getText().toString());
            }
        });
    }
}
