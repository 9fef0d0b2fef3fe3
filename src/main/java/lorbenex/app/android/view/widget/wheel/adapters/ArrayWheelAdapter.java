package lorbenex.app.android.view.widget.wheel.adapters;

import android.content.Context;

/**
 * 数组数据的滚轮适配器，每项显示toString()
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        // A null array counts as no items.
        return items == null ? 0 : items.length;
    }

    public String getItemText(int index) {
        T item = items[index];
        // A null item shows as empty text.
        return item == null ? "" : item.toString();
    }
}
