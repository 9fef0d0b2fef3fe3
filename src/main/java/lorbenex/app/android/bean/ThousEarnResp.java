/*
 * Holds a daily earnings series: code carries pjsy and a list of b_money and date pairs, matching
 * the sample shown below the class. Both values stay Strings, so charting them needs parsing.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 *
 * 受欢迎的产品的 千元日赚    月收益
 *
 */
public class ThousEarnResp {
    public String request;
    public String msg;
    public class ThousEarnBean{
        public String b_money;
        public String date;
    }
    public class ThousEarnlist{
        public String pjsy;
        public ArrayList<ThousEarnBean> data;
    }
    public ThousEarnlist code;
}

/*{"msg":"","code":{
        "pjsy":"0.16",   平均收益
        "data":[
        {"b_money":"0.16","date":"04月19日"},
        {"b_money":"0.16","date":"04月17日"}
        ]
        }
        }*/
