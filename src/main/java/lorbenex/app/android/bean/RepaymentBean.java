/*
 * Holds a repayment list reply; code carries page, page_total, has_count and not_count as Strings
 * beside a borrow_list of items.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 回款
 */
public class RepaymentBean {
    public String request;
    public String msg;
    /**
     * Non-static, like RepayItem, so instances need an outer RepaymentBean.
     */
    public class RepayCode{
        public String page;
        public String page_total;
        public String has_count;
        public String not_count;
        public ArrayList<RepayItem> borrow_list;
    }
    public class RepayItem{
        public String id;
        public String p_name;
        public String periods;
        public String money;
        public String borrow_time;
        public String pay_type;
        public String paytypemsg;
    }
    public RepayCode code;
}
