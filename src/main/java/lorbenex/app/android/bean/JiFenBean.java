/*
 * JiFen response whose code gives integeral and product, a list of groups, each with a title and
 * items. Each item carries its price, stock counts, name, picture, ids and recommend. All the
 * nested classes are static.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class JiFenBean{
    public int request;
    public String msg;
    public JiFenBean.JiFenCode code;

    public static class JiFenCode{
        public long integeral;
        public ArrayList<JiFenBean.JifenProduct> product;
    }

    public static class JifenProduct{
        public String title;
        public ArrayList<JiFenBean.JifenData> list;
    }

    public static class JifenData{
        public long price;
        public String sell_time;
        /**
         * remain_num and total_num are longs, so remaining and total stock can be compared without
         * parsing.
         */
        public long remain_num;
        public String product_name;
        public String picture;
        public long total_num;
        public int id;
        public String recommend;
        public int int_product_class_id;
    }
}
