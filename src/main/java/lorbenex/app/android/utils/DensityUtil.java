package lorbenex.app.android.utils;

import android.content.Context;

import lorbenex.app.android.view.widget.ScreenUtil;

/**
 * dp/sp to px and back, as whole pixels. The dp conversions are view.widget.ScreenUtil's.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return ScreenUtil.dpToPxInt(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        return ScreenUtil.pxToDpCeilInt(context, pxValue);
    }

    /**
     * 字体大小: sp follow the user's font scale.
     */
    public static int sp2px(Context context, float spValue) {
        // Adding 0.5 rounds to the nearest pixel: 14 sp at scaledDensity 2.75 is 38.5, giving 39.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
