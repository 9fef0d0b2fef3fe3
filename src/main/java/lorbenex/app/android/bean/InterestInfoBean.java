/*
 * Interest summary response whose code gives the start, yesterday, allMoney, ljMoney and wfsy
 * amounts as strings, plus data, a series of date and rate_year points.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class InterestInfoBean{
    public String request;
    public String msg;
    public InterestInfoBean.InterestInfo code;

    public class InterestInfo{
        public String start_interest;
        public String yesterday_interest;
        public String allMoney;
        public String ljMoney;
        public String wfsy;
        public ArrayList<InterestInfoList> data;
    }

    public class InterestInfoList{
        public String date;
        public String rate_year;
    }
}
