/*
 * Holds a paged product list reply shaped like ProductListBean, but its nested classes are
 * non-static, so each needs an outer ProductNewUserBean instance to be created.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class ProductNewUserBean {

    public class ProductNewUserData {
        public long last_seconds;
        public String money_low;
        public String percent;
        public String id;
        public String duifu_date;
        public long canbuy_date;
        public long sendcount;
        public String days;
        public String product_name;
        public String rate_add;
        public String term;
        public String rate_year;
        public long r_soldcount;
        public boolean b_huankuan;

        /**
         * Plain accessor pair for last_seconds; the field is public, so assignments may go around
         * the setter.
         */
        public long getLast_seconds() {
            return last_seconds;
        }

        public void setLast_seconds(long last_seconds) {
            this.last_seconds = last_seconds;
        }
    }

    public class ProductNewUserCode {
        /**
         * The explicit 0 matches the default value of an int field.
         */
        public int complete_num=0;
        public String button_name;
        public int page_count;
        public ArrayList<ProductNewUserData> product;
    }

    public int request;
    public String msg;
    public ProductNewUserCode code;
}
