/*
 * Fills an orange circle centred in the view with a radius of half its shorter side, so a
 * non-square view still shows a round dot touching its shorter edges.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lorbenex.app.android.R;

/**
 * DutyView旁的圆点标记
 */
public class DutyViewThumb extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DutyViewThumb(Context context) {
        this(context, null);
    }

    public DutyViewThumb(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DutyViewThumb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(getResources().getColor(R.color.orange_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 20x30 view the centre is (10, 15) and the radius 10.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
