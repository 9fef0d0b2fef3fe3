/*
 * An OFHud whose message is set to the submitting text when it is built.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;

/**
 * 购买请求进行中的提示框
 */
public class BuyDialog extends OFHud {

    public BuyDialog(Context context) {
        super(context);
        setMessage("正在提交，请稍候");
    }
}
