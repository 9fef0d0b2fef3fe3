/*
 * Card lookup response whose code gives the card type, bank name and code, card number and
 * no_agree, all as strings.
 */
package lorbenex.app.android.bean;

public class BankinfoResp{
    public String request;
    public String msg;
    public BankinfoCode code;
    public class BankinfoCode{
        public String card_type;
        public String bank_name;
        public String bank_code;
        public String card_no;
        public String no_agree;
    }
}
