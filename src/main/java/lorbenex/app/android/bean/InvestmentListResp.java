/*
 * Investment page response whose code gives page_count, ustate and data, items describing each
 * holding's rates, term, expiry, names, images and money. InvestmentItem sits inside the inner
 * class InvestmentList, so creating one needs an InvestmentList, which in turn needs an
 * InvestmentListResp.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class InvestmentListResp{
    public String request;
    public String msg;
    public InvestmentListResp.InvestmentList code;

    public class InvestmentList{
        public int page_count;
        public String ustate;
        public ArrayList<InvestmentItem> data;

        public class InvestmentItem{
            public String nh;
            public String img_app_new;
            /**
             * sy is the only numeric item field; all the others are strings.
             */
            public double sy;
            public String img;
            public String term;
            public String day;
            public String expire;
            public String p_name;
            public String is_reply_money;
            public String id;
            public String p_id;
            public String type;
            public String dui_time;
            public String dui_num;
            public String type_name;
            public String money;
            public String jiaxi;
            public String pnameid;
        }
    }
}
