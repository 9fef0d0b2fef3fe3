/*
 * A ScrollView that reports its vertical scroll offset to one listener and tells it whether the
 * view has come to rest at the bottom. Each touch event reports the current offset and stores it.
 * When the finger lifts, a delayed message starts a polling loop on the handler, which checks
 * again every 5 ms while the offset keeps changing, as it does during a fling. When two reads in a
 * row match, scrolling has stopped, and the view is at the bottom only if it can no longer scroll
 * down.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 功能：
 * 1.可以时时监听到其竖直滚动的距离
 * 2.还可以监听是否已经滚到底部
 */
public class ScrollViewForProduct extends ScrollView {

    public ScrollViewForProduct(Context context) {
        super(context, null);

    }

    public ScrollViewForProduct(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ScrollViewForProduct(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //是否已经处于底部
    private Boolean isScroBottom = false;

    /**
     * This holds the offset from the last touch event or handler check. The handler compares each
     * new read against it to tell whether the view is still moving.
     */
    private int lastScrollY;


    //滚动监听器
    private OnScrollListener onScrollListener;

    /**
     * 主要是用在用户手指离开本控件后，控件还在继续滑动，我们用来保存Y的距离，然后做比较
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int scrollY = ScrollViewForProduct.this.getScrollY();

            //此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);

                //修改底部状态为没到底部
                isScroBottom = false;
            } else {
                //滚动停止后，不能再向下滚动时才是底部
                isScroBottom = !ScrollViewForProduct.this.canScrollVertically(1);
            }

            // The listener is told on every poll, including the final steady one, so its last call
            // carries the settled bottom state.
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
                onScrollListener.isScrollBottom(isScroBottom);
            }

        }


    };

    //滚动的回调接口

    public interface OnScrollListener {
        /**
         * 回调方法， 返回本控件滑动的Y方向距离
         * 和是否滑到底部
         */
        public void onScroll(int scrollY);

        /**
         * This receives false while the offset is still changing, and true only once the view has
         * stopped with no room left to scroll down.
         */
        public void isScrollBottom(Boolean scrollBottom);
    }


    /**
     * 设置滚动接口
     *
     * @param onScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Storing the offset here means that if nothing has moved by the check 20 ms after the
            // finger lifts, the loop ends at once.
            onScrollListener.onScroll(lastScrollY = this.getScrollY());
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                //手指抬起后延时由handler检查滚动是否已停止
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;

        }


        return super.onTouchEvent(ev);
    }


}
