/*
 * Holds a paged list of product_list_turn entries in code; unlike ProductListBean, days and
 * duifu_date are longs, and several names carry a _turn suffix.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class ProductListZhaiBean {

    public static class ProductListZhaiData {
        public String id;
        public long sendcount_turn;
        public long end_date;
        public long r_soldcount_turn;
        public long days;
        public long duifu_date;
        public String percent;
        /**
         * jiaxi_rate is a String while jiaxi_type is an int.
         */
        public String jiaxi_rate;
        public String rate_year_turn;
        public int jiaxi_type;
        public boolean b_huankuan;
    }

    public static class ProductListZhaiCode {
        public ArrayList<ProductListZhaiData> product_list_turn;
        public long page_count;
    }

    public int request;
    public String msg;
    public ProductListZhaiCode code;
}
