package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 加息券选择器：每项除文字外还有id，选中时一起回调
 */
public class SelectViewJiaXi extends SelectView {

    /**
     * 松手后选中了新的一项
     */
    public interface onSelectListener {
        void onSelect(SelectViewJiaXi view, String selectedText, String selectedId);
    }

    /**
     * Ids match texts by position. The single-argument setData leaves them unchanged.
     */
    private final List<String> ids = new ArrayList<String>();
    private onSelectListener listener;

    public SelectViewJiaXi(Context context) {
        super(context);
    }

    public SelectViewJiaXi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectViewJiaXi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * texts与ids按位置一一对应
     */
    public void setData(List<String> texts, List<String> ids) {
        this.ids.clear();
        if (ids != null) {
            this.ids.addAll(ids);
        }
        setData(texts);
    }

    /**
     * This overloads SelectView's setter, because the listener type differs, so both listeners can
     * be set.
     */
    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelected(int index) {
        // A listener set through SelectView's setter still runs, before this one.
        super.onSelected(index);
        if (listener != null) {
            // A text with no matching id is reported with the id "0".
            listener.onSelect(this, getItem(index), index < ids.size() ? ids.get(index) : "0");
        }
    }
}
