/*
 * Draws each series that GraphView hands in as a polyline through the pixel positions in xs and
 * ys. Optionally it adds a translucent fill down to graphBottom and a filled dot at each point.
 * The path and both paints are reused across calls and series, so each call resets the path and
 * sets colours again. The setters invalidate, so the next draw picks up the change.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 折线图：各点连成折线，可在折线下方填充浅色、在各点画圆点
 */
public class LineGraphView extends GraphView {

    private boolean drawBackground;
    /**
     * Dot radius in pixels; the default 5 draws dots until set to 0 or less.
     */
    private float dataPointsRadius = 5;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineGraphView(Context context, String title) {
        super(context, title);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 是否填充折线下方的区域
     */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    /**
     * 各点圆点的半径，0为不画
     */
    public void setDataPointsRadius(float radius) {
        this.dataPointsRadius = radius;
        invalidate();
    }

    @Override
    protected void drawSeries(Canvas canvas, float[] xs, float[] ys, GraphViewSeries.GraphViewSeriesStyle seriesStyle, float graphBottom) {
        // The path field is shared by all series, so without a reset the previous series would be
        // drawn again.
        path.reset();
        // xs and ys are read as parallel arrays of the same length, joined in index order.
        for (int i = 0; i < xs.length; i++) {
            if (i == 0) {
                path.moveTo(xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        if (drawBackground) {
            // The area under the line, closed along the bottom edge, in the line colour at 20%.
            Path area = new Path(path);
            area.lineTo(xs[xs.length - 1], graphBottom);
            area.lineTo(xs[0], graphBottom);
            area.close();
            fillPaint.setColor(seriesStyle.color);
            // Alpha 0x33 is 51 of 255, about 20%; it must follow setColor, which replaces the
            // alpha with the colour's own.
            fillPaint.setAlpha(0x33);
            canvas.drawPath(area, fillPaint);
        }
        linePaint.setColor(seriesStyle.color);
        linePaint.setStrokeWidth(seriesStyle.thickness);
        canvas.drawPath(path, linePaint);
        if (dataPointsRadius > 0) {
            // setColor also restores the colour's own alpha, undoing the 0x33 used for the fill,
            // so the dots are as opaque as the line.
            fillPaint.setColor(seriesStyle.color);
            for (int i = 0; i < xs.length; i++) {
                canvas.drawCircle(xs[i], ys[i], dataPointsRadius, fillPaint);
            }
        }
    }
}
