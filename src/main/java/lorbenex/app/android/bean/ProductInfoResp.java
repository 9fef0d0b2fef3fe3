/*
 * Holds a purchase-info reply whose code mixes a long p_price, an int sy_day and a double tz_money
 * with String fields.
 */
package lorbenex.app.android.bean;

/**
 * 选购信息页
 */
public class ProductInfoResp {
    public class ProductInfoCode{
        public long p_price;
        public String type_name;
        public String profit;
        public int sy_day;   // 收益日期
        public String p_name; // 产品名称
        public String rate_year; // 收益率
        /**
         * tz_money is a binary double, so a decimal amount such as 0.1 is not held exactly.
         */
        public double tz_money; // 投资金额
        public String part_num;  //  份数
    }

    public String request;
    public String msg;
    public ProductInfoCode code;
}
