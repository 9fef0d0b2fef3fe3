/*
 * Holds a daily rate series: code carries pjnh and a list of rate_year and date pairs, as in the
 * sample below. rate_year is a boxed Double, so a missing value is null and unboxing it throws.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 *
 * 受欢迎的产品的 千元日赚    年化率
 */
public class ThousandResp {
    public String request;
    public String msg;
    public class Thousandbean{
        public Double rate_year;
        public String date;
    }
    public class Thousandlist{
        public String pjnh;
        public ArrayList<Thousandbean> data;
    }
    public Thousandlist code;
}

/*{"msg":"","code":{
        "pjnh":"5.85",
        "data":[
        {"rate_year":5.8500,"date":"04月19日"},
        {"rate_year":5.8500,"date":"04月17日"}
        ]
        }
        }
*/
