/*
 * Builds a fixed-style title bar: centered 18sp white text on a fixed background color, padded
 * equally on all sides.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The title bar above a channel's payment page.
 */
public class TitleView extends TextView {

    public TitleView(Context context, String title) {
        super(context);
        setText(title);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#E8412F"));
        // 12dp is converted to pixels for this display, e.g. 24px at density 2, and used on all
        // four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
    }
}
