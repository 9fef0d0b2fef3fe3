/*
 * Draws a circular chart: a full background ring, then up to five coloured arcs laid end to end
 * clockwise from the top. setProgress caps each incoming value at max, stores five values in
 * progress_current and calls postInvalidate. onDraw turns each value into a sweep of 360 * value /
 * max degrees. Each arc starts where the earlier ones ended, so the segments read as shares of one
 * circle. Until setProgress is first called, progress_current is null and only the background ring
 * is drawn. max and progress_current are the shared state, and the setters lock on the view
 * instance.
 */
package lorbenex.app.android.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import lorbenex.app.android.R;

/**
 * 环形的ProgressBar
 */
@SuppressLint("DrawAllocation")
public class RiskRoundProgressBarRental extends View {

	/**
	 * 圆环的颜色
	 */
	private int roundColor;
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
     * 圆环的宽度
     */
    private float roundWidth;

	/**
	 * 最大进度
	 */
	private int max = 100;

	/**
	 * 当前进度
	 */
	private float[] progress_current;
	public static final int STROKE = 0;

	/**
	 * 进度的风格，实心或者空心
	 */
	private int style = STROKE;
	/**
	 * Java runs field initializers after the View superclass constructor, so getResources()
	 * already has a context here; at density 2 this gives 23 * 2 + 0.5 = 46.5 px, which the
	 * constructor copies into roundWidth.
	 */
	private float default_stroke_width = dp2px(getResources(), 23);

	public RiskRoundProgressBarRental(Context context) {
		this(context, null);
	}

	public RiskRoundProgressBarRental(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化颜色
	 */
	public RiskRoundProgressBarRental(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		roundProgressColor1 = getResources().getColor(R.color.bg_color_fdae32);//设置圆环进度颜色
        roundProgressColor2 = getResources().getColor(R.color.bg_color_fd7c23);//设置圆环进度颜色
        roundProgressColor3 = getResources().getColor(R.color.bg_color_40c760);//设置圆环进度颜色
        roundProgressColor4 = getResources().getColor(R.color.bg_color_c647c5);//设置圆环进度颜色
        roundProgressColor5 = getResources().getColor(R.color.bg_color_fc635a);//设置圆环进度颜色
        roundWidth = default_stroke_width ;

	}

	/**
	 * Scales dp by the display density and adds 0.5, returning a float without truncation; for
	 * example 10 dp at density 3 gives 30.5.
	 */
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
        // The background colour is re-read from resources on every draw rather than once in the
        // constructor.
        roundColor = getResources().getColor(R.color.title_color);//设置圆环背景颜色
		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth() / 2; //获取圆心的x坐标
		// Pulling the radius in by half the stroke keeps the centred stroke inside the view: width
		// 300 and stroke 46.5 give centre 150 and radius (int) 126.75 = 126, so the outer edge
		// sits at 149.25. The circle's y coordinate also uses centre, so the ring is placed as if
		// the view were square.
		int radius = (int) (centre - roundWidth / 2); //圆环的半径
		Paint paint = new Paint(); //设置画笔
		paint.setColor(roundColor); //圆环的颜色
		paint.setStyle(Paint.Style.STROKE); //设置空心
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		paint.setAntiAlias(true);  //消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        //进度画笔
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(roundProgressColor1);

        //分成5段
        Paint paint1 = new Paint(); //设置画笔
        paint1.setColor(roundColor); //圆环的颜色
        paint1.setStyle(Paint.Style.STROKE); //设置空心
        paint1.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint1.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint1); //画出圆环
        paint1.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint1.setColor(roundProgressColor2);

