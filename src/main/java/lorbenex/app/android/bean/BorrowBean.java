/*
 * Borrow product response whose code gives the product name, borrowed money, interest, term and
 * request_status, with list holding one row per period.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class BorrowBean{
    public String request;
    public String msg;
    public BorrowBean.Code code;

    /**
     * One row of the plan, with its money, interest, term in both period and year form, a button
     * code and the total over all periods.
     */
    public class BorrowList{
        public String id;
        public String money;
        public String interest;
        public String period_time;
        public String period_time_year;
        public String button_code;
        public String periods_all_money;
    }

    public class Code{
        public String product_name;
        public String borrow_money;
        public String p_id;
        public String borrow_interest;
        public String borrow_time;
        public ArrayList<BorrowList> list;
        public String request_status;
    }
}
