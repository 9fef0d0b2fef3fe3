/*
 * A ScrollView that stops taking over a touch gesture once the finger has travelled further
 * sideways than up and down, so that children which scroll sideways keep the gesture. The distance
 * totals restart on each down event. Each move adds the absolute change since the previous point.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {

    private float xDistance, yDistance, xLast, yLast;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // The totals add up all movement rather than the net change, so moving right 10
                // and then left 10 adds 20 to xDistance.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Mostly horizontal movement: leave the event to the children
                if (xDistance > yDistance) {
                    return false;
                }
        }

        // In every other case ScrollView decides as usual, so mostly vertical drags still scroll
        // this view.
        return super.onInterceptTouchEvent(ev);
    }

}
