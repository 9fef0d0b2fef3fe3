/*
 * Integral product detail response whose code gives the name, picture and texts, plus integeral,
 * price and id as longs.
 */
package lorbenex.app.android.bean;

public class IntegralDetailBean{
    public int request;
    public String msg;
    public IntegralDetailBean.IntegralDetailCode code;

    public static class IntegralDetailCode{
        public String product_name;
        public String conversion_process;
        public String picture;
        public long integeral;
        public String conversion_introduce;
        public long price;
        public String introduce;
        public long id;
    }
}
