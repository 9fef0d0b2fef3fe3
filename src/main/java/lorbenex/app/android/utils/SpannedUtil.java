package lorbenex.app.android.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * An amount with its unit ("1200.50元", "8.5%") where the unit is drawn smaller than the number.
 */
public class SpannedUtil {

    public static SpannableString getSpannableString(Context context, String text) {
        SpannableString sp = new SpannableString(text);
        // Only the last character is shrunk to 12sp, so "1200.50元" gets a small 元. Text of one
        // character is left unchanged, and a two-character unit would keep only its last character
        // small.
        if (text.length() > 1) {
            sp.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, 12)), text.length() - 1, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
