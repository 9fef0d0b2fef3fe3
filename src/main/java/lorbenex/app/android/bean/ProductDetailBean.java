/*
 * Holds a lighter product detail reply than ProductDetail: code is one flat object with a
 * u_jiaxi_get list, and many counts, dates and flags are typed as int or long rather than String.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 产品详情
 */
public class ProductDetailBean {

    public static class JiaxiData {
        public String u_product_id;
        public String rate;
        public int attachid;
        /**
         * date_end and date_create are longs here, while ProductDetail.Product keeps them as
         * Strings.
         */
        public long date_end;
        public int type;
        public String id;
        public long date_create;
        public String user_id;
    }

    public static class ProductDetailData {
        /**
         * canbuy_date is a long here but a String in ProductDetail.Detail.
         */
        public long canbuy_date;
        public String money_ye;
        public String days;
        public String pnameid;
        public int isrecommand;
        public String img_app_new;
        public String rate_year;
        public String contract_url;
        public String end_date_time;
        public String duifu_date;
        public String term;
        public long last_num;
        public String percent;
        public ArrayList<JiaxiData> u_jiaxi_get;
        public int jiaxi_type;
        public long r_soldcount;
        public long last_count;
        public long sendcount;
        public String id;
        public String active_img;
        public long start_date;
        public String rate_add;
        public String keywords;
        public int lv;
        public int paytype;
        public int is_xinshou;
        public String money_low;
        public long last_seconds;
        public String product_name;
        /**
         * end_date is a String here but an int in ProductDetail.Detail, and start_date is a long
         * here against a String there.
         */
        public String end_date;
        public String buymax;
        public String periods;
        public String jixi_type;
        public String can_buy_day;
    }

    public int request;
    public String msg;
    public ProductDetailData code;
}
