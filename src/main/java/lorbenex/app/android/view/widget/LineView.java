/*
 * Draws one horizontal line across its full width at half its height, in the line_view colour.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lorbenex.app.android.R;

/**
 * 分隔线：在中间画一条横线
 */
public class LineView extends View {

    private final Paint paint = new Paint();

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.line_view));
        // One density-independent pixel: density 3 gives a 3 px stroke, and densities below 1 are
        // raised to 1 px so the line never thins out.
        paint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
    }
}
