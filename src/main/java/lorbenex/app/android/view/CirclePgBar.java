/*
 * setView stores a clamped percent and the flag, and invalidate then lets onDraw read both. onDraw
 * draws a full background ring in the line_view colour, then a coloured arc. When flag is 1 it
 * draws the icon and returns before any text. Any flag other than 1 is drawn like 0: an orange arc
 * with the percent text.
 */
package lorbenex.app.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import lorbenex.app.android.R;

/**
 * 产品列表的环形进度：按投资百分比画弧，中间写百分比；
 * flag为1（未开放，倒计时中）时弧线为灰色，中间画时钟图标
 */
public class CirclePgBar extends View {

    private int percent;
    private int flag;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;

    public CirclePgBar(Context context) {
        this(context, null);
    }

    public CirclePgBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePgBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke of 3dp in pixels; at density 2 it is 6px.
        strokeWidth = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param percent 已投百分比（0到100）
     * @param flag    是否有icon：1为未开放，0为可购买
     */
    public void setView(int percent, int flag) {
        // Clamps so the arc never exceeds a full circle or goes negative: 150 becomes 100, -5
        // becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        this.flag = flag;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = getResources().getColor(flag == 1 ? R.color.font_product_time : R.color.orange_color);
        float size = Math.min(getWidth(), getHeight());
        // The square ring is centred in the view and inset by half the stroke so the stroke stays
        // inside it. For a 100x80 view with a 6px stroke: size 80, left 13, top 3, oval 13..87 by
        // 3..77.
        float left = (getWidth() - size) / 2 + strokeWidth / 2;
        float top = (getHeight() - size) / 2 + strokeWidth / 2;
        oval.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        ringPaint.setColor(getResources().getColor(R.color.line_view));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(color);
        // -90 degrees is twelve o'clock and the sweep runs clockwise; 25% gives a 90-degree sweep.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, ringPaint);
        if (flag == 1) {
            Drawable icon = getResources().getDrawable(R.mipmap.icon_opentime_product);
            // The icon is half its intrinsic width on each side, capped at a quarter of the ring
            // size. A 64px icon in an 80px ring gets min(20, 32) = 20, so it is drawn 40px square.
            // An icon with no intrinsic width gets max(-1, 1) / 2, which truncates to 0.
            int half = (int) Math.min(size / 4, Math.max(icon.getIntrinsicWidth(), 1) / 2f);
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            icon.setBounds(cx - half, cy - half, cx + half, cy + half);
            icon.draw(canvas);
            return;
        }
        textPaint.setColor(color);
        textPaint.setTextSize(size / 4);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font ascent is negative, so subtracting half of ascent plus descent moves the baseline
        // down until the glyphs are centred vertically on the view's middle.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
