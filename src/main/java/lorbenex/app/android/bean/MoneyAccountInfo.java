/*
 * Holds a paged account-record reply whose code groups the records with status and ntype; every
 * amount and date in a record stays a String.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class MoneyAccountInfo {

    public String request;
    public String msg;

    /**
     * Static, so it can be built without an enclosing MoneyAccountInfo.
     */
    public static class MoneyAccountData {
        public int page_count;
        public ArrayList<AccountInfo> data;
        public String status;
        public String ntype;
    }

    public static class AccountInfo {
        public String month;
        public String time;
        public String b_money;
        public String date;
        public String type;
        public String remark;
    }

    public MoneyAccountData code;
}
