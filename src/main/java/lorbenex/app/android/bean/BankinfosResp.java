/*
 * Response whose code describes one bound card: the bank id, real name, card number, bank name and
 * bank code.
 */
package lorbenex.app.android.bean;

public class BankinfosResp{
    public String request;
    public String msg;
    public BankinfosCode code;
    public class BankinfosCode{
        public String bank_id;
        public String name_real;
        public String bankcard;
        public String bank_name;
        public String bank_code;
    }
}
