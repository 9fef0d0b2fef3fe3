package lorbenex.app.android.view.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import lorbenex.app.android.view.widget.SelectView;
import lorbenex.app.android.view.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * 滚轮选择器（省、市、支行）：在SelectView上加适配器、可见行数和变化监听
 */
public class WheelView extends SelectView {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * The last index reported to change listeners. It differs from the drawn selection during a
     * drag, until the drag ends.
     */
    private int currentItem;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 换数据，当前项回到第一项
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        List<String> texts = new ArrayList<String>();
        // A null adapter gives an empty wheel.
        for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
            texts.add(adapter.getItemText(i));
        }
        setData(texts);
        setSelected(0);
        // Set directly, so replacing the data never notifies change listeners.
        currentItem = getSelectedIndex();
    }

    public void setVisibleItems(int count) {
        setVisibleCount(count);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // An out-of-range index leaves the selection as it was. Listeners hear only if the
        // resulting index differs from currentItem.
        setSelected(index);
        changeTo(getSelectedIndex());
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onSelected(int index) {
        // SelectView's listener runs first, then the wheel's change listeners.
        super.onSelected(index);
        changeTo(index);
    }

    private void changeTo(int index) {
        int old = currentItem;
        currentItem = index;
        // Listeners get the old and new index, and only when the index really changes.
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }
}
