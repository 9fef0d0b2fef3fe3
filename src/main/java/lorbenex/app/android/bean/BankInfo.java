/*
 * Bank card response whose code carries the user's card, real name, bank, service and quota
 * fields, plus bank_list, the banks as code and name pairs.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class BankInfo{
    public String request;
    public String msg;
    public BankInfo.Info code;
    public class Info{
        /**
         * money and quota are strings, so callers must parse them before doing arithmetic.
         */
        public String money;
        public String bankcard;
        public String name_real;
        public String bank_code;
        public String bank_name;
        public String bank_sever;
        public String quota;
        public String bank_logo;
        public ArrayList<BankInfo.Bank> bank_list;
    }
    public class Bank{
        public String code;
        public String name;
    }
}
