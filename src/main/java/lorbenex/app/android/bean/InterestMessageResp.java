/*
 * Interest history response whose code gives ljsy and data, rows that pair a date with b_money,
 * all strings.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class InterestMessageResp{
    public String request;
    public String msg;
    public InterestMessageResp.InterestMessagelist code;

    public class InterestMessagelist{
        public String ljsy;
        public ArrayList<InterestMessageBean> data;
    }

    public class InterestMessageBean{
        public String b_money;
        public String date;
    }
}
