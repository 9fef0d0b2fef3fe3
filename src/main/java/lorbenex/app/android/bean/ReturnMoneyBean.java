/*
 * Holds a reply whose code is directly a list of period rows, each with bj, lx, periods and dui_
 * fields, all Strings.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 借款标详情 ---》齐延顶部
 */
public class ReturnMoneyBean {
    public String request;
    public String msg;
    public class TermBean{
        public String bj;
        public String periods;
        public String dui_state;//状态  已对付 1 ：已出标
        public String dui_money;// 钱
        public String dui_time;// 时间
        public String lx;// 利息
    }
    public ArrayList<TermBean> code;
}
