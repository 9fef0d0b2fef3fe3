package lorbenex.app.android.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lorbenex.app.android.R;

/**
 * 滚动选择器：竖直排列的文字，上下拖动，松手后停在最近的一项，选中项在中间放大显示
 */
public class SelectView extends View {

    /**
     * 松手后选中了新的一项
     */
    public interface onSelectListener {
        void onSelect(SelectView view, String selectedText);
    }

    /**
     * Holds a copy of the list given to setData. While it is not empty, selected stays within its
     * bounds, and after each move step moveOffset stays within half a row either way.
     */
    private final List<String> data = new ArrayList<String>();
    private int selected;
    /**
     * 拖动中选中项偏离中线的距离（像素），向下为正
     */
    private float moveOffset;
    private int visibleItems = 5;
    /**
     * The selection when the finger went down. settle compares against it, so a drag that ends
     * where it began calls no listener.
     */
    private int selectedAtDown;
    private float lastY;
    private ValueAnimator backAnimator;
    private onSelectListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private final float textSize;
    private final float selectedTextSize;
    private final int textColor;
    private final int selectedTextColor;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        // Each row is 40 dp, e.g. 80 px at density 2. Text sizes use scaledDensity, so they follow
        // the user's font scale.
        itemHeight = 40 * density;
        textSize = 15 * scaled;
        selectedTextSize = 18 * scaled;
        textColor = getResources().getColor(R.color.font_product_time);
        selectedTextColor = getResources().getColor(R.color.font_color_333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(getResources().getColor(R.color.line_view));
        // At least 1 px, so the lines still show on screens with density below 1.
        linePaint.setStrokeWidth(Math.max(1, density));
    }

    public void setData(List<String> list) {
        // The list is copied, so later changes to the caller's list are not seen. A null list
        // leaves the picker empty.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // The selection is kept when it still fits and otherwise falls back to the first item,
        // e.g. 7 with five new items becomes 0. No listener is called here.
        if (selected >= data.size()) {
            selected = 0;
        }
        moveOffset = 0;
        invalidate();
    }

    /**
     * 选中第index项（不回调监听）
     */
    public void setSelected(int index) {
        // An index out of range is ignored and the selection stays as it was.
        if (index >= 0 && index < data.size()) {
            selected = index;
            moveOffset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    protected int getSelectedIndex() {
        return selected;
    }

    protected String getItem(int index) {
        return data.get(index);
    }

    /**
     * 同时显示的行数（包括选中行）
     */
    protected void setVisibleCount(int count) {
        // At least one row. The height depends on this count, so layout is requested as well as a
        // redraw.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    /**
     * 松手后选中项变化时调用；子类可以改成自己的回调
     */
    protected void onSelected(int index) {
        // Runs only when a drag ends on a different item than it began. Subclasses that call super
        // keep this listener working.
        if (listener != null) {
            listener.onSelect(this, data.get(index));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 80 dp wide and one row per visible item tall, e.g. 5 rows of 80 px = 400 px. An
        // exact size from the layout wins through resolveSize.
        int width = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize((int) (itemHeight * visibleItems), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Two lines mark the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // One row past each edge is drawn, so a row sliding in during a drag is already there.
        // With 5 visible rows, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + moveOffset;
            // Text shrinks and fades with its distance from the centre line.
            float distance = Math.min(1f, Math.abs(y - centerY) / itemHeight);
            // 18 sp at the centre, down to 15 sp one row away or more. Half a row away gives 16.5
            // sp.
            textPaint.setTextSize(selectedTextSize - (selectedTextSize - textSize) * distance);
            textPaint.setColor(distance < 0.5f ? selectedTextColor : textColor);
            // Opacity never falls below 60 % (153 of 255). The +1 avoids division by zero when the
            // view has no height yet.
            textPaint.setAlpha((int) (255 * Math.max(0.6f, 1 - Math.abs(y - centerY) / (getHeight() / 2f + 1))));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the glyphs on y.
            canvas.drawText(data.get(index), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to pick, touches get the default handling and no drag starts.
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A running settle animation would otherwise keep overwriting moveOffset during
                // the new drag.
                if (backAnimator != null) {
                    backAnimator.cancel();
                }
                selectedAtDown = selected;
                lastY = event.getY();
                if (getParent() != null) {
                    // The drag stays with the picker even inside a scrolling parent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                // Each half row dragged past the centre moves the selection by one item.
                while (moveOffset > itemHeight / 2 && selected > 0) {
                    selected--;
                    moveOffset -= itemHeight;
                }
                // Mirrors the loop above. E.g. with 80 px rows, an offset of -130 px advances the
                // selection twice and leaves +30 px.
                while (moveOffset < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    moveOffset += itemHeight;
                }
                // At either end the loops stop, so this clamp keeps the list from moving more than
                // half a row past the first or last item.
                moveOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, moveOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles and commits the selection the same way as a release.
                settle();
                break;
        }
        // Consuming the down event is what makes this view receive the following moves and the up.
        return true;
    }

    /**
     * 松手后滑回中线，选中项变了就回调
     */
    private void settle() {
        // Slides from the current offset back to 0 in 150 ms. The selection itself is already
        // final.
        backAnimator = ValueAnimator.ofFloat(moveOffset, 0);
        backAnimator.setDuration(150);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        backAnimator.start();
        // The listener runs at release, before the slide has finished.
        if (selected != selectedAtDown) {
            onSelected(selected);
        }
    }
}
