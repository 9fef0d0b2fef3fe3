/*
 * setDuty clamps and stores the percentage and invalidates; onDraw then draws a thick full ring in
 * the background colour and, above 0%, a progress arc from the top. The colours and stroke width
 * are resolved once in the constructor, so resource changes after construction are not picked up.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import lorbenex.app.android.R;

/**
 * 首页推荐产品的环形进度：灰色底环上按已售百分比画弧（中间的利率由布局显示）
 */
public class DutyView extends View {

    private long duty;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private final int bgColor;
    private final int progressColor;

    public DutyView(Context context) {
        this(context, null);
    }

    public DutyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DutyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 6dp stroke in pixels.
        strokeWidth = 6 * getResources().getDisplayMetrics().density;
        bgColor = getResources().getColor(R.color.bg_host_color);
        progressColor = getResources().getColor(R.color.orange_color);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        // Round caps give the arc rounded ends, which stick out past the exact start and end
        // angles by half the stroke width.
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 设置百分比（0到100）并重画
     */
    public void setDuty(long percent) {
        // 120 becomes 100 and -3 becomes 0, so the sweep stays within 0..360 degrees.
        duty = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + strokeWidth / 2;
        float top = (getHeight() - size) / 2 + strokeWidth / 2;
        // Inset by half the stroke so the ring fits inside the view. A 60x60 view with a 12px
        // stroke gets an oval from 6 to 54 on both axes.
        oval.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        ringPaint.setColor(bgColor);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // At 0% only the background ring is drawn.
        if (duty > 0) {
            // The arc starts at the top and runs clockwise.
            ringPaint.setColor(progressColor);
            // The float 360f keeps the fraction: duty 37 gives a 133.2-degree sweep rather than an
            // integer result.
            canvas.drawArc(oval, -90, 360f * duty / 100, false, ringPaint);
        }
    }
}
