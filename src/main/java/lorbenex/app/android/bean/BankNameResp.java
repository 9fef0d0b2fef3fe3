/*
 * Response whose code carries only name_real.
 */
package lorbenex.app.android.bean;

public class BankNameResp{
    public String request;
    public String msg;
    public BankNameResp.BankNameCode code;
    public class BankNameCode{
        public String name_real;
    }
}
