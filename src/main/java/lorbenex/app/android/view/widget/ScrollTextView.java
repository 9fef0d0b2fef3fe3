/*
 * Shows announcement titles one at a time and every three seconds slides the next title up in
 * place of the current one, wrapping after the last. A Runnable on the view's Handler advances
 * current and reposts itself. startScroll sets it going, detaching stops it, and attaching again
 * restarts it if scrolling had been started. setItems replaces the list and shows the first title
 * without animation, without touching the timer. A click reports the index of the title on screen.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.GongGaoBean;

/**
 * 首页公告：一次显示一条标题，每隔几秒向上滚动到下一条，点击回调当前条的位置
 */
public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * 每条公告停留的时间
     */
    private static final long SCROLL_INTERVAL = 3000;

    /**
     * 公告被点击
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The view's own copy: the list given to setItems is copied, so later changes by the caller do
     * not show here.
     */
    private final ArrayList<GongGaoBean.GongGaoData> items = new ArrayList<GongGaoBean.GongGaoData>();
    /**
     * Index of the title on screen; setItems resets it to 0 and the runnable advances it.
     */
    private int current;
    /**
     * Only startScroll sets this, and onAttachedToWindow reads it to decide whether to restart the
     * timer.
     */
    private boolean scrolling;
    private OnItemClickListener listener;
    private final Handler handler = new Handler();

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With zero or one item nothing changes on screen; 3 items with current 2 wrap back to
            // 0.
            if (items.size() > 1) {
                current = (current + 1) % items.size();
                setText(titleAt(current));
            }
            // It reposts whatever the item count, so items set later start moving without another
            // startScroll.
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView to build the two TextViews the switcher alternates between, so
        // it must run before any text is set.
        setFactory(this);
        // The new line comes in from below while the old one leaves upwards.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list no click is reported.
                if (listener != null && current < items.size()) {
                    listener.onItemClick(current);
                }
            }
        });
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
        // Filling the switcher lets the vertical centring place the text in the middle of its full
        // height.
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * 设置公告列表，从第一条开始显示
     */
    public void setItems(ArrayList<GongGaoBean.GongGaoData> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        current = 0;
        // setCurrentText swaps the text without animation; an empty list shows an empty line.
        setCurrentText(items.isEmpty() ? "" : titleAt(0));
    }

    /**
     * 开始滚动；重复调用不会叠加
     */
    public void startScroll() {
        // Removing first leaves only one pending runnable, so repeated calls restart the
        // three-second wait instead of speeding up the scrolling.
        handler.removeCallbacks(next);
        scrolling = true;
        handler.postDelayed(next, SCROLL_INTERVAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private String titleAt(int position) {
        // A null title is shown as an empty line rather than passed to the TextView.
        String title = items.get(position).title;
        return title == null ? "" : title;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            // Removing before posting prevents two runnables from ticking at once.
            handler.removeCallbacks(next);
            handler.postDelayed(next, SCROLL_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the handler would keep posting to a view that is no longer shown.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
