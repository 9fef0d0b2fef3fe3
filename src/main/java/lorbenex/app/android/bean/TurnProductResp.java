/*
 * Paged list response: code carries count_page and a list of TurnProductBean entries. Every field
 * of an entry is a String, including investment, remaindate and date, so callers parse any numbers
 * or dates themselves.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class TurnProductResp {
    public String msg;
    public String request;
    public TurnProductCode code;

    public class TurnProductCode{
        public int count_page;
        public ArrayList<TurnProductBean> data;
    }

    public class TurnProductBean{
        /**我的产品表id*/
        public String u_p_id;
        /**产品表product的编号*/
        public String p_id;

        public String bao_user_id;
        public String interest;

        public String p_name;
        /**投资金额*/
        public String investment;
        /**已持有天数批*/
        public String remaindate;

        public String type_name;
        /**到期时间*/
        public String date;
    }
}
