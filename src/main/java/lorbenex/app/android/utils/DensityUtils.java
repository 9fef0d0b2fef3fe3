package lorbenex.app.android.utils;

import android.content.Context;

import lorbenex.app.android.view.widget.ScreenUtil;

/**
 * DensityUtil under the name some screens import, with dp2px for dip2px.
 */
public class DensityUtils extends DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        // Same result as dip2px; both call ScreenUtil.dpToPxInt.
        return ScreenUtil.dpToPxInt(context, dpValue);
    }
}
