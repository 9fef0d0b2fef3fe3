package lorbenex.app.android.view.widget;

import android.content.Context;

public class ScreenUtil {

    /**
     * Throwing here blocks instantiation, even through reflection.
     */
    private ScreenUtil() {
        throw new AssertionError();
    }

    /**
     * dp转px
     *
     * @param ctx 上下文
     * @param dp  dp
     * @return result px
     */
    public static float dpToPx(Context ctx, float dp) {
        if (ctx != null) {
            return dp * ctx.getResources().getDisplayMetrics().density;
        } else {
            // -1 signals a null context. Callers must check for it; dpToPxInt turns it into
            // (int)(-0.5) = 0.
            return -1;
        }
    }

    /**
     * px转dp
     *
     * @param ctx 上下文
     * @param px  px
     * @return result dp
     */
    public static float pxToDp(Context ctx, float px) {
        if (ctx != null) {
            return px / ctx.getResources().getDisplayMetrics().density;
        } else {
            return -1;
        }
    }

    /**
     * dp转px
     *
     * @param ctx 上下文
     * @param dp  dp
     * @return result px
     */
    public static int dpToPxInt(Context ctx, float dp) {
        // Adding 0.5 and then truncating rounds half up for non-negative values. At density 1.5,
        // 3dp gives 4.5 + 0.5, which becomes 5.
        return (int) (dpToPx(ctx, dp) + 0.5f);
    }

    /**
     * px转dp
     *
     * @param ctx 上下文
     * @param px  px
     * @return result dp
     */
    public static int pxToDpCeilInt(Context ctx, float px) {
        // This also rounds to the nearest integer (2.4 becomes 2) and does not round up.
        return (int) (pxToDp(ctx, px) + 0.5f);
    }

}
