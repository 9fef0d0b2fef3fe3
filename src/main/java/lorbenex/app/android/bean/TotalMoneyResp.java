/*
 * Response wrapper whose code holds a TotalMoney record of six double amounts, so values can carry
 * fractions.
 */
package lorbenex.app.android.bean;

public class TotalMoneyResp {
    public String msg;
    public String request;
    public TotalMoney code;

    public class TotalMoney{
        public double total;
        public double money_yu;
        public double accrual;
        public double red_ds;
        public double frozen;
        public double money_ds;
    }
}
