/*
 * Keeps horizontal swipes inside the pager when its parent scrolls vertically. On down it stops
 * the parent from intercepting, and it lets the parent intercept again once a move is more
 * vertical than horizontal, or when the gesture ends.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页轮播图：放在竖直滚动的ScrollView里，横向滑动时不让外层拦截
 */
public class HorizontalViewPager extends ViewPager {

    private float downX, downY;

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no parent there is nothing to ask, so events pass straight through.
        if (getParent() == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Until the direction is known, the parent is blocked so it cannot grab the start
                // of a horizontal swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A mostly vertical move goes back to the scroll view; a horizontal one stays here.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset on every gesture end, so the next gesture starts from the parent's default
                // behaviour.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
