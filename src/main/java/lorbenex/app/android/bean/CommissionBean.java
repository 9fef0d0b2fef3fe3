/*
 * Commission response nested two deep: code.num holds the counts, level type and two money
 * amounts, all as strings.
 */
package lorbenex.app.android.bean;

public class CommissionBean{
    public String request;
    public String msg;
    public CommissionBean.CommissionList code;

    public class CommissionList{
        public CommissionBean.Commissionbean num;
    }

    public class Commissionbean{
        public String yxnum;
        public String tinum;
        public String level_type;
        public String ymoney;
        public String dmoney;
    }
}
