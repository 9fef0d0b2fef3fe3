/*
 * Home product response whose code has the HomeProduct.BeanCode product fields except list and
 * deadline. request is an int, and the nested class is static, so it needs no outer instance.
 */
package lorbenex.app.android.bean;

public class HomeReProduct{
    public int request;
    public String msg;
    public HomeReProductCode code;

    public static class HomeReProductCode{
        public long canbuy_date;
        public String describe;
        public String tags;
        public String term;
        public long last_seconds;
        public String days;
        public String money_low;
        public String id;
        public String pnameid;
        public long sendcount;
        public long r_soldcount;
        public String rate_year;
    }
}
