package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lorbenex.app.android.R;

/**
 * 标签栏：标题等分宽度，选中的标题变色并在下方画横线；
 * 点击标签回调OnTabCheckedChangeListener，ViewPager滑动时用scrollTo让横线跟随
 */
public class YXBTabIndicator extends View {

    /**
     * 标签被点中
     */
    public interface OnTabCheckedChangeListener {
        void onTabCheckedChange(int index);
    }

    /**
     * Title colour follows checkedItem and the underline follows lineOffset. scrollTo moves only
     * the line, so a swipe recolours a title only once setCheckedItem is called.
     */
    private String[] titles = new String[0];
    private int screenWidth;
    private int checkedItem;
    /**
     * 横线所在位置，以标签为单位：1.5表示在第1、2个标签中间
     */
    private float lineOffset;
    private boolean bottomLineAllSize;
    private boolean showVerticalLine;
    private OnTabCheckedChangeListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int checkedColor;
    private final int normalColor;
    private final int dividerColor;

    public YXBTabIndicator(Context context) {
        this(context, null);
    }

    public YXBTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YXBTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        checkedColor = getResources().getColor(R.color.title_color);
        normalColor = getResources().getColor(R.color.font_color_666666);
        dividerColor = getResources().getColor(R.color.line_view);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    /**
     * 设置标题，标签总宽度取screenWidth（布局给出宽度时以布局为准）
     */
    public void setTitles(String[] titles, int screenWidth) {
        // A null array shows no tabs. The array is kept as given, not copied.
        this.titles = titles == null ? new String[0] : titles;
        this.screenWidth = screenWidth;
        requestLayout();
        invalidate();
    }

    public void setCheckedItem(int index) {
        checkedItem = index;
        lineOffset = index;
        invalidate();
    }

    /**
     * 横线跟随ViewPager：position为左边一页，offset为0到1的滑动比例
     */
    public void scrollTo(int position, float offset) {
        lineOffset = position + offset;
        invalidate();
    }

    /**
     * true：横线与标签同宽；false：横线与标题文字同宽
     */
    public void setBottomLineAllSize(boolean allSize) {
        bottomLineAllSize = allSize;
        invalidate();
    }

    /**
     * 标签之间是否画竖线
     */
    public void setShowVerticalLine(boolean show) {
        showVerticalLine = show;
        invalidate();
    }

    public void setOnTabCheckedChangeListener(OnTabCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a screenWidth, the display's full width is asked for. The height asked for is 44
        // dp.
        int width = screenWidth > 0 ? screenWidth : getResources().getDisplayMetrics().widthPixels;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize((int) (44 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A thin line along the bottom edge separates the bar from the pages below.
        linePaint.setColor(dividerColor);
        linePaint.setStrokeWidth(Math.max(1, density / 2));
        // Drawn at height - 1 so the stroke stays inside the view.
        canvas.drawLine(0, height - 1, width, height - 1, linePaint);
        if (titles.length == 0) {
            return;
        }
        float tabWidth = width / (float) titles.length;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < titles.length; i++) {
            textPaint.setColor(i == checkedItem ? checkedColor : normalColor);
            canvas.drawText(titles[i], tabWidth * i + tabWidth / 2, baseline, textPaint);
            if (showVerticalLine && i > 0) {
                // Dividers sit on the tab boundaries, over the middle half of the height, in the
                // divider colour set above.
                canvas.drawLine(tabWidth * i, height / 4f, tabWidth * i, height * 3 / 4f, linePaint);
            }
        }
        // The line under the checked tab; its width is the tab's, or the title's when not all size.
        float lineWidth = tabWidth;
        if (!bottomLineAllSize) {
            // The width comes from the nearest title: offset 1.4 takes title 1 and 1.6 takes title
            // 2. The index is clamped to the titles that exist.
            int index = Math.min(Math.max(Math.round(lineOffset), 0), titles.length - 1);
            lineWidth = Math.min(tabWidth, textPaint.measureText(titles[index]));
        }
        // Centres the line in its tab's slot. E.g. 360 px with 3 tabs, offset 1.5 and a 60 px
        // line: left = 180 + 30 = 210.
        float left = tabWidth * lineOffset + (tabWidth - lineWidth) / 2;
        linePaint.setColor(checkedColor);
        // A 2 dp bar along the bottom edge, drawn over the divider line.
        canvas.drawRect(left, height - 2 * density, left + lineWidth, height, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift picks a tab, by which equal slice of the width x falls in.
        if (event.getAction() == MotionEvent.ACTION_UP && titles.length > 0 && getWidth() > 0) {
            int index = (int) (event.getX() / (getWidth() / (float) titles.length));
            if (index >= 0 && index < titles.length) {
                setCheckedItem(index);
                // The listener is called even when the tab that is already checked is tapped
                // again.
                if (listener != null) {
                    listener.onTabCheckedChange(index);
                }
            }
        }
        // The default handling still runs, so the click behaviour enabled in the constructor is
        // kept.
        return super.onTouchEvent(event);
    }
}
