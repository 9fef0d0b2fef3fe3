/*
 * A single coupon row like CouponResp.JiaxiBean, but with rate kept as a String.
 */
package lorbenex.app.android.bean;

public class CouponRespList {
    public String id;
    public String rate;
    public String end_date;
    public String xianzhi;
    public String state;
}
