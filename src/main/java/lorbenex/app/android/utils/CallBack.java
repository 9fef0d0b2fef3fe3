package lorbenex.app.android.utils;

import lorbenex.app.android.bean.ProductFragmentBean;

/**
 * Hands the data a product tab has loaded back to the product page that holds the tab.
 */
public interface CallBack {
    /**
     * The bean is the data the tab loaded, for the holding page to show.
     */
    void postView(ProductFragmentBean bean);
}
