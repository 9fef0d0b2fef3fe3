/*
 * Declares one callback through which a fragment hands a Uri to its host.
 */
package lorbenex.app.android.view.widget;

import android.net.Uri;

/**
 * 分页里的Fragment通知所在页面的回调
 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
