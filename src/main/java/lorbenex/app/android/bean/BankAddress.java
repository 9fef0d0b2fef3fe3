/*
 * Branch lookup response in which code.branch_list holds branches, each with an id and a name;
 * both nested classes are inner, so each needs a BankAddress instance.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class BankAddress{
    public String request;
    public String msg;
    public BankAddress.Info code;
    public class Info{
        public ArrayList<BankAddress.Bank> branch_list;
    }
    public class Bank{
        public String id;
        public String name;
    }
}
