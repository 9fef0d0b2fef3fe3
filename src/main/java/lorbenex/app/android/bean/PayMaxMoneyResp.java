/*
 * Holds a reply whose code carries yue, save_max and save_min, all Strings that need parsing
 * before they can be compared.
 */
package lorbenex.app.android.bean;

/**
 * 可支付最大金额
 */
public class PayMaxMoneyResp {
    public class PayMaxMoneyCode{
        public String yue;
        public String save_max;
        public String save_min;
    }

    public String request;
    public String msg;
    public PayMaxMoneyCode code;
}
