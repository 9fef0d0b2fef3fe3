/*
 * Draws a horizontal bar: a black rounded outline, then filled coloured segments placed left to
 * right inside it. onSizeChanged fixes the bar's full length at the view width minus 40 px, and
 * the height is a fixed 40 px. setProgress caps up to three values at max and stores them in
 * progress_current before requesting a redraw. onDraw scales each value by mBgProgressWidth / max,
 * and each segment begins where the one before it ends. Paints and colours are rebuilt on every
 * draw from resources, and the setters lock on the view instance.
 */
package lorbenex.app.android.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import lorbenex.app.android.R;

/**
 * 分段的条形进度条
 */
@SuppressLint({"DrawAllocation", "ResourceAsColor"})
public class RiskRoundProgressBars extends View {

    //矩形
    /**
     * View的宽度
     */
    private int mWidth;

    /**
     * View的高度
     */
    private int mHeight;
    /**
     * 背景进度条宽度
     */
    private float mBgProgressWidth;
    /**
     * 矩形圆角半径
     */
    private int mRadius = 25;

    /**
     * 进度条高度
     */
    private int mProgressHeight = 40;

    /**
     * 背景边框画笔
     */
    private Paint mPaint;

    private Paint mPaint1;
    private Paint mPaint2;
    private Paint mPaint3;
    private Paint mPaint4;
    private Paint mPaint5;

    private float mCenterY;
    private float mCenterX;

    // Read only by drawRect, where it chooses rounded corners over plain ones.
    private boolean isRoundRect = true;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 圆环进度的颜色
     */
    //颜色
    private int roundProgressColor1;
    private int roundProgressColor2;
    private int roundProgressColor3;
    private int roundProgressColor4;
    private int roundProgressColor5;

    /**
     * 进度的风格，实心或者空心
     */
    private int style = STROKE;
    private float default_stroke_width;

    private RectF mOval;

    private float mSpeedArcWidth;

    public RiskRoundProgressBars(Context context) {
        super(context);
    }

