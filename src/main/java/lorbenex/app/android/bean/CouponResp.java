/*
 * Coupon page response whose code holds history and page_count counts and jxq, the coupons, each
 * with a float rate, id, end date, xianzhi and state.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class CouponResp {
    public String request;
    public String msg;
    public CouponData code;
    public static class CouponData{
        public int history;
        public int page_count;
        public ArrayList<JiaxiBean> jxq;
    }
    public static class JiaxiBean {
        public float rate;
        public String id;
        public String end_date;
        public String xianzhi;
        public String state;
    }
}