        Paint paint2 = new Paint(); //设置画笔
        paint2.setColor(roundColor); //圆环的颜色
        paint2.setStyle(Paint.Style.STROKE); //设置空心
        paint2.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint2.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint2); //画出圆环
        paint2.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint2.setColor(roundProgressColor3);

        Paint paint3 = new Paint(); //设置画笔
        paint3.setColor(roundColor); //圆环的颜色
        paint3.setStyle(Paint.Style.STROKE); //设置空心
        paint3.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint3.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint3); //画出圆环
        paint3.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint3.setColor(roundProgressColor4);

        Paint paint4 = new Paint(); //设置画笔
        paint4.setColor(roundColor); //圆环的颜色
        paint4.setStyle(Paint.Style.STROKE); //设置空心
        paint4.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint4.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint4); //画出圆环
        paint4.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint4.setColor(roundProgressColor5);

        // The bounding square of the ring's centre line, so every arc follows the same circle as
        // the background ring.
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        // style is never reassigned in this class, so this branch always runs.
        if (style == STROKE) {

            paint.setStyle(Paint.Style.STROKE);
            if (progress_current != null) {
                for (int i = 0; i < progress_current.length; i++) {

                    if (i == 0) {
                        Log.d("aaa", progress_current[0] + "ssssss");
                        // Zero entries are skipped so no empty arc is drawn. With max 100 and
                        // values {25, 50, ...}, arc 0 starts at -90 (twelve o'clock) and sweeps 90
                        // degrees. Arc 1 then starts at -90 + 90 = 0 and sweeps 180, and each
                        // later start adds the earlier sweeps in the same way.
                        if (progress_current[0] != 0) {
                            canvas.drawArc(oval, -90, 360 * progress_current[0] / max, false, paint); //画出进度
                        }
                    } else if (i == 1) {
                        if (progress_current[1] != 0) {
                            canvas.drawArc(oval, -90 + 360 * progress_current[0] / max, 360 * progress_current[1] / max, false, paint1); //画出进度
                        }
                    } else if (i == 2) {
                        if (progress_current[2] != 0) {
                            canvas.drawArc(oval, -90 + 360 * progress_current[1] / max + 360 * progress_current[0] / max, 360 * progress_current[2] / max, false, paint2); //画出进度
                        }
                    } else if (i == 3) {
                        if (progress_current[3] != 0) {
                            canvas.drawArc(oval, -90 + 360 * progress_current[1] / max + 360 * progress_current[0] / max + 360 * progress_current[2] / max, 360 * progress_current[3] / max, false, paint3); //画出进度
                        }
                    } else if (i == 4) {
                        if (progress_current[4] != 0) {
                            canvas.drawArc(oval, -90 + 360 * progress_current[1] / max + 360 * progress_current[0] / max + 360 * progress_current[2] / max + 360 * progress_current[3] / max, 360 * progress_current[4] / max, false, paint4); //画出进度
                        }
                    }
                }
            }
        }
	}
	/**
	 * Synchronized like the setters, so a reader on another thread sees the value last set by
	 * setMax.
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Negative limits are rejected with an exception, and the previous max stays in place.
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
        // Slots default to 0, so an input shorter than five leaves the trailing arcs undrawn, and
        // entries past index 4 are ignored. A value above max ends at max: with max 100, 150 first
        // sets 100, and the following <= max test is false, so it stays. A null array throws
        // NullPointerException on the length read.
        float p1=0,p2=0,p3=0,p4=0,p5=0;
        // An empty array skips the loop entirely, leaving progress_current unchanged and
        // requesting no redraw.
        for (int i = 0; i < progress.length; i++) {
            if(i==0){
                if (progress[i] < 0) {
                    p1 = 0;
                }

                if (progress[i] > max) {
                    p1 = max;
                }
                if (progress[i] <= max) {
                    p1 = progress[i];
                }
            }else if(i==1){
                if (progress[i] < 0) {
                    p2 = 0;
                }

                if (progress[i] > max) {
                    p2 = max;
                }
                if (progress[i] <= max) {
                    p2 = progress[i];
                }
            }else  if(i==2){
                if (progress[i] < 0) {
                    p3 = 0;
                }

                if (progress[i] > max) {
                    p3 = max;
                }
                if (progress[i] <= max) {
                    p3 = progress[i];
                }
            }else  if(i==3){
                if (progress[i] < 0) {
                    p4 = 0;
                }

                if (progress[i] > max) {
                    p4 = max;
                }
                if (progress[i] <= max) {
                    p4 = progress[i];
                }
            }else  if(i==4){
                if (progress[i] < 0) {
                    p5 = 0;
                }

                if (progress[i] > max) {
                    p5 = max;
                }
                if (progress[i] <= max) {
                    p5 = progress[i];
                }
            }
            progress_current = new float[]{p1,p2,p3,p4,p5};
            // postInvalidate, unlike invalidate, may be called from a non-UI thread; the resulting
            // onDraw reads the array just stored.
            postInvalidate();

        }
	}
}