    public RiskRoundProgressBars(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiskRoundProgressBars(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 最大进度
     */
    private int max = 100;

    /**
     * 当前进度
     */
    private float[] progress_current;
    public static final int STROKE = 0;

    // Android calls this whenever the layout size changes, and always before onDraw.
    // mBgProgressWidth therefore stays 0 until the first layout; a 340 px wide view gives a bar
    // 300 px long.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.mWidth = w;
        this.mHeight = h;
        mBgProgressWidth = mWidth - 40;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // Density scaling plus 0.5, returned as a float; here it only feeds default_stroke_width.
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
        // These values are recomputed and the colours re-read from resources on every frame.
        default_stroke_width = dp2px(getResources(), 10);
        int centre = getWidth() / 2;
        float radius = roundWidth;
        roundProgressColor1 = getResources().getColor(R.color.button01_color);//设置圆环进度颜色
        roundProgressColor2 = getResources().getColor(R.color.button02_color);//设置圆环进度颜色
        roundProgressColor3 = getResources().getColor(R.color.button03_color);//设置圆环进度颜色
        roundProgressColor4 = getResources().getColor(R.color.button04_color);//设置圆环进度颜色
        roundProgressColor5 = getResources().getColor(R.color.button05_color);//设置圆环进度颜色
        roundWidth = default_stroke_width;


        mPaint = new Paint(); //设置画笔
        mPaint.setColor(Color.BLACK); //背景边框的颜色
        mPaint.setStyle(Paint.Style.STROKE); //设置空心
        // Corner radius round is 20, half the 40 px height, so the outline's ends are semicircles.
        // This paint is stroke-only and not anti-aliased.
        canvas.drawRoundRect(new RectF(0, 0, mBgProgressWidth, mProgressHeight), round, round, mPaint);

        mPaint1 = new Paint(); //设置画笔
        mPaint1.setColor(roundProgressColor1); //圆环的颜色
        mPaint1.setStyle(Paint.Style.FILL); //设置实心
        mPaint1.setAntiAlias(true);  //消除锯齿

        mPaint2 = new Paint(); //设置画笔
        mPaint2.setColor(roundProgressColor2); //圆环的颜色
        mPaint2.setAntiAlias(true);  //消除锯齿
        mPaint2.setStyle(Paint.Style.FILL); //设置实心

        mPaint3 = new Paint(); //设置画笔
        mPaint3.setColor(roundProgressColor3); //圆环的颜色
        mPaint3.setAntiAlias(true);  //消除锯齿
        mPaint3.setStyle(Paint.Style.FILL); //设置实心

        mPaint4 = new Paint(); //设置画笔
        mPaint4.setColor(roundProgressColor4); //圆环的颜色
        mPaint4.setAntiAlias(true);  //消除锯齿
        mPaint4.setStyle(Paint.Style.FILL); //设置实心

        mPaint5 = new Paint(); //设置画笔
        mPaint5.setColor(roundProgressColor5); //圆环的颜色
        mPaint5.setStyle(Paint.Style.FILL); //设置实心
        mPaint5.setAntiAlias(true);  //消除锯齿

        if (style == STROKE) {

            mPaint1.setStyle(Paint.Style.FILL);
            if (progress_current != null) {
                System.out.println(progress_current.length + "length=====progress_currentprogress_current=========");
                for (int i = 0; i < progress_current.length; i++) {
                    if (i == 0) {
                        System.out.println(progress_current[0] + "progress_current[0]=====================");
                        if (progress_current[0] != 0) {
                            // Segment 0 spans from x = 0 to its scaled length plus a fixed 20 px.
                            // With a 300 px bar, max 100 and value 30, it ends at 90 + 20 = 110.
                            canvas.drawRoundRect(new RectF(0, 0, (mBgProgressWidth * progress_current[0] / max) + 20, mProgressHeight), round, 90, mPaint1);
                        }
                    } else if (i == 1) {
                        if (progress_current[1] != 0) {
                            // Starts where segment 0 ended and adds its own scaled length;
                            // continuing the example, value 20 gives 110 to 170. rounds is 0, so
                            // this segment has square corners.
                            canvas.drawRoundRect(new RectF((mBgProgressWidth * progress_current[0] / max) + 20, 0, (mBgProgressWidth * progress_current[0] / max) + 20 + (mBgProgressWidth * progress_current[1] / max), mProgressHeight), rounds, rounds, mPaint2);
                        }
                    } else if (i == 2) {
                        if (progress_current[2] != 0) {
                            // The left edge is the sum of the first two segments, and the width is
                            // its own scaled share; value 10 gives 170 to 200 in the example.
                            canvas.drawRoundRect(new RectF((mBgProgressWidth * progress_current[0] / max) + 20 + (mBgProgressWidth * progress_current[1] / max), 0, (mBgProgressWidth * progress_current[0] / max) + 20 + (mBgProgressWidth * progress_current[1] / max) + (mBgProgressWidth * progress_current[2] / max), mProgressHeight), rounds, rounds, mPaint3);
                        }
                    } else if (i == 3) {
                        if (progress_current[2] != 0) {
                            canvas.drawRoundRect(new RectF((mBgProgressWidth * progress_current[2] / max) + 20 + (mBgProgressWidth * progress_current[3] / max) + 20 + (mBgProgressWidth * progress_current[2] / max) + 20 + (mBgProgressWidth * progress_current[1] / max) + 20 + (mBgProgressWidth * progress_current[0] / max) + 20, 0, 0, mProgressHeight), rounds, round, mPaint4);
                        }
                    } else if (i == 4) {
                        if (progress_current[2] != 0) {
                            canvas.drawRoundRect(new RectF((mBgProgressWidth * progress_current[3] / max) + 20 + (mBgProgressWidth * progress_current[2] / max) + 20 + (mBgProgressWidth * progress_current[1] / max) + 20 + (mBgProgressWidth * progress_current[0] / max) + 20, 0, 0, mProgressHeight), rounds, round, mPaint5);

                        }
                    }
                }
            }
        }
    }

    // Field initializers run in textual order, so mProgressHeight is already 40 here and round
    // becomes 20; rounds 0 gives square corners.
    int rounds = 0, round = mProgressHeight / 2;

    // Rounded corners use the fixed mRadius of 25 for both axes; with isRoundRect false the same
    // bounds are drawn square.
    private void drawRect(Canvas canvas, Paint paint, float left, float top, float right, float bottom) {
        RectF rectF = new RectF(left, top, right, bottom);
        if (isRoundRect) {
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        } else {
            canvas.drawRect(rectF, paint);
        }
    }


    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // Rejects a negative maximum with an exception, leaving the old value in effect.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(float[] progress) {
        // Only the first three entries are read, and missing ones stay 0. A value above max is
        // capped: with max 100, 120 sets 100 and the later <= max test leaves it. A null array
        // throws on the length read, and an empty one leaves the stored progress and the display
        // unchanged.
        float p1 = 0, p2 = 0, p3 = 0;
        for (int i = 0; i < progress.length; i++) {
            if (i == 0) {
                if (progress[i] < 0) {
                    p1 = 0;
                }

                if (progress[i] > max) {
                    p1 = max;
                }
                if (progress[i] <= max) {
                    p1 = progress[i];
                }
            } else if (i == 1) {
                if (progress[i] < 0) {
                    p2 = 0;
                }

                if (progress[i] > max) {
                    p2 = max;
                }
                if (progress[i] <= max) {
                    p2 = progress[i];
                }
            } else if (i == 2) {
                if (progress[i] < 0) {
                    p3 = 0;
                }

                if (progress[i] > max) {
                    p3 = max;
                }
                if (progress[i] <= max) {
                    p3 = progress[i];
                }
            }
            progress_current = new float[]{p1, p2, p3};
            // postInvalidate queues a redraw and may be called from a non-UI thread.
            postInvalidate();

        }
    }
}
