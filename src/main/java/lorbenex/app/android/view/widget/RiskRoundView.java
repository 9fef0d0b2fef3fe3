/*
 * Draws two fixed concentric circles centred on the view, with no progress state. The first is a 2
 * px outline in the blue colour, pulled in by half of 10 dp. The second is a 5 dp-wide light ring,
 * pulled in by half of 5 dp. Everything is computed in onDraw from the view width.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lorbenex.app.android.R;

/**
 * 双层圆环
 */
public class RiskRoundView extends View {

    /**
     * 圆环的颜色
     */
    private int roundColor = getResources().getColor(R.color.blue_4AC7FD);
    /**
     * These initializers call getResources(), which works because Java runs field initializers
     * after the View superclass constructor.
     */
    private int roundColor2 = getResources().getColor(R.color.font_color_f0f0f0);

    /**
     * 圆环进度的颜色
     */
    //颜色
    private int roundProgressColor1 = getResources().getColor(R.color.font_color_f0f0f0);

    /**
     * 圆环的宽度
     */
    private float default_stroke_width = dp2px(getResources(), 10);
    private float default_stroke_width2 = dp2px(getResources(), 5);

    private float roundWidth =default_stroke_width;
    private float roundWidth2 =default_stroke_width2;

    public static final int STROKE = 0;


    public RiskRoundView(Context context) {
        this(context, null);
    }
    public RiskRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RiskRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * 画图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */

        int centre = getWidth() / 2; //获取圆心的x坐标
        // Each radius is pulled in by half of its own dp width, not by the width its paint is
        // drawn with. At density 2 and a width of 200, radius is (int) (100 - 10.25) = 89 and
        // radius2 is (int) (100 - 5.25) = 94. The light ring, drawn after, spans roughly 88.75 to
        // 99.25.
        int radius = (int) (centre - default_stroke_width / 2); //圆环的半径
        int radius2 = (int) (centre - default_stroke_width2/ 2); //圆环的半径
        Paint paint = new Paint(); //设置画笔
        paint.setColor(roundColor); //圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(2); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        paint.setStrokeWidth(roundWidth); //设置圆环的宽度


        Paint progressPaint = new Paint();
        progressPaint.setColor(roundColor2);
        progressPaint.setStrokeWidth(roundWidth2);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        canvas.drawCircle(centre, centre, radius2, progressPaint);

    }
}
