/*
 * Adds only SelectOneLayout's two constructors, so it is that picker under its own name for layout
 * XML.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开户地址选择（单列选择器，数据为"名称,id"，同SelectOneLayout）
 */
public class AddressLayout extends SelectOneLayout {

    public AddressLayout(Context context) {
        super(context);
    }

    public AddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
