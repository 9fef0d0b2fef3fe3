/*
 * Shows the official account name from the layout. The copy button puts that text on the clipboard
 * and shows a toast. The static copy helper is shared with FragmentWXPublic.
 */
package lorbenex.app.android.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ToastUtils;

/**
 * 添加微信公众号: shows the official account name and copies it for pasting into WeChat's search.
 */
public class FragmentWX extends BaseFragment {

    @Override
    protected int getContentView() {
        return R.layout.fragment_wx;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // The view is final so the anonymous listener can read it. The text is read on each tap,
        // not when the view is created.
        final TextView tvWxName = (TextView) v.findViewById(R.id.tvWxName);
        v.findViewById(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copy(context, tvWxName.getText().toString());
            }
        });
    }

    /**
     * 复制到剪贴板
     */
    static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "wx" is only the clip's label; the copied content is text.
        cm.setPrimaryClip(ClipData.newPlainText("wx", text));
        ToastUtils.showToast(context, "已复制，请打开微信搜索添加");
    }
}
