/*
 * Adds only SelectOneLayout's two constructors, so it is that picker under its own name for layout
 * XML.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 银行选择（单列选择器，数据为"银行名,id"，同SelectOneLayout）
 */
public class BankSelectLayout extends SelectOneLayout {

    public BankSelectLayout(Context context) {
        super(context);
    }

    public BankSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
