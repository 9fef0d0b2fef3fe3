/*
 * A single-line TextView that keeps a requested maximum size in maxTextSize and applies the
 * largest pixel size at which the text fits the padded width. setTextSize, text changes and width
 * changes each rerun the fit. The fit applies its size through super.setTextSize, so the override
 * is not re-entered and the maximum is not overwritten.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字放不下时自动缩小字号；setTextSize设置的是最大字号
 */
public class AutoFitTextView extends TextView {

    /**
     * 最小字号（sp）
     */
    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * In pixels.
     */
    private float maxTextSize;
    private final Paint measurePaint = new Paint();

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The size from XML or the style becomes the starting maximum.
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Converts any unit to pixels, for example 16sp at scaledDensity 3 gives 48px. TextView's
        // one-argument setTextSize passes sp to this overload, so both forms land here.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        refitText(getText(), getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text, getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width affects a single-line fit, so height-only changes skip refitting.
        if (w != oldw) {
            refitText(getText(), w);
        }
    }

    /**
     * 从最大字号开始每次缩小1px，直到文字宽度不超过可用宽度或到最小字号
     */
    private void refitText(CharSequence text, int viewWidth) {
        // maxTextSize is 0 while the TextView constructor is still running (it calls setText).
        if (maxTextSize <= 0) {
            return;
        }
        float size = maxTextSize;
        // Before layout the width is 0, so available is not positive and the maximum size is
        // applied unshrunk until onSizeChanged refits.
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        if (available > 0 && text != null) {
            float min = MIN_TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity;
            // Copies the view's paint so the typeface and other text settings match what will be
            // drawn.
            measurePaint.set(getPaint());
            measurePaint.setTextSize(size);
            // With max 48px, 300px available and text measuring 320px at 48px, the loop steps down
            // 1px at a time to about 45px. The check comes before each step, so the size can end
            // up to 1px below the minimum.
            while (size > min && measurePaint.measureText(text.toString()) > available) {
                size -= 1;
                measurePaint.setTextSize(size);
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
