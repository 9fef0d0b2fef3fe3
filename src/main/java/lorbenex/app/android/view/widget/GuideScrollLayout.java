/*
 * Lays its children side by side, each one exactly as large as the layout, and pages between them
 * with horizontal drags. onInterceptTouchEvent takes the gesture from the children once a move
 * passes the touch slop. onTouchEvent then moves the content with the finger, and on release it
 * picks a page by fling speed or by position. It hands that page to snapToScreen, which starts the
 * Scroller and reports page changes to the listener. computeScroll applies the Scroller's offsets
 * frame by frame. curScreen is the page index shared by layout, touch handling and snapping.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页：子View横向排成一页一屏，左右滑动翻页，松手后停在最近的一页
 */
public class GuideScrollLayout extends ViewGroup {

    /**
     * 当前页变化，view为新的页码
     */
    public interface OnViewChangeListener {
        void onViewChange(int view);
    }

    /**
     * 超过这个速度（像素/秒）的快速滑动直接翻到上一页或下一页
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * Index of the page shown or being snapped to; only snapToScreen changes it, after clamping it
     * to the child range.
     */
    private int curScreen;
    /**
     * x of the previous touch event, so each move scrolls by the distance since the last one.
     */
    private float lastX;
    /**
     * x where the gesture went down, used to test the total move against the touch slop.
     */
    private float downX;
    /**
     * True once this layout owns the gesture; while true, the children get no further events.
     */
    private boolean dragging;
    private OnViewChangeListener listener;

    public GuideScrollLayout(Context context) {
        this(context, null);
    }

    public GuideScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        // Distance in pixels the finger must travel before a touch counts as a drag rather than a
        // tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // Every page is measured to the layout's own size, so page n starts at n times the
            // width, which snapping and clamping rely on.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Children are placed left to right and GONE ones take no space; with a width of
                // 1080 the third page spans 2160 to 3240.
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
        // Keeps the current page in view after a size change, unless a snap is still running.
        if (scroller.isFinished()) {
            scrollTo(curScreen * getWidth(), 0);
        }
    }

    /**
     * 滚动到第whichScreen页（超出范围时停在首页或末页）
     */
    public void snapToScreen(int whichScreen) {
        // Clamped to the existing pages: with 3 children, 5 becomes 2 and -1 becomes 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            // The duration in milliseconds equals the distance in pixels, so a 540 px snap takes
            // 540 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
            // The redraw makes the framework call computeScroll, which drives the animation.
            invalidate();
        }
        // The listener hears only real page changes; snapping back to the same page scrolls
        // without a callback.
        if (curScreen != whichScreen) {
            curScreen = whichScreen;
            if (listener != null) {
                listener.onViewChange(curScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs, and postInvalidate asks for the
        // next frame until it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // A touch landing during a snap is taken at once, so the finger can catch the
                // moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move past the slop belongs to the pager; taps stay with the children.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent, and the child under the
        // finger receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily for each gesture and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping the snap where it stands lets the drag continue from the current scroll
                // position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward later pages; lastX 300
                // and x 280 give +20.
                int deltaX = (int) (lastX - x);
                lastX = x;
                // The drag is kept between the first and the last page.
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                // With 3 pages 1080 wide, the scroll stays within 0 to 2160.
                int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The 1000 makes the velocity pixels per second, the unit of SNAP_VELOCITY.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // Positive velocity means the finger moved right, so a fast fling goes back one
                // page; the first and last pages cannot fling past the ends.
                if (velocityX > SNAP_VELOCITY && curScreen > 0) {
                    snapToScreen(curScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
                    snapToScreen(curScreen + 1);
                } else {
                    // Otherwise the page that covers most of the screen wins.
                    snapToScreen(getWidth() == 0 ? curScreen : (getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        // Always consuming the event keeps the whole gesture coming here, even when no child took
        // the down.
        return true;
    }
}
