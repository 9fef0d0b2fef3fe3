package lorbenex.app.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 模板基类: onCreateView inflates getContentView() and hands the view to initView.
 * context is the host activity, set before the view is made.
 */
public abstract class BaseFragment extends Fragment {
    public Context context;

    protected abstract int getContentView();

    protected abstract void initView(View v, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is the host activity, so context is already set when onCreateView and initView run.
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(getContentView(), container, false);
        // initView runs before the view is returned, so getView() is still null inside it; use v.
        initView(v, savedInstanceState);
        return v;
    }

    /**
     * 显示加载中; pages that load more rows override it.
     */
    public void showLoading() {
    }
}
