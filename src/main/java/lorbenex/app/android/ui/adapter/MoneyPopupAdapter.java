package lorbenex.app.android.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 资金流水筛选弹框的适配器: the same single-choice title list as TitleListAdapter, in the fund-flow
 * filter popup. The caller sets selectIndex and refreshes the list to move the check mark.
 */
public class MoneyPopupAdapter extends TitleListAdapter {

    /**
     * Hands the filter titles to TitleListAdapter and adds no behaviour of its own.
     */
    public MoneyPopupAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }
}
