/*
 * Holds a paged product list reply; code puts complete_num and button_name beside the product
 * list.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class ProductListBean {

    /**
     * Static, so rows can be created without a ProductListBean;
     * ProductNewUserBean.ProductNewUserData has nearly the same fields but is non-static.
     */
    public static class ProductListData {
        public long last_seconds;
        public long canbuy_date;
        public long r_soldcount;
        public String money_low;
        public String id;
        public String duifu_date;
        public String product_name;
        public long sendcount;
        public String img_app_new;
        public String rate_add;
        public String percent;
        public String days;
        public String term;
        public String active_img;
        public String deadline;
        public String rate_year;
        /**
         * b_huankuan is a primitive boolean, so it reads false when unset.
         */
        public boolean b_huankuan;

        /**
         * The only accessor pair in this class; last_seconds is also public, so direct writes skip
         * setLast_seconds.
         */
        public long getLast_seconds() {
            return last_seconds;
        }

        public void setLast_seconds(long last_seconds) {
            this.last_seconds = last_seconds;
        }
    }

    public static class ProductListCode {
        public int complete_num;
        public String button_name;
        public ArrayList<ProductListData> product;
        public int page_count;
    }

    public int request;
    public String msg;
    public ProductListCode code;
}
